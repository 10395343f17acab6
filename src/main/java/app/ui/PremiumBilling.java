/*
 * Wraps Play Billing for buying one product. startConnection creates and connects the
 * BillingClient and reports readiness through a Handler message. querySkuDetails then looks up
 * productId as an in-app product or a subscription and opens the purchase screen for it. Purchase
 * results go to the PurchasesUpdatedListener given to startConnection, and the consume overloads
 * then acknowledge or consume a token. billingClient is null until startConnection runs, so every
 * other billing call must follow it, and the query should wait for the success message.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.widget.ProgressBar;

import com.android.billingclient.api.*;

import java.util.ArrayList;
import java.util.List;

public class PremiumBilling {

    /**
     * Replaced by each startConnection call.
     */
    public BillingClient billingClient;
    public Activity activity;
    /**
     * Last SkuDetails delivered by querySkuDetails.
     */
    public SkuDetails purchase;
    /**
     * SKU queried and bought; change it with setProductId before querySkuDetails.
     */
    public String productId = "fanadds_premium";
    /**
     * true queries productId as an in-app product, false as a subscription.
     */
    public boolean inAppFlag = false;

    public PremiumBilling(Activity activity, boolean inappFlag) {
        this.activity = activity;
        this.inAppFlag = inappFlag;
    }

    public void endConnection() {
        AppUtils2.logDebug("endConnection");
        billingClient.endConnection();
    }

    public void setProgressBar(ProgressBar progressBar) {
    }

    public void setProductId(String pid) {
        this.productId = pid;
    }

    /**
     * Acknowledges without consuming, so the purchase stays owned; the result arrives on the
     * listener.
     */
    public void consume(String token, AcknowledgePurchaseResponseListener listener) {
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(token);
        AcknowledgePurchaseParams p = builder.build();
        billingClient.acknowledgePurchase(p, listener);
    }

    /**
     * Consumes the purchase so an in-app product can be bought again; runs asynchronously and
     * reports to the listener.
     */
    public void consume(String token, ConsumeResponseListener listener) {
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(token);
        ConsumeParams p = builder.build();
        billingClient.consumeAsync(p, listener);
    }

    public void startConnection(PurchasesUpdatedListener listener, Handler h) {
        BillingClient.Builder builder = BillingClient.newBuilder(activity.getApplicationContext());
        // The billing library requires pending purchases to be enabled before build.
        builder.enablePendingPurchases();
        builder.setListener(listener);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            // reports the setup result to the handler: 2 on success, 6 otherwise
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0 is the library's OK response code.
                if (billingResult.getResponseCode() == 0) {
                    AppUtils2.logWithTag("Asdfgg", "연결 성공");
                    h.sendEmptyMessage(2);
                } else {
                    h.sendEmptyMessage(6);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Opens the Play purchase screen over activity; the outcome is delivered to the listener from
     * startConnection, not returned here.
     */
    public void launchBillingFlow(SkuDetails purchase) {

        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.getTitle());
        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.getPrice());
        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.getDescription());
        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.getSubscriptionPeriod());
        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.getType());
        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.getSku());

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(purchase);
        BillingFlowParams p = builder.build();
        billingClient.launchBillingFlow(activity, p);

    }

    public void querySkuDetails() {
        final List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        AppUtils2.logDebug("itemName    " + productId);
        AppUtils2.logDebug("inapp_flag  " + inAppFlag);
        if (inAppFlag) {
            builder.setSkusList(skuList);
            // "inapp" is the library's type for one-time products and "subs" for subscriptions.
            builder.setType("inapp");
        } else {
            builder.setSkusList(skuList);
            builder.setType("subs");
        }
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A non-OK code or a null list ends the query without any purchase screen.
                if (billingResult.getResponseCode() != 0) {
                    AppUtils2.logDebug("결제 모듈 연결 실패");
                } else if (skuDetailsList != null) {
                    AppUtils2.logDebug("skuDetailsList   " + skuDetailsList.size());
                    try {
                        // Each result is stored in purchase, so afterwards it holds the last one;
                        // the screen opens only for the entry whose SKU equals productId. An
                        // exception stops the loop and is only logged.
                        for (SkuDetails purchase : skuDetailsList) {
                            purchase.getTitle();
                            String pid = purchase.getSku();
                            purchase.getPrice();
                            setPurchase(PremiumBilling.this, purchase);
                            if (getProductId(PremiumBilling.this).equals(pid)) {
                                launchBillingFlow(purchase);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils2.logWithTag("asdfgg", "## 리스트 가저오기 오류" + e.toString());
                    }
                } else {
                    AppUtils2.logDebug("skuDetailsList == null");
                }
            }
        };
        billingClient.querySkuDetailsAsync(builder.build(), listener);
    }

    /**
     * Static accessors used from the anonymous listener to set and read this instance's fields.
     */
    public static SkuDetails setPurchase(PremiumBilling billing, SkuDetails purchase) {
        billing.purchase = purchase;
        return purchase;
    }

    public static String getProductId(PremiumBilling billing) {
        return billing.productId;
    }

}
