/*
 * Loads a web page in a WebView and passes the signed-in user's details to it as an encrypted
 * token. It builds a JSON object with the user's email, saved locale and app version, then
 * encrypts it with TokenEncoder. The "url" extra is resolved against AppUtils.baseUrl when it
 * starts with "/", and the URL-encoded token is appended when the URL ends with "=". The back key
 * steps through the page's history before leaving the screen. The inner FullscreenChromeClient
 * shows page-requested fullscreen views on top of the whole window in landscape, and shows page
 * alerts and confirms as native dialogs.
 */
package com.welbemex.vineentsocial;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.sync.VersionSyncActivity;
import app.db.UserInfoDbHelper;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.LinkWebViewClient;
import app.ui.LocaleUtils;
import app.social.core.util.TokenEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EventActivity extends VersionSyncActivity {

    /**
     * Read through getWebView by the key listener and the inner chrome client, so both reach the
     * WebView of this particular instance.
     */
    public WebView webView;
    public String url ;
    public View backButton;
    public Toolbar toolbar;
    public String fullUrl;

    /**
     * Static accessor that returns the instance field; inner classes call it with
     * EventActivity.this.
     */
    public static WebView getWebView(EventActivity activity) {
        return activity.webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        backButton = (View) findViewById(R.id.back_bt);

        toolbar = (Toolbar)findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);                   // Setting toolbar as the ActionBar with setSupportActionBar() call


        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");

        // Either a path beginning with "/", which is resolved against the base URL further down,
        // or a complete URL that is used as given.
        url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webview);
        // Scripts are allowed to run and to open windows, so page alerts and confirms reach
        // FullscreenChromeClient. LOAD_NO_CACHE together with clearCache(true) makes every visit
        // fetch the page again instead of reusing a stored copy.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new FullscreenChromeClient(this));
        webView.setWebViewClient(new LinkWebViewClient());
        webView.clearCache(true);

        // Creates the shared user-info helper only if no earlier screen did, because getUserInfo()
        // below reads from it.
        if(AppUtils.appSettings == null)
            AppUtils.appSettings = new UserInfoDbHelper(this, "UserInfo.db", null, 1);

        String json = null;
        // If a JSONException occurs, json stays null and is passed to encrypt as null. Any
        // exception during encryption leaves encryptMeg null, and the page is then not loaded.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", AppUtils.appSettings.getUserInfo().getEmail());
            jsonObject.put("lang", LocaleUtils.getSavedLocale(this));
            jsonObject.put("appver", "01.00.11");

            json = jsonObject.toString();
            AppUtils2.logDebug( "---------json--------\n"+json);
        } catch (JSONException e) {
            json = null;
        }
        String encryptMeg = null;
        try {
            encryptMeg = TokenEncoder.encrypt (json);
        } catch (Exception e){
            e.printStackTrace();
        }

        if(url.substring(0,1).equals("/")){
            fullUrl = AppUtils.baseUrl + url;
        }
        else {
            fullUrl = url;
        }

        // The page loads only when a token was produced; otherwise the WebView stays empty.
        if(encryptMeg != null) {
            // append the encoded token when the url ends with a query parameter awaiting a value
            if (fullUrl.substring(fullUrl.length() - 1).equals("=")) {
                // For example, "page?token=" becomes "page?token=" followed by the URL-encoded
                // token. A URL that does not end in "=" is loaded without any token.
                fullUrl = fullUrl + AppUtils2.urlEncode(encryptMeg);
            }

            AppUtils2.logDebug("loadurl  " + fullUrl);
            webView.loadUrl(fullUrl);
        }

        // Every event other than key-down returns true, so the matching key-up is consumed here
        // too. A back press moves back through the page's history first and closes the screen only
        // when no history is left.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) { //Back key pressed
                    if (getWebView(EventActivity.this).canGoBack()) {
                        getWebView(EventActivity.this).goBack();
                    } else {
                        onBackPressed();
                    }

                    return true;
                }

                return false;
            }
        });

        // The toolbar back button closes the screen straight away and skips the page's history.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Home-as-up is turned off in onCreate, so this case fires only if the home item is sent some
     * other way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles fullscreen custom views and JavaScript dialogs for the WebView. The view fields are
     * set in onShowCustomView and cleared in onHideCustomView, and a non-null customView marks
     * that a fullscreen view is showing.
     */
    public class FullscreenChromeClient extends WebChromeClient {

        public View customView;
        public CustomViewCallback customViewCallback;
        /**
         * The activity's requested orientation from before the fullscreen view, saved so it can be
         * restored after the forced landscape.
         */
        public int originalOrientation;
        public FrameLayout customViewContainer;
        public Activity activity = null;
        public final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        public FullscreenChromeClient(Activity activity){
            this.activity = activity;
        }

        /**
         * Sets or clears only the FLAG_FULLSCREEN bit, leaving the other window flags unchanged.
         * The change applies only once setAttributes is called. When leaving fullscreen, it also
         * resets the custom view's system UI visibility.
         */
        public final void setFullscreen(boolean enabled) {
            Window window = this.activity.getWindow();
            WindowManager.LayoutParams win = window.getAttributes();

            if (enabled) {
                win.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                win.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

                if (this.customView != null) {
                    this.customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }

            window.setAttributes(win);
        }

        /**
         * Does nothing when no fullscreen view is showing. The container is removed and the fields
         * are cleared before the callback is told the view is hidden; then the saved orientation
         * is restored and the WebView's focus is cleared.
         */
        @Override
        public void onHideCustomView() {
            if (this.customView == null) {
                return;
            }

            setFullscreen(false);
            FrameLayout decor = (FrameLayout)activity.getWindow().getDecorView();
            decor.removeView(this.customViewContainer);
            this.customViewContainer = null;
            this.customView = null;
            this.customViewCallback.onCustomViewHidden();

            this.activity.setRequestedOrientation(this.originalOrientation);
            EventActivity.getWebView(EventActivity.this).clearFocus();
        }

        /**
         * Returning true tells the WebView the alert is handled here. The dialog cannot be
         * cancelled, so the page's script waits until OK calls confirm().
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle(R.string.intro_noti)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .create()
                    .show();

            return true;
        }

        /**
         * Both buttons settle the JsResult, OK with confirm() and Cancel with cancel(). Because
         * the dialog cannot be dismissed any other way, the result is always answered.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle(R.string.intro_noti)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            result.cancel();
                        }
                    })
                    .create()
                    .show();

            return true;

        }

        /**
         * Ignores the requested orientation and forwards to the two-argument version, which always
         * forces landscape.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        /**
         * The new view is wrapped in a container added to the window's decor view, so it covers
         * the toolbar and the WebView. The setup runs only on ICE_CREAM_SANDWICH and later, while
         * super is called on every path.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // if a view already exists then immediately terminate the new one
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // Saved before landscape is forced so that onHideCustomView can put it back.
                this.originalOrientation = activity.getRequestedOrientation();

                FrameLayout decor = (FrameLayout)activity.getWindow().getDecorView();
                this.customViewContainer = new FullscreenContainer(activity);
                customViewContainer.addView(view, layoutParams);
                decor.addView(customViewContainer, layoutParams);

                this.customView = view;
                setFullscreen(true);
                this.customViewCallback = callback;
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            super.onShowCustomView(view, callback);
        }


        /**
         * A black backdrop for the fullscreen view.
         */
        public class FullscreenContainer extends FrameLayout {

            public FullscreenContainer(Context context) {
                super(context);
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
            }

            /**
             * Returning true claims every touch that the child view leaves unhandled, so it never
             * reaches the views underneath.
             */
            @Override
            public boolean onTouchEvent(MotionEvent evt) {
                return true;
            }
        }

    }
}
