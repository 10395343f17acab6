/*
 * Runs the password step of signup: two fields, a rule line and a match line whose colours and
 * icons follow the input, and a show/hide toggle for each field. Every edit to the first field
 * recomputes four rule flags, and every edit to either field calls revalidate. revalidate compares
 * the two texts, writes the accepted password into the host activity or clears it, and enables the
 * shared next button only when both texts agree and all four rules pass. The activity is reached
 * through the RegUserInfo cast in onAttach and dropped in onDetach.
 */
package app.join.signup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.join.RegUserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.AppUtils2;

public class PasswordInputFragment extends Fragment {

    public RegUserInfo userInfo;
    public EditText passwordEdit;
    public EditText confirmEdit;
    public TextView ruleText;
    public TextView matchText;
    public ImageView ruleIcon;
    public ImageView matchIcon;
    public ImageView viewIcon;
    public ImageView confirmViewIcon;
    public View  viewLayout;
    public View confirmViewLayout;
    /**
     * Rule flags, recomputed only by the first field's watcher; revalidate reads them, so typing
     * in the confirm field alone uses the flags from the last change to the first field.
     */
    public boolean lengthOk;
    public boolean letterOk;
    public boolean digitOk;
    public boolean specialOk;


    /**
     * The argument is cast to RegUserInfo at once, so passing any other activity throws
     * ClassCastException; onAttach replaces the value with the host anyway.
     */
    public PasswordInputFragment(Activity userInfo) {
        this.userInfo = (RegUserInfo) userInfo;
    }

    public PasswordInputFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_reg_password, container, false);
        userInfo.titleText.setText(requireContext().getString(R.string.signup_3));

        passwordEdit = rootView.findViewById(R.id.pw_et);
        confirmEdit = rootView.findViewById(R.id.pw_check_et);
        ruleText = rootView.findViewById(R.id.check_pw_1);
        matchText = rootView.findViewById(R.id.check_pw_5);
        ruleIcon = rootView.findViewById(R.id.check_pw_iv_1);
        matchIcon = rootView.findViewById(R.id.check_pw_iv_5);
        viewIcon = rootView.findViewById(R.id.pw_view_iv);
        viewLayout = rootView.findViewById(R.id.pw_view_iv_layout);
        confirmViewIcon = rootView.findViewById(R.id.pw_check_view_iv);
        confirmViewLayout = rootView.findViewById(R.id.pw_check_view_iv_layout);
        NestedScrollView scrollView = rootView.findViewById(R.id.scroll);

        // Next is enabled when a password is already stored, before any typing; the fields
        // themselves are not refilled here.
        if(userInfo.password.equals(""))
            RegUserInfo.setNextButtonBackground(false, requireContext().getDrawable(R.drawable.actionbar_bg));
        else
            RegUserInfo.setNextButtonBackground(true, requireContext().getDrawable(R.drawable.actionbar_bg));

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                AppUtils2.logWithTag("asdfgg", "비번입력 : " + charSequence.toString().length());
                password = charSequence.toString();

                // An empty field shows the rule line in #D1D1D1 with no icon; any text shows it in
                // #FF5777 with the icon until revalidate decides otherwise.
                if(password.length() == 0)
                {
                    ruleText.setTextColor(Color.parseColor("#D1D1D1"));
                    ruleIcon.setVisibility(View.INVISIBLE);
                }
                else
                {
                    ruleText.setTextColor(Color.parseColor("#FF5777"));
                    ruleIcon.setVisibility(View.VISIBLE);
                }


                // Length counts String chars, inclusive at both ends: 8 and 32 pass, 7 and 33
                // fail.
                lengthOk = password.length() >= 8 && password.length() <= 32;

                if(lengthOk) {
                    AppUtils2.logWithTag("asdfgg", "길이");
                }

                // matchesRule uses find, so one qualifying character anywhere is enough. Tracing
                // "abc12345!": length 9 passes, 'a' sets letterOk, '1' sets digitOk and '!' sets
                // specialOk, so all four flags are true.
                if (matchesRule( "([a-zA-Z])", password)) {
                    letterOk = true;
                    AppUtils2.logWithTag("asdfgg", "영문");
                } else
                    letterOk = false;

                if (matchesRule("([0-9])", password)) {
                    digitOk = true;
                    AppUtils2.logWithTag("asdfgg", "숫자");
                } else
                    digitOk = false;

                // The character class accepts any single character from the listed set.
                if (matchesRule("([!,@,#,$,%,^,&,*,?,_,~,+,-])", password)) {
                    specialOk = true;
                    AppUtils2.logWithTag("asdfgg", "특수문자");
                } else
                    specialOk = false;

                // revalidate runs after all four flags are updated, so it sees flags that match
                // the current first-field text.
                revalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        confirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the confirm text changes here; the rule flags keep their last values.
                confirmPassword = charSequence.toString();
                revalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        viewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty field the toggle does nothing, so the icon cannot change while
                // there is no text.
                if (passwordEdit.getText().length() == 0)
                    return;

                // Only the exact input type 129 counts as hidden; any other type, including plain
                // TYPE_CLASS_TEXT, is treated as visible and switched back to 129. setSelection
                // puts the cursor at the end of the text after each switch.
                if (passwordEdit.getInputType() == 129) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordEdit.setSelection(passwordEdit.length());

                    viewIcon.setImageResource(R.drawable.password_view_img_on);
                } else {
                    passwordEdit.setInputType(129);
                    passwordEdit.setSelection(passwordEdit.length());

                    viewIcon.setImageResource(R.drawable.ic_password);
                }
            }
        });

        // The surrounding layout repeats the icon's handler so a tap on either area toggles the
        // same field.
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordEdit.getText().length() == 0)
                    return;

                if (passwordEdit.getInputType() == 129) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordEdit.setSelection(passwordEdit.length());

                    viewIcon.setImageResource(R.drawable.password_view_img_on);
                } else {
                    passwordEdit.setInputType(129);
                    passwordEdit.setSelection(passwordEdit.length());

                    viewIcon.setImageResource(R.drawable.ic_password);
                }
            }
        });

        // Same toggle as for the first field, applied to the confirm field and its own icon.
        confirmViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmEdit.getText().length() == 0)
                    return;

                if (confirmEdit.getInputType() == 129) {
                    confirmEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    confirmEdit.setSelection(confirmEdit.length());

                    confirmViewIcon.setImageResource(R.drawable.password_view_img_on);
                } else {
                    confirmEdit.setInputType(129);
                    confirmEdit.setSelection(confirmEdit.length());

                    confirmViewIcon.setImageResource(R.drawable.ic_password);
                }
            }
        });

        confirmViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmEdit.getText().length() == 0)
                    return;

                if (confirmEdit.getInputType() == 129) {
                    confirmEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    confirmEdit.setSelection(confirmEdit.length());

                    confirmViewIcon.setImageResource(R.drawable.password_view_img_on);
                } else {
                    confirmEdit.setInputType(129);
                    confirmEdit.setSelection(confirmEdit.length());

                    confirmViewIcon.setImageResource(R.drawable.ic_password);
                }
            }
        });


        return rootView;
    }

    // 현재 프래그먼트가 시작되는 컨텍스트의 액티비티와 연결됨 (액티비티와 프래그먼트를 연결!)
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so userInfo is set by the time the title and fields
        // are used.
        userInfo = (RegUserInfo) getActivity();
    }

    /**
     * Compiles the pattern on each call and returns whether find locates at least one match
     * anywhere in s; an empty s matches none of the single-character patterns used above.
     */
    public final boolean matchesRule(String pattern, String s) {
        Pattern rule = Pattern.compile(pattern);
        Matcher m = rule.matcher(s);
        if (m.find())
            return true;
        return false;
    }

    /**
     * Latest texts of the two fields as set by their watchers; revalidate compares them with
     * equals, so case and spaces count.
     */
    public String password = "";
    public String confirmPassword = "";
    public final void revalidate() {
        // The branch is chosen by the confirm field's current length, not by confirmPassword.
        if(confirmEdit.length() > 0)
        {
            matchText.setVisibility(View.VISIBLE);
            matchIcon.setVisibility(View.VISIBLE);

            // Equal texts show the positive match message even when the rules fail; with "abc"
            // typed in both fields the match line is positive while the rule line turns #FF5777.
            if(password.equals(confirmPassword))
            {
                matchText.setText(R.string.reg_pw_10);
                matchText.setTextColor(Color.parseColor("#4672ee"));
                matchIcon.setImageResource(R.drawable.ic_check_complate);

                // Stored only when the rules also pass, so a stored value means the password is
                // acceptable.
                userInfo.password = (lengthOk && digitOk && letterOk && specialOk) ? confirmPassword : "";

                if(lengthOk && digitOk && letterOk && specialOk) {
                    ruleText.setTextColor(Color.parseColor("#D1D1D1"));
                    ruleIcon.setVisibility(View.INVISIBLE);
                    RegUserInfo.setNextButtonBackground(true, requireContext().getDrawable(R.drawable.actionbar_bg));
                    // Returning here is the one path that leaves next enabled; every other path
                    // reaches a setNextButtonBackground(false, ...) call.
                    return;
                }
                else{
                    ruleText.setTextColor(Color.parseColor("#FF5777"));
                    ruleIcon.setImageResource(R.drawable.ic_close_red_light);
                }
            }
            else
            {
                matchText.setText(R.string.reg_pw_9);
                matchText.setTextColor(Color.parseColor("#FF5777"));
                matchIcon.setImageResource(R.drawable.ic_close_red_light);

                // A mismatch always clears the stored password, even if each text satisfies the
                // rules on its own.
                userInfo.password = "";
            }

            RegUserInfo.setNextButtonBackground(false, requireContext().getDrawable(R.drawable.actionbar_bg));
        }
        else {
            // With no confirm text the rule line still reflects the first field, but the match
            // line is hidden and the stored password is cleared, so next stays disabled until the
            // confirm field has text.
            if(password.length() == 0)
            {
                ruleText.setTextColor(Color.parseColor("#D1D1D1"));
                ruleIcon.setVisibility(View.INVISIBLE);
            } else if(lengthOk && digitOk && letterOk && specialOk) {
                ruleText.setTextColor(Color.parseColor("#D1D1D1"));
                ruleIcon.setVisibility(View.INVISIBLE);
            }
            else{
                ruleText.setTextColor(Color.parseColor("#FF5777"));
                ruleIcon.setImageResource(R.drawable.ic_close_red_light);
            }


            matchIcon.setVisibility(View.GONE);
            matchText.setVisibility(View.GONE);

            userInfo.password = "";
            RegUserInfo.setNextButtonBackground(false, requireContext().getDrawable(R.drawable.actionbar_bg));
        }
    }


    // 현재 프래그먼트가 종료되는 컨텍스트의 액티비티와 연결 끊김 (액티비티의 변수를지우자!)
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference limits the fragment's hold on the activity to the attached
        // period; the next onAttach sets it again.
        userInfo = null;
    }

}
