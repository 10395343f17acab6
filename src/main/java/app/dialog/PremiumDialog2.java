/*
 * Shows a fullscreen dialog where the user picks a normal post or a premium post, and the premium
 * path depends on a server validity check and on Google Play subscription state. The premium
 * button, the banner and every pager page call ApiRequest.checkWriteValid with responseCallback. A
 * valid answer opens WriteActivity through openWriteScreen. An invalid one connects a
 * BillingClient in queryPurchases, looks for this app's subscription and posts its receipt to the
 * server. Receipt answers either open the write screen or replace this dialog with a PremiumDialog
 * built from the same constructor values, which every step here shares.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.gson.Gson;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.WriteActivity;
import com.welbemex.vineentsocial.util.CircleAnimIndicator;

import java.util.ArrayList;

import app.network.ApiRequest;
import app.model.MemberInfo;
import app.model.PremiumInfo;
import app.model.PurchaseRecord;
import app.model.StarMember;
import app.ui.AppUtils2;
import app.ui.PremiumBilling;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PremiumDialog2 extends Dialog {

    public CircleAnimIndicator indicator;
    public Fragment fragment = null;
    /**
     * Stays -1 unless the constructor sets it; openWriteScreen adds the PostGB extra only for 2 or
     * 3.
     */
    public int postType = -1;
    /**
     * Sent as the star_data extra only when postType is 2, and passed on to every PremiumDialog
     * created here.
     */
    public ArrayList<StarMember> starData = null;
    public long groupId = -1;
    public int groupCd = -1;
    public MemberInfo memberInfo = null;
    /**
     * Set to true whenever the validity check returns a successful HTTP response, whatever the
     * result code turns out to be.
     */
    public boolean verified = false;

    public LinearLayout rootLayout = null;
    public Button firstButton = null;
    public Button secondButton = null;
    public RelativeLayout premiumLayout = null;
    public ViewPager viewPager = null;
    public ArrayList<PremiumInfo> infoItems = new ArrayList<>();
    public PremiumInfoAdapter infoAdapter = null;
    /**
     * Created in onCreate, so queryPurchases relies on onCreate having run before it shows or
     * checks this dialog.
     */
    public PremiumDialog subscriptionDialog = null;
    /**
     * Rebuilt on every queryPurchases call; the setup callback reads purchases from whichever
     * client that call built.
     */
    public BillingClient billingClient;
    /**
     * Replaced with a new PremiumBilling each time the validity check reports no valid purchase.
     */
    public PremiumBilling loader;

    public PurchasesUpdatedListener purchaseListener = ((billingResult, purchases) -> {
        // Only an OK code with a non-null list counts as success. Each purchase in the list is
        // sent separately, so two purchases mean two receipt requests and two possible screen
        // changes.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                AppUtils2.logWithTag("ASdfgg", "결제 성공");
                sendPurchaseReceipt(purchase);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation and every other response code are only logged, and the dialog stays
            // open as it is.
            AppUtils2.logWithTag("ASdfgg", "결제 취소");
        } else {
            AppUtils2.logWithTag("ASdfgg", "결제 실패");
        }
    });

    /**
     * The dialog uses the PremiumFullscreen theme. Views are looked up only in onCreate, so the
     * view fields stay null until the dialog is first shown.
     */
    public PremiumDialog2(@NonNull Context context, Fragment fragment, int postType, ArrayList<StarMember> starData, long groupId, int groupCd, MemberInfo memberInfo) {
        super(context, R.style.PremiumFullscreen);
        this.fragment = fragment;
        this.postType = postType;
        this.starData = starData;
        this.groupId = groupId;
        this.groupCd = groupCd;
        this.memberInfo = memberInfo;
    }


    /**
     * Posts the purchase fields to the server along with the member type from memberInfo and the
     * first SKU of the purchase. fragment and memberInfo are dereferenced here, so both must be
     * non-null.
     */
    private void sendPurchaseReceipt(Purchase purchase) {
        ApiRequest.sendGoogleReceipt(fragment.getActivity(), groupCd, memberInfo.getMemberType(), purchase.getOrderId(), purchase.getPackageName(), purchase.getSkus().get(0), purchase.getPurchaseTime(), purchase.getPurchaseState(), purchase.getPurchaseToken(), purchase.isAutoRenewing(), new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                AppUtils2.showToast(getContext(), R.string.toast_message1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    AppUtils2.logDebug("google_receiptIn");
                    AppUtils2.logDebug("Response : " + response.body().toString());
                    try {
                        // The body's string form is parsed as JSON. A missing ResultCode or
                        // ValidYN makes getString throw, which falls through to the generic toast.
                        JSONObject Jobject = new JSONObject(response.body().toString());
                        String resultCode = Jobject.getString("ResultCode");
                        // Only S00001 has its own branch. ValidYN Y opens the write screen as
                        // premium; any other value closes this dialog in favour of a new
                        // PremiumDialog.
                        switch (resultCode) {
                            case "S00001":
                                if (Jobject.getString("ValidYN").equals("Y")) {
                                    openWriteScreen(true);
                                } else {
                                    PremiumDialog premiumDialog = new PremiumDialog(getContext(), fragment, postType, starData, groupId, groupCd, memberInfo);
                                    premiumDialog.show();
                                    dismiss();
                                }
                                break;
                        }
                        // Runs after the switch for every result code, S00001 included. The return
                        // then skips the generic toast below.
                        AppUtils2.handleErrorCode(getContext(), resultCode);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a non-2xx response or after a JSONException.
                AppUtils2.showToast(getContext(), R.string.toast_message1);
            }
        });
    }

    /**
     * Builds a BillingClient that sends purchase updates to the given listener and, once
     * connected, checks the subscriptions the account already owns. A match sends its receipt to
     * the server; no match or an empty list hands over to subscriptionDialog.
     */
    public void queryPurchases(Context context, PurchasesUpdatedListener purchaseListener) {
        BillingClient.Builder builder = BillingClient.newBuilder(getContext());
        // Called before build() so the resulting client accepts pending purchases.
        builder.enablePendingPurchases();
        builder.setListener(purchaseListener);

        billingClient = builder.build();
        // The connection is asynchronous. All purchase handling happens in onBillingSetupFinished,
        // after setup reports back.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                AppUtils2.logWithTag("Asdfgg", "연결 실패");
                AppUtils2.showToast(getContext(), R.string.toast_message1);
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    AppUtils2.logWithTag("Asdfgg", "connection success");
                    // Reads the subscription purchases the client already knows about, with no
                    // purchase flow involved.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (purchasesResult.getPurchasesList().size() > 0) {
                        for (Purchase purchase : purchasesResult.getPurchasesList()) {
                            Gson gson = new Gson();
                            PurchaseRecord record = new PurchaseRecord();
                            try {
                                // The opt getters return "", 0 or false for missing keys instead
                                // of throwing. Only malformed JSON reaches the catch, which leaves
                                // the record fields at their defaults.
                                JSONObject Jobject = new JSONObject(purchase.getOriginalJson());
                                record.setOrderId(Jobject.optString("orderId"));
                                record.setPackageName(Jobject.optString("packageName"));
                                record.setProductId(Jobject.optString("productId"));
                                record.setPurchaseTime(Jobject.optLong("purchaseTime"));
                                record.setPurchaseState(Jobject.optString("purchaseState"));
                                record.setPurchaseToken(Jobject.optString("purchaseToken"));
                                record.setQuantity(Jobject.optInt("quantity"));
                                record.setAutoRenewing(Jobject.optBoolean("autoRenewing"));
                                record.setAcknowledged(Jobject.optBoolean("acknowledged"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("asdwww", e.toString());
                            }

                            // A purchase counts as this member's only when both the package name
                            // and the product id match. For example, the right package with a
                            // different productId takes the else branch. memberInfo.getProductId()
                            // must be non-null.
                            boolean isMySubs = getContext().getPackageName().equals(record.getPackageName()) && (memberInfo.getProductId().equals(record.getProductId()));

                            if (isMySubs) {
                                String isRenewing = record.isAutoRenewing() ? "정기구독 유지" : "정기구독 취소";
                                AppUtils2.logWithTag("Asdfgg", isRenewing);

                                // Handles the answer the same way as sendPurchaseReceipt: ValidYN
                                // Y opens the write screen, and otherwise this dialog is swapped
                                // for a PremiumDialog.
                                ApiRequest.sendGoogleReceipt(fragment.getActivity(), groupCd, memberInfo.getMemberType(), purchase.getOrderId(), purchase.getPackageName(), purchase.getSkus().get(0), purchase.getPurchaseTime(), purchase.getPurchaseState(), purchase.getPurchaseToken(), purchase.isAutoRenewing(), new Callback() {
                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        AppUtils2.showToast(getContext(), R.string.toast_message1);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.isSuccessful()) {
                                            AppUtils2.logDebug("google_receiptIn");
                                            AppUtils2.logDebug("Response : " + response.body().toString());
                                            try {
                                                JSONObject Jobject = new JSONObject(response.body().toString());
                                                String resultCode = Jobject.getString("ResultCode");
                                                switch (resultCode) {
                                                    case "S00001":

                                                        if (Jobject.getString("ValidYN").equals("Y")) {
                                                            openWriteScreen(true);
                                                        } else {
                                                            PremiumDialog premiumDialog = new PremiumDialog(getContext(), fragment, postType, starData, groupId, groupCd, memberInfo);
                                                            premiumDialog.show();
                                                            dismiss();
                                                        }
                                                        break;
                                                }
                                                AppUtils2.handleErrorCode(getContext(), resultCode);
                                                return;
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        AppUtils2.showToast(getContext(), R.string.toast_message1);
                                    }
                                });
                            } else {
                                // A purchase that doesn't match shows the subscription dialog and
                                // closes this one. The isShowing check stops a second non-matching
                                // purchase from calling show again.
                                if (!subscriptionDialog.isShowing()) {
                                    subscriptionDialog.show();
                                }
                                dismiss();
                            }
                        }
                    } else {
                        // An empty purchase list leads straight to the subscription dialog.
                        AppUtils2.logWithTag("Asdfgg", "정기결제 내역 없음");
                        if (!subscriptionDialog.isShowing()) {
                            subscriptionDialog.show();
                        }
                        dismiss();
                    }
                } else {
                    // A setup result other than OK only shows the generic toast; no retry is made.
                    AppUtils2.logWithTag("Asdfgg", "연결 실패");
                    AppUtils2.showToast(getContext(), R.string.toast_message1);
                }
            }
        });
    }

    /**
     * Opens WriteActivity with the group extras and the premium flag, then closes this dialog.
     */
    public void openWriteScreen(boolean isPremium) {
        Intent intent = new Intent(getContext(), WriteActivity.class);
        // postType 3 sends only PostGB, and 2 also sends the star list. Any other value sends
        // neither, so WriteActivity gets only the group extras and the premium flag.
        if (postType == 3) {
            intent.putExtra("PostGB", postType);
        } else if (postType == 2) {
            intent.putExtra("star_data", starData);
            intent.putExtra("PostGB", postType);
        }
        // groupId goes out as a long under MemGroupCD, and groupCd as an int under GroupCD.
        intent.putExtra("MemGroupCD", groupId);
        intent.putExtra("GroupCD", groupCd);
        intent.putExtra("premium", isPremium);

        // Started through the fragment, so the result for request code 2000 comes back to the
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, 2000);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView. The transparent window
        // background lets the layout draw its own backdrop.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.premium_write_dialog);
        rootLayout = findViewById(R.id.root);
        firstButton = findViewById(R.id.btn1);
        secondButton = findViewById(R.id.btn2);
        premiumLayout = findViewById(R.id.premium_layout);
        viewPager = findViewById(R.id.premium_viewpager);
        indicator = findViewById(R.id.circleAnimIndicator);


        AppUtils2.loadBackground(getContext(), getContext().getResources().getDrawable(R.drawable.premium_bg), premiumLayout);

        // Two info pages are added; the pager shows them in this order.
        infoItems.add(new PremiumInfo(getContext().getString(R.string.premium_write_4), R.drawable.premium_info_1));
        infoItems.add(new PremiumInfo(getContext().getString(R.string.premium_write_10), R.drawable.premium_info_2));

        infoAdapter = new PremiumInfoAdapter(getContext(), infoItems);
        viewPager.setAdapter(infoAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        indicator.setItemMargin(5);
        indicator.setAnimDuration(300);
        // The dot count of 2 matches the two infoItems above, so adding a page means changing this
        // number too.
        indicator.createDotPanel(2, R.drawable.write_no_sel, R.drawable.write_sel);

        // Built once here and reused by queryPurchases whenever no matching subscription is found.
        subscriptionDialog = new PremiumDialog(getContext(), fragment, postType, starData, groupId, groupCd, memberInfo);

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppUtils2.canProceedAfterDelay(1000) returns false, the tap is ignored.
                if (!AppUtils2.canProceedAfterDelay(1000)) {
                    return;
                }
                AppUtils2.sendAnalyticsEvent(fragment.getActivity(),"스타_tostar_일반글쓰기_btn");
                // The normal post path skips every server and billing check and sends premium as
                // false.
                openWriteScreen(false);
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils2.canProceedAfterDelay(1000)) {
                    return;
                }
                AppUtils2.sendAnalyticsEvent(fragment.getActivity(),"스타_tostar_프리미엄글쓰기_btn");
                // The progress view is hidden again only by a successful response in
                // responseCallback.
                findViewById(R.id.progress).setVisibility(View.VISIBLE);
                ApiRequest.checkWriteValid(getContext(), groupCd, groupId, responseCallback);
            }
        });
        premiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the banner runs the same check as secondButton, but without the tap
                // gate or the analytics event.
                findViewById(R.id.progress).setVisibility(View.VISIBLE);
                ApiRequest.checkWriteValid(getContext(), groupCd, groupId, responseCallback);
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the root outside children that handle their own clicks close the dialog.
                dismiss();
            }
        });
    }

    /**
     * Shared by secondButton, premiumLayout and every pager page, so all three premium entry
     * points react in the same way.
     */
    public Callback responseCallback = new Callback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            AppUtils2.showToast(getContext(), R.string.toast_message1);
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                findViewById(R.id.progress).setVisibility(View.GONE);

                AppUtils2.logDebug("valid_check");
                AppUtils2.logDebug("Response : " + response.body().toString());
                // Set before parsing, so verified is already true even when the body later fails
                // to parse.
                verified = true;

                try {
                    JSONObject Jobject = new JSONObject(response.body().toString());
                    String resultCode = Jobject.getString("ResultCode");
                    switch (resultCode) {
                        case "S00001":
                            // With S00001 and ValidYN Y, WriteYN decides. Y opens the premium
                            // editor, and N shows the server's WriteMsg. Any other WriteYN value
                            // does nothing.
                            if (Jobject.getString("ValidYN").equals("Y")) {
                                if (Jobject.getString("WriteYN").equals("Y")) {
                                    openWriteScreen(true);
                                } else if (Jobject.getString("WriteYN").equals("N")) {
                                    Toast.makeText(getContext(), Jobject.getString("WriteMsg"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // 유효한 구매 내역이 없을 경우 -> 구글 연결 -> 구매 내역 없으면 정기 결제 화면
                                loader = new PremiumBilling(fragment.getActivity(), false);
                                queryPurchases(getContext(), purchaseListener);
                            }
                            break;
                    }
                    // For any other result code, ValidYN alone decides. For example, a code other
                    // than S00001 with ValidYN N runs the Play subscription lookup.
                    if (!resultCode.equals("S00001")) {
                        if (Jobject.getString("ValidYN").equals("Y")) {
                            openWriteScreen(true);
                        } else {
                            loader = new PremiumBilling(fragment.getActivity(), false);
                            queryPurchases(getContext(), purchaseListener);
                        }
                    }
                    // The return skips the generic toast, which is left only for a non-2xx
                    // response or a JSONException.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AppUtils2.showToast(getContext(), R.string.toast_message1);
        }
    };


    /**
     * Keeps the indicator dot in step with the selected pager page.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            indicator.selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    };

    /**
     * Builds one clickable page per PremiumInfo. Each page starts the same premium check as
     * secondButton.
     */
    public class PremiumInfoAdapter extends PagerAdapter {
        public Context context = null;
        public ArrayList<PremiumInfo> items = null;

        public PremiumInfoAdapter(Context context, ArrayList<PremiumInfo> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching to the container, then added by hand below, because
            // PagerAdapter expects instantiateItem to add the page itself.
            View view = null;
            if (context != null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.premium_info_list_item, container, false);

                RelativeLayout root = view.findViewById(R.id.root);
                TextView textView = view.findViewById(R.id.premium_tv);
                ImageView bgImage = view.findViewById(R.id.premium_iv);

                textView.setText(items.get(position).getTitle());

                AppUtils2.loadImage(getContext(), getContext().getResources().getDrawable(items.get(position).getImageRes()), bgImage);

                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!AppUtils2.canProceedAfterDelay(1000)) {
                            return;
                        }

                        AppUtils2.sendAnalyticsEvent(fragment.getActivity(),"스타_tostar_프리미엄글쓰기_btn");
                        // This findViewById belongs to the enclosing dialog, so it finds the
                        // dialog's progress view, not one inside the page.
                        findViewById(R.id.progress).setVisibility(View.VISIBLE);
                        ApiRequest.checkWriteValid(getContext(), groupCd, groupId, responseCallback);
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes the same view that instantiateItem added, since that view was also returned
            // as the key.
            container.removeView((View) obj);
        }
    }
}
