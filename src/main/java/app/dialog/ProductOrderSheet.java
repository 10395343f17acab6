/*
 * Shows an order summary bottom sheet for one product: its name, unit price, original price and
 * discount rate, quantity and total. Prices are in won or dollars depending on the "currency_type"
 * preference. Tapping OK logs an analytics event and starts PaymentActivity with the product and
 * quantity. The host activity starts it for a result, so the purchase result goes to the host
 * rather than to this sheet, which dismisses itself right away.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.store.PaymentActivity;
import com.welbemex.vineentsocial.store.ProductDetailActivity;

import app.model.Product;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

@SuppressLint("ValidFragment")
public class ProductOrderSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    public Product shopItem;
    public TextView productNameView,priceView,countView, totalPriceView;
    public Button okButton;
    public Activity hostActivity;
    public View discountLayout;
    public TextView originalPriceView,discountPriceView;

    /**
     * The host activity is needed for preferences and for starting the payment activity for a
     * result.
     */
    public ProductOrderSheet(Activity hostActivity,Product item) {
        this.hostActivity = hostActivity;
        this.shopItem = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_bottomsheet_item, container, false);
        okButton = (Button) view.findViewById(R.id.ok_btn);
        productNameView = (TextView) view.findViewById(R.id.product_name_tv);
        priceView = view.findViewById(R.id.price_tv);
        countView = view.findViewById(R.id.count_tv);
        totalPriceView = view.findViewById(R.id.total_price_tv);

        discountLayout = view.findViewById(R.id.discount_layout);
        discountPriceView = view.findViewById(R.id.price_discount);
        originalPriceView = view.findViewById(R.id.price_original);


        productNameView.setText(shopItem.getName());

        String originalPrice, discountPrice;

        //가격 설정
        int type = PrefUtil.getInt(hostActivity, "currency_type", 2);
        // Only type 1 selects won. Any other value, including the default 2 used when the
        // preference is unset, selects dollars.
        if (type == 1) {
            originalPrice = "₩" + AppUtils.numberFormat.format(shopItem.getOriginalPriceKrw());
            discountPrice = "₩" + AppUtils.numberFormat.format(shopItem.getPriceKrw());
            // The total is the unit price times the count. For example, 1500 × 3 gives "₩" and the
            // formatted 4500.
            totalPriceView.setText("₩"+AppUtils.numberFormat.format(shopItem.getPriceKrw()* shopItem.getCount()));
        } else {
            originalPrice = "$" + AppUtils.numberFormat.format(shopItem.getOriginalPriceUsd());
            discountPrice = "$" + AppUtils.numberFormat.format(shopItem.getPriceUsd());
            totalPriceView.setText("$" + AppUtils.numberFormat.format(shopItem.getPriceUsd() * shopItem.getCount()));
        }

        // The two formatted strings match when there is no discount, so the original-price and
        // discount row is hidden.
        if(originalPrice.equals(discountPrice)){
            discountLayout.setVisibility(View.GONE);
        }

        discountPriceView.setText(shopItem.getDiscountRate()+"%");
        originalPriceView.setText(originalPrice);
        priceView.setText(discountPrice);
        // The count is shown as text, and the click handler parses it back from this view.
        countView.setText(""+shopItem.getCount());

        okButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 keeps the normal dialog style and applies only the custom bottom-sheet theme.
        int style = 0, theme = R.style.CustomBottomSheetDialogTheme;
        setStyle(style, theme);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            AppUtils2.sendAnalyticsEvent(getActivity(), "구매하기_btn");

            //결제창으로 이동
            Intent donationIntent = new Intent(getContext(), PaymentActivity.class);
            donationIntent.putExtra("shop_item_data", shopItem);
            // The view holds an integer written by onCreateView, so Integer.valueOf parses it back
            // to the product's count.
            donationIntent.putExtra("count",Integer.valueOf(countView.getText().toString()));
            // Starting through the host activity sends the result to its onActivityResult with
            // PurchaseRequestCode.
            hostActivity.startActivityForResult(donationIntent, ProductDetailActivity.PurchaseRequestCode);
        }

        // Any click dismisses the sheet, whether or not it started a payment.
        this.dismiss();
    }

}
