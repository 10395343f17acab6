/*
 * Loads one store product from the server by the id passed in the launching Intent, fills the
 * detail screen from the response, and opens an order sheet when the product can be bought.
 * onCreate binds every view and installs the button listener before it sends the request, because
 * responseCallback writes straight into those views. The callback sets productData and
 * purchasable, and the button listener reads them. A purchase result that comes back with
 * PurchaseRequestCode is copied into this activity's own result, and the activity then closes.
 */
package com.welbemex.vineentsocial.store;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.dialog.ProductOrderSheet;
import app.model.Product;
import app.network.ApiRequest;
import app.ui.PrefUtil;
import app.ui.AppUtils;
import app.ui.AppUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDetailActivity extends VersionSyncActivity {

    ArrayList<String> imgsArr = new ArrayList<String>();;
    public TextView TV_SaleType;
    public TextView TV_SaleState;
    public TextView TV_ProductName;
    public TextView TV_PriceDiscount;
    public TextView TV_PriceOriginal;
    public TextView TV_ProductPrice;

    public Button bt_ok;

    public ImageView iv_ProductImg, iv_Info1, iv_Info2, iv_Info3;
    public View ln_discountarea;



    public long productId;
    public Product productData;

    public String languageName;

    /**
     * Starts false, so a tap before the response arrives does nothing and never passes a null
     * productData to the order sheet.
     */
    public boolean purchasable = false;

    /**
     * Request code the purchase flow's result must carry for onActivityResult to forward it.
     */
    public static int PurchaseRequestCode = 1919;


    /**
     * Parses the body's text as JSON, maps the fields into a Product, then sets the badges,
     * images, prices and buy button. Any missing or mistyped key throws JSONException, which is
     * caught below and leaves the screen partly filled.
     */
    public Callback responseCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            // A non-2xx reply only shows a toast, and the progress view stays visible.
            if (!response.isSuccessful()) {
                AppUtils2.showToast(ProductDetailActivity.this, R.string.toast_message1);
                return;
            }
            AppUtils2.logDebug("getProduct_detail");
            AppUtils2.logDebug("Response : " + response.body().toString());
            try {
                JSONObject result = new JSONObject(response.body().toString());
                String code = result.getString("ResultCode");
                switch (code) {
                    case "S00001": // 성공
                        // The progress view is hidden only on this path, so error codes and parse
                        // failures leave it showing.
                        findViewById(R.id.progress).setVisibility(View.GONE);

                        JSONObject jsonObject = result.getJSONObject("List");
                        AppUtils2.logDebug("jsonObject       " + jsonObject.toString());
                        long goodsDetailCD = jsonObject.getLong("goodsDetailCD");
                        long goodsCD = jsonObject.getLong("goodsCD");
                        String goodsNM = jsonObject.getString("goodsNM");
                        String goodsImgURL = jsonObject.getString("goodsImgURL");

                        long goodsPriceKR = jsonObject.getLong("goodsPriceKR");
                        double goodsPriceUS = jsonObject.getDouble("goodsPriceUS");

                        long goodsPriceBuyKR = jsonObject.getLong("goodsPriceBuyKR");
                        double goodsPriceBuyUS = jsonObject.getDouble("goodsPriceBuyUS");

                        int goodsSalesType = jsonObject.getInt("goodsSalesType");
                        int goodsState = jsonObject.getInt("goodsState");
                        String goodsTURL = jsonObject.getString("goodsTURL");
                        String goodsMURL = jsonObject.getString("goodsMURL");
                        String goodsBURL = jsonObject.getString("goodsBURL");
                        int goodsSalesLimit = jsonObject.getInt("goodsSalesLimit");
                        int goodsCultureGB = jsonObject.getInt("goodsCultureGB");
                        int goodsDisGB = jsonObject.getInt("goodsDisGB");
                        int goodsDisPer = jsonObject.getInt("goodsDisPer");
                        // This flag is read from the top-level result, not from the List object.
                        int OrderSuccessGB = result.getInt("OrderSuccessGB");
                        String goodsDetailPrice = jsonObject.getString("goodsDetailPrice");

                        productData = new Product(goodsDetailCD, goodsCD, goodsNM, goodsImgURL, goodsPriceKR, goodsPriceUS, goodsPriceBuyKR, goodsPriceBuyUS,
                                goodsDisPer, goodsSalesType, goodsState, goodsTURL, goodsMURL, goodsBURL, goodsSalesLimit, goodsCultureGB, goodsDisGB, OrderSuccessGB, goodsDetailPrice);

                        // A sales type of 1, or any value not listed, leaves the badge as the
                        // layout defined it, or hides it.
                        switch (productData.getGoodsSalesType()) {
                            case 1:
                                TV_SaleType.setVisibility(View.GONE);
                                break;
                            case 2:
                                TV_SaleType.setText(R.string.shop_type1);
                                TV_SaleType.setVisibility(View.VISIBLE);
                                TV_SaleType.setBackgroundResource(R.drawable.shop_type_1);
                                break;
                            case 3:
                                TV_SaleType.setText(R.string.shop_type2);
                                TV_SaleType.setVisibility(View.VISIBLE);
                                TV_SaleType.setBackgroundResource(R.drawable.shop_type_2);
                                break;
                        }

                        // This first pass at purchasable is overridden by the goodsState check
                        // further down. For example, state 6 takes the default branch here as
                        // true, but becomes false there.
                        switch (productData.getGoodsState()){
                            case 1:
                            case 2:
                                purchasable = true;
                                TV_SaleState.setVisibility(View.GONE);
                                break;
                            case 3:
                                purchasable = false;
                                TV_SaleState.setText(R.string.shop_state1);
                                TV_SaleState.setVisibility(View.VISIBLE);
                                TV_SaleState.setBackgroundResource(R.drawable.shop_state_1);
                                break;
                            case 4:
                                purchasable = false;
                                TV_SaleState.setText(R.string.shop_state2);
                                TV_SaleState.setVisibility(View.VISIBLE);
                                TV_SaleState.setBackgroundResource(R.drawable.shop_state_2);
                                break;
                            case 5:
                                purchasable = false;
                                TV_SaleState.setText(R.string.shop_state3);
                                TV_SaleState.setVisibility(View.VISIBLE);
                                TV_SaleState.setBackgroundResource(R.drawable.shop_state_1);
                                break;
                            default:
                                purchasable = true;
                                break;
                        }

                        AppUtils2.loadImageUrl(ProductDetailActivity.this, goodsImgURL, iv_ProductImg);

                        // Only the first info image is hidden when its URL is empty. The other two
                        // are always passed to the loader.
                        if (goodsTURL.equals("")) {
                            iv_Info1.setVisibility(View.GONE);
                        } else {
                            AppUtils2.loadFitImage(ProductDetailActivity.this, goodsTURL, iv_Info1);
                        }
                        AppUtils2.loadFitImage(ProductDetailActivity.this, goodsMURL, iv_Info2);
                        AppUtils2.loadFitImage(ProductDetailActivity.this, goodsBURL, iv_Info3);

                        TV_ProductName.setText(goodsNM);
                        String productOrifinPrice;
                        String productBuyPrice;
                        // A stored currency_type of 1 shows the KR prices with a fixed symbol
                        // prefix. Any other value, including the default 0, shows the US prices
                        // with "$".
                        if (PrefUtil.getInt(ProductDetailActivity.this, "currency_type", 0) == 1) {
                            productOrifinPrice = '\u20A9' + AppUtils.numberFormat.format(productData.getGoodsPriceKR());
                            productBuyPrice = '\u20A9' + AppUtils.numberFormat.format(productData.getGoodsPriceBuyKR());
                        } else {
                            AppUtils2.logDebug("item_data.getGoodsPriceUS()   " + productData.getGoodsPriceUS());
                            AppUtils2.logDebug("item_data.getGoodsPriceUS()   " + AppUtils.numberFormat.format(productData.getGoodsPriceUS()));
                            productOrifinPrice = "$" + AppUtils.numberFormat.format(productData.getGoodsPriceUS());
                            productBuyPrice = "$" + AppUtils.numberFormat.format(productData.getGoodsPriceBuyUS());
                        }
                        // The formatted strings are compared, not the numbers, so the discount row
                        // is hidden whenever both prices format to the same text. Nothing here
                        // makes it visible again.
                        if(productOrifinPrice.equals(productBuyPrice))
                            ln_discountarea.setVisibility(View.GONE);

                        TV_PriceDiscount.setText(goodsDisPer + "%");
                        TV_PriceOriginal.setText(productOrifinPrice);
                        TV_ProductPrice.setText(productBuyPrice);

                        // States 3, 4 and 5 relabel the button and return early, which skips the
                        // OrderSuccessGB check. A state above 5, such as 6, still sets purchasable
                        // to false but falls through to that check.
                        if(goodsState>2){
                            purchasable=false;
                            if(goodsState==3){
                                bt_ok.setText(R.string.shop_state1);
                                bt_ok.setBackgroundResource(R.color.discount_price_color);
                                return;
                            }
                            else if(goodsState==4){
                                bt_ok.setText(R.string.shop_state2);
                                bt_ok.setBackgroundResource(R.drawable.shop_state_2);
                                return;
                            }
                            else if(goodsState==5){
                                bt_ok.setText(R.string.shop_state3);
                                bt_ok.setBackgroundResource(R.color.discount_price_color);
                                return;
                            }
                        }else {
                            purchasable=true;
                        }

                        // A value of 2 relabels the button and blocks buying even for states 1 and
                        // 2. For state 2 the sale-state badge also shows the same label.
                        if (OrderSuccessGB == 2) {
                            bt_ok.setText(R.string.shop_isbuy);
                            bt_ok.setBackgroundResource(R.color.discount_price_color);
                            purchasable = false;

                            if(productData.getGoodsState() == 2) {
                                TV_SaleState.setText(R.string.shop_isbuy);
                                TV_SaleState.setVisibility(View.VISIBLE);
                                TV_SaleState.setBackgroundResource(R.drawable.shop_state_1);
                            }
                        }

                        break;
                    // Any other result code goes to the shared error handler, and the views stay
                    // unfilled.
                    default: // 실패
                        AppUtils2.handleErrorCode(ProductDetailActivity.this, code);
                        break;
                }
            } catch (JSONException e) {
                // A malformed body gets the same toast as a non-2xx reply.
                e.printStackTrace();
                AppUtils2.showToast(ProductDetailActivity.this, R.string.toast_message1);
            }
        }
        // A network failure shows a toast and leaves the progress view visible.
        @Override
        public void onFailure(Call call, Throwable throwable) {
            AppUtils2.showToast(ProductDetailActivity.this, R.string.toast_message1);
        }
    };

    /**
     * Runs only for a RESULT_OK reply to PurchaseRequestCode, which the order flow started from
     * this screen returns. It copies the six extras into a new Intent so the caller receives them
     * unchanged, then finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PurchaseRequestCode && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("product", data.getSerializableExtra("product"));
            // Missing extras fall back to 0, 0 and false. The product and the two price strings
            // stay null.
            intent.putExtra("count", data.getIntExtra("count", 0));
            intent.putExtra("order_id", data.getLongExtra("order_id", 0));
            intent.putExtra("google", data.getBooleanExtra("google", false));
            intent.putExtra("buy_price", data.getStringExtra("buy_price"));
            intent.putExtra("total_price", data.getStringExtra("total_price"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Binds views and the button listener first, then starts the request whose callback fills
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetail);

        Toolbar tb_actionbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb_actionbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent it = getIntent();
        // With no "product" extra the request is sent for id 0.
        productId = it.getLongExtra("product", 0L);

        languageName = getIntent().getStringExtra("LanguageNM");

        NestedScrollView nestedScrollView=(NestedScrollView)findViewById(R.id.scroll);

        TV_SaleType = findViewById(R.id.sale_type);
        TV_SaleState = findViewById(R.id.sale_state);

        iv_ProductImg = (ImageView) findViewById(R.id.product_iv);
        TextView productName = (TextView) findViewById(R.id.product_name_tv);
        TV_ProductName = (TextView) findViewById(R.id.product_detail_name_tv);

        TV_ProductPrice = findViewById(R.id.product_price_tv);
        ln_discountarea = findViewById(R.id.discount_layout);
        TV_PriceDiscount = findViewById(R.id.price_discount);
        TV_PriceOriginal = findViewById(R.id.price_original);

        iv_Info1 = (ImageView) findViewById(R.id.product_info_1);
        iv_Info2 = (ImageView) findViewById(R.id.product_info_2);
        iv_Info3 = (ImageView) findViewById(R.id.product_info_3);

        bt_ok = (Button) findViewById(R.id.ok_btn);

        // While cameraReady is set the button is shown grey and inactive. The click listener
        // checks the same flag again, so a tap then does nothing.
        if (AppUtils.cameraReady) {
            bt_ok.setBackgroundColor(Color.parseColor("#d1d1d1"));
            bt_ok.setText(getString(R.string.product_detail_1));
        }
        else {
            bt_ok.setBackgroundResource(R.drawable.actionbar_bg);
            bt_ok.setText(getString(R.string.product_detail_2));
        }


        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both conditions are checked at tap time, so a state change after the response
                // still takes effect.
                if (purchasable && !AppUtils.cameraReady) {
                    AppUtils2.sendAnalyticsEvent(ProductDetailActivity.this, "구매하기_btn");

                    new ProductOrderSheet(ProductDetailActivity.this, productData).show(getSupportFragmentManager(), "shop");
                }
            }
        });


        // A LanguageNM extra chooses the language-specific endpoint. Both endpoints report back
        // through the same callback.
        if(languageName != null)
            ApiRequest.loadProductDetailByLanguage(this, productId, languageName, responseCallback);
        else
            ApiRequest.loadProductDetail(this, productId, responseCallback);
    }


}
