/*
 * Drives the cart tab, the order form, submission and the payment screen through Robolectric
 * against the shared backend replacement, checking both what screens show and what the server
 * stored. Each test calls AppTest.setUp, usually signs in a fresh member, then seeds that member's
 * cart or addresses through api, which posts the same form-encoded JSON the app sends, so screens
 * load real server data. Helpers locate views by visible text and then look outward for a sibling
 * by id, while tap, frames and pull advance the main looper so layout settles before assertions.
 */
package com.pelnevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnevia.mobile.activity.DiscountActivity;
import com.pelnevia.mobile.activity.GoodDetailActivity;
import com.pelnevia.mobile.activity.LoginActivity;
import com.pelnevia.mobile.activity.MyRecAddressActivity;
import com.pelnevia.mobile.activity.ShopCartActivity;
import com.pelnevia.mobile.activity.SubmitOrderActivity;
import com.pelnevia.mobile.activity.WriteOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.Member;

/** Cart, checkout and payment: the cart tab, the write-order screen, submitting and paying, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class CartJobsTest {

    /**
     * Display names of items 1001 and 1002 in the seed, used to locate their rows by exact text.
     */
    private static final String ITEM_1001 = "金泉坊 酱香型白酒 53度", ITEM_1002 = "云岭春 浓香型白酒 52度";

    @Test
    public void cartTabAsksALoggedOutUserToLogInThenShowsTheEmptyCart() {
        AppTest.setUp();
        View cart = cartTab(Robolectric.buildActivity(MainFragment.class).setup().get());
        // A logged-out user sees the not-logged-in panel on the cart tab, whose login link starts
        // the login screen.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_notLogin).getVisibility());
        cart.findViewById(R.id.tv_login).performClick();
        Intent next = shadowOf((Activity) cart.getContext()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Signing in elsewhere is enough for the already built cart tab to reload and show its
        // empty view.
        AppTest.signIn();
        AppTest.waitUntil(() -> cart.findViewById(R.id.rl_not_data_view).isShown());
        // With nothing in the cart, the bottom button and the select-all box each only toast.
        cart.findViewById(R.id.tv_total_detele).performClick();
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.iv_ccbox).performClick();
        assertEquals("暂无操作数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cartListsLinesByShopAndTotalsFollowTheSelection() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        addToCart(member, "100101", 2);
        addToCart(member, "100201", 1);
        addToCart(member, "101001", 1);
        View cart = loadedCart();
        // 100101 costs 268, so 2 × 268 = 536, plus 158 for 100201 and 5.5 for 101001 (the rest of
        // the total) gives 699.5 over 4 items.
        assertEquals("共计：4件商品", text(cart, R.id.tv_common_total_number_shop));
        assertEquals("¥: 699.5", text(cart, R.id.tv_common_total_price));
        assertNotNull(find(cart, "¥ 268.00"));
        ListView shop1 = (ListView) near(find(cart, ITEM_1001), R.id.lst_order);
        // The shop's nested list is sized to hold every row: its last child ends exactly at the
        // list's height.
        assertEquals(shop1.getHeight(), shop1.getChildAt(shop1.getCount() - 1).getBottom());
        // Unticking item 1002's line drops one item and 158: 699.5 − 158 = 541.5.
        tap(near(find(cart, ITEM_1002), R.id.chx_waitpay));
        assertEquals("共计：3件商品", text(cart, R.id.tv_common_total_number_shop));
        assertEquals("¥: 541.5", text(cart, R.id.tv_common_total_price));
        // Ticking that shop's header selects all its lines again, restoring 699.5.
        tap(near(find(cart, "海岸城店"), R.id.iv_collect_waitpay));
        assertEquals("¥: 699.5", text(cart, R.id.tv_common_total_price));
        // The select-all box toggles: the first click clears every line, the second selects them
        // all again.
        tap(cart.findViewById(R.id.iv_ccbox));
        assertEquals("共计：0件商品", text(cart, R.id.tv_common_total_number_shop));
        tap(cart.findViewById(R.id.iv_ccbox));
        assertEquals("¥: 699.5", text(cart, R.id.tv_common_total_price));
        // Added on the server behind the screen; only a pull-down reload shows it: 699.5 + 39 =
        // 738.5 over 5 items.
        addToCart(member, "100301", 1);
        pull(cart, 1);
        AppTest.waitUntil(() -> text(cart, R.id.tv_common_total_price).equals("¥: 738.5"));
        assertEquals("共计：5件商品", text(cart, R.id.tv_common_total_number_shop));
        // A pull-up asks for the next page; with a single page it only toasts and leaves the
        // totals alone.
        pull(cart, -1);
        AppTest.waitForToast("没有更多数据");
        assertEquals("¥: 738.5", text(cart, R.id.tv_common_total_price));
    }

    @Test
    public void cartSumsDecimalPricesExactlyReloadsFromPageOneAndEndsAFailedPull() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        // 3 × 101101 plus 4 × 101102 must show exactly 89.6, with no binary rounding residue in
        // the label.
        addToCart(member, "101101", 3);
        addToCart(member, "101102", 4);
        View cart = loadedCart();
        assertEquals("¥: 89.6", text(cart, R.id.tv_common_total_price));
        // Moves past the last page first, so the reload below must restart at page one rather than
        // append.
        pull(cart, -1);
        AppTest.waitForToast("没有更多数据");
        addToCart(member, "100301", 1);
        // The app's cart-update broadcast triggers a reload: 89.6 + 39 = 128.6.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_shoppingchar_list"));
        AppTest.waitUntil(() -> text(cart, R.id.tv_common_total_price).equals("¥: 128.6"));
        // Every later cart query closes unanswered; the finally block restores the shared server
        // for other tests.
        AppTest.dropRequests("shopcar.qryShopcar");
        try {
            pull(cart, 1);
            AppTest.waitForToast("操作失败,请重新操作");
            // A failed reload must still end the pull-to-refresh state.
            assertFalse(((PullToRefreshListView) cart.findViewById(R.id.ptr_listview)).isRefreshing());
        } finally {
            AppTest.answerAgain();
        }
    }

    @Test
    public void quantityChangesReachTheServerAndEditModeDeletesTheChosenLines() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        addToCart(member, "100101", 1);
        addToCart(member, "100202", 20);
        View cart = loadedCart();
        View row = find(cart, ITEM_1001);
        // Lowering a quantity of 1 is refused with a toast.
        near(row, R.id.tv_des).performClick();
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
        // Raising it reaches the server; the total becomes 2 × 268 + 20 × 298 = 6496.0, 298 being
        // the unit price of 100202 that this total implies.
        near(row, R.id.tv_add).performClick();
        AppTest.waitUntil(() -> "2".equals(serverCart(member).get("100101")));
        AppTest.waitUntil(() -> text(cart, R.id.tv_common_total_price).equals("¥: 6496.0"));
        // The server refuses a 21st of 100202 with a 库存不足 toast; its stored quantity and the row's
        // count must both stay 20.
        near(find(cart, ITEM_1002), R.id.tv_add).performClick();
        AppTest.waitForToast("库存不足");
        assertEquals("20", serverCart(member).get("100202"));
        frames();
        assertEquals("20", text(near(find(cart, ITEM_1002), R.id.tv_good_count), 0));
        pull(cart, -1);
        AppTest.waitForToast("没有更多数据");
        // tv_right switches to edit mode, where the bottom button reads 删除.
        cart.findViewById(R.id.tv_right).performClick();
        assertEquals("删除", text(cart, R.id.tv_total_detele));
        // Unticking 1002 leaves only 1001 chosen, so delete removes just that line, on the server
        // and in the list.
        tap(near(find(cart, ITEM_1002), R.id.chx_waitpay));
        cart.findViewById(R.id.tv_total_detele).performClick();
        AppTest.waitUntil(() -> !serverCart(member).containsKey("100101"));
        AppTest.waitUntil(() -> find(cart, ITEM_1001) == null && find(cart, ITEM_1002) != null);
        assertEquals(Map.of("100202", "20"), serverCart(member));
    }

    @Test
    public void checkoutFromTheCartAndBuyNowFromAProductOpenTheOrderForm() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        addToCart(member, "100101", 1);
        addToCart(member, "100301", 3);
        View cart = loadedCart();
        // Unticking 1001 leaves only the 3 × 100301 line chosen, and the bottom button then starts
        // the order form.
        tap(near(find(cart, ITEM_1001), R.id.chx_waitpay));
        cart.findViewById(R.id.tv_total_detele).performClick();
        Intent checkout = shadowOf((Activity) cart.getContext()).getNextStartedActivity();
        assertEquals(WriteOrderActivity.class.getName(), checkout.getComponent().getClassName());
        View form = loadedForm(checkout);
        // Only the chosen line is carried: 3 × 39 = 117.00, under its own shop and not the
        // unticked line's shop.
        assertEquals("共计3件商品，小计:¥117.00", text(form, R.id.tv_write_subtotal));
        assertNotNull(find(form, "蛇口便利店"));
        assertNull(find(form, "南山旗舰店"));

        GoodDetailActivity product = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("itemId", "1002")).setup().get();
        AppTest.waitUntil(() -> find(product.getWindow().getDecorView(), ITEM_1002) != null);
        product.findViewById(R.id.tv_buy).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView skus = (ListView) dialog.findViewById(R.id.lv_shop_color);
        // Picks the SKU at list position 1, raises the quantity to 2, then confirms.
        skus.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.tv_add).performClick();
        dialog.findViewById(R.id.btn_exit_login).performClick();
        Intent buyNow = shadowOf(product).getNextStartedActivity();
        assertTrue(product.isFinishing());
        // A buy-now line carries an empty cartId, as it comes from no cart line.
        assertEquals("", ((Map<?, ?>) ((ArrayList<?>) buyNow.getSerializableExtra("data")).get(0)).get("cartId"));
        // Two units at 298: 596.00.
        assertEquals("共计2件商品，小计:¥596.00", text(loadedForm(buyNow), R.id.tv_write_subtotal));
    }

    @Test
    public void orderFormShowsItemsAddressFreightAndChoicesAndAsksBeforeLeaving() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        saveAddress(member, "张三");
        addToCart(member, "100101", 1);
        WriteOrderActivity order = Robolectric.buildActivity(WriteOrderActivity.class, checkoutIntent(member)).setup().get();
        View form = order.getWindow().getDecorView();
        AppTest.waitUntil(() -> text(form, R.id.tv_username).equals("张三"));
        // One 100101 at 268.0 with no freight yet.
        AppTest.waitUntil(() -> text(form, R.id.tv_money_count).equals("268.0"));
        frames();
        assertNotNull(find(form, ITEM_1001));
        View shop = find(form, "南山旗舰店");
        // Choosing the second delivery option hides the pickup-address block at once; the tap
        // below lets layout and the freight settle.
        near(shop, R.id.rb_ship_two).performClick();
        assertFalse(near(shop, R.id.rl_take_address).isShown());
        frames();
        tap(near(shop, R.id.rb_ship_two));
        // Delivery adds 5.0 freight: 268 + 5 = 273.0.
        assertEquals("5.0", text(form, R.id.tv_freight));
        assertEquals("273.0", text(form, R.id.tv_money_count));
        near(shop, R.id.rl_one_time_delivery).performClick();
        // Confirming the time picker unchanged yields today's date followed by 立即配送.
        tap(popup().findViewById(R.id.btnConfirm));
        assertEquals(new SimpleDateFormat("今天MM月dd日").format(new Date()) + "  立即配送", text(near(shop, R.id.tv_choose_delivery_time), 0));
        // Going back to the first option hides the delivery-time row, and freight returns to 0.0
        // and the total to 268.0.
        near(shop, R.id.rb_ship_one).performClick();
        assertFalse(near(shop, R.id.rl_one_time_delivery).isShown());
        frames();
        tap(near(shop, R.id.rb_ship_one));
        assertEquals("0.0", text(form, R.id.tv_freight));
        assertEquals("268.0", text(form, R.id.tv_money_count));
        near(shop, R.id.rl_pay_pattern).performClick();
        // Confirming the pay-way picker unchanged selects 到店付款.
        popup().findViewById(R.id.btnConfirm).performClick();
        assertEquals("到店付款", text(near(shop, R.id.tv_pay_way), 0));

        Dialog before = ShadowDialog.getLatestDialog();
        // A key other than back must open no dialog: the latest dialog stays the same instance.
        order.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(before == ShadowDialog.getLatestDialog());
        // The title bar's back arrow asks before leaving; cancelling keeps the form open.
        order.findViewById(R.id.iv_left).performClick();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("订单尚未提交，确定要离开吗？", text(leave.getWindow().getDecorView(), R.id.tv_dialog_content));
        leave.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(order.isFinishing());
        // The hardware back key, down then up, asks the same question; only OK finishes the form.
        order.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        order.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(order.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(order.isFinishing());
    }

    @Test
    public void deliveryNeedsAnAddressPickedFromTheAddressList() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        addToCart(member, "100201", 1);
        WriteOrderActivity order = Robolectric.buildActivity(WriteOrderActivity.class, checkoutIntent(member)).setup().get();
        View form = order.getWindow().getDecorView();
        // With no saved address the header shows its add-address prompt.
        AppTest.waitUntil(() -> form.findViewById(R.id.tv_headview_add_address).isShown() && find(form, "海岸城店") != null);
        tap(near(find(form, "海岸城店"), R.id.rb_ship_two));
        // Delivery without an address is refused with a toast, and no order reaches the server.
        form.findViewById(R.id.btn_account).performClick();
        assertEquals("请填写配送地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders(member).size());

        saveAddress(member, "李四");
        form.findViewById(R.id.rl_user_info).performClick();
        // The address row starts the address list for a result, marked with mapkey select.
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        assertEquals("select", pick.intent.getStringExtra("mapkey"));
        Activity addresses = Robolectric.buildActivity(MyRecAddressActivity.class, pick.intent).setup().get();
        ListView list = (ListView) addresses.findViewById(R.id.address_list);
        AppTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        assertTrue(addresses.isFinishing());
        // The picked address is handed to the form through receiveResult, using the address
        // screen's own result code and intent.
        shadowOf(order).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("李四", text(form, R.id.tv_username));
        form.findViewById(R.id.btn_account).performClick();
        AppTest.waitForToast("订单提交成功!");
        assertTrue(order.isFinishing());
        // The stored order carries the picked name, orderStatus 2 and transportType 02, and its
        // line has left the cart.
        JsonObject made = orders(member).get(0).getAsJsonObject();
        assertEquals("李四", made.get("userName").getAsString());
        assertEquals("2", made.get("orderStatus").getAsString());
        assertEquals("02", made.get("transportType").getAsString());
        assertEquals(0, serverCart(member).size());
    }

    @Test
    public void submitMakesOneOrderPerShopUsesTheCouponAndOpensPaymentForTheOnlineOne() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        saveAddress(member, "王五");
        redeemCoupon(member);
        addToCart(member, "100101", 1);
        addToCart(member, "100201", 2);
        WriteOrderActivity order = Robolectric.buildActivity(WriteOrderActivity.class, checkoutIntent(member)).setup().get();
        View form = order.getWindow().getDecorView();
        // The form is ready once the redeemed coupon shows as 1张可用 and the saved address has
        // arrived.
        AppTest.waitUntil(() -> text(form, R.id.tv_voucher).equals("1张可用") && text(form, R.id.tv_username).equals("王五"));
        frames();
        View first = find(form, "南山旗舰店");
        // First shop: delivery, the second pay option and a message; the other shop keeps its
        // defaults.
        tap(near(first, R.id.rb_ship_two));
        tap(near(first, R.id.rb_pay_two));
        ((TextView) near(first, R.id.write_order_message)).setText("请尽快送达");
        TextView cleared = (TextView) near(find(form, "海岸城店"), R.id.write_order_message);
        cleared.setText("不用了");
        // Typing then clearing must submit an empty message, not the earlier text.
        cleared.setText("");
        form.findViewById(R.id.rl_dicount).performClick();
        Activity coupons = Robolectric.buildActivity(DiscountActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        ((PullToRefreshListView) coupons.findViewById(R.id.ptr_listview)).getRefreshableView().performItemClick(null, 1, 0);
        assertTrue(coupons.isFinishing());
        // Without the coupon the total is 268 + 5 freight + 2 × 158 = 589.0; waits for both the
        // label and the total to change.
        AppTest.waitUntil(() -> !text(form, R.id.tv_voucher).equals("1张可用") && !text(form, R.id.tv_money_count).equals("589.0"));
        form.findViewById(R.id.rl_dicount).performClick();
        Activity picker = Robolectric.buildActivity(DiscountActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        // Opening the picker again and leaving by the back arrow keeps the coupon already chosen.
        picker.findViewById(R.id.iv_left).performClick();
        // Read before submitting, to compare the server's receivables with what the form showed.
        float toPay = Float.parseFloat(text(form, R.id.tv_money_count));
        form.findViewById(R.id.btn_account).performClick();
        AppTest.waitUntil(order::isFinishing);

        // Only the online-pay order opens the payment screen, with that order's number and
        // receivable.
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), pay.getComponent().getClassName());
        JsonArray made = orders(member);
        assertEquals(2, made.size());
        JsonObject online = made.get(0).getAsJsonObject(), atShop = made.get(1).getAsJsonObject();
        assertEquals("1", online.get("orderStatus").getAsString());
        // Freight and message land on the online order; the pay-at-shop order totals 2 × 158 =
        // 316.00 with an empty message.
        assertEquals("5.00", online.get("transportCosts").getAsString());
        assertEquals("请尽快送达", online.get("orderMessage").getAsString());
        assertEquals(online.get("orderNo").getAsString(), pay.getStringExtra("orderNo"));
        assertEquals(online.get("receivable").getAsString(), pay.getStringExtra("payTotalNum"));
        assertEquals("2", atShop.get("orderStatus").getAsString());
        assertEquals("316.00", atShop.get("orderTotalprice").getAsString());
        assertEquals("", atShop.get("orderMessage").getAsString());
        float total = online.get("receivable").getAsFloat() + atShop.get("receivable").getAsFloat();
        // Both receivables together must match the form's total within a cent, coupon included.
        assertEquals(toPay, total, 0.01f);
        assertEquals(0, serverCart(member).size());
        // The coupon list queried with state 0 must be empty once the order is submitted.
        assertEquals(0, api(member, "coupon.qryMyCoupon", param("state", "0")).getAsJsonObject("data").getAsJsonArray("datas").size());
    }

    @Test
    public void aDeliveryOnlyShopSubmitsOnlinePaymentNotTheHiddenPayAtShop() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        saveAddress(member, "赵六");
        addToCart(member, "100301", 1);
        // the seed has no shop that only delivers: make shop 3 one for this test
        JsonObject shop = AppTest.SERVER.catalog.shop("3");
        // Kept so the finally block can put back the shared shop's own options for the other
        // tests.
        JsonArray dists = shop.getAsJsonArray("dists");
        // A single option, code 02 with fee 4.01, so the total is 39 + 4.01 = 43.01.
        shop.add("dists", JsonParser.parseString("[{\"postCode\":\"02\",\"postName\":\"送货上门\",\"fee\":\"4.01\"}]"));
        try {
            WriteOrderActivity order = Robolectric.buildActivity(WriteOrderActivity.class, checkoutIntent(member)).setup().get();
            View form = order.getWindow().getDecorView();
            AppTest.waitUntil(() -> text(form, R.id.tv_money_count).equals("43.01") && text(form, R.id.tv_username).equals("赵六"));
            frames();
            View row = find(form, "蛇口便利店");
            // Pay-at-shop is hidden and online pay preselected, so submitting must send payType 02
            // and open payment.
            assertFalse(near(row, R.id.rb_pay_one).isShown());
            assertTrue(((RadioButton) near(row, R.id.rb_pay_two)).isChecked());
            form.findViewById(R.id.btn_account).performClick();
            AppTest.waitUntil(order::isFinishing);
            assertEquals(SubmitOrderActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
            assertEquals("02", orders(member).get(0).getAsJsonObject().get("payType").getAsString());
        } finally {
            shop.add("dists", dists);
        }
    }

    @Test
    public void payingRefusesNoChoiceAndUnpaidAnswersLeaveTheOrderUnpaid() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        // Creates an online-pay order straight through the API; Gson's lenient parser accepts the
        // unquoted keys and single quotes.
        JsonObject made = api(member, "odBase.submitMultiOrder", JsonParser.parseString("{odList:[{shopId:'2',transportType:'01',payType:'02',"
                + "buyItems:[{cartId:'',itemId:'1002',skuId:'100201',quantity:'1'}]}]}").getAsJsonObject()).getAsJsonObject("data");
        SubmitOrderActivity pay = Robolectric.buildActivity(SubmitOrderActivity.class, new Intent()
                .putExtra("orderNo", made.get("orderNo").getAsString())
                .putExtra("payTotalNum", made.get("payTotalNum").getAsString())).setup().get();
        // One 100201 at 158.00.
        assertEquals("158.00元", text(pay.getWindow().getDecorView(), R.id.tv_total_money));
        // Submitting with no pay method chosen only toasts.
        pay.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // The first pay option answers with a user cancellation and the screen stays open.
        pay.findViewById(R.id.chx_waitpay).performClick();
        pay.findViewById(R.id.btn_save).performClick();
        AppTest.waitForToast("支付失败：用户取消");
        assertFalse(pay.isFinishing());
        // The options exclude each other: picking alipay unticks the first one.
        pay.findViewById(R.id.ccbox_alipay).performClick();
        assertFalse(((CheckBox) pay.findViewById(R.id.chx_waitpay)).isChecked());
        pay.findViewById(R.id.btn_save).performClick();
        AppTest.waitUntil(pay::isFinishing);
        // Finishing broadcasts the order-update action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_order".equals(i.getAction())));
        JsonObject unpaid = orders(member).get(0).getAsJsonObject();
        // The order is still in status 1, 待付款, after the payment screen closed.
        assertEquals("1", unpaid.get("orderStatus").getAsString());
        assertEquals("待付款", unpaid.get("orderStatusName").getAsString());
    }

    /** Posts one request to the server as the app does and returns the envelope. */
    private static JsonObject api(Member member, String action, JsonObject param) {
        try {
            // Adds a fixed channel and the member's tokenid to the caller's own object, which is
            // changed in place.
            param.addProperty("fromChannel", "100005");
            param.addProperty("tokenid", member.tokenid);
            // The URL is the API base plus the action plus .action?, e.g.
            // shopcar.addShopcar.action?; the body is one form field, param, holding the
            // URL-encoded JSON.
            HttpURLConnection http = (HttpURLConnection) new URL(AppTest.SERVER.apiUrl() + action + ".action?").openConnection();
            http.setDoOutput(true);
            // setDoOutput makes this a POST, and writing the body before reading sends it.
            http.getOutputStream().write(("param=" + URLEncoder.encode(param.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            // getInputStream throws for HTTP error statuses, which becomes an AssertionError below
            // like any other failure.
            try (InputStream in = http.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject param(String... keyValues) {
        JsonObject o = new JsonObject();
        // Alternating keys and values: param("state", "0") gives {"state":"0"}; an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static void addToCart(Member member, String skuId, int qty) {
        // Fails the test unless the envelope's code is 200.
        assertEquals(200, api(member, "shopcar.addShopcar", param("skuId", skuId, "productQty", String.valueOf(qty))).get("code").getAsInt());
    }

    /** The member's cart lines on the server. */
    private static List<JsonObject> cartLines(Member member) {
        List<JsonObject> lines = new ArrayList<>();
        // Flattens data.datas, one entry per shop, into the lines under each shop's prods.
        for (JsonElement shop : api(member, "shopcar.qryShopcar", param()).getAsJsonObject("data").getAsJsonArray("datas")) {
            shop.getAsJsonObject().getAsJsonArray("prods").forEach(p -> lines.add(p.getAsJsonObject()));
        }
        return lines;
    }

    /** skuId -> quantity of the member's cart lines on the server. */
    private static Map<String, String> serverCart(Member member) {
        // toMap throws IllegalStateException if two lines share a skuId.
        return cartLines(member).stream().collect(Collectors.toMap(p -> p.get("skuId").getAsString(), p -> p.get("productQty").getAsString()));
    }

    private static void saveAddress(Member member, String name) {
        // Every address gets the same phone and street; only the name differs.
        assertEquals(200, api(member, "address.saveAddress", param("username", name, "mobileno", "13500000000", "addressDetail", "南山区科技园1号")).get("code").getAsInt());
    }

    /** Redeems one of the seed's coupon codes still free (other tests may have used some). */
    private static void redeemCoupon(Member member) {
        // Tries each code in order and stops at the first answered with 200.
        for (String code : "PV05C001 PV05C002 PV05C003 PV10A001 PV10A002 PV10A003 PV9ZD001 PV9ZD002 PV20B001 PV20B002".split(" ")) {
            if (api(member, "coupon.getCouponByCode", param("coupcode", code)).get("code").getAsInt() == 200) {
                return;
            }
        }
        throw new AssertionError("no coupon code left");
    }

    /** The member's orders on the server, newest first. */
    private static JsonArray orders(Member member) {
        // Tests take index 0 as the most recent order.
        return api(member, "odBase.qryMyOrder", param("orderStatusIn", "")).getAsJsonObject("data").getAsJsonArray("datas");
    }

    /** What the cart's "结算" sends for all of the member's cart lines. */
    private static Intent checkoutIntent(Member member) {
        ArrayList<HashMap<String, String>> lines = new ArrayList<>();
        for (JsonObject p : cartLines(member)) {
            // Each line becomes a mutable HashMap of cartId, itemId, skuId and quantity, the shape
            // the buy-now intent carries too.
            lines.add(new HashMap<>(Map.of("cartId", p.get("shopcarId").getAsString(), "itemId", p.get("itemId").getAsString(),
                    "skuId", p.get("skuId").getAsString(), "quantity", p.get("productQty").getAsString())));
        }
        return new Intent(RuntimeEnvironment.getApplication(), WriteOrderActivity.class).putExtra("data", lines);
    }

    /** The order form once its items have arrived. */
    private static View loadedForm(Intent intent) {
        View form = Robolectric.buildActivity(WriteOrderActivity.class, intent).setup().get().getWindow().getDecorView();
        // An empty form shows 共计0件商品，小计:¥0; any other text means the items have loaded.
        AppTest.waitUntil(() -> !text(form, R.id.tv_write_subtotal).equals("共计0件商品，小计:¥0"));
        frames();
        return form;
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View cartTab(MainFragment main) {
        // The fourth radio button, index 3, opens the cart tab.
        tap(((RadioGroup) main.findViewById(R.id.rgHomePage)).getChildAt(3));
        // The tab's view is that of the ShopCartActivity among the manager's fragments.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopCartActivity) {
                return f.getView();
            }
        }
        throw new AssertionError("no cart tab");
    }

    private static View loadedCart() {
        View cart = cartTab(Robolectric.buildActivity(MainFragment.class).setup().get());
        // Waits until the item count leaves 0, so an empty cart would time out here.
        AppTest.waitUntil(() -> !text(cart, R.id.tv_common_total_number_shop).equals("共计：0件商品"));
        frames();
        return cart;
    }

    /** Drags the cart list down (1: reload) or up (-1: next page) and lets it go. */
    private static void pull(View cart, int direction) {
        View list = cart.findViewById(R.id.ptr_listview);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        // Down at the centre, then 20 moves 10 ms apart, each 40 px further, up to 800 px,
        // released at 300 ms; direction 1 drags down, -1 up.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + direction * i * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + direction * 800, 0));
        frames();
    }

    private static void tap(View view) {
        view.performClick();
        frames();
    }

    /** Lets the main looper run layout passes. */
    private static void frames() {
        // Five 20 ms steps move the looper clock on by 100 ms, running delayed posts such as
        // layout passes due in that time.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String text(View root, int id) {
        // Id 0 means root itself is the TextView.
        return ((TextView) (id == 0 ? root : root.findViewById(id))).getText().toString();
    }

    /** The shown TextView with exactly this text, or null. */
    private static View find(View root, String text) {
        // Depth-first, so the first match in child order wins; views not shown are skipped.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with this id in the closest enclosing row. */
    private static View near(View view, int id) {
        assertNotNull(view);
        // Walks up from view, searching each ancestor's subtree, so the first hit lies in the
        // smallest group holding both and a row's own control wins over another row's.
        for (View v = view; v != null; v = (View) v.getParent()) {
            View found = v.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("nothing near " + view);
    }
}
