/*
 * Runs the terms-agreement step of signup: five checkboxes (rule, privacy, age, alert, event) plus
 * an "all" box, each of which can also be toggled by tapping its row. Row taps in onClick only
 * flip a checkbox, and every resulting state change goes through onCheckedChanged. That method
 * stores each choice in a boolean flag and keeps the "all" box in sync. It enables the next button
 * on the host RegUserInfo activity once rule, privacy, age and alert are agreed, and it writes the
 * alert and event choices to the host as 1 or 0. A Google sign-in API client is connected when the
 * view is created and disconnected when the view is destroyed.
 */
package app.join.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.AppUtils2;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.join.RegUserInfo;
import com.welbemex.vineentsocial.terms.Terms_Activity;

/**
 * The host activity must be a RegUserInfo and must also implement GoogleApiClient's
 * ConnectionCallbacks and OnConnectionFailedListener, because onAttach and onCreateView cast it to
 * each of these types.
 */
public class RegRuleFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * The host activity, assigned in onAttach and set to null in onDetach; the fragment writes the
     * screen title and the alertCheck and eventCheck values into it.
     */
    public RegUserInfo regUserInfo;
    public TextView ruleTitle, ruleDetail, privateDetail;
    public LinearLayout allCheckLayout, ruleCheckLayout, privateCheckLayout, ageCheckLayout, alertCheckLayout, eventCheckLayout;
    public CheckBox allCheck, ruleCheck, privateCheck, ageCheck, alertCheck, eventCheck;
    /**
     * These flags mirror the five item checkboxes. Each item handler updates its own flag first,
     * then reads the others to decide the state of allCheck and the next button.
     */
    public boolean ruleAgreed = false, privateAgreed = false, ageAgreed = false, alertAgreed = false, eventAgreed = false;
    // Set when the "all" row is tapped so that unchecking the box clears every item
    public boolean allClickPending = false;
    /**
     * A new client is created in every onCreateView and disconnected in onDestroyView, so each
     * view lifetime owns one connected client.
     */
    private com.google.android.gms.common.api.GoogleApiClient apiClient;

    /**
     * Takes the host directly; onAttach assigns the same cast again, so either path leaves
     * regUserInfo set before onCreateView runs.
     */
    public RegRuleFragment(Activity context) {
        regUserInfo = (RegUserInfo) context;
    }

    /**
     * The framework uses this constructor to recreate the fragment; in that case regUserInfo comes
     * only from onAttach.
     */
    public RegRuleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_reg_rule, container, false);

        AppUtils2.logDebug("RegRule country        " + AppUtils2.getCountryCode(getActivity()));

        regUserInfo.titleText.setText(getResources().getString(R.string.signup_4));

        TextView young_text = ( view.findViewById(R.id.young_text));
        allCheck = ( view.findViewById(R.id.all_check));
        ruleCheck = ( view.findViewById(R.id.rule_check));
        privateCheck = ( view.findViewById(R.id.private_check));
        ageCheck = ( view.findViewById(R.id.age_check));
        alertCheck = ( view.findViewById(R.id.alert_check));
        eventCheck = ( view.findViewById(R.id.event_check));
        allCheckLayout = ( view.findViewById(R.id.all_check_layout));
        ruleCheckLayout = ( view.findViewById(R.id.rule_check_layout));
        privateCheckLayout = ( view.findViewById(R.id.private_check_layout));
        ageCheckLayout = ( view.findViewById(R.id.age_check_layout));
        alertCheckLayout = ( view.findViewById(R.id.alert_check_layout));
        eventCheckLayout = ( view.findViewById(R.id.event_check_layout));
        ruleTitle = ( view.findViewById(R.id.rule_title_tv));
        ruleDetail = ( view.findViewById(R.id.rule_detail));
        privateDetail = ( view.findViewById(R.id.private_detail));

        allCheckLayout.setOnClickListener(this);
        ruleCheckLayout.setOnClickListener(this);
        privateCheckLayout.setOnClickListener(this);
        ageCheckLayout.setOnClickListener(this);
        alertCheckLayout.setOnClickListener(this);
        eventCheckLayout.setOnClickListener(this);
        ruleDetail.setOnClickListener(this);
        privateDetail.setOnClickListener(this);

        allCheck.setOnCheckedChangeListener(this);
        ruleCheck.setOnCheckedChangeListener(this);
        privateCheck.setOnCheckedChangeListener(this);
        ageCheck.setOnCheckedChangeListener(this);
        alertCheck.setOnCheckedChangeListener(this);
        eventCheck.setOnCheckedChangeListener(this);

        // Highlight "FANADDS" in the title text
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.reg_rule_1));
        // The span covers the first occurrence of the word, and 7 is its length. reg_rule_1 must
        // contain the word, because indexOf returns -1 otherwise and the range would become -1 to
        // 6.
        int FANADDSStart = getString(R.string.reg_rule_1).indexOf("FANADDS");
        int FANADDSEnd = 7 + FANADDSStart;
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4672ee")), FANADDSStart, FANADDSEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD),  FANADDSStart, FANADDSEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleTitle.setText(builder);

        // Start with the next button disabled
        RegUserInfo.setNextButtonBackground(false, getResources().getDrawable(R.drawable.actionbar_bg));

        com.google.android.gms.common.api.GoogleApiClient.Builder apiClientBuilder = new com.google.android.gms.common.api.GoogleApiClient.Builder(getActivity());
        apiClientBuilder.addApi((com.google.android.gms.common.api.Api) com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API);
        // These casts route connection results to the host activity; a host lacking either
        // interface throws ClassCastException here.
        apiClientBuilder.addConnectionCallbacks((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) getActivity());
        apiClientBuilder.addOnConnectionFailedListener((com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener) getActivity());
        apiClient = apiClientBuilder.build();
        apiClient.connect();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Replaces any value from the one-argument constructor with the activity that is actually
        // attached.
        this.regUserInfo = (RegUserInfo) getActivity();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the connect call in onCreateView for the client built for this view.
        apiClient.disconnect();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.regUserInfo = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Example, with everything unchecked and the all row tapped: this branch checks rule
            // first. The rule handler sees the other flags false and unchecks allCheck, and that
            // nested call finds neither pressed nor pending, so it returns. Privacy, age and alert
            // also call allCheck.setChecked(false), which changes nothing. Once event is checked,
            // all five flags are true, so allCheck is checked again and re-enters here with
            // nothing left to check.
            case R.id.all_check:
                if (isChecked) {
                    // Cleared before the cascade, together with the pressed state. While items are
                    // being checked, each item's handler still sees others unagreed and unchecks
                    // allCheck; with both already cleared, that nested uncheck does not clear the
                    // items again.
                    allClickPending = false;
                    allCheck.setPressed(false);
                    if (!ruleCheck.isChecked()) {
                        ruleCheck.setChecked(isChecked);
                    }
                    if (!privateCheck.isChecked()) {
                        privateCheck.setChecked(isChecked);
                    }
                    if (!ageCheck.isChecked()) {
                        ageCheck.setChecked(isChecked);
                    }
                    if (!alertCheck.isChecked()) {
                        alertCheck.setChecked(isChecked);
                    }
                    if (!eventCheck.isChecked()) {
                        eventCheck.setChecked(isChecked);
                    }
                } else {
                    // Clears every item only for a deliberate uncheck, meaning the box itself is
                    // pressed or a row tap set allClickPending. An uncheck caused by clearing one
                    // item falls through, so the other items keep their state.
                    if (allCheck.isPressed() || allClickPending == true) {
                        AppUtils2.sendAnalyticsEvent(getActivity(), "약관동의전체_btn");
                        allClickPending = false;

                        ruleCheck.setChecked(isChecked);
                        privateCheck.setChecked(isChecked);
                        ageCheck.setChecked(isChecked);
                        alertCheck.setChecked(isChecked);
                        eventCheck.setChecked(isChecked);
                    }
                }
                break;
            case R.id.rule_check:
                // Uses isChecked for this item and the stored flags for the rest; event agreement
                // counts toward allCheck but not toward the next button.
                ruleAgreed = isChecked;
                if (isChecked && privateAgreed && ageAgreed && alertAgreed && eventAgreed) {
                    allCheck.setChecked(true);

                } else {
                    allCheck.setChecked(false);
                }
                // The next button requires rule, privacy, age and alert; event stays optional.
                if (ruleAgreed && privateAgreed && ageAgreed && alertAgreed) {
                    RegUserInfo.setNextButtonBackground(true, getResources().getDrawable(R.drawable.actionbar_bg));
                } else {
                    RegUserInfo.setNextButtonBackground(false, getResources().getDrawable(R.drawable.actionbar_bg));
                }
                AppUtils2.sendAnalyticsEvent(getActivity(), "약관동의1_btn");
                break;
            case R.id.private_check:
                privateAgreed = isChecked;
                if (ruleAgreed && isChecked && ageAgreed && alertAgreed && eventAgreed) {
                    allCheck.setChecked(true);
                } else {
                    allCheck.setChecked(false);
                }
                if (ruleAgreed && privateAgreed && ageAgreed && alertAgreed) {
                    RegUserInfo.setNextButtonBackground(true, getResources().getDrawable(R.drawable.actionbar_bg));
                } else {
                    RegUserInfo.setNextButtonBackground(false, getResources().getDrawable(R.drawable.actionbar_bg));
                }
                AppUtils2.sendAnalyticsEvent(getActivity(), "약관동의2_btn");
                break;
            case R.id.alert_check:
                alertAgreed = isChecked;
                if (ruleAgreed && privateAgreed && ageAgreed && isChecked && eventAgreed) {
                    allCheck.setChecked(true);
                } else {
                    allCheck.setChecked(false);
                }
                if (ruleAgreed && privateAgreed && ageAgreed && alertAgreed) {
                    RegUserInfo.setNextButtonBackground(true, getResources().getDrawable(R.drawable.actionbar_bg));
                } else {
                    RegUserInfo.setNextButtonBackground(false, getResources().getDrawable(R.drawable.actionbar_bg));
                }
                // The alert analytics event is sent only on checking, while the host's alertCheck
                // records 1 or 0 either way.
                if (isChecked) {
                    AppUtils2.sendAnalyticsEvent(getActivity(), "약관동의4_btn");
                    regUserInfo.alertCheck = 1;
                } else {
                    regUserInfo.alertCheck = 0;
                }
                break;
            case R.id.age_check:
                ageAgreed = isChecked;
                if (ruleAgreed && privateAgreed && isChecked && alertAgreed && eventAgreed) {
                    allCheck.setChecked(true);
                } else {
                    allCheck.setChecked(false);
                }
                if (ruleAgreed && privateAgreed && ageAgreed && alertAgreed) {
                    RegUserInfo.setNextButtonBackground(true, getResources().getDrawable(R.drawable.actionbar_bg));
                } else {
                    RegUserInfo.setNextButtonBackground(false, getResources().getDrawable(R.drawable.actionbar_bg));
                }
                AppUtils2.sendAnalyticsEvent(getActivity(), "약관동의3_btn");
                break;
            case R.id.event_check:
                eventAgreed = isChecked;
                if (ruleAgreed && privateAgreed && ageAgreed && alertAgreed && isChecked) {
                    allCheck.setChecked(true);
                } else {
                    allCheck.setChecked(false);
                }

                // There is no next-button update in this case, because the event flag is not part
                // of that condition.
                if (isChecked) {
                    AppUtils2.sendAnalyticsEvent(getActivity(), "약관동의5_btn");
                    regUserInfo.eventCheck = 1;
                } else {
                    regUserInfo.eventCheck = 0;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_check_layout:
                // Marks the toggle as coming from the row, so the unchecked branch in
                // onCheckedChanged clears the items even though allCheck itself was not pressed.
                allClickPending = true;
                if (allCheck.isChecked()) {
                    allCheck.setChecked(false);
                } else {
                    allCheck.setChecked(true);
                }
                break;
            // Item rows just invert their checkbox; the resulting listener call does all the
            // bookkeeping.
            case R.id.rule_check_layout:
                if (ruleCheck.isChecked()) {
                    ruleCheck.setChecked(false);
                } else {
                    ruleCheck.setChecked(true);
                }
                break;
            case R.id.private_check_layout:
                if (privateCheck.isChecked()) {
                    privateCheck.setChecked(false);
                } else {
                    privateCheck.setChecked(true);
                }
                break;
            case R.id.age_check_layout:
                if (ageCheck.isChecked()) {
                    ageCheck.setChecked(false);
                } else {
                    ageCheck.setChecked(true);
                }
                break;
            case R.id.alert_check_layout:
                if (alertCheck.isChecked()) {
                    alertCheck.setChecked(false);
                } else {
                    alertCheck.setChecked(true);
                }
                break;
            case R.id.event_check_layout:
                if (eventCheck.isChecked()) {
                    eventCheck.setChecked(false);
                } else {
                    eventCheck.setChecked(true);
                }
                break;
            case R.id.rule_detail:
                // Opens the terms screen with direct_type 1 for the rule text, or 2 below for the
                // privacy text. It sends the same analytics event as ticking the matching
                // checkbox.
                AppUtils2.sendAnalyticsEvent(regUserInfo, "약관동의1_btn");
                Intent intent = new Intent(getActivity(), Terms_Activity.class);
                intent.putExtra("direct_type", 1);
                startActivity(intent);
                break;
            case R.id.private_detail:
                AppUtils2.sendAnalyticsEvent(regUserInfo, "약관동의2_btn");
                Intent intent2 = new Intent(getActivity(), Terms_Activity.class);
                intent2.putExtra("direct_type", 2);
                startActivity(intent2);
                break;
        }
    }
}
