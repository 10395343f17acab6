/*
 * Runs when a Play Billing consume attempt finishes and reports the purchase receipt to the
 * server, together with the shop item id, count, delivery code and payment type read from the
 * hosting PayWebViewActivity. Both consume outcomes send the same request and handle the reply the
 * same way. A successful reply is parsed as JSON; ResultCode S00001 with ValidYN "Y" closes the
 * activity with RESULT_OK, an order id and the prices, and S00001 with any other ValidYN closes it
 * with RESULT_CANCELED. A network failure, an unsuccessful HTTP status or unparseable JSON shows a
 * toast and leaves the activity open.
 */
package app.countrycode;

import android.content.Intent;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.store.PayWebViewActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import app.network.ApiRequest;
import app.ui.AppUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseCallback implements ConsumeResponseListener {

    /**
     * The purchase passed in, sent to the server as the receipt.
     */
    public final Purchase callback;
    /**
     * Supplies the order fields and receives the result; the callback finishes it on a valid
     * S00001 reply.
     */
    public final PayWebViewActivity activity;

    public PurchaseCallback(PayWebViewActivity activity, Purchase purchase)
    {
        this.activity = activity;
        this.callback = purchase;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String msg) {
        // 0: OK
        if (billingResult.getResponseCode() == 0) {
            // The order fields are read from the activity when the consume response arrives, not
            // when this object was built.
            ApiRequest.sendInAppReceipt(activity, activity.shopItem.getId(), activity.count, activity.deliveryCd, activity.paymentType, callback, new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    AppUtils2.showToast(activity, R.string.toast_message1);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only a 2xx response is parsed; any other status drops to the toast at the
                    // end.
                    if (response.isSuccessful()) {
                        AppUtils2.logDebug("google_receiptIn");
                        AppUtils2.logDebug("Response : " + response.body().toString());
                        try {
                            // The body is turned into text with toString and parsed as JSON from
                            // that text.
                            JSONObject result = new JSONObject(response.body().toString());
                            switch (result.getString("ResultCode")) {
                                case "S00001":
                                    if (result.getString("ValidYN").equals("Y")) {
                                        Intent intent = new Intent();
                                        // orderCD arrives as a JSON string and is parsed to a
                                        // long, so "1024" is sent back as order_id 1024.
                                        intent.putExtra("order_id", Long.parseLong(result.getString("orderCD")));
                                        intent.putExtra("google", true);
                                        intent.putExtra("buy_price", activity.buyPrice);
                                        intent.putExtra("total_price", activity.totalPrice);
                                        // The caller gets order_id, the google flag, buy_price and
                                        // total_price together with RESULT_OK.
                                        activity.setResult(activity.RESULT_OK, intent);
                                        activity.finish();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("error", true);
                                        // This result carries no data Intent.
                                        activity.setResult(activity.RESULT_CANCELED);
                                        activity.finish();
                                    }
                                    break;
                            }
                            // Runs after the switch for every parsed reply, S00001 included, and
                            // the return keeps the generic toast from following.
                            AppUtils2.handleErrorCode(activity, result.getString("ResultCode"));
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for non-2xx responses and for replies that failed to parse.
                    AppUtils2.showToast(activity, R.string.toast_message1);
                }
            });
        } else {
            // Same request as the OK branch, so the receipt is still reported when consumption did
            // not succeed.
            ApiRequest.sendInAppReceipt(activity, activity.shopItem.getId(), activity.count, activity.deliveryCd, activity.paymentType, callback, new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    AppUtils2.showToast(activity, R.string.toast_message1);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Response handling mirrors the OK branch exactly, with the same result codes,
                    // extras and toasts.
                    if (response.isSuccessful()) {
                        AppUtils2.logDebug("google_receiptIn");
                        AppUtils2.logDebug("Response : " + response.body().toString());
                        try {
                            JSONObject result = new JSONObject(response.body().toString());
                            switch (result.getString("ResultCode")) {
                                case "S00001":
                                    if (result.getString("ValidYN").equals("Y")) {
                                        Intent intent = new Intent();
                                        intent.putExtra("order_id", Long.parseLong(result.getString("orderCD")));
                                        intent.putExtra("google", true);
                                        intent.putExtra("buy_price", activity.buyPrice);
                                        intent.putExtra("total_price", activity.totalPrice);
                                        activity.setResult(activity.RESULT_OK, intent);
                                        activity.finish();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("error", true);
                                        activity.setResult(activity.RESULT_CANCELED);
                                        activity.finish();
                                    }
                                    break;
                            }
                            AppUtils2.handleErrorCode(activity, result.getString("ResultCode"));
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    AppUtils2.showToast(activity, R.string.toast_message1);
                }
            });
        }

    }
}
