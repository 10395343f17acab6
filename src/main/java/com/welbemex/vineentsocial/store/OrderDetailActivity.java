/*
 * Shows one store order's details and lets the user ask to cancel it. On creation it reads the
 * order code from the launching intent and loads the order through ApiRequest. The reply fills the
 * price, payment and status views and is kept in orderDetail. Tapping the cancel label first
 * checks a live state for that order. On confirmation it sends either a PayPal cancel request or a
 * general cancel request, chosen by payment type. Both paths end in showCancelResult, which either
 * closes the screen or dismisses the confirmation dialog stored in dialogInterface.
 */
package com.welbemex.vineentsocial.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.model.CancelResult;
import app.model.OrderDetail;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener so that one onClick method serves both the exchange button and the
 * cancel label, telling them apart by view id.
 */
public class OrderDetailActivity extends VersionSyncActivity implements View.OnClickListener {

    private NestedScrollView scrollView;
    private LinearLayout exchangeLayout;
    private LinearLayout exchangeButton;
    private ImageView exchangeIcon;
    private TextView dateText;
    private TextView orderCodeText;
    private TextView productNameText;
    private TextView priceText;
    private TextView countText;
    private TextView priceInfoText; // 총 상품 금액
    private TextView deliveryText; // 배송비
    private TextView totalText; // 결제금액
    private TextView orderCancelText; // 신청
    private TextView groupNameText;
    private TextView originalPriceText;
    private TextView paymentNameText; // 결제방법
    private TextView allPaymentText;
    private TextView paymentCompleteText;
    private TextView paymentCancelCompleteText;
    private TextView cancelPriceInfoText; // 총 상품 금액
    private TextView cancelDeliveryText; // 배송비
    private TextView cancelTotalText; // 결제금액
    private ImageView productImage;
    private View cancelLayout;
    /**
     * Order code taken from the "order_cd" intent extra; it is 0 when the extra is absent, and it
     * is sent as-is to the detail request.
     */
    private long orderCd;
    /**
     * Set only by a successful S00001 detail response. The cancel flow reads the payment type and
     * cancel key from it, so it must be filled before the cancel label is tapped.
     */
    private OrderDetail orderDetail;
    /**
     * Confirmation dialog captured when the user accepts cancellation, so that showCancelResult
     * can dismiss it when the cancel fails.
     */
    private DialogInterface dialogInterface;

    public OrderDetailActivity() {
        // Order-cancel callback that is created but never passed to a request
        new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                t.getStackTrace();
                AppUtils2.showToast(OrderDetailActivity.this, R.string.toast_message1);
            }

            @Override
            public void onResponse(Call call, Response res) {
                if (res.isSuccessful()) {
                    AppUtils2.logDebug("order_cancel");
                    AppUtils2.logDebug("Response : " + res.body().toString());

                    try {
                        new JSONObject(res.body().toString()).getString("res_code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils2.showToast(OrderDetailActivity.this, R.string.toast_message1);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which arrives as android.R.id.home in onOptionsItemSelected; the
        // toolbar title is blanked and hidden.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        scrollView = findViewById(R.id.scroll);
        exchangeLayout = findViewById(R.id.exchange_layout);
        exchangeButton = findViewById(R.id.exchange_bt);
        exchangeIcon = findViewById(R.id.exchange_iv);
        dateText = findViewById(R.id.date_tv);
        orderCodeText = findViewById(R.id.order_cd_tv);
        productNameText = findViewById(R.id.product_name_tv);
        priceText = findViewById(R.id.price_tv);
        countText = findViewById(R.id.count_tv);
        TextView optionText = findViewById(R.id.option_tv);
        priceInfoText = findViewById(R.id.price_info_tv);
        deliveryText = findViewById(R.id.delivery_tv);
        totalText = findViewById(R.id.total_tv);
        productImage = findViewById(R.id.product_img);
        groupNameText = findViewById(R.id.group_name_tv);
        originalPriceText = findViewById(R.id.price_original_tv);
        paymentNameText = findViewById(R.id.payment_name);
        allPaymentText = findViewById(R.id.all_payment);
        orderCancelText = findViewById(R.id.order_cancel_tv);
        TextView paymentCancelText = findViewById(R.id.payment_cancel);
        paymentCompleteText = findViewById(R.id.payment_complete);
        paymentCancelCompleteText = findViewById(R.id.payment_cancel_complete);
        cancelLayout = findViewById(R.id.cancel_layout);
        cancelPriceInfoText = findViewById(R.id.cancel_price_info_tv);
        cancelDeliveryText = findViewById(R.id.cancel_delivery_tv);
        cancelTotalText = findViewById(R.id.cancel_total_tv);

        orderCd = getIntent().getLongExtra("order_cd", 0);

        // Both listeners route to onClick below.
        exchangeButton.setOnClickListener(this);
        orderCancelText.setOnClickListener(this);

        // The request runs asynchronously. The views stay unfilled and orderDetail stays null
        // until onResponse handles a successful reply.
        ApiRequest.loadOrderDetail(this, orderCd, new Callback(){

            @Override
            public void onFailure(Call call, Throwable t) {

            }

            @Override
            public void onResponse(Call call, Response res) {
                // Non-2xx replies only show the generic error toast; the body is parsed only on
                // success.
                if (res.isSuccessful()) {
                    AppUtils2.logDebug("getOrder_detail");
                    AppUtils2.logDebug("Response : " + res.body().toString());

                    try {
                        JSONObject jobj = new JSONObject(res.body().toString());
                        // getString throws JSONException when ResultCode is missing, which lands
                        // in the catch below and shows the error toast.
                        final String resultCode = jobj.getString("ResultCode");

                        // Only S00001 fills the screen; any other code skips straight to
                        // handleErrorCode after the switch.
                        switch (resultCode) {
                            case "S00001":{
                                JSONArray jarr = jobj.getJSONArray("List");
                                // Only the first list entry is read. An empty List throws
                                // JSONException and falls to the catch, leaving orderDetail null.
                                JSONObject jo = jarr.getJSONObject(0);

                                long orderCode = jo.getLong("orderCD");
                                int orderCount = jo.getInt("goodsOrderNum");
                                double price = jo.getDouble("orderPrice");
                                double goodsPriceBuy = jo.getDouble("goodsPriceBuy");
                                int successGB = jo.getInt("orderSuccessGB");
                                String imageUrl = jo.getString("goodsImgURL");
                                String productName = jo.getString("goodsNM");
                                String regDate = jo.getString("regDT");
                                int currensyGB = jo.getInt("orderCurrGB");
                                int groupCD = jo.getInt("groupCD");
                                double totalPurchasePrice = jo.getDouble("orderPriceBuyTot");
                                double totalPrice = jo.getDouble("orderPriceTot");
                                double deliveryPrice = jo.getDouble("orderPriceDelivery");
                                int paymentGB = jo.getInt("orderPaymentGB");
                                String cardNM = jo.getString("cardNM");
                                int goodsDetailCd = jo.getInt("goodsDetailCD");

                                // Keeps the parsed fields for the cancel flow, which later reads
                                // getPaymentGB and getCancelKey from this object.
                                orderDetail = new OrderDetail(orderCode, orderCount, price, goodsPriceBuy, successGB,
                                imageUrl, productName, regDate, currensyGB, groupCD, totalPurchasePrice,
                                totalPrice, deliveryPrice, paymentGB, goodsDetailCd, "","");

                                dateText.setText(AppUtils2.formatDateTime(OrderDetailActivity.this, regDate));
                                // Appending an empty string turns the long order code into the
                                // text shown.
                                orderCodeText.setText(orderCode+"");
                                // The group name is looked up by groupCD through the shared
                                // AppUtils.syncManager.
                                groupNameText.setText(AppUtils.syncManager.getGroupName(groupCD));
                                productNameText.setText(productName);

                                String orderPriceString, orderOriginalPriceString, changeProductPriceString, changeDeliveryPriceString, changeTotalPriceString;
                                // Currency code 1 prefixes every amount with the won sign, and any
                                // other value uses the dollar sign. The digits come from the
                                // shared AppUtils.numberFormat either way.
                                if (currensyGB == 1) {
                                    orderOriginalPriceString = "₩" + AppUtils.numberFormat.format(totalPrice);
                                    orderPriceString = "₩" + AppUtils.numberFormat.format(goodsPriceBuy);
                                    changeProductPriceString = "₩" + AppUtils.numberFormat.format(totalPrice);
                                    changeDeliveryPriceString = "₩" + AppUtils.numberFormat.format(deliveryPrice);
                                    changeTotalPriceString = "₩" + AppUtils.numberFormat.format(totalPurchasePrice);
                                } else {
                                    orderOriginalPriceString = "$" + AppUtils.numberFormat.format(totalPrice);
                                    orderPriceString = "$" + AppUtils.numberFormat.format(goodsPriceBuy);
                                    changeProductPriceString = "$" + AppUtils.numberFormat.format(totalPrice);
                                    changeDeliveryPriceString = "$" + AppUtils.numberFormat.format(deliveryPrice);
                                    changeTotalPriceString = "$" + AppUtils.numberFormat.format(totalPurchasePrice);
                                }
                                originalPriceText.setText(orderOriginalPriceString);
                                // The unit-price row and the price-info row both show
                                // goodsPriceBuy, while the original-price row shows totalPrice.
                                priceText.setText(orderPriceString);
                                countText.setText(getString(R.string.order_4)+" : "+orderCount);
                                priceInfoText.setText(orderPriceString);
                                deliveryText.setText(changeDeliveryPriceString);
                                // The total row and the all-payment row both show
                                // totalPurchasePrice; status 4 below overwrites the all-payment
                                // text with a negative amount.
                                totalText.setText(changeTotalPriceString);
                                paymentNameText.setText(cardNM);
                                allPaymentText.setText(changeTotalPriceString);

                                // The cancel section mirrors the same three amounts; it is made
                                // visible only for status 4 below.
                                cancelPriceInfoText.setText(orderPriceString);
                                cancelDeliveryText.setText(changeDeliveryPriceString);
                                cancelTotalText.setText(changeTotalPriceString);

                               AppUtils2.loadCachedImage(OrderDetailActivity.this, imageUrl, productImage);
                                // Status 2 shows the payment-complete label and the cancel label.
                                // Status 4 shows the cancel section and the cancel-complete label.
                                // Any other status changes no visibility here.
                                if (successGB == 2) {
                                    paymentCompleteText.setVisibility(View.VISIBLE);
                                    orderCancelText.setVisibility(View.VISIBLE);
                                } else if (successGB == 4) {
                                    // 결제 취소 일 때
                                    cancelLayout.setVisibility(View.VISIBLE);
                                    paymentCancelCompleteText.setVisibility(View.VISIBLE);
                                    allPaymentText.setTextColor(Color.parseColor("#ff5777"));

                                    // For example, with currency code 1 the all-payment row
                                    // becomes "₩-" followed by the formatted totalPurchasePrice,
                                    // drawn in the colour set just above.
                                    if (currensyGB == 1) {
                                        allPaymentText.setText("₩-"+ AppUtils.numberFormat.format(totalPurchasePrice));
                                    } else {
                                        allPaymentText.setText("$-"+ AppUtils.numberFormat.format(totalPurchasePrice));
                                    }

                                }
                                // This check runs after the status branch, so payment types 6 and
                                // 4 hide the cancel label even when status 2 has just shown it.
                                if (paymentGB == 6||paymentGB == 4) {
                                    orderCancelText.setVisibility(View.GONE);

                                }
                            }

                        }
                        // Called for every result code, including S00001, once the switch is done.
                        AppUtils2.handleErrorCode(OrderDetailActivity.this, resultCode);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils2.showToast(OrderDetailActivity.this, R.string.toast_message1);
                    }
                } else {
                    AppUtils2.showToast(OrderDetailActivity.this, R.string.toast_message1);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_bt:
                // Toggles between VISIBLE and GONE and swaps the arrow icon. A section that is
                // INVISIBLE matches neither branch and is left alone.
                if (exchangeLayout.getVisibility() == View.VISIBLE) {
                    exchangeLayout.setVisibility(View.GONE);
                    exchangeIcon.setImageResource(R.drawable.ic_down_small);
                } else if (exchangeLayout.getVisibility() == View.GONE) {
                    exchangeLayout.setVisibility(View.VISIBLE);
                    exchangeIcon.setImageResource(R.drawable.ic_up_small);
                    // Posting defers the scroll until after the next layout pass, so fullScroll
                    // measures the newly shown section and reaches the real bottom.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                        }
                    });

                }
                break;
            case R.id.order_cancel_tv: // 환불신청 클릭
                AppUtils2.sendAnalyticsEvent(OrderDetailActivity.this,"환불신청_btn");

                // Checks a live state for the order before any cancel request. This reads
                // orderDetail, so the detail load must have succeeded first.
                ApiRequest.checkLiveView(this, orderDetail.getOrderCd(), new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        AppUtils2.showToast(OrderDetailActivity.this, R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(Call call, Response res) {
                        if (res.isSuccessful()) {
                            AppUtils2.logDebug("check_Live_View");
                            AppUtils2.logDebug("Response : " + res.body().toString());

                            try {
                                JSONObject jobj = new JSONObject(res.body().toString());
                                final String resultCode = jobj.getString("ResultCode");

                                // Only S00001 opens a dialog; other result codes do nothing here.
                                switch (resultCode) {
                                    case "S00001":

                                        // Here List is read as a single object, unlike the array
                                        // in the detail response.
                                        JSONObject jo = jobj.getJSONObject("List");
                                        int liveState = jo.getInt("liveState");

                                        // The same themed builder serves both the confirmation
                                        // dialog and the refusal dialog below.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this, R.style.AlertDialogTheme);
                                        AlertDialog alertDialog;

                                        // Live states 3 and 4 open a non-cancelable confirmation;
                                        // any other state only shows a dialog saying cancellation
                                        // is not possible.
                                        if (liveState == 3||liveState == 4) {
                                            builder.setTitle(R.string.intro_noti)
                                                    .setMessage(R.string.order_detail_cancel_start)
                                                    .setCancelable(false)
                                                    .setPositiveButton(getText(R.string.dialog_exit_ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Saved before the request is sent, so that a failed
                                                            // cancel can close this dialog from
                                                            // showCancelResult.
                                                            dialogInterface = dialog;
                                                            AppUtils2.logDebug("orderDetail.getOrderPaymentGB()   "+ orderDetail.getPaymentGB());
                                                            // Payment type 5 goes through the PayPal cancel
                                                            // endpoint, whose typed CancelResult body supplies
                                                            // the result code. Every other payment type uses the
                                                            // general cancel endpoint.
                                                            if (orderDetail.getPaymentGB() == 5) {
                                                                ApiRequest.cancelPaypalOrder(getApplicationContext(), orderDetail.getCancelKey(), new Callback<CancelResult>() {
                                                                    @Override
                                                                    public void onFailure(Call call, Throwable t) {
                                                                        t.getStackTrace();
                                                                        AppUtils2.showToast(OrderDetailActivity.this, R.string.toast_message1);
                                                                    }

                                                                    @Override
                                                                    public void onResponse(Call<CancelResult> call, Response<CancelResult> res) {
                                                                        // The typed body's getResultCode is handed to
                                                                        // showCancelResult, which tests it for "0000".
                                                                        if (res.isSuccessful()) {
                                                                            String resultCode1 = res.body().getResultCode();
                                                                            showCancelResult(resultCode1);
                                                                        } else {
                                                                            AppUtils2.showToast(OrderDetailActivity.this, R.string.toast_message1);
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                ApiRequest.cancelOrder(getApplicationContext(), orderDetail.getCancelKey(), new Callback() {
                                                                    @Override
                                                                    public void onFailure(Call call, Throwable t) {
                                                                        t.getStackTrace();
                                                                        AppUtils2.showToast(OrderDetailActivity.this, R.string.toast_message1);
                                                                    }

                                                                    @Override
                                                                    public void onResponse(Call call, Response res) {
                                                                        if (res.isSuccessful()) {
                                                                            AppUtils2.logDebug("order_cancel");
                                                                            AppUtils2.logDebug("Response : " + res.body().toString());

                                                                            try {

                                                                                // The body's string form is passed on whole as the
                                                                                // result code and compared with "0000" in
                                                                                // showCancelResult.
                                                                                String resultCode = res.body().toString();
                                                                                showCancelResult(resultCode);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        } else {
                                                                            AppUtils2.showToast(OrderDetailActivity.this, R.string.toast_message1);
                                                                        }

                                                                    }
                                                                });
                                                            }
                                                        }
                                                    })
                                                    .setNegativeButton(getText(R.string.dialog_exit_cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Declining only closes the dialog; no cancel
                                                            // request is sent.
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertDialog = builder.create();
                                            alertDialog.show();
                                        } else {
                                            // This dialog stays cancelable and has a single OK
                                            // button that just closes it.
                                            builder.setTitle(R.string.intro_noti)
                                                    .setMessage(R.string.order_detail_cancel_impossible)
                                                    .setPositiveButton(getText(R.string.dialog_exit_ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertDialog = builder.create();
                                            alertDialog.show();
                                        }

                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils2.showToast(OrderDetailActivity.this, R.string.toast_message1);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Only "0000" counts as success, and it opens a non-cancelable dialog whose OK closes the
     * activity. Any other code shows the failure toast and dismisses the confirmation dialog saved
     * in dialogInterface. That field must already have been set by the confirm button.
     */
    public void showCancelResult(String resultCode1) {
        if (resultCode1.equals("0000")) {
            AppUtils2.logWithTag("ASdfgg","결제 취소 성공!!");

            AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this, R.style.AlertDialogTheme);
            builder.setTitle(R.string.intro_noti)
                    .setMessage(R.string.order_detail_cancel_succ)
                    .setCancelable(false)
                    .setPositiveButton(getText(R.string.dialog_exit_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing returns to the previous screen once the user acknowledges
                            // the successful cancel.
                            finish();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {
            AppUtils2.logWithTag("ASdfgg","결제 취소 실패!!");

            AppUtils2.showToast(OrderDetailActivity.this, R.string.order_detail_cancel_fail);
            // Closes the confirmation dialog so the user stays on the order screen after a failed
            // cancel.
            dialogInterface.dismiss();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
