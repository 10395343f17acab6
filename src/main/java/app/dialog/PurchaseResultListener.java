/*
 * Receives the result of consuming a purchase, reports that purchase to the server as a Google
 * receipt, and acts on the server's verdict for the dialog that started it. The receipt is sent
 * whether or not the consume result code is 0, and both branches build the same callback. When the
 * reply parses, a valid result opens WriteActivity as premium with the dialog's extras; otherwise
 * the result code goes to handleErrorCode. In both cases the dialog is then dismissed. The
 * callbacks also restore the dialog's isReady flag, and on success its progress view.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.WriteActivity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import app.network.ApiRequest;
import app.ui.AppUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseResultListener implements AcknowledgePurchaseResponseListener {

    /**
     * The purchase whose receipt is sent and the dialog whose state and extras are used; both are
     * fixed at construction.
     */
    public final Purchase purchase;
    public final PremiumDialog dialog;

    public PurchaseResultListener(PremiumDialog dialog, Purchase purchase){
        this.purchase = purchase;
        this.dialog = dialog;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult responseCode) {
        Callback callback;

        // Code 0 means the library reported OK for the consume call.
        if (0 == responseCode.getResponseCode()) {

            callback = new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // A network failure re-enables taps and shows a toast without dismissing the
                    // dialog.
                    dialog.isReady = true;
                    AppUtils2.showToast(dialog.getContext(), R.string.toast_message1);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        AppUtils2.logDebug("google_receiptIn");
                        AppUtils2.logDebug("Response : " + response.body().toString());

                        // Flag and progress are reset before parsing, so the dialog is usable
                        // again whichever branch runs below.
                        dialog.isReady = true;
                        dialog.findViewById(R.id.progress).setVisibility(View.GONE);

                        try {
                            JSONObject json = new JSONObject(response.body().toString());
                            String resultCode = json.getString("ResultCode");
                            switch (resultCode) {
                                // Only S00001 with ValidYN Y opens the writer; S00001 with any
                                // other ValidYN still goes to handleErrorCode with S00001.
                                case "S00001":

                                    if (json.getString("ValidYN").equals("Y")) {
                                        // Extras mirror PremiumDialog.openWriteActivity, with
                                        // premium always true.
                                        Intent intent = new Intent(dialog.getContext(), WriteActivity.class);
                                        if (dialog.postType == 3) {
                                            intent.putExtra("PostGB", dialog.postType);
                                        } else if (dialog.postType == 2) {
                                            intent.putExtra("star_data", dialog.starData);
                                            intent.putExtra("PostGB", dialog.postType);
                                        }
                                        intent.putExtra("MemGroupCD", dialog.memGroupCd);
                                        intent.putExtra("GroupCD", dialog.groupCd);
                                        intent.putExtra("premium", true);
                                        dialog.fragment.startActivityForResult(intent, 2000);
                                        dialog.dismiss();
                                    } else {
                                        AppUtils2.handleErrorCode(dialog.getContext(), resultCode);
                                        dialog.dismiss();
                                    }

                                    break;
                                default:
                                    AppUtils2.handleErrorCode(dialog.getContext(), resultCode);
                                    dialog.dismiss();
                                    break;
                            }

                            // Returning skips the toast below, which then shows only for a
                            // non-success HTTP response or a body that is not JSON or lacks a
                            // needed key.
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    AppUtils2.showToast(dialog.getContext(), R.string.toast_message1);
                }
            };

            // Only the first SKU of the purchase is sent, together with groupCd and the session's
            // product number.
            ApiRequest.sendGoogleReceipt(dialog.getContext(), dialog.groupCd, dialog.userSession.getProductNo(), purchase.getOrderId(), purchase.getPackageName(), purchase.getSkus().get(0), purchase.getPurchaseTime(), purchase.getPurchaseState(), purchase.getPurchaseToken(), purchase.isAutoRenewing(), callback);
        } else {

            // Non-OK consume result: the receipt is still sent, and the server's answer is handled
            // exactly as in the OK branch.
            callback = new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    dialog.isReady = true;
                    AppUtils2.showToast(dialog.getContext(), R.string.toast_message1);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        AppUtils2.logDebug("google_receiptIn");
                        AppUtils2.logDebug("Response : " + response.body().toString());

                        dialog.isReady = true;
                        dialog.findViewById(R.id.progress).setVisibility(View.GONE);

                        try {
                            JSONObject json = new JSONObject(response.body().toString());
                            String resultCode = json.getString("ResultCode");
                            switch (resultCode) {
                                case "S00001":

                                    if (json.getString("ValidYN").equals("Y")) {
                                        Intent intent = new Intent(dialog.getContext(), WriteActivity.class);
                                        if (dialog.postType == 3) {
                                            intent.putExtra("PostGB", dialog.postType);
                                        } else if (dialog.postType == 2) {
                                            intent.putExtra("star_data", dialog.starData);
                                            intent.putExtra("PostGB", dialog.postType);
                                        }
                                        intent.putExtra("MemGroupCD", dialog.memGroupCd);
                                        intent.putExtra("GroupCD", dialog.groupCd);
                                        intent.putExtra("premium", true);
                                        dialog.fragment.startActivityForResult(intent, 2000);
                                        dialog.dismiss();
                                    } else {
                                        AppUtils2.handleErrorCode(dialog.getContext(), resultCode);
                                        dialog.dismiss();
                                    }

                                    break;
                                default:
                                    AppUtils2.handleErrorCode(dialog.getContext(), resultCode);
                                    dialog.dismiss();
                                    break;
                            }

                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    AppUtils2.showToast(dialog.getContext(), R.string.toast_message1);
                }
            };

            // Same request as in the OK branch; the consume result code itself is not sent.
            ApiRequest.sendGoogleReceipt(dialog.getContext(), dialog.groupCd, dialog.userSession.getProductNo(), purchase.getOrderId(), purchase.getPackageName(), purchase.getSkus().get(0), purchase.getPurchaseTime(), purchase.getPurchaseState(), purchase.getPurchaseToken(), purchase.isAutoRenewing(), callback);
        }
    }
}
