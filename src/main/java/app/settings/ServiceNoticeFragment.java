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
import app.ui.AppGlobals;
import app.ui.AppUtils2;
import app.ui.LinkWebViewClient;

import com.welbemex.vineentsocial.R;

/**
 * Shows the notice page in a WebView. Without a "Notice_CD" argument it shows the list; with one
 * it shows that notice.
 */
public class ServiceNoticeFragment extends Fragment {

    public String noticeCd;
    public WebView webView;

    public ServiceNoticeFragment createInstance() {
        ServiceNoticeFragment f = new ServiceNoticeFragment();

        return f;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // Without arguments noticeCd stays null, and the list URL without "&No=" is loaded.
        Bundle args = p();
        if (args != null) {
            noticeCd = args.getString("Notice_CD");
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_fragment_servicenoti, container, false);

        // 세팅에서 유저 정보를 가져옴.
        if (AppGlobals.appSettings == null) {
            AppGlobals.appSettings = new UserInfoDbHelper(i(), "UserInfo.db", null, 1);
        }
        String language = AppGlobals.appSettings.getUserInfo().getLanguage();

        String strUrlPath;
        if (noticeCd == null) {
            strUrlPath = AppGlobals.BASE_URL + "/Admin/Notice.aspx?language=" + language + "&pagging=1";
        } else {
            // language and noticeCd are added to the query as they are, with no encoding.
            strUrlPath = AppGlobals.BASE_URL + "/Admin/Notice.aspx?language=" + language + "&pagging=1" + "&No=" + noticeCd;
        }
        AppUtils2.logDebug("url   "+strUrlPath);
        webView = rootView.findViewById(R.id.webview_help);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch the page again rather than use a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new LinkWebViewClient());
        webView.loadUrl(strUrlPath);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every event that isn't ACTION_DOWN is consumed, so key-ups of any key never
                // reach the WebView.
                if (event.getAction() != event.ACTION_DOWN)
                    return true;

                if (keyCode == event.KEYCODE_BACK) {
                    // Back walks the WebView history first and leaves the screen only when there
                    // is nothing left to go back to.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        i().onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void g0() {
        super.g0();
    }

    @Override
    public void k0() {
        super.k0();
    }

    @Override
    public void l0() {
        super.l0();
    }

    /**
     * Builds a new fragment rather than changing this one. The "Notice_CD" key must match the one
     * read in c.
     */
    public ServiceNoticeFragment withNoticeCd(String noticeCd) {
        ServiceNoticeFragment f = new ServiceNoticeFragment();

        Bundle arg = new Bundle();
        arg.putString("Notice_CD", noticeCd);
        f.m(arg);

        return f;
    }

    public WebView getWebView() {
        return webView;
    }
}
