/*
 * Drives the shop end to end against the test Backend, tapping and waiting as a user would: the
 * star tab's shop page, a product, the quantity sheet, checkout, paying by card or with Play, the
 * confirmation, the order detail with its cancel, and the order history. The static helpers chain
 * into one path. openShop leads to productRow, then loaded, then order, then the pay screen, and
 * deliver hands each screen's result back up to the home activity, which opens the confirmation.
 * Each helper expects the screen the step before it opened, so they must run in the order a user
 * reaches the screens. Tests share the AppUtils2 tap throttle, reset before each one, and
 * Backend.server switches for gateway approval and store receipts.
 */
package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.welbemex.vineentsocial.setting.SettingActivity;
import com.welbemex.vineentsocial.setting.Setting_order_Activity;
import com.welbemex.vineentsocial.store.CustomerInfoActivity;
import com.welbemex.vineentsocial.store.OrderDetailActivity;
import com.welbemex.vineentsocial.store.PayWebViewActivity;
import com.welbemex.vineentsocial.store.PaymentActivity;
import com.welbemex.vineentsocial.store.ProductDetailActivity;
import com.welbemex.vineentsocial.store.PurchaseCompleteActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.feed.ShopFragment;
import app.home.StarFragment;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

/** The shop, a product, checkout and pay, the purchase confirmation, an order and the order history. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Clears the throttle's last tap time so the first tap of this test is not dropped because of
     * a tap from an earlier test.
     */
    @Before
    public void freshThrottle() {
        AppUtils2.resetThrottle();
    }

    /**
     * Reaches the shop the user's way. It taps the star item, waits up to ten seconds for the star
     * fragment's view, selects tab 3 and idles the main looper so the pager settles. It then takes
     * page 3 from the pager adapter and waits until its product list has at least one row, so
     * callers always get a shop with products loaded.
     */
    static ShopFragment openShop(HomeMainActivity home) {
        home.findViewById(R.id.navigation_star).performClick();
        Backend.loopUntil(() -> home.starFragment != null && home.starFragment.getView() != null, 10000);
        StarFragment star = home.starFragment;
        // Tab 3 is the shop page; StarJobsTest asserts that page 3 is a ShopFragment.
        star.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        ShopFragment shop = (ShopFragment) star.pagerAdapter.getItem(3);
        RecyclerView list = shop.getView().findViewById(R.id.shop_listview);
        Backend.loopUntil(() -> list.getAdapter().getItemCount() > 0, 10000);
        return shop;
    }

    /** The product row showing the given name. */
    static View productRow(ShopFragment shop, String name) {
        // Lays out each row in turn through StarJobsTest.row. If no row matches, it throws with
        // the wanted name so the failing test says which product was missing.
        RecyclerView list = shop.getView().findViewById(R.id.shop_listview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = StarJobsTest.row(list, i);
            // List.contains needs one shown text to equal the name exactly, unlike
            // StarJobsTest.rowOf, which matches substrings.
            if (StarJobsTest.texts(row).contains(name)) return row;
        }
        throw new AssertionError("no product " + name);
    }

    /**
     * The progress view turning GONE marks that the product detail has finished loading. The same
     * activity is returned so calls can be chained.
     */
    static ProductDetailActivity loaded(ProductDetailActivity detail) {
        Backend.loopUntil(() -> detail.findViewById(R.id.progress).getVisibility() == View.GONE, 10000);
        return detail;
    }

    /** Buy button, then the quantity sheet's order button: the payment screen. */
    static PaymentActivity order(ProductDetailActivity detail) {
        detail.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The quantity sheet is looked up by its fragment tag "shop". The main looper was idled
        // first so the fragment transaction has run and the lookup does not return null.
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("shop");
        // The count must start at 1, so every order made through this helper is for a single item.
        assertEquals("1", ((TextView) sheet.getDialog().findViewById(R.id.count_tv)).getText().toString());
        sheet.getDialog().findViewById(R.id.ok_btn).performClick();
        PaymentActivity payment = Backend.follow(PaymentActivity.class);
        // The buyer info block turning visible is taken as the sign that the payment screen has
        // loaded.
        Backend.loopUntil(() -> payment.findViewById(R.id.user_info_layout).getVisibility() == View.VISIBLE, 10000);
        return payment;
    }

    /** Hands an activity's result to the one that started it, as the system does when it finishes. */
    static void deliver(Activity from, Activity to) {
        // The sending screen must already have finished; otherwise it has no final result and the
        // assertion stops the test.
        assertTrue(from.isFinishing());
        // Passes the sender's starting intent, result code and result data to the receiver through
        // its shadow, which makes the receiver's result callback run.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The WebView's part on the card pay screen, which Robolectric's WebView doesn't play: posts the screen's form (as
     *  PayWebViewActivity builds it) to the card page of the pay host, and follows the page's redirect to the app's return
     *  URL, which the app's WebViewClient takes. */
    static void runPayPage(PayWebViewActivity pay) throws IOException {
        // Field names and values are taken from the pay screen itself (the stored jwt, the item's
        // detail code, the count, the delivery code and the url type), so the server sees the same
        // order the screen would send.
        String form = "UserJWT=" + PrefUtil.getString(pay, "jwt") + "&nGoods_Detail_CD=" + pay.shopItem.getGoodsDetailCd()
                + "&nGoods_Order_Num=" + pay.count + "&nMem_Delivery_CD=" + pay.deliveryCd + "&payment_type=" + pay.urlType;
        // The path is used exactly as the server names it.
        HttpURLConnection http = (HttpURLConnection) new URL(Backend.server().baseUrl() + "KCPCard/paymemtStep1").openConnection();
        // Enabling output makes HttpURLConnection send a POST with the form as its body.
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request. An error status makes getInputStream throw an
        // IOException, which fails the test.
        String page = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Captures the single-quoted target of the first location.href assignment in the page; for
        // example, location.href='abc' gives group 1 "abc".
        Matcher redirect = Pattern.compile("location\\.href='([^']+)'").matcher(page);
        // The whole page is the failure message, so a page without a redirect shows what came back
        // instead.
        assertTrue(page, redirect.find());
        // Calls the activity's own WebViewClient with the redirect URL, as the WebView would when
        // the page navigates.
        shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, redirect.group(1));
    }

    /**
     * The payment's side of the pay screen. It may throw because the card payer does network I/O
     * and the Play payer builds JSON.
     */
    interface Payer {
        void pay(PayWebViewActivity pay) throws Exception;
    }

    /** Buys one of a shop product as the user does, paying the given way; the payer plays the payment's part on the pay
     *  screen. Returns the confirmation screen. */
    static PurchaseCompleteActivity buy(HomeMainActivity home, String name, int way, Payer payer) throws Exception {
        ShopFragment shop = openShop(home);
        productRow(shop, name).findViewById(R.id.root).performClick();
        ProductDetailActivity detail = loaded(Backend.follow(ProductDetailActivity.class));
        PaymentActivity payment = order(detail);
        // way is the view id of a pay method row, such as R.id.card_layout or
        // R.id.googlepay_layout.
        payment.findViewById(way).performClick();
        // The terms must be agreed before the pay button is pressed, as the user does.
        payment.findViewById(R.id.agree_layout).performClick();
        payment.findViewById(R.id.ok_btn).performClick();
        PayWebViewActivity pay = Backend.follow(PayWebViewActivity.class);
        payer.pay(pay);
        // The pay screen finishes once the payer's outcome has been handled, and only a finished
        // screen can be passed to deliver.
        Backend.loopUntil(pay::isFinishing, 10000);
        // Results go back in reverse order of opening: pay to payment, payment to detail, then
        // detail to home. Each deliver asserts that its sender finished, so each screen must close
        // on the result it was just given.
        deliver(pay, payment);
        deliver(payment, detail);
        deliver(detail, home);
        // Home opens the confirmation when the result reaches it.
        return Backend.follow(PurchaseCompleteActivity.class);
    }

    /** Buys with Google Play; Play's part (a paid purchase) is played here, and the store receipt counts as paid only for
     *  this call. */
    static PurchaseCompleteActivity buyWithPlay(HomeMainActivity home, String name) throws Exception {
        return buy(home, name, R.id.googlepay_layout, pay -> {
            // A purchase receipt in Play's JSON form. nanoTime makes the order id and token differ
            // on every call, and the product id is "goodscd_" followed by the shop item's goods
            // id.
            JSONObject receipt = new JSONObject().put("orderId", "GPA.test-" + System.nanoTime()).put("packageName", pay.getPackageName())
                    .put("productId", "goodscd_" + pay.shopItem.getGoodsId()).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("purchaseToken", "token-" + System.nanoTime()).put("acknowledged", false);
            // While this switch is on, the server counts store receipts as paid; the finally block
            // below turns it off again.
            Backend.server().setStoreReceiptsValid(true);
            try {
                // Response code 0 is the billing library's OK. The single purchase is handed to
                // the pay screen's listener, as Play would after a paid purchase.
                pay.purchasesListener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                        Collections.singletonList(new Purchase(receipt.toString(), "signature")));
                Backend.loopUntil(pay::isFinishing, 10000);
            } finally {
                // Runs even if the wait above times out, so no later test finds receipts still
                // counted as paid.
                Backend.server().setStoreReceiptsValid(false);
            }
        });
    }

    /** Waits for an alert dialog with the given message. */
    static AlertDialog dialogSaying(String message) {
        // Polls the newest alert dialog until its message equals the text. String.valueOf turns a
        // null message into "null" instead of throwing.
        Backend.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The order screen, once it shows the order. */
    static OrderDetailActivity loadedOrder(OrderDetailActivity order, long orderId) {
        // The order code view shows the order id as text, so loading is done once it reads, for
        // example, "42" for order 42.
        TextView code = order.findViewById(R.id.order_cd_tv);
        Backend.loopUntil(() -> code.getText().toString().equals(String.valueOf(orderId)), 10000);
        return order;
    }

    @Test
    public void shopListsGroupProductsWithPrices() {
        // signIn returns the home activity, which is where openShop starts.
        ShopFragment shop = openShop(Backend.signIn("fan@example.com", "fan12345"));
        // Prices show with the won sign and thousands separators, and must equal a shown text
        // exactly.
        assertTrue(StarJobsTest.texts(productRow(shop, "Aurora light stick")).contains("₩31,500"));
        assertTrue(StarJobsTest.texts(productRow(shop, "Aurora photo book")).contains("₩22,000"));
    }

    /** The app opens a product by its code (event banner, push); the buy button offers the quantity sheet, a sold-out one doesn't. */
    @Test
    public void productDetailOffersQuantityUnlessSoldOut() {
        Backend.signIn("fan@example.com", "fan12345");
        // The product code is given as the long extra "product"; 303 is for sale and 304 is sold
        // out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product", 303L);
        ProductDetailActivity detail = loaded(Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get());
        assertEquals("Nova Band album", ((TextView) detail.findViewById(R.id.product_detail_name_tv)).getText().toString());
        assertEquals("₩16,200", ((TextView) detail.findViewById(R.id.product_price_tv)).getText().toString());
        PaymentActivity payment = order(detail);
        assertEquals("Nova Band album", ((TextView) payment.findViewById(R.id.product_name)).getText().toString());

        intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product", 304L);
        ProductDetailActivity soldOut = loaded(Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get());
        // A sold-out product's buy button shows the shop_state1 text instead of the buy label.
        assertEquals(soldOut.getString(R.string.shop_state1), ((TextView) soldOut.findViewById(R.id.ok_btn)).getText().toString());
        soldOut.findViewById(R.id.ok_btn).performClick();
        // Idling lets any fragment transaction run, so a null lookup means the sheet was never
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(soldOut.getSupportFragmentManager().findFragmentByTag("shop"));
    }

    /** Buyer details are saved first; the card page of the pay host answers not approved, and the user is told of a
     *  payment error (not that they cancelled). */
    @Test
    public void cardPaymentAnswersUnpaid() throws IOException {
        Backend.signIn("fan@example.com", "fan12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product", 303L);
        PaymentActivity payment = order(loaded(Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get()));
        // The edit control opens the buyer details form.
        payment.findViewById(R.id.edit_tv).performClick();
        CustomerInfoActivity info = Backend.follow(CustomerInfoActivity.class);
        ((EditText) info.findViewById(R.id.first_name_et)).setText("Mina");
        ((EditText) info.findViewById(R.id.second_name_et)).setText("Kim");
        ((EditText) info.findViewById(R.id.phone_et)).setText("1012345678");
        ((EditText) info.findViewById(R.id.email_et)).setText("fan@example.com");
        info.findViewById(R.id.save_bt).performClick();
        Backend.loopUntil(info::isFinishing, 10000);
        // Resumes the payment screen directly, because the form finished without a result going
        // back. The name check below expects the saved details to show after that resume.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(payment);
        // First and second name are shown joined with no space between them.
        assertEquals("MinaKim", ((TextView) payment.findViewById(R.id.user_name_tv)).getText().toString());

        payment.findViewById(R.id.card_layout).performClick();
        payment.findViewById(R.id.agree_layout).performClick();
        payment.findViewById(R.id.ok_btn).performClick();
        PayWebViewActivity pay = Backend.follow(PayWebViewActivity.class);
        // The card row leads to url type 1, which runPayPage posts as payment_type.
        assertEquals(1, pay.urlType);
        assertEquals(View.VISIBLE, pay.webView.getVisibility());
        // Gateway approval is not switched on here, so the card page does not approve.
        runPayPage(pay);
        deliver(pay, payment);
        assertEquals(payment.getString(R.string.payment_error), ShadowToast.getTextOfLatestToast());
        // The payment screen stays open after the error so the user can try again.
        assertFalse(payment.isFinishing());
    }

    /** Paid by card (the test lets the card gateway approve and refund): the confirmation shows the order; its detail shows
     *  the breakdown and the cancel, which, confirmed, refunds the order; opened again, the order shows as cancelled. */
    @Test
    public void paidOrderShowsConfirmationAndDetailAndCancels() throws Exception {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        // From here on in this test, the card gateway approves payments and refunds.
        Backend.server().setPayGatewayApproves(true);
        PurchaseCompleteActivity done = buy(home, "Aurora light stick", R.id.card_layout, ShopJobsTest::runPayPage);
        assertEquals("Aurora light stick", ((TextView) done.findViewById(R.id.product_name)).getText().toString());
        assertEquals("₩31,500", ((TextView) done.findViewById(R.id.product_price)).getText().toString());
        // The confirmation carries the server's order id, which the order screens are checked
        // against.
        assertTrue(done.orderId > 0);

        done.findViewById(R.id.check_btn).performClick();
        OrderDetailActivity order = loadedOrder(Backend.follow(OrderDetailActivity.class), done.orderId);
        assertEquals("Aurora light stick", ((TextView) order.findViewById(R.id.product_name_tv)).getText().toString());
        assertEquals("₩31,500", ((TextView) order.findViewById(R.id.total_tv)).getText().toString());
        assertEquals(View.VISIBLE, order.findViewById(R.id.payment_complete).getVisibility());

        order.findViewById(R.id.order_cancel_tv).performClick();
        // The cancel asks to confirm first, then reports success in a second dialog; both are
        // accepted with the positive button.
        dialogSaying(order.getString(R.string.order_detail_cancel_start)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogSaying(order.getString(R.string.order_detail_cancel_succ)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.loopUntil(order::isFinishing, 10000);
        // Reopens the order from the same intent so the state comes from the server again and is
        // not left over from the first screen.
        OrderDetailActivity again = loadedOrder(Robolectric.buildActivity(OrderDetailActivity.class, order.getIntent()).setup().get(), done.orderId);
        assertEquals(View.VISIBLE, again.findViewById(R.id.payment_cancel_complete).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.order_cancel_tv).getVisibility());
    }

    /** Back from a purchase the shop reloads for the result and the screen resumes: each product is still listed once. */
    @Test
    public void shopListsEachProductOnceAfterAPurchase() throws Exception {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        Backend.server().setPayGatewayApproves(true);
        ShopFragment shop = openShop(home);
        productRow(shop, "Aurora light stick").findViewById(R.id.root).performClick();
        ProductDetailActivity detail = loaded(Backend.follow(ProductDetailActivity.class));
        PaymentActivity payment = order(detail);
        payment.findViewById(R.id.card_layout).performClick();
        payment.findViewById(R.id.agree_layout).performClick();
        payment.findViewById(R.id.ok_btn).performClick();
        PayWebViewActivity pay = Backend.follow(PayWebViewActivity.class);
        runPayPage(pay);
        Backend.loopUntil(pay::isFinishing, 10000);
        deliver(pay, payment);
        deliver(payment, detail);
        deliver(detail, home);
        // the system pauses and resumes home as the result comes back (what Robolectric's activity controller runs)
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume", ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "result"));
        // Waits for the confirmation to open, so the result has been handled before counting.
        Backend.follow(PurchaseCompleteActivity.class);
        // Waits one more second of wall-clock time so a late reload has time to land before the
        // count is taken.
        long settled = System.currentTimeMillis() + 1000;
        Backend.loopUntil(() -> System.currentTimeMillis() > settled, 10000);
        // The shop has two products, the light stick and the photo book checked in
        // shopListsGroupProductsWithPrices.
        assertEquals(2, shop.adapter.getItemCount());
    }

    /** A Play order, opened from settings' order history, offers no cancel/refund. */
    @Test
    public void orderHistoryListsOrdersAndOpensOne() throws Exception {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        // The order id comes from the Play confirmation and is compared later with the order
        // screen's code.
        long orderId = buyWithPlay(home, "Aurora photo book").orderId;
        home.findViewById(R.id.navigation_my).performClick();
        Backend.loopUntil(() -> home.myFragment != null && home.myFragment.getView() != null, 10000);
        // These screens ignore taps that come less than a second apart, so tap waits past the
        // throttle first.
        StarJobsTest.tap(home.myFragment.getView().findViewById(R.id.setting));
        SettingActivity settings = Backend.follow(SettingActivity.class);
        StarJobsTest.tap(settings.findViewById(R.id.order_layout));
        Setting_order_Activity history = Backend.follow(Setting_order_Activity.class);
        RecyclerView orders = history.findViewById(R.id.my_list);
        Backend.loopUntil(() -> orders.getAdapter().getItemCount() > 0, 10000);
        // The order history's first row is expected to be the photo book order just made.
        View first = StarJobsTest.row(orders, 0);
        assertTrue(StarJobsTest.texts(first).contains("Aurora photo book"));
        StarJobsTest.tap(first);
        OrderDetailActivity order = loadedOrder(Backend.follow(OrderDetailActivity.class), orderId);
        // The cancel control is hidden for this order.
        assertEquals(View.GONE, order.findViewById(R.id.order_cancel_tv).getVisibility());
    }
}
