/*
 * Runs a checkout screen for one product: it reads the product and quantity from the launching
 * intent, parses the product's price list into price items for the currency in the "currency_type"
 * preference, and reveals only the payment options those items cover. The payment checkboxes are
 * kept to one selection at a time, and each selection rewrites the unit price, the total and the
 * pay button label from the matching price item. The pay button is armed only while a method and
 * the agreement box are both checked, and it also needs customer details, which come from
 * preferences or the shop-info API. A press of the armed button opens PayWebViewActivity, and a
 * successful result is passed back to this screen's caller. onCreate must fill priceItems before
 * any checkbox handler runs, because the handlers look prices up there.
 */
package com.welbemex.vineentsocial.store;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.model.PriceItem;
import app.model.Product;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single click listener for the row layouts, the edit views and the pay button, and as
 * the single checked-change listener for the six payment checkboxes; the agreement checkbox has
 * its own anonymous listener set in onCreate.
 */
public class PaymentActivity extends VersionSyncActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // 결제 수단 체크  - 신용 카드
    private CheckBox cardCb;
    // 결제 수단 체크  - 카카오페이
    private CheckBox kakaoCb;
    // 결제 수단 체크  - 페이코
    private CheckBox paycoCb;
    // 결제 수단 체크  - 글로벌 신용카드
    private CheckBox gloCardCb;
    // 결제 수단 체크  - 페이팔
    private CheckBox paypalCb;
    // 결제 수단 체크  - 구글페이
    private CheckBox googlepayCb;
    // 구매대행서비스 동의함 체크
    private CheckBox agreeCb;

    // 결제 수단 배경  - 신용 카드
    private LinearLayout cardLayout;
    // 결제 수단 배경  - 카카오페이
    private LinearLayout kakaoLayout;
    // 결제 수단 배경  - 페이코
    private LinearLayout paycoLayout;
    // 결제 수단 배경  - 글로벌 신용카드
    private LinearLayout gloCardLayout;
    // 결제 수단 배경  - 페이팔
    private LinearLayout paypalLayout;
    // 결제 수단 배경  - 구글페이
    private LinearLayout googlepayLayout;

    private TextView priceOriginalTv;
    private TextView editTv;
    private TextView noUserInfoTv;
    private LinearLayout userInfoLayout;
    private TextView userNameTv;
    private TextView phoneTv;
    private TextView emailTv;
    private View paymentNotice;
    private TextView paymentNoticeText;

    private View editLayout;

    // 동의함 체크 레이아웃
    private LinearLayout agreeLayout;

    private TextView countTv;
    private TextView productNameTv;
    private TextView priceTv;
    private TextView totalTv;
    private Button okBtn;
    /**
     * These option views are made visible in onCreate only when the price list holds an enabled
     * item of the matching type; nothing in this class hides them again.
     */
    private View paymentCard;
    private View paymentKakao;
    private View paymentPayco;
    private View paymentGlobal;
    private View paymentPaypal;
    private View paymentGoogle;
    private ImageView productImg;

    /**
     * Holds the product read from the "shop_item_data" extra; its getCount(), not productCount, is
     * the multiplier for every total shown on screen.
     */
    private Product shopItemData;
    private int productCount;
    /**
     * Read from the "currency_type" preference with a default of 2; a value of 1 selects won
     * prices and price types below 20, and any other value selects dollar prices and types of 20
     * or more.
     */
    private int currencyType;
    /**
     * Written as a side effect of each findPriceItem call, so it holds the last price type looked
     * up, and it is sent as "payment_type" when payment starts.
     */
    private int selectedPriceType;
    /**
     * Set to 1 for cardCb, 3 for kakaoCb, 2 for paycoCb, 4 for gloCardCb, 5 for paypalCb and 6 for
     * googlepayCb, and sent as "urlType"; it is not cleared when a box is unchecked, so it keeps
     * the last chosen method.
     */
    private int paymentMethod = 0;

    /**
     * Holds only the enabled price entries for the active currency, in price-list order;
     * findPriceItem returns the first entry whose type matches.
     */
    private ArrayList<PriceItem> priceItems = new ArrayList<PriceItem>();

    /**
     * Gates the pay button in onClick and mirrors its look: true goes with the actionbar_bg
     * drawable, false with the flat #d1d1d1 colour.
     */
    private boolean paymentReady = false;
    /**
     * Set true once a first name is found in preferences or from the server; onClick will not
     * start payment while it is false.
     */
    private boolean hasCustomerInfo = false;

    /**
     * Each checked branch makes its box the only one checked, picks its price item, rewrites the
     * price texts and shows that method's notice. Each unchecked branch keeps the button armed if
     * agreement holds and any box is still checked; otherwise it hides the notice and disarms the
     * button.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The agreement state is read once on entry, so calls that run again inside this method
        // during the same change see the same value.
        boolean agree = agreeCb.isChecked();
        switch (buttonView.getId()) {
            case R.id.card_cb:
                if (isChecked) {
                    if (agree) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                    }
                    // Each setChecked(false) on a box that was checked runs this method again
                    // through that box's unchecked branch. Because the newly checked box is
                    // already checked, that branch keeps the button armed when agreement holds,
                    // and disarms it when it doesn't; boxes that were already unchecked fire no
                    // callback.
                    kakaoCb.setChecked(false);
                    paycoCb.setChecked(false);
                    gloCardCb.setChecked(false);
                    paypalCb.setChecked(false);
                    googlepayCb.setChecked(false);

                    // findPriceItem both returns the price item and records 10 in
                    // selectedPriceType, so the type sent to the payment screen always matches the
                    // price shown.
                    paymentMethod = 1;
                    PriceItem item = findPriceItem(10);

                    okBtn.setText("₩" + AppUtils.numberFormat.format(item.getPrice()) + " " + getString(R.string.payment_13));
                    priceTv.setText("₩" + AppUtils.numberFormat.format(item.getPrice()));
                    // Example: with a price item of 1000 and a product count of 3, the button and
                    // priceTv show ₩ with 1000 formatted, and totalTv shows ₩ with 3000 formatted.
                    totalTv.setText("₩" + AppUtils.numberFormat.format(item.getPrice() * shopItemData.getCount()));

                    // The notice is shown only after the other boxes are unchecked, because the
                    // nested unchecked branch hides paymentNotice when agreement is off; shown
                    // earlier, it would be hidden again.
                    paymentNotice.setVisibility(View.VISIBLE);
                    paymentNoticeText.setText(R.string.payment_10_kcp);
                } else {
                    // This branch also runs from the nested calls above. The early return skips
                    // hiding the notice, so the method that is still selected keeps its notice
                    // text.
                    if (agree && (cardCb.isChecked() || kakaoCb.isChecked() || paycoCb.isChecked() || gloCardCb.isChecked() || paypalCb.isChecked() || googlepayCb.isChecked())) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                        return;
                    }
                    paymentNotice.setVisibility(View.GONE);
                    okBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                    paymentReady = false;
                }
                break;

            case R.id.kakao_cb:
                if (isChecked) {
                    if (agree) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                    }
                    cardCb.setChecked(false);
                    paycoCb.setChecked(false);
                    gloCardCb.setChecked(false);
                    paypalCb.setChecked(false);
                    googlepayCb.setChecked(false);

                    // The kakaoCb branch stores method 3 and price type 11, following the same
                    // steps as the card branch.
                    paymentMethod = 3;
                    PriceItem item = findPriceItem(11);

                    okBtn.setText("₩" + AppUtils.numberFormat.format(item.getPrice()) + " " + getString(R.string.payment_13));
                    priceTv.setText("₩" + AppUtils.numberFormat.format(item.getPrice()));
                    totalTv.setText("₩" + AppUtils.numberFormat.format(item.getPrice() * shopItemData.getCount()));
                    paymentNotice.setVisibility(View.VISIBLE);
                    paymentNoticeText.setText(R.string.payment_10_kakao);
                } else {
                    if (agree && (cardCb.isChecked() || kakaoCb.isChecked() || paycoCb.isChecked() || gloCardCb.isChecked() || paypalCb.isChecked() || googlepayCb.isChecked())) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                        return;
                    }
                    paymentNotice.setVisibility(View.GONE);
                    okBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                    paymentReady = false;
                }
                break;

            case R.id.payco_cb:
                if (isChecked) {
                    if (agree) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                    }
                    cardCb.setChecked(false);
                    kakaoCb.setChecked(false);
                    gloCardCb.setChecked(false);
                    paypalCb.setChecked(false);
                    googlepayCb.setChecked(false);

                    // The paycoCb branch uses method 2 and price type 12.
                    paymentMethod = 2;
                    PriceItem item = findPriceItem(12);

                    okBtn.setText("₩" + AppUtils.numberFormat.format(item.getPrice()) + " " + getString(R.string.payment_13));
                    priceTv.setText("₩" + AppUtils.numberFormat.format(item.getPrice()));
                    totalTv.setText("₩" + AppUtils.numberFormat.format(item.getPrice() * shopItemData.getCount()));

                    paymentNotice.setVisibility(View.VISIBLE);
                    paymentNoticeText.setText(R.string.payment_10_payco);
                } else {
                    if (agree && (cardCb.isChecked() || kakaoCb.isChecked() || paycoCb.isChecked() || gloCardCb.isChecked() || paypalCb.isChecked() || googlepayCb.isChecked())) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                        return;
                    }
                    paymentNotice.setVisibility(View.GONE);
                    okBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                    paymentReady = false;
                }
                break;

            case R.id.glo_card_cb:
                if (isChecked) {
                    if (agree) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                    }
                    cardCb.setChecked(false);
                    kakaoCb.setChecked(false);
                    paycoCb.setChecked(false);
                    paypalCb.setChecked(false);
                    googlepayCb.setChecked(false);

                    // The gloCardCb branch reads type 20 and formats with a dollar sign, since
                    // types of 20 and above are kept only when the currency is not won.
                    PriceItem item = findPriceItem(20);
                    okBtn.setText("$" + AppUtils.numberFormat.format(item.getPrice()) + " " + getString(R.string.payment_13));
                    priceTv.setText("$" + AppUtils.numberFormat.format(item.getPrice()));
                    totalTv.setText("$" + AppUtils.numberFormat.format(item.getPrice() * shopItemData.getCount()));
                    paymentMethod = 4;

                    paymentNotice.setVisibility(View.VISIBLE);
                    paymentNoticeText.setText(R.string.payment_10_global);
                } else {
                    if (agree && (cardCb.isChecked() || kakaoCb.isChecked() || paycoCb.isChecked() || gloCardCb.isChecked() || paypalCb.isChecked() || googlepayCb.isChecked())) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                        return;
                    }
                    paymentNotice.setVisibility(View.GONE);
                    okBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                    paymentReady = false;
                }
                break;

            case R.id.paypal_cb:
                if (isChecked) {
                    if (agree) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                    }
                    cardCb.setChecked(false);
                    kakaoCb.setChecked(false);
                    paycoCb.setChecked(false);
                    gloCardCb.setChecked(false);
                    googlepayCb.setChecked(false);

                    // The paypalCb branch reads dollar type 23 and stores method 5 after the texts
                    // are set.
                    PriceItem item = findPriceItem(23);
                    okBtn.setText("$" + AppUtils.numberFormat.format(item.getPrice()) + " " + getString(R.string.payment_13));
                    priceTv.setText("$" + AppUtils.numberFormat.format(item.getPrice()));
                    totalTv.setText("$" + AppUtils.numberFormat.format(item.getPrice() * shopItemData.getCount()));
                    paymentMethod = 5;

                    paymentNotice.setVisibility(View.VISIBLE);
                    paymentNoticeText.setText(R.string.payment_10_paypal);
                } else {
                    if (agree && (cardCb.isChecked() || kakaoCb.isChecked() || paycoCb.isChecked() || gloCardCb.isChecked() || paypalCb.isChecked() || googlepayCb.isChecked())) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                        return;
                    }
                    paymentNotice.setVisibility(View.GONE);
                    okBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                    paymentReady = false;
                }
                break;

            case R.id.googlepay_cb:
                if (isChecked) {
                    if (agree) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                    }
                    cardCb.setChecked(false);
                    kakaoCb.setChecked(false);
                    paycoCb.setChecked(false);
                    gloCardCb.setChecked(false);
                    paypalCb.setChecked(false);

                    // 통화 타입 1 은 원화, 그 외는 달러
                    if (currencyType == 1) {
                        PriceItem item = findPriceItem(14);
                        okBtn.setText("₩" + AppUtils.numberFormat.format(item.getPrice()) + " " + getString(R.string.payment_13));
                        priceTv.setText("₩" + AppUtils.numberFormat.format(item.getPrice()));
                        totalTv.setText("₩" + AppUtils.numberFormat.format(item.getPrice() * shopItemData.getCount()));
                    } else {
                        PriceItem item = findPriceItem(24);
                        okBtn.setText("$" + AppUtils.numberFormat.format(item.getPrice()) + " " + getString(R.string.payment_13));
                        priceTv.setText("$" + AppUtils.numberFormat.format(item.getPrice()));
                        totalTv.setText("$" + AppUtils.numberFormat.format(item.getPrice() * shopItemData.getCount()));
                    }
                    // Method 6 is stored for both currencies; the payment screen tells them apart
                    // only through payment_type.
                    paymentMethod = 6;

                    paymentNotice.setVisibility(View.VISIBLE);
                    paymentNoticeText.setText(R.string.payment_10_google);
                } else {
                    if (agree && (cardCb.isChecked() || kakaoCb.isChecked() || paycoCb.isChecked() || gloCardCb.isChecked() || paypalCb.isChecked() || googlepayCb.isChecked())) {
                        okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                        paymentReady = true;
                        return;
                    }
                    paymentNotice.setVisibility(View.GONE);
                    okBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                    paymentReady = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tapping a row toggles its checkbox, which runs onCheckedChanged, so rows and boxes share the
     * same selection and readiness logic.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 결제 수단 - 신용 카드
            case R.id.card_layout:
                // Row taps pass through the checkbox, so a second tap on a selected row clears it
                // and runs that box's unchecked branch.
                if (cardCb.isChecked()) cardCb.setChecked(false);
                else cardCb.setChecked(true);
                break;

            // 결제 수단 - 카카오페이
            case R.id.kakao_layout:
                if (kakaoCb.isChecked()) kakaoCb.setChecked(false);
                else kakaoCb.setChecked(true);
                break;

            // 결제 수단 - 페이코
            case R.id.payco_layout:
                if (paycoCb.isChecked()) paycoCb.setChecked(false);
                else paycoCb.setChecked(true);
                break;

            // 결제 수단 - 글로벌 신용카드
            case R.id.glo_card_layout:
                if (gloCardCb.isChecked()) gloCardCb.setChecked(false);
                else gloCardCb.setChecked(true);
                break;

            // 결제 수단 - 페이팔
            case R.id.paypal_layout:
                if (paypalCb.isChecked()) paypalCb.setChecked(false);
                else paypalCb.setChecked(true);
                break;

            // 결제 수단 - 구글페이
            case R.id.googlepay_layout:
                if (googlepayCb.isChecked()) googlepayCb.setChecked(false);
                else googlepayCb.setChecked(true);
                break;

            // Both edit views open CustomerInfoActivity and pass hasCustomerInfo as
            // "customer_edit"; onResume reloads the details from preferences when this screen
            // comes back to the front.
            case R.id.edit_layout:
            case R.id.edit_tv:
                Intent intent2 = new Intent(this, CustomerInfoActivity.class);
                intent2.putExtra("customer_edit", hasCustomerInfo);
                startActivity(intent2);
                break;

            // 구매대행서비스 동의함 체크
            case R.id.agree_layout:
                // Toggling agreeCb runs the anonymous listener from onCreate, not
                // onCheckedChanged, because agreeCb is never registered with this class.
                if (agreeCb.isChecked()) agreeCb.setChecked(false);
                else agreeCb.setChecked(true);
                break;

            // 결제 버튼
            case R.id.ok_btn:
                // Missing customer details give a toast. When details exist but paymentReady is
                // false, the press does nothing.
                if (hasCustomerInfo) {
                    if (paymentReady) {
                        AppUtils2.sendAnalyticsEvent(this, "결제하기_btn");
                        Intent intent = new Intent(this, PayWebViewActivity.class);
                        // buy_price and total_price are taken from the on-screen text, so they
                        // carry the currency sign and formatting of the last selection rather than
                        // raw numbers.
                        intent.putExtra("urlType", paymentMethod);
                        intent.putExtra("shop_item_data", shopItemData);
                        intent.putExtra("count", productCount);
                        intent.putExtra("payment_type", selectedPriceType);
                        intent.putExtra("buy_price", priceTv.getText().toString());
                        intent.putExtra("total_price", totalTv.getText().toString());
                        // The request code is shared with ProductDetailActivity, and
                        // onActivityResult matches on the same constant to handle this result.
                        startActivityForResult(intent, ProductDetailActivity.PurchaseRequestCode);
                    }
                } else {
                    AppUtils2.showToast(PaymentActivity.this, R.string.no_customer_info);
                }
                break;
        }
    }

    /**
     * Binds the views, builds priceItems, fills the initial product texts, wires the listeners,
     * then loads customer details, either from preferences at once or from the server
     * asynchronously.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() is non-null here only because setSupportActionBar ran just before;
        // the title is blanked so the toolbar shows the up arrow alone.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        cardCb = findViewById(R.id.card_cb);
        kakaoCb = findViewById(R.id.kakao_cb);
        paycoCb = findViewById(R.id.payco_cb);
        gloCardCb = findViewById(R.id.glo_card_cb);
        paypalCb = findViewById(R.id.paypal_cb);
        googlepayCb = findViewById(R.id.googlepay_cb);
        agreeCb = findViewById(R.id.agree_cb);
        agreeLayout = findViewById(R.id.agree_layout);

        cardLayout = findViewById(R.id.card_layout);
        kakaoLayout = findViewById(R.id.kakao_layout);
        paycoLayout = findViewById(R.id.payco_layout);
        gloCardLayout = findViewById(R.id.glo_card_layout);
        paypalLayout = findViewById(R.id.paypal_layout);
        googlepayLayout = findViewById(R.id.googlepay_layout);


        editLayout = findViewById(R.id.edit_layout);
        editTv = findViewById(R.id.edit_tv);
        noUserInfoTv = findViewById(R.id.no_user_info_tv);
        userInfoLayout = findViewById(R.id.user_info_layout);
        userNameTv = findViewById(R.id.user_name_tv);
        phoneTv = findViewById(R.id.phone_tv);
        emailTv = findViewById(R.id.email_tv);

        countTv = findViewById(R.id.count_tv);
        productNameTv = findViewById(R.id.product_name);
        priceTv = findViewById(R.id.price_tv);
        totalTv = findViewById(R.id.total_Tv);
        okBtn = findViewById(R.id.ok_btn);
        paymentNotice = findViewById(R.id.payment_notice);
        paymentNoticeText = findViewById(R.id.payment_notice_text);
        priceOriginalTv = findViewById(R.id.price_original_tv);
        productImg = findViewById(R.id.product_img);
        paymentCard = findViewById(R.id.payment_card);
        paymentKakao = findViewById(R.id.payment_kakao);
        paymentPayco = findViewById(R.id.payment_payco);
        paymentGlobal = findViewById(R.id.payment_global);
        paymentPaypal = findViewById(R.id.payment_paypal);
        paymentGoogle = findViewById(R.id.payment_google);

        // Read once and cached for the checkbox handlers, though the initial price texts below
        // read the preference again.
        currencyType = PrefUtil.getInt(this, "currency_type", 2);

        Intent intent = getIntent();
        // The product must come as a Serializable extra; the code below calls into it straight
        // away with no null check.
        shopItemData = (Product) intent.getSerializableExtra("shop_item_data");
        productCount = intent.getIntExtra("count", 0);

        AppUtils2.logDebug("shopItemData  " + shopItemData.getPriceList());
        // 가격 목록 형식: "type:price:on_off,type:price:on_off,..."
        String[] data = shopItemData.getPriceList().split(",");
        for (int i = 0; i < data.length; i++) {
            AppUtils2.logDebug("price_list    " + data[i]);

            String[] data2 = data[i].split(":");
            int type = Integer.parseInt(String.valueOf(data2[0]));
            double price = Double.parseDouble(String.valueOf(data2[1]));
            int on_off = Integer.parseInt(String.valueOf(data2[2]));

            AppUtils2.logDebug("type         " + type);
            AppUtils2.logDebug("price        " + price);
            AppUtils2.logDebug("on_off       " + on_off);

            // 원화는 20 미만 타입, 달러는 20 이상 타입만 사용
            if (on_off == 1) {
                if (currencyType == 1) {
                    if (type < 20) {
                        priceItems.add(new PriceItem(type, price, on_off));
                    }
                } else {
                    if (type >= 20) {
                        priceItems.add(new PriceItem(type, price, on_off));
                    }
                }
            }
        }

        AppUtils2.logDebug("priceData_list   " + priceItems.size());
        // Maps each kept type to its option view: 10 to card, 11 to kakao, 12 to payco, 14 and 24
        // to google, 20 to global and 23 to paypal.
        for (int i = 0; i < priceItems.size(); i++) {
            int type = priceItems.get(i).getType();
            View view;
            switch (type) {
                case 10:
                    view = paymentCard;
                    break;
                case 11:
                    view = paymentKakao;
                    break;
                case 12:
                    view = paymentPayco;
                    break;
                case 14:
                    view = paymentGoogle;
                    break;
                case 20:
                    view = paymentGlobal;
                    break;
                case 23:
                    view = paymentPaypal;
                    break;
                case 24:
                    view = paymentGoogle;
                    break;
                // Types without a view are skipped so that view is never used unassigned; their
                // price items still stay in priceItems.
                default:
                    continue;
            }
            view.setVisibility(View.VISIBLE);
        }

        // Before any method is chosen, the texts show the product's own prices: the original price
        // in priceOriginalTv and the discounted price and total in the other views.
        countTv.setText(getString(R.string.order_4) + " : " + productCount);
        productNameTv.setText(shopItemData.getName());
        String discount;
        String totalPrice;
        // The three strings pick won or dollar fields by the same currency test as currencyType,
        // so the symbols agree with the price types kept above.
        String unitPrice = PrefUtil.getInt(this, "currency_type", 2) == 1 ? "₩" + AppUtils.numberFormat.format(shopItemData.getOriginalWonPrice()) : "$" + AppUtils.numberFormat.format(shopItemData.getOriginalDollarPrice());
        discount = PrefUtil.getInt(this, "currency_type", 2) == 1 ? "₩" + AppUtils.numberFormat.format(shopItemData.getWonPrice()) : "$" + AppUtils.numberFormat.format(shopItemData.getDollarPrice());
        totalPrice = PrefUtil.getInt(this, "currency_type", 2) == 1 ? "₩" + AppUtils.numberFormat.format(shopItemData.getWonPrice() * shopItemData.getCount()) : "$" + AppUtils.numberFormat.format(shopItemData.getDollarPrice() * shopItemData.getCount());
        totalTv.setText(totalPrice);
        priceTv.setText(discount);
        priceOriginalTv.setText(unitPrice);

        AppUtils2.loadCachedImage(this, shopItemData.getImageUrl(), productImg);


        // Agreement arms the button only if some payment box is also checked; unchecking it always
        // disarms the button, whatever method is selected.
        agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && (cardCb.isChecked() || kakaoCb.isChecked() || paycoCb.isChecked() || gloCardCb.isChecked() || paypalCb.isChecked() || googlepayCb.isChecked())) {
                    okBtn.setBackgroundResource(R.drawable.actionbar_bg);
                    paymentReady = true;
                } else {
                    okBtn.setBackgroundColor(Color.parseColor("#d1d1d1"));
                    paymentReady = false;
                }
            }
        });

        // The listeners are attached only after priceItems is filled and the initial texts are
        // set, so no handler can run against an empty price list.
        cardCb.setOnCheckedChangeListener(this);
        kakaoCb.setOnCheckedChangeListener(this);
        paycoCb.setOnCheckedChangeListener(this);
        gloCardCb.setOnCheckedChangeListener(this);
        paypalCb.setOnCheckedChangeListener(this);
        googlepayCb.setOnCheckedChangeListener(this);

        cardLayout.setOnClickListener(this);
        kakaoLayout.setOnClickListener(this);
        paycoLayout.setOnClickListener(this);
        gloCardLayout.setOnClickListener(this);
        paypalLayout.setOnClickListener(this);
        googlepayLayout.setOnClickListener(this);

        editTv.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // Customer details are cached in preferences under these keys; the server branch below
        // writes the same keys, and onResume reads them back.
        String firstName = PrefUtil.getString(getApplicationContext(), "customer_first_name");
        String secondName = PrefUtil.getString(getApplicationContext(), "customer_second_name");
        String phone = PrefUtil.getString(getApplicationContext(), "customer_phone");
        String email = PrefUtil.getString(getApplicationContext(), "customer_email");
        String countryCode = PrefUtil.getString(getApplicationContext(), "customer_country_code");

        // This path sets only the texts and the flag; the swap from noUserInfoTv to userInfoLayout
        // is left to onResume, which runs after onCreate.
        if (firstName != null && firstName.length() > 0) {
            editTv.setText(getResources().getString(R.string.payment_3_1));
            userNameTv.setText(firstName + secondName);
            phoneTv.setText(countryCode + " " + phone);
            emailTv.setText(email);
            hasCustomerInfo = true;
        } else {
            // Runs only when no first name is cached; the callback fills the views later, so
            // hasCustomerInfo stays false until a successful response arrives.
            ApiRequest.loadShopInfo(this, new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    AppUtils2.showToast(getApplicationContext(), R.string.toast_message1);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        AppUtils2.logDebug("chShopInfoCustomer");
                        AppUtils2.logDebug("Response : " + response.body().toString());

                        try {
                            // The response body is turned into text and parsed as JSON, and any
                            // JSONException shows the same toast as a network failure.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String resultCode = jsonObject.getString("ResultCode");
                            switch (resultCode) {

                                // "S00001" is the only result code handled as success; its "List"
                                // object supplies the five customer fields, which are saved to
                                // preferences before the views are updated.
                                case "S00001":
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("List");
                                    String firstName = jsonObject2.getString("memFirstNM");
                                    String secondName = jsonObject2.getString("memSecondNM");
                                    String phone = jsonObject2.getString("memTel");
                                    String email = jsonObject2.getString("memEmail");
                                    String countryCode = jsonObject2.getString("memTelCountry");

                                    PrefUtil.setString(getApplicationContext(), "customer_first_name", firstName);
                                    PrefUtil.setString(getApplicationContext(), "customer_second_name", secondName);
                                    PrefUtil.setString(getApplicationContext(), "customer_phone", phone);
                                    PrefUtil.setString(getApplicationContext(), "customer_email", email);
                                    PrefUtil.setString(getApplicationContext(), "customer_country_code", countryCode);

                                    // An empty first name from the server leaves hasCustomerInfo
                                    // as it was, so the pay button keeps refusing with the
                                    // no-customer-info toast.
                                    if (firstName.length() > 0) {
                                        noUserInfoTv.setVisibility(View.GONE);
                                        userInfoLayout.setVisibility(View.VISIBLE);
                                        hasCustomerInfo = true;
                                    }
                                    if (hasCustomerInfo) {
                                        editTv.setText(getResources().getString(R.string.payment_3_1));
                                        userNameTv.setText(firstName + secondName);
                                        phoneTv.setText(countryCode + " " + phone);
                                        emailTv.setText(email);
                                    }
                                    break;

                                // Any other result code is handed to AppUtils2.handleErrorCode,
                                // and the views stay unchanged.
                                default:
                                    AppUtils2.handleErrorCode(getApplicationContext(), resultCode);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils2.showToast(getApplicationContext(), R.string.toast_message1);
                        }
                    } else {
                        AppUtils2.showToast(getApplicationContext(), R.string.toast_message1);
                    }
                }
            });
        }
    }

    /**
     * The toolbar up arrow closes the screen with no result set, so the caller gets a cancelled
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Linear search that returns the first item of the given type, or null when none matches;
     * selectedPriceType is updated even when nothing is found.
     */
    private PriceItem findPriceItem(int type) {
        selectedPriceType = type;
        for (int i = 0; i < priceItems.size(); i++) {
            if (type == priceItems.get(i).getType()) {
                return priceItems.get(i);
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the payment screen started in onClick are handled; other request codes
        // fall through to the superclass only.
        if (requestCode == ProductDetailActivity.PurchaseRequestCode) {
            if (resultCode == RESULT_OK) {

                okBtn.setText("결제완료111111");

                // Success passes the product, quantity and the payment screen's order_id (0 if
                // absent), "google" flag and price strings back to this screen's caller, then
                // closes.
                Intent intent = new Intent();
                intent.putExtra("product", shopItemData);
                intent.putExtra("count", productCount);
                intent.putExtra("order_id", data.getLongExtra("order_id", 0L));
                intent.putExtra("google", data.getBooleanExtra("google", false));
                intent.putExtra("buy_price", data.getStringExtra("buy_price"));
                intent.putExtra("total_price", data.getStringExtra("total_price"));
                setResult(RESULT_OK, intent);
                finish();

            } else {
                // On cancel or failure the screen stays open. The message depends on the "error"
                // extra of the result intent; a plain cancel returns none.
                int error = R.string.payment_cancel;
                if (data != null && data.getBooleanExtra("error", false)) error = R.string.payment_error;
                Toast.makeText(PaymentActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reloads customer details every time the screen comes to the front, so edits made in
     * CustomerInfoActivity and server data cached in onCreate both show here.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            String firstName = PrefUtil.getString(getApplicationContext(), "customer_first_name");
            String secondName = PrefUtil.getString(getApplicationContext(), "customer_second_name");
            String phone = PrefUtil.getString(getApplicationContext(), "customer_phone");
            String email = PrefUtil.getString(getApplicationContext(), "customer_email");
            String countryCode = PrefUtil.getString(getApplicationContext(), "customer_country_code");

            // A non-empty first name swaps the placeholder for the details block and sets
            // hasCustomerInfo; the name is shown as first and second parts joined with no space.
            if (firstName != null && firstName.length() > 0) {
                noUserInfoTv.setVisibility(View.GONE);
                userInfoLayout.setVisibility(View.VISIBLE);
                editTv.setText(getResources().getString(R.string.payment_3_1));

                userNameTv.setText(firstName + secondName);
                phoneTv.setText(countryCode + " " + phone);
                emailTv.setText(email);
                hasCustomerInfo = true;
            } else {
                // Without a cached first name, only the visibility is reset; hasCustomerInfo keeps
                // its previous value.
                noUserInfoTv.setVisibility(View.VISIBLE);
                userInfoLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while reading preferences or updating views is printed and ignored,
            // leaving the screen as it was.
            e.printStackTrace();
        }
    }
}
