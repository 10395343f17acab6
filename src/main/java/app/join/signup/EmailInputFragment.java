/*
 * Collects the signup email, copying every edit into the host activity's email field and enabling
 * the shared next button only while the text matches Android's email pattern. It reaches the
 * activity through the RegUserInfo cast in onAttach and restores a previously entered address when
 * the step is shown again.
 */
package app.join.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.join.RegUserInfo;

public class EmailInputFragment extends Fragment {
    public RegUserInfo userInfo;
    public EditText emailEdit;
    public ImageView checkIcon;

    public EmailInputFragment() {
    }

    public EmailInputFragment(RegUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_reg_email, container, false);
        userInfo.titleText.setText(requireContext().getString(R.string.signup_1));

        emailEdit = rootView.findViewById(R.id.email_et);
        checkIcon = rootView.findViewById(R.id.email_check_iv);

        // userInfo.email must be non-null here. The watcher is attached only after this prefill,
        // so a restored address enables the next button just for being non-empty, without the
        // pattern check and without showing the check icon.
        if(!userInfo.email.equals("")) {
            emailEdit.setText(userInfo.email);
            RegUserInfo.setNextButtonBackground(true, requireContext().getDrawable(R.drawable.actionbar_bg));
        }
        else
            RegUserInfo.setNextButtonBackground(false, requireContext().getDrawable(R.drawable.actionbar_bg));

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The raw text is stored on every keystroke, valid or not; the next button state,
                // not this field, tells whether it passed.
                userInfo.email = charSequence.toString();

                if ((!Patterns.EMAIL_ADDRESS.matcher(userInfo.email).matches()))
                {
                    checkIcon.setVisibility(View.INVISIBLE);
                    RegUserInfo.setNextButtonBackground(false, requireContext().getDrawable(R.drawable.actionbar_bg));
                }
                else
                {
                    checkIcon.setVisibility(View.VISIBLE);
                    RegUserInfo.setNextButtonBackground(true, requireContext().getDrawable(R.drawable.actionbar_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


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
