/*
 * Shows a full-screen premium subscription offer and sends the user either to the post-writing
 * screen or through Google Play Billing. A purchase tap, or a validity check that finds no
 * subscription, starts the billing connection with purchaseListener and handler. The handler's
 * messages 1 to 3 step through connecting, querying the product and launching the billing flow.
 * Successful purchases go to PurchaseResultListener, which reports the receipt and finishes the
 * flow. The isReady flag and the progress view are shared with that listener, so taps are ignored
 * while a request is pending.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welbemex.vineentsocial.PolicyActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.WriteActivity;

import java.util.ArrayList;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import app.model.MemberInfo;
import app.model.StarMember;
import app.network.ApiRequest;
import app.ui.AppUtils2;
import app.ui.PremiumBilling;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PremiumDialog extends Dialog implements View.OnClickListener {

    /**
     * Host fragment: it starts WriteActivity for a result and supplies the activity for billing
     * and analytics.
     */
    public Fragment fragment;
    /**
     * starData, memGroupCd, groupCd and postType are forwarded as WriteActivity extras, here and
     * in PurchaseResultListener; groupCd is also sent with the validity check and the receipt.
     */
    public ArrayList<StarMember> starData;
    public long memGroupCd;
    public int groupCd;
    public int postType;
    /**
     * Supplies the product id given to billingManager and the product number sent with the
     * receipt.
     */
    public MemberInfo userSession;

    /**
     * Created in onCreate, so it is null until the dialog is first shown; every click path that
     * uses it runs after that.
     */
    public PremiumBilling billingManager;
    /**
     * Handed to launchBillingFlow when message 3 arrives.
     */
    public SkuDetails productList;

    /**
     * View references bound in onCreate; each one uses onClick as its listener.
     */
    public LinearLayout rootLayout;
    public RelativeLayout mainLayout;
    public ImageView mainImage;
    public TextView purchaseButton;
    public TextView recoveryText;
    public ImageView backButton;
    public TextView privacyText;
    public TextView termsText;
    public TextView chargeText;

    /**
     * Busy guard: cleared when a purchase or recovery request starts, and set back when that
     * request ends in failure, cancellation or a server response.
     */
    public boolean isReady = true;

    // 1: store connected, 2: query subscription products, 3: show the loaded products
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handler is passed into every startConnection call, so billingManager can drive the
            // next step by message code; other codes fall through and are ignored.
            switch (msg.what){
                case 1 :
                    AppUtils2.logWithTag("Asdfgg", "스토어와 연결");
                    // Message 1 reconnects with this dialog's own purchaseListener.
                    billingManager.startConnection(getPurchaseListener(PremiumDialog.this), handler);
                    break;
                case 2 :
                    AppUtils2.logWithTag("Asdfgg", "연결된 상태에서 구독 상품 가저오기");
                    billingManager.querySkuDetails();
                    break;
                case 3 :
                    AppUtils2.logWithTag("Asdfgg", "가저온 구독 상품을 화면에 보여주기");
                    billingManager.launchBillingFlow(getProductList(PremiumDialog.this));
                    break;
            }
        }
    };

    /**
     * Play Billing calls this with the outcome of a purchase flow; in the library's response
     * codes, 0 is OK and 1 is user cancelled.
     */
    public PurchasesUpdatedListener purchaseListener = (responseCode, purchases) -> {
        // A null purchase list with code 0 takes the else branch; since its code is not 1, it
        // shows the error toast.
        if(0 == responseCode.getResponseCode() && purchases != null){
            for(Purchase purchase : purchases){
                AppUtils2.logWithTag("ASdfgg", "결제 성공");
                AppUtils2.logWithTag("ASdfgg", "getOrderId : " + purchase.getOrderId());
                AppUtils2.logWithTag("ASdfgg", "getPackageName : " + purchase.getPackageName());
                AppUtils2.logWithTag("ASdfgg", "getSku : " + purchase.getSkus().get(0));
                AppUtils2.logWithTag("ASdfgg", "getPurchaseTime : " + purchase.getPurchaseTime());
                AppUtils2.logWithTag("ASdfgg", "getPurchaseToken : ***");
                AppUtils2.logWithTag("ASdfgg", "getPurchaseState : " + purchase.getPurchaseState());
                AppUtils2.logWithTag("ASdfgg", "isAutoRenewing : " + purchase.isAutoRenewing());

                // Inside the lambda, this is the enclosing PremiumDialog, so the listener gets the
                // dialog whose flag and progress view it must reset. isReady stays false here; the
                // receipt callbacks in PurchaseResultListener set it back.
                billingManager.consume(purchase.getPurchaseToken(), new PurchaseResultListener(this, purchase));
            }
        } else{
            // Cancellation stays silent and any other error shows a toast; both paths then
            // re-enable taps and hide the progress view.
            if (1 == responseCode.getResponseCode()) {
                AppUtils2.logWithTag("ASdfgg", "결제 취소");
                // Handle an error caused by a user cancelling the purchase flow.
            } else {
                AppUtils2.logWithTag("ASdfgg", "결제 실패");
                // Handle any other error codes.
                AppUtils2.showToast(getContext(), R.string.toast_message1);
            }

            isReady = true;
            findViewById(R.id.progress).setVisibility(View.GONE);
        }
    };

    /**
     * The fullscreen look comes from the theme; views and billing are set up later, in onCreate.
     */
    public PremiumDialog(Context context, Fragment fragment, int postType, ArrayList<StarMember> starData, long memGroupCd, int groupCd, MemberInfo userSession) {
        super(context, R.style.PremiumFullscreen);
        this.fragment = fragment;
        this.postType = postType;
        this.starData = starData;
        this.memGroupCd = memGroupCd;
        this.groupCd = groupCd;
        this.userSession = userSession;
    }

    /**
     * Static accessors, used from the anonymous handler and the recovery callback.
     */
    public static PurchasesUpdatedListener getPurchaseListener(PremiumDialog dialog){
        return dialog.purchaseListener;
    }

    public static SkuDetails getProductList(PremiumDialog dialog){
        return dialog.productList;
    }

    /**
     * Only postType 3 and 2 add PostGB, and only 2 adds starData; any other type sends just the
     * group codes and the premium flag. Request code 2000 returns to the fragment's
     * onActivityResult, and the dialog closes right after the launch.
     */
    public void openWriteActivity(boolean isPremium){

        Intent intent = new Intent(getContext(), WriteActivity.class);
        if (postType == 3) {
            intent.putExtra("PostGB", postType);
        } else if (postType == 2) {
            intent.putExtra("star_data", starData);
            intent.putExtra("PostGB", postType);
        }
        intent.putExtra("MemGroupCD", memGroupCd);
        intent.putExtra("GroupCD", groupCd);
        intent.putExtra("premium", isPremium);
        fragment.startActivityForResult(intent, 2000);

        dismiss();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            // Taps on the root backdrop close the dialog. mainLayout has this listener too but no
            // case, so taps inside the card are consumed and never reach root.
            case R.id.root:
            case R.id.back_btn:
                dismiss();
                break;
            case R.id.perchase_btn:
                // The analytics event is sent on every tap, even while a request is pending.
                AppUtils2.sendAnalyticsEvent(fragment.getActivity(), "프리미엄구독_btn");
                if (isReady) {
                    isReady = false;
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    // startConnection gets handler, which drives the connect, query and launch
                    // steps.
                    billingManager.startConnection(purchaseListener, handler);
                }

                break;
            case R.id.recovery_tv:
                if (isReady) {
                    isReady = false;
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    // Restore path: asks the server whether groupCd already has a valid
                    // subscription before offering a new purchase.
                    ApiRequest.checkValid(getContext(), groupCd, new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            isReady = true;
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful()) {
                                findViewById(R.id.progress).setVisibility(View.GONE);
                                isReady = true;

                                AppUtils2.logDebug("valid_check");
                                AppUtils2.logDebug("Response : " + response.body().toString());

                                try {
                                    JSONObject json = new JSONObject(response.body().toString());
                                    String resultCode = json.getString("ResultCode");

                                    // S00001 and the default branch act the same on ValidYN; the
                                    // default branch also passes the code to handleErrorCode. Any
                                    // other code with ValidYN Y still opens the writer as premium,
                                    // then reports that code.
                                    switch (resultCode) {
                                        case "S00001":

                                            if (json.getString("ValidYN").equals("Y")) {
                                                openWriteActivity(true);
                                            } else {
                                                // No valid subscription, so the purchase flow starts
                                                // as if the purchase button was tapped, although
                                                // isReady is already true again.
                                                billingManager.startConnection(getPurchaseListener(PremiumDialog.this), handler);
                                            }

                                            break;
                                        default:
                                            if (json.getString("ValidYN").equals("Y")) {
                                                openWriteActivity(true);
                                            } else {
                                                billingManager.startConnection(getPurchaseListener(PremiumDialog.this), handler);
                                            }

                                            AppUtils2.handleErrorCode(getContext(), resultCode);
                                            break;
                                    }

                                    // Returning skips the toast; a non-success response, or a body
                                    // that is not JSON or lacks a needed key, falls through to it.
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            isReady = true;
                            AppUtils2.showToast(getContext(), R.string.toast_message1);
                        }
                    });
                }

                break;
            case R.id.private_tv:
                intent = new Intent(getContext(), PolicyActivity.class);
                // Each policy link opens PolicyActivity and differs only in policy_type: 1 for the
                // privacy view, 2 for terms, 3 for charge.
                intent.putExtra("policy_type", 1);
                getContext().startActivity(intent);
                break;
            case R.id.terms_tv:
                intent = new Intent(getContext(), PolicyActivity.class);
                intent.putExtra("policy_type", 2);
                getContext().startActivity(intent);
                break;
            case R.id.charge_tv:
                intent = new Intent(getContext(), PolicyActivity.class);
                intent.putExtra("policy_type", 3);
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. The transparent window leaves
        // only the layout's own background showing.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.premium_perchase_dialog);

        rootLayout = findViewById(R.id.root);
        mainLayout = findViewById(R.id.main);
        mainImage = findViewById(R.id.main_iv);
        purchaseButton = findViewById(R.id.perchase_btn);
        recoveryText = findViewById(R.id.recovery_tv);
        backButton = findViewById(R.id.back_btn);
        privacyText = findViewById(R.id.private_tv);
        termsText = findViewById(R.id.terms_tv);
        chargeText = findViewById(R.id.charge_tv);

        // fragment.getActivity() must be non-null when the dialog is first shown, because billing
        // is built from it here.
        billingManager = new PremiumBilling(fragment.getActivity(), false);
        billingManager.setProductId(userSession.getProductId());

        // Background and hero image load through AppUtils2 helpers rather than plain setters.
        AppUtils2.loadBackground(getContext(), getContext().getResources().getDrawable(R.drawable.premium_perchase_bg), mainLayout);
        AppUtils2.loadImage(getContext(), getContext().getResources().getDrawable(R.drawable.premium_info_2), mainImage);

        rootLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        recoveryText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        termsText.setOnClickListener(this);
        chargeText.setOnClickListener(this);
    }

}
