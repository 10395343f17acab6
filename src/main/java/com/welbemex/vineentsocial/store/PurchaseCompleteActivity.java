/*
 * Shows the confirmation for a finished order: the product image and name, the unit and total
 * price strings, the order id and the quantity, all taken from the launching Intent. The close and
 * cancel controls just finish the activity. The check control opens the order detail screen for
 * this order id.
 */
package com.welbemex.vineentsocial.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.model.Product;
import app.ui.AppUtils2;

public class PurchaseCompleteActivity extends VersionSyncActivity implements View.OnClickListener {

    public TextView TV_ProductName;
    public TextView TV_ProductPrice;
    public TextView TV_OrderCode;
    public TextView TV_Number;
    public TextView TV_Total;

    public TextView TV_Cancel;
    public TextView TV_Check;

    public ImageView iv_ProductImg;
    public ImageView iv_Close;

    public Product productData;
    public long orderId;
    public int count;
    public String buy_price;
    public String total_price;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_complete);

        // The "product" extra must be present, because its getters are called below without a null
        // check. A missing order_id or count shows as 0.
        productData = (Product) getIntent().getSerializableExtra("product");
        orderId = getIntent().getLongExtra("order_id", 0);
        count = getIntent().getIntExtra("count", 0);
        buy_price = getIntent().getStringExtra("buy_price");
        total_price = getIntent().getStringExtra("total_price");

        iv_ProductImg = (ImageView) findViewById(R.id.product_img);
        TV_ProductName = (TextView) findViewById(R.id.product_name);
        TV_ProductPrice = (TextView) findViewById(R.id.product_price);

        iv_Close = (ImageView) findViewById(R.id.close_btn);

        TV_OrderCode = (TextView) findViewById(R.id.order_cd_tv);
        TV_Number = (TextView) findViewById(R.id.number_tv);
        TV_Total = (TextView) findViewById(R.id.total_tv);

        TV_Cancel = (TextView) findViewById(R.id.cancel_btn);
        TV_Check = (TextView) findViewById(R.id.check_btn);

        TV_OrderCode.setText("(" + getString(R.string.order_2) + " : " + orderId + ")");
        TV_Number.setText(getString(R.string.order_4) + " : " + count);

        AppUtils2.loadImageUrl(this, productData.getGoodsImgURL(), iv_ProductImg);
        TV_ProductName.setText(productData.getGoodsNM());
        // The prices arrive as already formatted strings and are shown as they are.
        TV_ProductPrice.setText(buy_price);
        TV_Total.setText(total_price);
        AppUtils2.logDebug("shopItemData   " + productData.getGoodsNM());
        AppUtils2.logDebug("shopItemData   " + productData.getGoodsNM());

        iv_Close.setOnClickListener(this);
        TV_Cancel.setOnClickListener(this);
        TV_Check.setOnClickListener(this);

    }

    /**
     * Check finishes this screen after starting the order detail screen, so pressing back from
     * that screen skips this one. The id is passed under the key "order_cd".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.check_btn:
                Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                intent.putExtra("order_cd", orderId);
                startActivity(intent);
                finish();
                break;
        }
    }
}
