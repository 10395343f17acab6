/*
 * Shows one legal-terms page in a WebView and sets the host activity's title to match. newInstance
 * stores a type from 1 to 5 in the fragment arguments, onCreate copies it into contentType, and
 * onCreateView uses it to pick the title string and the page path appended to AppUtils.baseUrl.
 * The host must be a Terms_Activity, since the title view is reached through that cast.
 */
package app.terms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.terms.Terms_Activity;

import app.ui.AppUtils;

public class TermDetailFragment extends Fragment {


    public WebView webView;
    /**
     * 0 means no page; it stays 0 when no arguments were given, and then onCreateView loads
     * nothing and leaves the title unchanged.
     */
    public int contentType = 0;

    public TermDetailFragment() {
    }

    /**
     * Called on a throwaway instance; it returns a separate fragment that carries the type under
     * the key "type".
     */
    public TermDetailFragment newInstance(int contentTypeOfTerms) {

        TermDetailFragment fragment = new TermDetailFragment();

        Bundle args = new Bundle();
        args.putInt("type", contentTypeOfTerms);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment_terms, container, false);

        webView = view.findViewById(R.id.webview_help);
        webView.getSettings().setJavaScriptEnabled(true);
        //캐시 사용 안함.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Setting a plain WebViewClient keeps link navigation inside this WebView rather than
        // passing it to a browser.
        webView.setWebViewClient(new WebViewClient());

        // Also removes pages cached earlier, including disk files because of true, so each visit
        // fetches the current text.
        webView.clearCache(true);


        // Each case pairs term_N_title with the path in the term_N string; a type outside 1 to 5
        // matches no case.
        switch (contentType) {
            case 1:
                ((Terms_Activity) getActivity()).titleText.setText(getString(R.string.term_1_title));
                webView.loadUrl(AppUtils.baseUrl
                        + getResources().getString(R.string.term_1));
                break;
            case 2:
                ((Terms_Activity) getActivity()).titleText.setText(getString(R.string.term_2_title));
                webView.loadUrl(AppUtils.baseUrl
                        + getResources().getString(R.string.term_2));
                break;
            case 3:
                ((Terms_Activity) getActivity()).titleText.setText(getString(R.string.term_3_title));
                webView.loadUrl(AppUtils.baseUrl
                        + getResources().getString(R.string.term_3));
                break;
            case 4:
                ((Terms_Activity) getActivity()).titleText.setText(getString(R.string.term_4_title));
                webView.loadUrl(AppUtils.baseUrl
                        + getResources().getString(R.string.term_4));
                break;
            case 5:
                ((Terms_Activity) getActivity()).titleText.setText(getString(R.string.term_5_title));
                webView.loadUrl(AppUtils.baseUrl
                        + getResources().getString(R.string.term_5));
                break;
        }

        return view;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so contentType is set by the time the switch reads
        // it.
        if (getArguments() != null) {
            contentType = getArguments().getInt("type");
        }
    }

}
