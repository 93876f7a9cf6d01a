/*
 * Drives the "mine" screens (addresses, coupons, messages, collections and browsing history) end
 * to end under Robolectric, against the Eb2cServer shared with AppTest. Each test calls start() to
 * reset and sign in, then seeds or reads the server directly through post() and MineApi using the
 * member's token, and drives screens through open/next and the click, type, row and clickRow
 * helpers. waitFor advances the main looper between checks so answers from the server reach the
 * views. Failure paths use AppTest.dropRequests or refuse, always undone with answerAgain in a
 * finally block, and are checked through the toast text and the rows that remain.
 */
package com.pelnevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnevia.mobile.activity.AddAddressActivity;
import com.pelnevia.mobile.activity.ChooseAddressActivity;
import com.pelnevia.mobile.activity.EditAddressActivity;
import com.pelnevia.mobile.activity.FoodDollarActivity;
import com.pelnevia.mobile.activity.GoodDetailActivity;
import com.pelnevia.mobile.activity.LoginActivity;
import com.pelnevia.mobile.activity.MessageCentre_Activity;
import com.pelnevia.mobile.activity.MsgDetailActivity;
import com.pelnevia.mobile.activity.MyCollectActivity;
import com.pelnevia.mobile.activity.MyRecAddressActivity;
import com.pelnevia.mobile.activity.MypropertyActivity;
import com.pelnevia.mobile.activity.OrderDetailActivity;
import com.pelnevia.mobile.activity.RecentlyList;
import com.pelnevia.mobile.activity.ShopActivity;
import com.pelnevia.mobile.adapter.DiscountAdapter;
import com.pelnevia.mobile.adapter.GoodCollectItemAdapter;
import com.pelnevia.mobile.contant.Broadcast;
import com.pelnevia.mobile.entity.AddressLevel1;
import com.pelnevia.mobile.entity.MycommodityLevel3;
import com.pelnevia.mobile.entity.VoucherLeve3;
import com.pelnevia.mobile.fragment.GoodCollectFragment;
import com.pelnevia.mobile.fragment.ShopCollectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Eb2cServer;
import backend.Member;
import backend.MineApi;
import backend.Refused;

/** Addresses, coupons, messages, collections and history through their screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * The same server instance AppTest uses, so data seeded here through MineApi or post() is what
     * the screens load.
     */
    private static final Eb2cServer SERVER = AppTest.SERVER;


    @Test
    public void addressAddedWithChosenRegionShowsInList() {
        Member m = start();
        MyRecAddressActivity list = open(MyRecAddressActivity.class);
        // A new member has no addresses, so the empty-list view shows first.
        waitFor(() -> list.findViewById(R.id.rl_not_data_view).isShown());
        click(list, R.id.tv_right);
        AddAddressActivity add = next(list, AddAddressActivity.class);
        click(add, R.id.rl_choose_address);
        ChooseAddressActivity choose = next(add, ChooseAddressActivity.class);
        // Each row click moves the chooser down one level; idle() first lets the level's rows
        // arrive and lay out, and after the third click the chooser finishes.
        for (String name : new String[] {"广东省", "深圳市", "南山区"}) {
            idle();
            clickRow(row(choose, name));
        }
        idle();
        assertTrue(choose.isFinishing());
        // The three chosen names come back joined by single spaces.
        assertEquals("广东省 深圳市 南山区", text(add, R.id.tv_head_address));
        type(add, R.id.et_contact, "张三");
        type(add, R.id.et_phone, "13912345678");
        type(add, R.id.tv_address, "科技园1号");
        click(add, R.id.btn_save);
        waitFor(add::isFinishing);
        // The list and the saved addressDetail both show the region text directly followed by the
        // typed street, with no space between.
        waitFor(() -> shown(list, "广东省 深圳市 南山区科技园1号"));
        JsonElement saved = datas(m, "address.qryAddress").get(0);
        assertEquals("张三", str(saved, "username"));
        assertEquals("广东省 深圳市 南山区科技园1号", str(saved, "addressDetail"));
    }

    @Test
    public void addressRefusedWhileAFieldIsEmpty() {
        // Each save attempt is refused with a toast naming the first empty field, in the order
        // contact, phone, address.
        Member m = start();
        AddAddressActivity add = open(AddAddressActivity.class);
        click(add, R.id.btn_save);
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_contact, "张三");
        click(add, R.id.btn_save);
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone, "13912345678");
        click(add, R.id.btn_save);
        assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, datas(m, "address.qryAddress").size());
    }

    @Test
    public void addressEditedFromItsRow() {
        Member m = start();
        // Seeded through the server rather than the screen, so only the edit path is under test.
        post(m, "address.saveAddress", "username", "李四", "mobileno", "13900000001", "addressDetail", "海岸城1号");
        MyRecAddressActivity list = open(MyRecAddressActivity.class);
        waitFor(() -> shown(list, "海岸城1号"));
        click(row(list, "李四"), R.id.iv_edit_adress);
        EditAddressActivity edit = next(list, EditAddressActivity.class);
        assertEquals("李四", text(edit, R.id.et_contact));
        assertEquals("海岸城1号", text(edit, R.id.tv_address));
        type(edit, R.id.et_phone, "13700000002");
        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing);
        waitFor(() -> shown(list, "13700000002"));
        JsonArray all = datas(m, "address.qryAddress");
        assertEquals(1, all.size());
        assertEquals("13700000002", str(all.get(0), "mobileno"));
        // The DETELE_ADDRESS broadcast makes the list reload address.qryAddress: a dropped reload
        // toasts a load failure, while a refused one toasts the server's message and the row goes
        // away.
        try {
            AppTest.dropRequests("address.qryAddress");
            list.sendBroadcast(new Intent(Broadcast.DETELE_ADDRESS));
            AppTest.waitForToast("加载失败");
            refuse("address.qryAddress");
            list.sendBroadcast(new Intent(Broadcast.DETELE_ADDRESS));
            AppTest.waitForToast("系统繁忙");
            waitFor(() -> !shown(list, "13700000002"));
        } finally {
            AppTest.answerAgain();
        }
    }

    @Test
    public void addressMadeDefaultAndDeletedFromLongPressMenu() {
        Member m = start();
        post(m, "address.saveAddress", "username", "甲", "mobileno", "13900000001", "addressDetail", "一号路");
        post(m, "address.saveAddress", "username", "乙", "mobileno", "13900000002", "addressDetail", "二号路");
        MyRecAddressActivity list = open(MyRecAddressActivity.class);
        waitFor(() -> shown(list, "二号路"));
        // In this menu item 1 makes the row the default address and item 0 deletes it.
        menu(row(list, "乙"), 1);
        waitFor(() -> "1".equals(str(address(m, "乙"), "def")));
        // Making one address default leaves the other one not default on the server.
        assertEquals("0", str(address(m, "甲"), "def"));
        menu(row(list, "甲"), 0);
        waitFor(() -> datas(m, "address.qryAddress").size() == 1);
        waitFor(() -> !shown(list, "一号路"));
        assertTrue(shown(list, "二号路"));
    }

    @Test
    public void addressPickedForAnOrderInSelectMode() {
        Member m = start();
        post(m, "address.saveAddress", "username", "丙", "mobileno", "13900000003", "addressDetail", "三号路");
        // The "select" value under "mapkey" makes a row click return the address to the caller
        // instead of opening it.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), MyRecAddressActivity.class).putExtra("mapkey", "select");
        MyRecAddressActivity list = Robolectric.buildActivity(MyRecAddressActivity.class, pick).setup().get();
        waitFor(() -> shown(list, "三号路"));
        clickRow(row(list, "丙"));
        assertTrue(list.isFinishing());
        // The result carries the server's addressId and detail inside a serialized AddressLevel1.
        AddressLevel1 chosen = (AddressLevel1) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals(str(address(m, "丙"), "addressId"), chosen.addressId);
        assertEquals("三号路", chosen.addressDetail);
    }

    @Test
    public void addressListWithoutSessionSendsToLogin() {
        AppTest.setUp();
        MyRecAddressActivity list = open(MyRecAddressActivity.class);
        // Without a signed-in member the list finishes itself and starts LoginActivity.
        waitFor(list::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }


    @Test
    public void couponCodeRedeemedFromAssets() {
        Member m = start();
        // SERVER is static and shared, so freeCode skips codes the server already reports as
        // redeemed.
        String code = freeCode();
        MypropertyActivity assets = open(MypropertyActivity.class);
        AlertDialog dialog = redeemDialog(assets, code);
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        AppTest.waitForToast("兑换成功");
        // A successful redemption closes the assets screen.
        assertTrue(assets.isFinishing());
        JsonArray mine = datas(m, "coupon.qryMyCoupon", "state", "0");
        assertEquals(1, mine.size());
        assertEquals(code, str(mine.get(0), "soucecode"));
    }

    @Test
    public void couponCodeRefusedWhenEmptyOrUnknown() {
        Member m = start();
        MypropertyActivity assets = open(MypropertyActivity.class);
        // A blank code is refused before any request: the toast appears and the dialog stays open.
        AlertDialog dialog = redeemDialog(assets, "  ");
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("NOPE0000");
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        AppTest.waitForToast("兑换码不存在");
        assertFalse(assets.isFinishing());
        assertEquals(0, datas(m, "coupon.qryMyCoupon", "state", "0").size());
    }

    @Test
    public void couponsListedInValidAndInvalidTabsWithPaging() {
        Member m = start();
        // Eleven coupons are granted with 30 and one with -3; the test expects only the -3 one in
        // the invalid tab.
        for (int i = 0; i < 11; i++) {
            MineApi.coupons(SERVER).grant(m, "k10", 30);
        }
        MineApi.coupons(SERVER).grant(m, "k5", -3);
        FoodDollarActivity coupons = open(FoodDollarActivity.class);
        PullToRefreshListView valid = ptr(page(coupons, 0));
        PullToRefreshListView invalid = ptr(page(coupons, 1));
        // The first page holds 10 rows, so the valid tab shows 10 of its 11 coupons until the next
        // page loads.
        waitFor(() -> count(valid) == 10 && count(invalid) == 1);
        // After the failed load the same pull is repeated and this time fetches page 2, bringing
        // the count to 11.
        failPull(valid, "coupon.qryMyCoupon", true);
        pull(valid, true);
        waitFor(() -> count(valid) == 11);
        List<String> shown = StartTest.texts(invalid);
        assertTrue(shown.contains("5元无门槛券") && !shown.contains("10元优惠券"));
        refusePull(coupons, valid, "coupon.qryMyCoupon", "10元优惠券");
    }

    @Test
    public void collectedGoodRateAndCouponTextsAreTheRowsOwn() {
        Gson gson = new Gson();
        // Gson reads the single-quoted names and values leniently; each nested object fills one
        // field of the good.
        MycommodityLevel3 good = gson.fromJson("{price:'9',prod:{name:'酒'},prodNum:{commtnum:'3'},commt:{percentage:'67%'}}", MycommodityLevel3.class);
        View row = new GoodCollectItemAdapter(RuntimeEnvironment.getApplication(), List.of(good)).getView(0, null, null);
        assertEquals("好评率:67%", text(row, R.id.tv_count));
        VoucherLeve3 coded = gson.fromJson("{soucecode:'PV1',endtime:'2030-01-01'}", VoucherLeve3.class);
        // Row 1's view is built by reusing row 0's view; row 1 has neither a code nor an end time.
        DiscountAdapter coupons = new DiscountAdapter(RuntimeEnvironment.getApplication(), List.of(coded, new VoucherLeve3()), "0");
        View recycled = coupons.getView(1, coupons.getView(0, null, null), null);
        // Both texts must be empty, so nothing set for row 0 may remain on the reused view.
        assertEquals("", text(recycled, R.id.tv_discount_code) + text(recycled, R.id.tv_valid_date));
    }


    @Test
    public void shopMessageMarksItselfReadAndOpensItsOrder() {
        Member m = start();
        // A shop message tied to order 880001, which the row click must pass on as the orderId
        // extra.
        MineApi.messages(SERVER).addShopMessage(m, "1", "880001", "订单已发货", "您的订单已发货");
        MessageCentre_Activity centre = open(MessageCentre_Activity.class);
        waitFor(() -> shown(centre, "订单已发货"));
        assertEquals("未阅读", text(row(centre, "订单已发货"), R.id.tv_message_is_read));
        clickRow(row(centre, "订单已发货"));
        Intent order = shadowOf(centre).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("880001", order.getStringExtra("orderId"));
        waitFor(() -> "已阅读".equals(text(row(centre, "订单已发货"), R.id.tv_message_is_read)));
        // The server records the message as read (state "1"); mtype "02" selects shop messages.
        assertEquals("1", str(datas(m, "message.qryMyMsg", "mtype", "02").get(0), "state"));
    }

    @Test
    public void noticeOpensItsDetailAndShowsReadAfterwards() {
        Member m = start();
        MessageCentre_Activity centre = open(MessageCentre_Activity.class);
        waitFor(() -> shown(centre, "暂无消息")); // the shop messages' answer (none) comes first
        click(centre, R.id.rb_notice_plot);
        // The two notices come from the server's own data, not from anything this test seeds.
        waitFor(() -> shown(centre, "配送时间调整"));
        clickRow(row(centre, "配送时间调整"));
        MsgDetailActivity detail = next(centre, MsgDetailActivity.class);
        assertTrue(StartTest.texts(detail.getWindow().getDecorView()).containsAll(List.of("配送时间调整", "2024-03-12 18:00:00",
                "送货上门服务时间调整为每天 09:00-21:00，21:00 以后的订单次日配送。")));
        waitFor(() -> "已阅读".equals(text(row(centre, "配送时间调整"), R.id.tv_message_is_read)));
        // Opening one notice leaves the others unread.
        assertEquals("未阅读", text(row(centre, "新店开业"), R.id.tv_message_is_read));
        assertEquals("1", str(datas(m, "message.qryMyMsg", "mtype", "01").get(0), "state"));
    }

    @Test
    public void readMessageReloadsFromFirstPage() {
        Member m = start();
        // Twelve shop messages, so the first page shows 10 and a pull from the end loads the other
        // 2.
        for (int i = 1; i <= 12; i++) {
            MineApi.messages(SERVER).addShopMessage(m, "1", "88000" + i, "消息" + i, "内容" + i);
        }
        MessageCentre_Activity centre = open(MessageCentre_Activity.class);
        PullToRefreshListView list = (PullToRefreshListView) centre.findViewById(R.id.ptr_listview);
        waitFor(() -> count(list) == 10);
        failPull(list, "message.qryMyMsg", true);
        pull(list, true);
        waitFor(() -> count(list) == 12);
        // Scrolls back to the top so the row for message 12 is shown and row() can find it.
        list.getRefreshableView().setSelection(0);
        idle();
        clickRow(row(centre, "消息12"));
        waitFor(() -> "已阅读".equals(text(row(centre, "消息12"), R.id.tv_message_is_read)));
        // Marking a message read reloads the list from page 1, dropping back to 10 rows.
        assertEquals(10, count(list));
        pull(list, true);
        waitFor(() -> count(list) == 12);
        // The MSG_BROADCAST broadcast with type "02" also reloads from page 1; the wait below
        // needs the count to leave 12 first.
        centre.sendBroadcast(new Intent(Broadcast.MSG_BROADCAST).putExtra("type", "02"));
        waitFor(() -> count(list) != 12);
        assertEquals(10, count(list));
        refusePull(centre, list, "message.qryMyMsg", "消息12");
    }

    @Test
    public void messageAndCollectScreensLetGoOfTheirReceivers() {
        start();
        // Counted before either screen exists, so the final check needs every receiver they
        // registered to be gone after destroy.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        ActivityController<MessageCentre_Activity> centre = Robolectric.buildActivity(MessageCentre_Activity.class).setup();
        ActivityController<MyCollectActivity> collect = Robolectric.buildActivity(MyCollectActivity.class).setup();
        // Switching to the second tab makes the collect screen show both of its lists before it is
        // destroyed.
        click(collect.get(), R.id.rbHotest);
        waitFor(() -> shown(centre.get(), "暂无消息") && shown(collect.get(), "暂无收藏"));
        centre.destroy();
        collect.destroy();
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }


    @Test
    public void collectedGoodsGroupedByShopOpenAShopOrAGood() {
        Member m = start();
        // Items 1001 and 1004 must be grouped under one shop row and 1002 under another.
        collect(m, "collectProd", "1001", "1004", "1002");
        MyCollectActivity collect = open(MyCollectActivity.class);
        waitFor(() -> shown(collect, name("1002")));
        View nanshan = row(collect, "南山旗舰店");
        assertTrue(StartTest.texts(nanshan).containsAll(List.of(name("1001"), name("1004"))));
        assertFalse(StartTest.texts(nanshan).contains(name("1002")));
        clickRow(row(collect, name("1004")));
        assertEquals("1004", shadowOf(collect).getNextStartedActivity().getStringExtra("itemId"));
        // The shop header of a group opens ShopActivity with that shop's id.
        click(row(collect, "海岸城店"), R.id.rl_shop);
        Intent shop = shadowOf(collect).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shopId"));
        PullToRefreshListView goods = ptr(tab(collect, GoodCollectFragment.class));
        // A failed load started by pulling down at the top of the goods list.
        failPull(goods, "shopitem.qryMyColItem", false);
        refusePull(collect, goods, "shopitem.qryMyColItem", "海岸城店");
    }

    @Test
    public void collectedGoodsDeletedByOneByShopAndAll() {
        Member m = start();
        collect(m, "collectProd", "1004", "1003", "1002", "1001");
        MyCollectActivity collect = open(MyCollectActivity.class);
        View goods = tab(collect, GoodCollectFragment.class);
        waitFor(() -> shown(collect, name("1001")));
        // tv_right toggles edit mode, which shows the checkboxes and the delete bar (rl_collect).
        click(collect, R.id.tv_right);
        idle();
        assertTrue(goods.findViewById(R.id.rl_collect).isShown());
        click(row(collect, name("1001")), R.id.chx_waitpay);
        click(goods, R.id.tv_total_detele);
        waitFor(() -> !shown(collect, name("1001")));
        assertEquals(3, datas(m, "shopitem.qryMyColItem").size());
        // Checking a shop's own box selects all of its goods, so one delete removes the whole
        // group.
        click(row(collect, "海岸城店"), R.id.chx_collect_waitpay);
        click(goods, R.id.tv_total_detele);
        waitFor(() -> !shown(collect, "海岸城店"));
        assertEquals(2, datas(m, "shopitem.qryMyColItem").size());
        // chx_all selects everything left; the delete then empties the server's list.
        click(goods, R.id.chx_all);
        click(goods, R.id.tv_total_detele);
        waitFor(() -> !shown(collect, name("1004")));
        assertEquals(0, datas(m, "shopitem.qryMyColItem").size());
    }

    @Test
    public void collectedShopsRefreshOpenAndDelete() {
        Member m = start();
        collect(m, "collectShop", "1");
        MyCollectActivity collect = open(MyCollectActivity.class);
        click(collect, R.id.rbHotest);
        View shops = tab(collect, ShopCollectFragment.class);
        waitFor(() -> shown(collect, "南山旗舰店"));
        // Added after the screen has loaded, so only a refresh pull can show it.
        collect(m, "collectShop", "2");
        pull(ptr(shops), false);
        // Also waits for the refresh to end, so the later pulls start from a finished one.
        waitFor(() -> shown(collect, "海岸城店") && !ptr(shops).isRefreshing());
        clickRow(row(collect, "海岸城店"));
        assertEquals("2", shadowOf(collect).getNextStartedActivity().getStringExtra("shopId"));
        click(collect, R.id.tv_right);
        idle();
        click(row(collect, "南山旗舰店"), R.id.chx_shop);
        click(shops, R.id.tv_total_detele);
        waitFor(() -> !shown(collect, "南山旗舰店"));
        JsonArray left = datas(m, "shopInfo.qryMyColShop");
        assertEquals(1, left.size());
        assertEquals("2", str(left.get(0), "shopId"));
        failPull(ptr(shops), "shopInfo.qryMyColShop", false);
        refusePull(collect, ptr(shops), "shopInfo.qryMyColShop", "海岸城店");
    }


    @Test
    public void historyNewestFirstOpenAndDeleteChosen() {
        Member m = start();
        // Visited in the order 1001, 1002, 1003; the list must show them newest first.
        for (String id : new String[] {"1001", "1002", "1003"}) {
            MineApi.history(SERVER).visit(m, id);
        }
        RecentlyList history = open(RecentlyList.class);
        PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.ptr_listview);
        waitFor(() -> count(list) == 3 && shown(history, name("1001")));
        List<String> texts = StartTest.texts(list);
        assertTrue(texts.indexOf(name("1003")) < texts.indexOf(name("1002")));
        assertTrue(texts.indexOf(name("1002")) < texts.indexOf(name("1001")));
        clickRow(row(history, name("1002")));
        Intent good = shadowOf(history).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), good.getComponent().getClassName());
        assertEquals("1002", good.getStringExtra("itemId"));
        // The same text button switches to delete mode and, when clicked again, deletes the
        // checked rows.
        TextView edit = (TextView) history.findViewById(R.id.tv_login_register);
        edit.performClick();
        assertEquals("删除", edit.getText().toString());
        idle();
        // idle() between clicks lets each checkbox change take effect before the next view is
        // touched.
        click(row(history, name("1003")), R.id.chx_waitpay);
        idle();
        click(row(history, name("1001")), R.id.chx_waitpay);
        edit.performClick();
        waitFor(() -> count(list) == 1);
        JsonArray left = datas(m, "shopitem.getRecentlyItem");
        assertEquals(1, left.size());
        assertEquals("1002", str(left.get(0), "itemId"));
    }

    @Test
    public void historyPagesThatFailOrAreRefused() {
        Member m = start();
        for (int i = 1001; i <= 1012; i++) {
            MineApi.history(SERVER).visit(m, String.valueOf(i));
        }
        RecentlyList history = open(RecentlyList.class);
        PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.ptr_listview);
        waitFor(() -> count(list) == 10);
        // Page 2 fails once; the retry pull from the end brings all 12 items in.
        failPull(list, "shopitem.getRecentlyItem", true);
        pull(list, true);
        waitFor(() -> count(list) == 12);
        refusePull(history, list, "shopitem.getRecentlyItem", name("1012"));
    }

    @Test
    public void historyEditStateDoesNotOutliveTheScreen() {
        Member m = start();
        MineApi.history(SERVER).visit(m, "1001");
        RecentlyList first = open(RecentlyList.class);
        waitFor(() -> shown(first, name("1001")));
        click(first, R.id.tv_login_register);
        idle();
        assertTrue(row(first, name("1001")).findViewById(R.id.chx_waitpay).isShown());
        click(first, R.id.bt_return);
        assertTrue(first.isFinishing());
        // A fresh instance must start outside edit mode even though the previous one was left in
        // it.
        RecentlyList again = open(RecentlyList.class);
        waitFor(() -> shown(again, name("1001")));
        assertEquals("编辑", text(again, R.id.tv_login_register));
        assertFalse(row(again, name("1001")).findViewById(R.id.chx_waitpay).isShown());
    }

    /**
     * Resets the app and server state, then signs in; the returned member's tokenid authorises
     * every post() call.
     */
    private static Member start() {
        AppTest.setUp();
        return AppTest.signIn();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Throws if the key is absent, since Gson's get returns null for missing members.
     */
    private static String str(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsString();
    }

    private static void idle() {
        // Advances the main looper's clock by 50 ms, running every task due in that time,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Each check first idles the main looper, so posted answers and view updates can land
        // between checks.
        AppTest.waitUntil(() -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Reads the intent the previous screen started, checks its target class, then builds the
        // screen from that same intent so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static boolean shown(Activity activity, String text) {
        return StartTest.texts(activity.getWindow().getDecorView()).contains(text);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The list row holding a shown TextView with exactly this text. */
    private static View row(Activity activity, String text) {
        // Searches depth first and takes the first shown TextView whose text matches exactly.
        View found = find(activity.getWindow().getDecorView(), text);
        assertTrue("no row shows " + text, found != null);
        // Climbs to the view whose parent is the list, which is the row; text that is not inside a
        // list ends in a cast error.
        while (!(found.getParent() instanceof AbsListView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View view, String text) {
        // Views that are not shown are skipped, so a match inside a hidden view never counts.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickRow(View row) {
        ListView list = (ListView) row.getParent();
        // The list itself maps the row to its position, so header rows are counted the same way
        // the app counts them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Long-presses a row and picks an item of the context menu that opens. */
    private static void menu(View row, int item) {
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // Calls the long-click listener directly, passing the position as the row id too.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        idle();
        // Clicks the item at this index in the latest alert dialog, which is the menu the long
        // press opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Drags the list down at its top or up at its end, as a finger would, and lets go. */
    private static void pull(PullToRefreshListView ptr, boolean fromEnd) {
        if (fromEnd) {
            // Selects the second-to-last row so the end of the list is on screen before pulling
            // up.
            ptr.getRefreshableView().setSelection(ptr.getRefreshableView().getCount() - 2);
            idle();
        }
        long t = SystemClock.uptimeMillis();
        // Starts 20 px from the edge and moves 40 px per step; with a height of 800 a pull from
        // the end runs from y 780 to 380.
        float x = ptr.getWidth() / 2f, y = fromEnd ? ptr.getHeight() - 20 : 20, step = fromEnd ? -40 : 40;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        // Lifts at the last moved position 120 ms after the down, completing the drag.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
    }

    /** The next load of the list fails: the pull ends, the user is told, and a page asked for is asked for again. */
    private static void failPull(PullToRefreshListView list, String action, boolean fromEnd) {
        // Clears earlier toasts so the wait below is satisfied only by this failure's toast.
        ShadowToast.reset();
        try {
            AppTest.dropRequests(action);
            pull(list, fromEnd);
            AppTest.waitForToast("加载失败");
            // Waits for the pull to finish while requests are still dropped; only then does the
            // finally block let answers through again.
            waitFor(() -> !list.isRefreshing());
        } finally {
            AppTest.answerAgain();
        }
    }

    /** The server refuses page 1 of a shown list: the rows of the data it dropped go too. */
    private static void refusePull(Activity screen, PullToRefreshListView list, String action, String row) {
        try {
            refuse(action);
            // Scrolls to the top so the pull down starts a refresh of page 1.
            list.getRefreshableView().setSelection(0);
            idle();
            pull(list, false);
            AppTest.waitForToast("系统繁忙");
            waitFor(() -> !shown(screen, row));
        } finally {
            AppTest.answerAgain();
        }
    }

    private static void refuse(String action) {
        // Every call to this action throws Refused with the message that the screens then show as
        // their toast.
        SERVER.on(action, call -> {
            throw new Refused("系统繁忙");
        });
    }

    private static PullToRefreshListView ptr(View root) {
        return (PullToRefreshListView) root.findViewById(R.id.ptr_listview);
    }

    private static int count(PullToRefreshListView ptr) {
        HeaderViewListAdapter rows = (HeaderViewListAdapter) ptr.getRefreshableView().getAdapter();
        // The list wraps its adapter to add header rows; counting the wrapped adapter gives data
        // rows only, and 0 before any adapter is set.
        return rows == null ? 0 : rows.getWrappedAdapter().getCount();
    }

    private static View page(FoodDollarActivity activity, int position) {
        // The tag a FragmentPagerAdapter gives its pages; position 0 is the valid-coupon page and
        // 1 the invalid one.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position).getView();
    }

    private static View tab(MyCollectActivity activity, Class<? extends Fragment> type) {
        // Takes the first attached fragment of that type; get() throws if there is none.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    private static AlertDialog redeemDialog(MypropertyActivity assets, String code) {
        click(assets, R.id.rl_convert_Food_Dollar);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(code);
        return dialog;
    }

    /** A code of seed-mine.json that no test has redeemed yet. */
    private static String freeCode() {
        // Tried in this order; the first one not yet redeemed is used.
        for (String code : new String[] {"PV9ZD002", "PV9ZD001", "PV05C003", "PV05C002", "PV20B002"}) {
            if (!MineApi.coupons(SERVER).redeemed(code)) {
                return code;
            }
        }
        throw new AssertionError("seed codes used up");
    }

    private static String name(String itemId) {
        // Names come from the server's catalog, so assertions follow its data.
        return SERVER.catalog.item(itemId).get("name").getAsString();
    }

    private static void collect(Member m, String kind, String... ids) {
        for (String id : ids) {
            // Builds the action from the kind, e.g. "collection.collectProd" with bid "1001".
            post(m, "collection." + kind, "bid", id);
        }
    }

    private static JsonElement address(Member m, String username) {
        for (JsonElement e : datas(m, "address.qryAddress")) {
            if (username.equals(str(e, "username"))) {
                return e;
            }
        }
        throw new AssertionError("no address of " + username);
    }

    private static JsonArray datas(Member m, String action, String... fields) {
        // The answer's list lives under data.datas.
        return post(m, action, fields).getAsJsonObject("data").getAsJsonArray("datas");
    }

    /** Calls the server as the app does; fails unless code 200. */
    private static JsonObject post(Member m, String action, String... fields) {
        JsonObject param = new JsonObject();
        // Every call carries this fromChannel value and the member's token, plus the caller's
        // fields.
        param.addProperty("fromChannel", "100005");
        param.addProperty("tokenid", m.tokenid);
        // Fields come as key/value pairs: ("state", "0") becomes "state":"0"; an odd count throws.
        for (int i = 0; i < fields.length; i += 2) {
            param.addProperty(fields[i], fields[i + 1]);
        }
        try {
            // The action is appended to the API base, e.g. "address.qryAddress" becomes
            // "address.qryAddress.action?".
            HttpURLConnection http = (HttpURLConnection) new URL(SERVER.apiUrl() + action + ".action?").openConnection();
            http.setDoOutput(true);
            // Sends the whole JSON as one form field named param, URL-encoded.
            http.getOutputStream().write(("param=" + URLEncoder.encode(param.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            try (InputStream in = http.getInputStream()) {
                JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                // The answer's full body is the assertion message, so a non-200 code shows what
                // the server said.
                assertEquals(body.toString(), 200, body.get("code").getAsInt());
                return body;
            }
        } catch (java.io.IOException e) {
            // Network errors become assertion failures, so the test fails rather than erroring
            // out.
            throw new AssertionError(e);
        }
    }
}
