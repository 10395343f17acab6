/*
 * Loads the server's FAQ page into a WebView, in the language saved for the current user, and sets
 * the hosting SettingActivity's title. The language is read from the shared user info database,
 * normalized for Indonesian, and appended to a URL built from AppUtils.baseUrl.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.setting.SettingActivity;

import app.db.UserInfoDbHelper;
import app.ui.AppUtils;
import app.ui.AppUtils2;

public class HelpFragment extends Fragment {
    public WebView webView;

    public HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_fragment_help, container, false);
        ((SettingActivity)getActivity()).titleView.setText(getString(R.string.setting_toolbar_title8));

        // Creates the shared user info helper if needed so that getUserInfo has a database to
        // read.
        if (AppUtils.appSettings == null) {
            AppUtils.appSettings = new UserInfoDbHelper(getActivity(), "UserInfo.db", null, 1);
        }

        String language = AppUtils.appSettings.getUserInfo().getLanguage();

        // Indonesian can arrive as either "id" or the older Java locale code "in", and both are
        // sent as "id".
        if (language.equalsIgnoreCase("id") || language.equalsIgnoreCase("in")) {
            language = "id";
        }

        // For example, language "in" gives baseUrl + "/Admin/Faq.aspx?language=id".
        String uri = AppUtils.baseUrl + "/Admin/Faq.aspx?language=" + language;

        AppUtils2.logDebug("url   " + uri);

        webView = (WebView) v.findViewById(R.id.webview_help);
        webView.getSettings().setJavaScriptEnabled(true);
        // Caching is turned off, so each time the screen opens the page is fetched fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(uri);
        return v;
    }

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
}
