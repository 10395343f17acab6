/*
 * Shows a web page listing notices inside a WebView, built from a base URL, the stored user
 * language and an optional notice code. withNoticeCd puts the code into the fragment's arguments,
 * onCreate reads it back, and onCreateView builds and loads the URL. The back key walks the
 * WebView history first and leaves the screen only when there is none.
 */
package app.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.db.UserInfoDbHelper;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.LinkWebViewClient;

import com.welbemex.vineentsocial.R;

public class ServiceNoticeFragment extends Fragment {

    /**
     * Null when no arguments or no "Notice_CD" entry were supplied, and then the URL carries no
     * "No" parameter.
     */
    public String noticeCd;
    public WebView webView;

    /**
     * Returns a new fragment without arguments, so noticeCd stays null.
     */
    public ServiceNoticeFragment createInstance() {
        ServiceNoticeFragment f = new ServiceNoticeFragment();

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the key written by withNoticeCd; the two string literals must stay identical.
        Bundle args = getArguments();
        if (args != null) {
            noticeCd = args.getString("Notice_CD");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_fragment_servicenoti, container, false);

        // 세팅에서 유저 정보를 가져옴.
        if (AppUtils.appSettings == null) {
            // Creates the shared helper lazily, so a later screen reuses this instance through the
            // static field.
            AppUtils.appSettings = new UserInfoDbHelper(getActivity(), "UserInfo.db", null, 1);
        }
        String language = AppUtils.appSettings.getUserInfo().getLanguage();

        String strUrlPath;
        // Both URLs share the language and "pagging=1" parameters; a code "12" only appends
        // "&No=12". Neither value is URL-encoded.
        if (noticeCd == null) {
            strUrlPath = AppUtils.baseUrl + "/Admin/Notice.aspx?language=" + language + "&pagging=1";
        } else {
            strUrlPath = AppUtils.baseUrl + "/Admin/Notice.aspx?language=" + language + "&pagging=1" + "&No=" + noticeCd;
        }
        AppUtils2.logDebug("url   "+strUrlPath);
        webView = rootView.findViewById(R.id.webview_help);
        webView.getSettings().setJavaScriptEnabled(true);
        // The notice page is always fetched from the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new LinkWebViewClient());
        webView.loadUrl(strUrlPath);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every event other than ACTION_DOWN is consumed, so only the down press reaches
                // the back handling below.
                if (event.getAction() != event.ACTION_DOWN)
                    return true;

                // Back moves through the WebView history; with no history left it hands off to the
                // activity's own back handling.
                if (keyCode == event.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        getActivity().onBackPressed();
                    }
                    return true;
                }
                // Keys other than back fall through to the WebView's default handling.
                return false;
            }
        });
        return rootView;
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

    /**
     * Builds a new fragment carrying the code under "Notice_CD"; the receiving instance is not
     * changed.
     */
    public ServiceNoticeFragment withNoticeCd(String noticeCd) {
        ServiceNoticeFragment f = new ServiceNoticeFragment();

        Bundle arg = new Bundle();
        arg.putString("Notice_CD", noticeCd);
        f.setArguments(arg);

        return f;
    }

    /**
     * Null until onCreateView has run.
     */
    public WebView getWebView() {
        return webView;
    }
}
