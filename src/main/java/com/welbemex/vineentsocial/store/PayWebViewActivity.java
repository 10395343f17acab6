package com.welbemex.vineentsocial.store;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.net.URISyntaxException;

import com.welbemex.vineentsocial.R;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.sync.VersionSyncActivity;
import app.model.Product;
import app.countrycode.PurchaseCallback;
import app.ui.PremiumBilling;
import app.ui.PrefUtil;
import app.ui.AppUtils2;

public class PayWebViewActivity extends VersionSyncActivity {
    public Toolbar toolbar;
    public Product shopItem;
    /**
     * These values are all read from Intent extras in onCreate. urlType picks the flow and is also
     * sent to the server as payment_type.
     */
    public int count, urlType, deliveryCd = 0, paymentType;
    /**
     * buyPrice is handed back to the caller alongside order_id when the web callback succeeds.
     */
    public String buyPrice, totalPrice;
    /**
     * webView is only set up when urlType is not 6, and stays null on the billing path.
     */
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * billingHelper is created only when urlType is 6, so it stays null on the web path; onDestroy
     * checks for that.
     */
    public PremiumBilling billingHelper;
    public TextView paymentStartView;

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paywebview);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        String address = null;
        String postData = "";

        // Both flows read shopItem without a null check, so the caller must supply the
        // shop_item_data extra.
        shopItem = (Product) getIntent().getSerializableExtra("shop_item_data");
        count = getIntent().getIntExtra("count", 0);
        urlType = getIntent().getIntExtra("urlType", 0);
        deliveryCd = getIntent().getIntExtra("Delivery_CD", 0);
        buyPrice = getIntent().getStringExtra("buy_price");
        totalPrice = getIntent().getStringExtra("total_price");
        paymentType = getIntent().getIntExtra("payment_type", 0);

        progressBar = findViewById(R.id.progress);

        if(urlType == 6) {      // 폰+ 앱 결제

            paymentStartView = findViewById(R.id.payment_start);
            paymentStartView.setVisibility(View.VISIBLE);

            AppUtils2.logDebug("goods_id   " + shopItem.getGoodsId());

            billingHelper = new PremiumBilling(this, true);
            billingHelper.setProgressBar(progressBar);
            // The store product id is built from the goods id; for example, goods id 12 gives
            // "goodscd_12".
            billingHelper.setProductId("goodscd_" + shopItem.getGoodsId());
            // The helper gets both the purchase listener and the handler. Its handler messages
            // drive reconnecting and the product query.
            billingHelper.startConnection(purchasesListener, handler);

            // The spinner stays visible until a purchase result arrives or the screen finishes.
            progressBar.setVisibility(View.VISIBLE);

        }else {

            if (urlType == 1 || urlType == 2 || urlType == 3) {     // 국내카드
                // The backend.url system property can replace the base address. The endpoint path
                // is appended directly, so the base must end with a slash.
                address = System.getProperty("backend.url", "https://pay.shop.example:5005/") + "KCPCard/paymemtStep1";
                // The body is form-encoded pairs joined with &, and the saved jwt preference is
                // sent as UserJWT. For example, count 2, deliveryCd 7 and urlType 1 end the body
                // with "&nGoods_Order_Num=2&nMem_Delivery_CD=7&payment_type=1".
                postData = "UserJWT=" + PrefUtil.getString(getApplicationContext(), "jwt") + "&nGoods_Detail_CD=" + shopItem.getGoodsDetailCd()
                        + "&nGoods_Order_Num=" + count + "&nMem_Delivery_CD=" + deliveryCd + "&payment_type=" + urlType;

            } else if (urlType == 4) {    // 해외카드
                address = System.getProperty("backend.url", "https://pay.shop.example:5005/") + "KCPForeign/paymemtStep1";

                postData = "UserJWT=" + PrefUtil.getString(getApplicationContext(), "jwt") + "&nGoods_Detail_CD=" + shopItem.getGoodsDetailCd()
                        + "&nGoods_Order_Num=" + count + "&nMem_Delivery_CD=" + deliveryCd + "&payment_type=" + urlType;
            } else if(urlType == 5) {     // 페이레터
                address = System.getProperty("backend.url", "https://pay.shop.example:5005/") + "payletter/paymentstep1";

                postData = "UserJWT=" + PrefUtil.getString(getApplicationContext(), "jwt") + "&nGoods_Detail_CD=" + shopItem.getGoodsDetailCd()
                        + "&nGoods_Order_Num=" + count + "&nMem_Delivery_CD=" + deliveryCd + "&payment_type=" + urlType;
            }

            webView = (WebView) findViewById(R.id.webview);
            webView.setVisibility(View.VISIBLE);
            // Page scripts also raise alert and confirm dialogs, which PayWebChromeClient turns
            // into native dialogs.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            // Mixed-content mode and setAcceptThirdPartyCookies only exist from Lollipop on, hence
            // the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }

            webView.setWebChromeClient(new PayWebChromeClient());
            webView.setWebViewClient(new PayWebViewClient());
            AppUtils2.logDebug("url  " + address);

            // postUrl sends postData as a POST body. getBytes encodes it with the platform default
            // charset.
            webView.postUrl(address, postData.getBytes());
        }

    }


    /**
     * Decides for each navigation whether the WebView loads it itself or handleUrl sends it
     * elsewhere.
     */
    public class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The spinner is hidden on the first navigation the page triggers.
            progressBar.setVisibility(View.GONE);
            AppUtils2.logDebug("[PayDemoActivity] called__shouldOverrideUrlLoading - url=[" + url + "]");

            // Returning true for a null or blank URL swallows the navigation without doing
            // anything.
            if (url == null || url.equals("about:blank"))
                return true;

            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Store pages, this download page and .apk links are opened outside the WebView
                // via handleUrl instead of loading inside it.
                if (url.contains("http://market.android.com") || url.contains("http://m.ahnlab.com/kr/site/download") ||
                        url.endsWith(".apk")) {
                    return handleUrl(view, url);
                }

                // Other web links load in this same WebView. The method returns true because the
                // load was already started here.
                view.loadUrl(url);
                return true;

            } else if (url.startsWith("mailto:")) {
                // Returning false lets the WebView handle mailto: links itself; tel: links are
                // treated the same way.
                return false;

            } else if (url.startsWith("tel:")) {
                return false;

            } else {
                return handleUrl(view, url);
            }
        }
    }

    /**
     * Returns true when the URL was consumed here and false when the WebView should carry on with
     * it.
     */
    public final boolean handleUrl(WebView view, String url) {
        AppUtils2.logDebug("[PayDemoActivity] called__test - url=[" + url + "]");

        if (url.startsWith("intent")) {
            final Intent intent;

            try {
                // A malformed intent: URI returns false and is not handled further.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException use) {
                return false;
            }

            // If no installed app can take the intent and it names a package, a store search for
            // that package opens instead. Without a package name, the code falls through to a
            // plain VIEW of the intent's data.
            if (getPackageManager().resolveActivity(intent, 0) == null) {
                String pkgName = intent.getPackage();
                if (pkgName != null) {
                    Uri uri = Uri.parse("market://search?q=pname:" + pkgName);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                }
            }

            // Intent Scheme URLs 처리
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
            // If no app can open the data URI, the method returns false.
            try {
                startActivity(it);
                return true;

            } catch (ActivityNotFoundException e) {
                return false;
            }
        } else  if(url.startsWith("fanadds://PG")) {

            AppUtils2.logDebug("fanadds url  " + url);
            String[] dataList = url.split("&");

            for (int i = 0; i < dataList.length; i++) {
                AppUtils2.logDebug("fanadds data  " + dataList[i]);
            }

            String resultCD = dataList[1].substring(dataList[1].indexOf("=") + 1);
            String orderID = dataList[2].substring(dataList[2].indexOf("=") + 1);

            AppUtils2.logDebug("fanadds resultCD  " + resultCD);
            AppUtils2.logDebug("fanadds order_id  " + orderID);

            // On success, order_id must parse as a long and is returned with buy_price. Any other
            // code returns RESULT_CANCELED with error=true.
            if(resultCD.equals("0000")) {
                Intent intent = new Intent();
                intent.putExtra("order_id", Long.parseLong(orderID));
                intent.putExtra("buy_price", buyPrice);
                setResult(RESULT_OK, intent);
            }else {
                setResult(RESULT_CANCELED, new Intent().putExtra("error", true));
            }
            finish();
            return true;
        }
        else {
            // Remaining schemes are offered to any app via VIEW. If that fails, only a toast is
            // shown, and true is still returned so the WebView does not try to load the URL.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                String msg = getString(R.string.payment_web_1);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            }
            return true;
        }
    }

    /**
     * Shows the page's JavaScript alert and confirm calls as native dialogs and reports the chosen
     * button back through the JsResult.
     */
    public class PayWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

            builder.setMessage(message);
            // The dialog is non-cancelable, so the JsResult is resolved only by a button press.
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });

            final AlertDialog dialog = builder.create();
            dialog.show();

            // Returning true tells the WebView that this dialog will resolve the result.
            return dialog.isShowing();
        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            // Cancel makes the page's confirm() return false.
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });

            final AlertDialog dialog = builder.create();
            dialog.show();

            return dialog.isShowing();
        }
    }

    /**
     * Back does not leave at once: it asks for confirmation first. Yes cancels the payment; No
     * only closes the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.payment_dialog_title);
        builder.setMessage(R.string.payment_dialog_content);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.payment_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String errorMsg = getString(R.string.payment_web_2);
                        cancelAndFinish(errorMsg);
                    }
                });

        builder.setNegativeButton(R.string.payment_dialog_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Finishes with RESULT_CANCELED and no data, unlike the failure paths that add error=true.
     */
    public void cancelAndFinish(String errorMsg) {
        new Intent();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the billing connection. On the web path the helper is null, so nothing happens.
        if(billingHelper != null) { billingHelper.endConnection(); }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch(itemId) {
            // The toolbar up button cancels right away, without the confirmation dialog that back
            // shows.
            case android.R.id.home:
                new Intent();
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /********* 구글 결재 관련 *********/
    public PurchasesUpdatedListener purchasesListener = (billingResult, purchases) -> {
        // In Play Billing, response code 0 means OK. Each purchase shows the spinner, and
        // unacknowledged ones are consumed, with PurchaseCallback getting the activity and
        // purchase for the follow-up. Purchases already acknowledged are only logged.
        if (billingResult.getResponseCode() == 0
                && purchases != null) {

            for (Purchase purchase : purchases) {
                AppUtils2.logWithTag("ASdfgg", "결제 성공");
                AppUtils2.logWithTag("ASdfgg", "getOrderId : " + purchase.getOrderId());
                AppUtils2.logWithTag("ASdfgg", "getPackageName : "+ purchase.getPackageName());
                AppUtils2.logWithTag("ASdfgg", "getSku : "+ purchase.getSkus().get(0));
                AppUtils2.logWithTag("ASdfgg", "getPurchaseTime : "+ purchase.getPurchaseTime());
                AppUtils2.logWithTag("ASdfgg", "getPurchaseToken : "+ purchase.getPurchaseToken());
                AppUtils2.logWithTag("ASdfgg", "getPurchaseState : "+ purchase.getPurchaseState());
                AppUtils2.logWithTag("ASdfgg", "isAutoRenewing : "+ purchase.isAutoRenewing());
                AppUtils2.logWithTag("ASdfgg", "getOriginalJson : "+ purchase.getOriginalJson());

                progressBar.setVisibility(View.VISIBLE);

                if(!purchase.isAcknowledged()) {
                    billingHelper.consume(purchase.getPurchaseToken(), new PurchaseCallback(this, purchase));
                }
            }
        }
        else {

            // Code 1 is the billing library's user-canceled response, so it returns a plain
            // cancellation. Every other failure adds error=true so the caller can tell it apart.
            if(1 == billingResult.getResponseCode()) {
                AppUtils2.logWithTag("ASdfgg", "결제 취소sssssssssss");
                setResult(RESULT_CANCELED, new Intent());
            } else {
                AppUtils2.logWithTag("ASdfgg", "결제 실패ssssssssssss");
                setResult(RESULT_CANCELED, new Intent().putExtra("error", true));
            }

            finish();
        }
    };

    /**
     * Handles the billing helper's messages: 1 restarts the connection, 2 queries product details
     * on the live connection, and 3 is only logged.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: // 스토어와 연결
                    AppUtils2.logWithTag("Asdfgg", "스토어와 연결");

                    billingHelper.startConnection(purchasesListener, handler);
                    break;

                case 2: // 연결된 상태에서 구독 상품 가져오기
                    AppUtils2.logWithTag("Asdfgg", "연결된 상태에서 구독 상품 가져오기");
                    billingHelper.querySkuDetails();
                    break;

                case 3: // 가져온 구독 상품을 화면에 보여주기
                    AppUtils2.logWithTag("Asdfgg", "가져온 구독 상품을 화면에 보여주기");
                    break;
            }
        }
    };

}
