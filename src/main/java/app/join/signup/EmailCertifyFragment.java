/*
 * Shows the address the verification mail went to and turns part of a fixed message into a
 * tappable link that asks the server to send that mail again. The host activity, cast to
 * RegUserInfo in onAttach, supplies the address and the shared title view, so onCreateView depends
 * on onAttach having run first. A tap must pass a gate in AppUtils2, then logs an analytics event
 * and posts the address to CertEmail through Retrofit. The ResultCode of the reply then leads to a
 * toast, to nothing, or to the shared error handler.
 */
package app.join.signup;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.join.RegUserInfo;

import com.google.gson.JsonObject;
import app.ui.AppUtils2;
import app.network.LoginApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailCertifyFragment extends Fragment {
    /**
     * Host activity, reassigned in onAttach and cleared in onDetach; a value passed to the
     * one-argument constructor is replaced on attach.
     */
    public RegUserInfo userInfo;
    public TextView emailText;
    public TextView resendText;

    public EmailCertifyFragment() {
    }

    public EmailCertifyFragment(RegUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_certify_email, container, false);
        // Each signup step writes its own heading into the activity's shared title view when its
        // view is built.
        userInfo.titleText.setText(requireContext().getString(R.string.signup_5));

        emailText = rootView.findViewById(R.id.email_tv);
        resendText = rootView.findViewById(R.id.resend_tv);

        emailText.setText(userInfo.email);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                AppUtils2.logDebug("클릭");

                // When the gate returns false for the 10000 argument, only a toast appears and no
                // request is sent.
                if(!AppUtils2.canProceedAfterDelay(10000))
                {
                    AppUtils2.showToast(getActivity(), R.string.toast_message0);
                    return;
                }

                AppUtils2.sendAnalyticsEvent(userInfo, "이메일재전송_btn");

                // The request body is a JSON object with the single property MemEmail.
                JsonObject param = new JsonObject();
                param.addProperty("MemEmail", userInfo.email);

                LoginApiClient.getInstance().getApiService().CertEmail(param).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Only a successful HTTP status reaches the parsing; other statuses fall
                        // through to the generic failure toast below.
                        if(response.isSuccessful())
                        {
                            AppUtils2.logDebug("CertEmail");

                            AppUtils2.logDebug("Response : " + response.body().toString());
                            try {
                                // The Gson body is reparsed with org.json through its string form;
                                // a reply without ResultCode makes getString throw JSONException,
                                // which also ends at the generic toast.
                                JSONObject jsonObject = new JSONObject(response.body().toString());

                                String outCode = jsonObject.getString("ResultCode");
                                switch (outCode)
                                {
                                    case "S00001":
                                        AppUtils2.showToast(getActivity(), R.string.toast_message6);
                                        break;

                                    // These two codes show nothing and bypass handleErrorCode.
                                    case "E01101":
                                    case "E01103":
                                        break;

                                    default:
                                        AppUtils2.handleErrorCode(getActivity(), outCode);
                                        break;
                                }

                                // Returning here limits the generic failure toast to the cases
                                // where parsing did not finish.
                                return;
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }
                });

            }
        };


        String text = getString(R.string.certify_email_4);
        String link_text = getString(R.string.certify_email_6);

        SpannableString spannableString = new SpannableString(text);

        AppUtils2.logDebug("text        " + text);
        AppUtils2.logDebug("link_text   " + link_text);
        AppUtils2.logDebug("point   " + text.indexOf(link_text));

        // The link range is found by searching the full message for the link text, so
        // certify_email_6 must occur inside certify_email_4; otherwise indexOf gives -1 and
        // setSpan gets a negative start. For a link found at index 15 with 6 characters, all three
        // spans cover 15 to 21.
        spannableString.setSpan(clickableSpan, text.indexOf(link_text), text.indexOf(link_text)+link_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), text.indexOf(link_text), text.indexOf(link_text)+link_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4672ee")), text.indexOf(link_text), text.indexOf(link_text)+link_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        resendText.setText(spannableString);
        resendText.setClickable(true);
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the link
        // does not react.
        resendText.setMovementMethod(LinkMovementMethod.getInstance());


        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        userInfo = (RegUserInfo) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        userInfo = null;
    }
}
