/*
 * Shows a radio list of languages inside the settings screen and sends the chosen one to the
 * server, in one of two modes picked by the "islang" argument: the app's service language or the
 * translation language. onCreateView reads the stored user info from the shared
 * AppUtils.appSettings helper. It normalizes the stored code so it matches an entry in the
 * resource code list, marks that entry as checked, and wires the edit button. On a successful
 * service-language change the locale is applied and the app restarts from Intro. On a successful
 * translation-language change the new code is saved locally and the screen is popped.
 */
package app.settings;

import static app.ui.AppUtils2.handleErrorCode;
import static app.ui.AppUtils2.logDebug;
import static app.ui.AppUtils2.sendAnalyticsEvent;
import static app.ui.AppUtils2.showToast;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.UserInfoDbHelper;
import app.feed.list.RadioSheetAdapter;
import app.model.LanguageItem;
import app.model.UserInfo;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.LocaleUtils;

import com.welbemex.vineentsocial.Intro;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.setting.SettingActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguageSettingFragment extends Fragment {


    //Views

    public TextView editButton;
    public TextView titleView;
    public RecyclerView langList;
    public RadioSheetAdapter adapter;
    public UserInfo userInfo;
    /**
     * True for the service-language mode, false for the translation-language mode; set only from
     * the "islang" argument in onCreate, so a fragment created without arguments opens in
     * translation mode.
     */
    public boolean isLang = false;


    /**
     * Rows handed to RadioSheetAdapter, one LanguageItem per entry of langs, added in
     * onCreateView.
     */
    public ArrayList<LanguageItem> langItems = new ArrayList<>();
    /**
     * Display names and language codes are read in parallel by index from string-array resources,
     * so each pair of arrays must have the same length and order.
     */
    public String[] langs, langs_code;
    /**
     * Holds the normalized stored code while the list is built, and the picked code after the edit
     * button is pressed; empty means no row starts checked.
     */
    public String selectedLang = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set by newInstance; without them isLang keeps its default.
        if (getArguments() != null) {
            isLang = getArguments().getBoolean("islang");

        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        logDebug("islang    " + isLang);


        View rootView = inflater.inflate(R.layout.setting_fragment_lang, container, false);
        editButton = rootView.findViewById(R.id.edit_btn);
        langList = rootView.findViewById(R.id.lang_list);
        titleView = rootView.findViewById(R.id.setting_title);

        // AppUtils.appSettings is a shared static helper opened on first use by whichever screen
        // gets here first; later screens reuse it.
        if (AppUtils.appSettings == null) {
            AppUtils.appSettings = new UserInfoDbHelper(getActivity(), "UserInfo.db", null, 1);
        }



        userInfo = AppUtils.appSettings.getUserInfo();
        logDebug("ui_data.getLanguageCD()   " + userInfo.getLanguageCD());
        logDebug("ui_data.getLanguageTransCD()   " + userInfo.getLanguageTransCD());


        if (isLang) {

            selectedLang = userInfo.getLanguageCD();
            logDebug("applang   "+selectedLang);
            // Stored Indonesian may be "in" or "id"; both become "id" so they match the resource
            // code list, and the save path turns "id" back into "in" before applying the locale.
            if(selectedLang.equalsIgnoreCase("in") ||selectedLang.equalsIgnoreCase("id") ){ //인니어라 넣어서 따로
                selectedLang = "id";
            }
            ((SettingActivity) getActivity()).titleView.setText(getString(R.string.setting_toolbar_title4));


            titleView.setText(getResources().getString(R.string.setting_langtitle));

            langs = getResources().getStringArray(R.array.lang_list);


            langs_code = getResources().getStringArray(R.array.lang_code_list);

            // Second normalization by exact case: upper-case codes such as "EN" become lower-case,
            // while a value with no case here, such as "in" or "fr", keeps what selectedLang
            // already holds, so "in" stays "id" from the step above.
            switch (userInfo.getLanguageCD()) {
                case "ko":
                case "KO":
                    selectedLang = "ko";
                    break;
                case "en":
                case "EN":
                    selectedLang = "en";
                    break;
                case "id":
                case "ID":
                    selectedLang = "id";
                    break;

            }


        } else {

            // Same flow for the translation language, with a wider set of codes and no Indonesian
            // special case before the switch.
            selectedLang = userInfo.getLanguageTransCD();
            logDebug("trans   "+selectedLang);
            ((SettingActivity) getActivity()).titleView.setText(getString(R.string.setting_toolbar_title5));
            titleView.setText(getResources().getString(R.string.setting_translangtitle));

            langs = getResources().getStringArray(R.array.translang_list);


            langs_code = getResources().getStringArray(R.array.translang_code_list);
            // Maps upper-case and region-tagged forms to the codes the list uses, e.g. "vi-VN" or
            // "VI" gives "vi"; the Chinese script tags match only in their exact form, and an
            // unknown code keeps the raw stored value, which checks no row unless it appears in
            // translang_code_list.
            switch (userInfo.getLanguageTransCD()) {

                case "ko":
                case "KO":
                    selectedLang = "ko";
                    break;
                case "en":
                case "EN":
                    selectedLang = "en";
                    break;
                case "vi":
                case "VI":
                case "vi-VN":
                    selectedLang = "vi";
                    break;
                case "id":
                case "ID":
                case "id-ID":
                    selectedLang = "id";
                    break;
                case "zh-Hans":
                    selectedLang = "zh-Hans";
                    break;
                case "zh-Hant":
                    selectedLang = "zh-Hant";
                    break;
                case "de":
                case "DE":
                case "de-DE":
                    selectedLang = "de";
                    break;
                case "ru":
                case "RU":
                case "ru-RU":
                    selectedLang = "ru";
                    break;
                case "es":
                case "ES":
                case "es-ES":
                    selectedLang = "es";
                    break;
                case "it":
                case "IT":
                case "it-IT":
                    selectedLang = "it";
                    break;
                case "fr":
                case "FR":
                case "fr-FR":
                    selectedLang = "fr";
                    break;
                case "ja":
                case "JA":
                    selectedLang = "ja";
                    break;

            }

        }


        // With no stored code every row is unchecked and built without its code; otherwise each
        // row carries its code and the one equal to selectedLang is checked, e.g. stored "ID"
        // becomes "id" and checks the row whose code is "id".
        if (selectedLang.equals("")) {

            for (int i = 0; i < langs.length; i++) {

                langItems.add(new LanguageItem(langs[i], false));
            }
        } else {

            for (int i = 0; i < langs.length; i++) {

                logDebug("lang  " + selectedLang + "   langs[i] " + langs[i] + "   langs_code[i]   " + langs_code[i]);

                if (selectedLang.equals(langs_code[i])) {
                    langItems.add(new LanguageItem(langs[i], true, langs_code[i]));
                } else {
                    langItems.add(new LanguageItem(langs[i], false, langs_code[i]));
                }
            }
        }

        // The adapter tracks the picked row; its selected position is later used as an index into
        // langs_code.
        adapter = new RadioSheetAdapter(getContext(), langItems);
        langList.setLayoutManager(new LinearLayoutManager(getContext()));
        langList.setAdapter(adapter);


        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logDebug("getLang()      " + langs_code[adapter.getSelectedPosition()] + "    " + adapter.getSelectedPosition());

                // The picked code replaces selectedLang before the request, so both callbacks
                // below read it.
                selectedLang = langs_code[adapter.getSelectedPosition()];
                if (isLang) {
                    sendAnalyticsEvent(getActivity(), "서비스언어변경_btn");

                    // Service-language change: nothing is applied locally until the server answers
                    // with the success code.
                    ApiRequest.setLanguage(getActivity(), selectedLang, new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable tr) {

                            showToast(getActivity(), R.string.toast_message1);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {


                            if (response.isSuccessful()) {
                                logDebug("setLang");

                                logDebug("Response : " + response.body().toString());
                                JSONObject mainResObj;
                                try {
                                    mainResObj = new JSONObject(response.body().toString());
                                    String result_cd = mainResObj.getString("ResultCode");

                                    // Once the fragment is detached there is no activity to pop,
                                    // restart or report to, so the response is dropped, error
                                    // codes included.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    switch (result_cd) {
                                        case "S00001": //성공
                                            getActivity().getSupportFragmentManager().popBackStack();

                                            //업데이터 및 재시작
                                            logDebug("언어변경   "+   selectedLang);

                                            // Reverse of the load-time mapping: the locale is
                                            // applied with "in" for Indonesian.
                                            if(selectedLang.equalsIgnoreCase("in") ||selectedLang.equalsIgnoreCase("id") ){ //인니어라 넣어서 따로
                                                selectedLang = "in";
                                            }


                                            // The locale is applied before the restart so Intro
                                            // and the screens after it are built with the new
                                            // language.
                                            LocaleUtils.applyLocale(getActivity(), selectedLang);

                                            // CLEAR_TASK together with NEW_TASK ends every
                                            // activity in the current task and starts Intro as the
                                            // root of a fresh one; finish() then closes the
                                            // hosting activity.
                                            Intent mainIntent = new Intent(getActivity(), Intro.class);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            LanguageSettingFragment.this.startActivity(mainIntent);
                                            getActivity().finish();
                                            break;
                                        default:

                                            // Any other result code goes to the shared error
                                            // handler.
                                            handleErrorCode(getActivity(), result_cd);
                                            break;


                                    }

                                } catch (JSONException e) {
                                    // A body that is not JSON or lacks ResultCode lands here and
                                    // shows the generic error toast.
                                    e.printStackTrace();
                                    showToast(getActivity(), R.string.toast_message1);
                                }

                            } else {

                                showToast(getActivity(), R.string.toast_message1);
                            }


                        }
                    });


                } else {
                    sendAnalyticsEvent(getActivity(), "번역언어변경_btn");

                    // Translation-language change; this path needs no locale change or restart.
                    ApiRequest.setTranslationLanguage(getActivity(), selectedLang, new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable tr) {

                            showToast(getActivity(), R.string.toast_message1);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {


                            if (response.isSuccessful()) {
                                logDebug("setTranslang");

                                logDebug("Response : " + response.body().toString());
                                JSONObject mainResObj;
                                try {
                                    mainResObj = new JSONObject(response.body().toString());
                                    String result_cd = mainResObj.getString("ResultCode");

                                    switch (result_cd) {
                                        case "S00001": //성공
                                            // The local copy is written even when the fragment is
                                            // already detached; only the back-stack pop needs the
                                            // activity.
                                            AppUtils.appSettings.updateLanguageTrans(selectedLang);
                                            if (getActivity() != null) {
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            }

                                            break;
                                        default:

                                            handleErrorCode(getActivity(), result_cd);
                                            break;


                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showToast(getActivity(), R.string.toast_message1);
                                }

                            } else {
                                showToast(getActivity(), R.string.toast_message1);
                            }


                        }
                    });
                }
            }
        });

        return rootView;
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * An instance method that builds a separate fragment, so callers need an instance first; the
     * "islang" key must match the one read in onCreate.
     */
    public LanguageSettingFragment newInstance(boolean isLang) {
        LanguageSettingFragment newFragment = new LanguageSettingFragment();
        Bundle args = new Bundle();
        args.putBoolean("islang", isLang);
        newFragment.setArguments(args);
        return newFragment;
    }

}
