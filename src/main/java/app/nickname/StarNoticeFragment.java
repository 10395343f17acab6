/*
 * Shows a group's notices in a WebView loaded from the server's notice page. The URL is built from
 * the user's stored language, the group code and an optional notice number. Back key presses step
 * through the WebView history before leaving the screen. One factory passes a notice number and
 * the other passes only the group, which loads the notice list.
 */
package app.nickname;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.welbemex.vineentsocial.R;

import app.db.UserInfoDbHelper;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.LinkWebViewClient;

public class StarNoticeFragment extends Fragment {
    public int groupCD;
    public WebView webView;
    public String noticeNo;

    public WebView getWebView() {
        return this.webView;
    }

    /**
     * Creates a new fragment carrying the group code and the notice number. A null notice number
     * loads the list page.
     */
    public StarNoticeFragment newInstance(int groupcd,String noticeNo) {

        StarNoticeFragment details = new StarNoticeFragment();
        Bundle args = new Bundle();
        args.putInt("groupCD", groupcd);
        args.putString("Notice_CD", noticeNo);
        details.setArguments(args);
        return details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupCD = getArguments().getInt("groupCD");
            noticeNo= getArguments().getString("Notice_CD");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_setting_notice_fragment, container, false);
        webView = (WebView) view.findViewById(R.id.webview);

        // The user-info helper is shared through AppUtils and is created only on first use.
        if(AppUtils.appSettings == null)
            AppUtils.appSettings = new UserInfoDbHelper(getActivity(),"UserInfo.db", null, 1);

        String url;
        String language = AppUtils.appSettings.getUserInfo().getLanguage();
        //인니 통일
        if(language.equalsIgnoreCase("id") || language.equalsIgnoreCase("in")){
            // Both codes collapse to one, so "IN" and "id" each produce language=id in the URL.
            language = "id";
        }

        // noticeNo is null when the fragment comes from newInstanceByGroup. The URL then omits the
        // No parameter. For example, group 5 yields ...GroupCD=5 with no &No=.
        if(noticeNo == null) {
            url = AppUtils.baseUrl + "/Admin/NoticeGroup.aspx?language=" + language + "&pagging=1&GroupCD=" + groupCD;
        }else{
            url = AppUtils.baseUrl + "/Admin/NoticeGroup.aspx?language=" + language + "&pagging=1&GroupCD=" + groupCD + "&No=" + noticeNo;
        }



        AppUtils2.logDebug("url    " + url);

        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Skips the cache so every load shows the server's current notices.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        LinkWebViewClient linkWebViewClient = new LinkWebViewClient();
        webView.setWebViewClient(linkWebViewClient);
        webView.loadUrl(url);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Non-down events are consumed without action, so each key acts once on key-down
                // and its up event reaches no other handler.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    else {
                        // With no page history left, Back is handed to the activity so the screen
                        // closes as usual.
                        getActivity().onBackPressed();
                    }

                    return true;
                }
                // Returning false lets the WebView handle every key other than Back.
                return false;
            }
        });

        return view;
    }

    public StarNoticeFragment newInstanceByGroup(int receivedGroupCd) {
        StarNoticeFragment details = new StarNoticeFragment();
        Bundle args = new Bundle();
        args.putInt("groupCD", receivedGroupCd);
        details.setArguments(args);
        return details;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
