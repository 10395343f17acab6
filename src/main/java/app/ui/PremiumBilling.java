package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * billingClient stays null until startConnection runs, so every other call that uses it must come
 * after that.
 */
public class PremiumBilling {

    public k.b.a.a.c billingClient;
    public Activity activity;
    public k.b.a.a.l_2 purchase;
    /**
     * Default product id. Change it with setProductId before querySkuDetails, because the query
     * and the launch match against this field.
     */
    public String productId = "fanadds_premium";
    public boolean inAppFlag = false;

    public PremiumBilling(Activity activity, boolean inappFlag) {
        this.activity = activity;
        this.inAppFlag = inappFlag;
    }

    /**
     * Throws NullPointerException if called before startConnection.
     */
    public void endConnection() {
        AppUtils2.logDebug("endConnection");
        billingClient.a();
    }

    public void setProgressBar(ProgressBar progressBar) {
    }

    public void setProductId(String pid) {
        this.productId = pid;
    }

    public void consume(String token, k.b.a.a.b listener) {
        k.b.a.a.a.a_2 builder = k.b.a.a.a.b();
        builder.a(token);
        k.b.a.a.a p = builder.a();
        billingClient.a(p, listener);
    }

    public void acknowledge(String token, k.b.a.a.i_2 listener) {
        k.b.a.a.h_2.a builder = k.b.a.a.h_2.b();
        builder.a(token);
        k.b.a.a.h_2 p = builder.a();
        billingClient.a(p, listener);
    }

    /**
     * Each call builds a new client and replaces the field. The setup outcome arrives
     * asynchronously through the handler, not as a return value.
     */
    public void startConnection(k.b.a.a.k_2 listener, Handler h) {
        k.b.a.a.c.a builder = k.b.a.a.c.a(activity.getApplicationContext());
        builder.b();
        builder.a(listener);
        billingClient = builder.a();
        billingClient.a(new k.b.a.a.e() {
            // reports the setup result to the handler: 2 on success, 6 otherwise
            @Override
            public void a(k.b.a.a.g billingResult) {
                if (billingResult.a() == 0) {
                    AppUtils2.logWithTag("Asdfgg", "연결 성공");
                    h.sendEmptyMessage(2);
                } else {
                    h.sendEmptyMessage(6);
                }
            }

            @Override
            public void a() {
            }
        });
    }

    /**
     * Launches the purchase screen on the stored activity for the given details.
     */
    public void launchBillingFlow(k.b.a.a.l_2 purchase) {

        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.e());
        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.b());
        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.a());
        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.d());
        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.f());
        AppUtils2.logWithTag("Asdfgg", "showBilling : " + purchase.c());

        k.b.a.a.f.a builder = k.b.a.a.f.j();
        builder.a(purchase);
        k.b.a.a.f p = builder.a();
        billingClient.a(activity, p);

    }

    public void querySkuDetails() {
        final List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        k.b.a.a.m_2.a builder = k.b.a.a.m_2.d();
        AppUtils2.logDebug("itemName    " + productId);
        AppUtils2.logDebug("inapp_flag  " + inAppFlag);
        // inAppFlag picks the "inapp" or "subs" product type; both branches query the same
        // single-id list.
        if (inAppFlag) {
            builder.a(skuList);
            builder.a("inapp");
        } else {
            builder.a(skuList);
            builder.a("subs");
        }
        k.b.a.a.n_2 listener = new k.b.a.a.n_2() {
            @Override
            public void a(k.b.a.a.g billingResult, List<k.b.a.a.l_2> skuDetailsList) {
                // A failed query is only logged; no handler message is sent.
                if (billingResult.a() != 0) {
                    AppUtils2.logDebug("결제 모듈 연결 실패");
                } else if (skuDetailsList != null) {
                    AppUtils2.logDebug("skuDetailsList   " + skuDetailsList.size());
                    // An exception stops the loop and is logged, so later entries are skipped.
                    try {
                        // Every returned entry is stored in turn, so purchase ends up as the last
                        // entry. The flow launches only for entries whose id equals productId.
                        for (k.b.a.a.l_2 purchase : skuDetailsList) {
                            purchase.e();
                            String pid = purchase.c();
                            purchase.b();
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
        billingClient.a(builder.a(), listener);
    }

    /**
     * Static accessors that let the anonymous listener read and write the enclosing instance's
     * fields.
     */
    public static k.b.a.a.l_2 setPurchase(PremiumBilling billing, k.b.a.a.l_2 purchase) {
        billing.purchase = purchase;
        return purchase;
    }

    public static String getProductId(PremiumBilling billing) {
        return billing.productId;
    }

}
