/*
 * Routes link taps inside a WebView. shouldOverrideUrlLoading returns true on every path, so the
 * WebView never follows a link on its own. Store links become market intents and mailto links open
 * a mail app. The listed portal hosts are loaded back into the same WebView, and anything else
 * goes to an external ACTION_VIEW intent. When no app can handle an intent, the failure is only
 * logged. The other callbacks just call the base class.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LinkWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppUtils2.logDebug("urlurlurlurlurl\n"+url);
        // A null or blank-page URL is swallowed without loading anything.
        if (url == null || url.equals("about:blank")) {
            return true;
        }
        if(url.startsWith("market://details?") || (url.startsWith("https://play.google.com/"))){
            if(url.contains("id=")){
                int packageNameIndex = url.indexOf("id=");
                String pName = url.substring(packageNameIndex + 3);
                AppUtils2.logDebug("url.subs   "+pName);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id="+pName));
                try {
                    view.getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    AppUtils2.logDebug("no activity for "+url);
                }

            }
            return true;
        }

        if (url.startsWith("mailto:")) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            try {
                view.getContext().startActivity(i);
            } catch (ActivityNotFoundException e) {
                AppUtils2.logDebug("no activity for "+url);
            }
            return true;
        }

        // Only these four prefixes stay inside the WebView; loadUrl is called explicitly because
        // returning true cancels the original navigation.
        if (url.startsWith("https://twwwa.portal.example") || url.startsWith("https://wwwa.portal.example") || url.startsWith("http://twwwa.portal.example") || url.startsWith("http://wwwa.portal.example")) {
            view.loadUrl(url);
            return true;
        }

        Intent intent;
        // Links on the itunes.apple.com host open only when they also contain the itms-apps
        // scheme, which is rewritten to https; other such links are dropped.
        if (url.contains("itunes.apple.com")) {
            if (!url.contains("itms-apps://")) {
                return true;
            }
            String trimUrl = url.replace("itms-apps://", "https://");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trimUrl));
        } else {
            // Any other URL, including http and https pages on other hosts, leaves the app.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils2.logDebug("no activity for "+url);
        }
        return true;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }


}
