/*
 * Drives the app's order screens under Robolectric against the server held in AppTest.SERVER,
 * creating and advancing orders over HTTP with the same action URLs the app calls, then checking
 * both what the screens show and what the server records. Each test signs in a member, makes
 * orders with order(), moves them on through shop-side or member actions with server(), and then
 * opens activities or finds tab fragments and drives them with press, pull, answer and next.
 * Asynchronous loads are awaited with waitUntil and waitForToast, and idle flushes main-looper
 * work before views are read. Server state is read back through status and refusal, which post
 * straight to the API with a member's token. The helpers share no state except Gallery.path, which
 * pickFromAlbum sets before it builds the provider.
 */
package com.pelnevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.pelnevia.mobile.AppTest.waitForToast;
import static com.pelnevia.mobile.AppTest.waitUntil;
import static com.pelnevia.mobile.StartTest.texts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnevia.mobile.activity.CommentActivity;
import com.pelnevia.mobile.activity.MessageCentre_Activity;
import com.pelnevia.mobile.activity.MoreCommentActivity;
import com.pelnevia.mobile.activity.MyOrderActivity;
import com.pelnevia.mobile.activity.OrderDetailActivity;
import com.pelnevia.mobile.activity.SubmitOrderActivity;
import com.pelnevia.mobile.fragment.AllOrderFragment;
import com.pelnevia.mobile.fragment.CompleteFragment;
import com.pelnevia.mobile.fragment.DeliveryFragment;
import com.pelnevia.mobile.fragment.UnderwayFragment;
import com.pelnevia.mobile.fragment.WaitCommentFragment;
import com.pelnevia.mobile.fragment.WaitPayFragment;
import com.pelnevia.mobile.fragment.WaitPickFragment;
import com.pelnevia.mobile.photo.AlbumActivity;
import com.pelnevia.mobile.photo.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Member;
import backend.ShoppingApi;

/** My orders, order detail, order actions, the shop's acceptance and order comments, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OrderJobsTest {

    /**
     * Transport and pay type codes sent to odBase.submitMultiOrder. PICKUP and AT_SHOP both hold
     * "01", and DELIVERY and ONLINE both hold "02", so only the field a value is placed in tells
     * them apart.
     */
    private static final String PICKUP = "01", DELIVERY = "02", AT_SHOP = "01", ONLINE = "02";
    /**
     * The member signed in for the current test; its tokenid goes with every member-side call.
     */
    private Member me;

    @Before
    public void setUp() {
        AppTest.setUp();
        // Bimp.tempSelectBitmap is static, so without this clear, photos picked in an earlier test
        // would still be selected in this test's comment rows.
        Bimp.tempSelectBitmap.clear();
        // Granted up front so that reading pictures through the media store, as the album screen
        // does, is not stopped for want of a permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        me = AppTest.signIn();
    }

    @Test
    public void ordersAreListedInTheirTabsAndPaged() throws Exception {
        // Ten open self-pickup orders plus the unpaid one below make 11 underway orders: a first
        // page of 10 and one left for page 2. The cancelled order is listed only in the completed
        // tab.
        for (int i = 0; i < 10; i++) {
            order(me, PICKUP, AT_SHOP, "100301");
        }
        String unpaid = order(me, DELIVERY, ONLINE, "100101", "100401");
        String cancelled = order(me, PICKUP, AT_SHOP, "100201");
        server("odBase.cancelOrder", me, cancelled);
        // Rows come newest first, as the assertions show: row 0 is the unpaid order made after the
        // ten, and row 1 is one of the ten.
        MyOrderActivity screen = open(MyOrderActivity.class);
        PullToRefreshListView underway = list(screen, UnderwayFragment.class);
        waitUntil(() -> rows(underway) == 10);
        List<String> first = texts(row(underway, 0));
        // The amount expected in the row is the server's receivable for that order, so the test
        // does not recompute freight or discounts.
        JsonObject detail = server("odBase.getOdBase", me, unpaid);
        assertTrue(first.containsAll(List.of("南山旗舰店", "待付款", "付款", "删除", "金泉坊 酱香型白酒 53度", "红谷庄 干红葡萄酒",
                "共2件商品，金额¥" + detail.get("receivable").getAsString())));
        assertTrue(texts(row(underway, 1)).containsAll(List.of("蛇口便利店", "待接单", "取消订单", "x1", "¥39.00")));
        // A pull from the end asks for the next page, which adds the 11th order; a second pull
        // finds nothing left and shows a toast instead of adding rows.
        pull(underway, Mode.PULL_FROM_END);
        waitUntil(() -> rows(underway) == 11);
        pull(underway, Mode.PULL_FROM_END);
        waitForToast("没有更多数据");
        // The completed tab is reached by position, as the second child of the tabs layout's first
        // child; the text check catches a layout that would put another tab there.
        TextView done = (TextView) ((ViewGroup) ((ViewGroup) find(screen, R.id.tabs)).getChildAt(0)).getChildAt(1);
        assertEquals("已完成", done.getText().toString());
        done.performClick();
        PullToRefreshListView complete = list(screen, CompleteFragment.class);
        waitUntil(() -> rows(complete) == 1);
        assertTrue(texts(row(complete, 0)).containsAll(List.of("海岸城店", "已取消")));
        // A cancelled order has no action, so its row hides the main button.
        assertEquals(GONE, find(row(complete, 0), R.id.btn_wait_pay_count).getVisibility());
    }

    @Test
    public void eachOrderTabShowsOrdersAfterNoNetworkAndGetsOverAFailedLoad() throws Exception {
        // Eleven orders again, so each tab that walk checks holds one full page of 10 and one more
        // for page 2.
        String[] ids = new String[11];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = order(me, PICKUP, AT_SHOP, "100301");
        }
        MyOrderActivity host = open(MyOrderActivity.class);
        // Each walk adds a fresh fragment to the same host. Between walks the orders are moved on,
        // so that each tab's query returns all eleven.
        walk(host, new AllOrderFragment(), "odBase.qryMyOrder");
        walk(host, new UnderwayFragment(), "odBase.qryMyOrder");
        for (String id : ids) {
            // A null member sends shop-side actions with no member token.
            server("shopSide.acceptOrder", null, id);
        }
        // Accepted self-pickup orders are what the wait-pick tab's query returns.
        walk(host, new WaitPickFragment(), "odBase.qryMyPickingOrder");
        for (String id : ids) {
            // Once picked up, the orders are listed in the completed and to-comment tabs.
            server("odBase.pickingOrder", me, id);
        }
        walk(host, new CompleteFragment(), "odBase.qryMyOrder");
        PullToRefreshListView toComment = walk(host, new WaitCommentFragment(), "odBase.qryMyEvaluateOrder");
        // This broadcast makes the to-comment list reload from page 1, so it drops from the 11
        // rows walk left back to 10.
        host.sendBroadcast(new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_comment"));
        waitUntil(() -> rows(toComment) == 10);
        // Each pass adds an online-pay pickup order for the wait-pay tab and an accepted delivery
        // order for the delivery tab, eleven of each.
        for (int i = 0; i < ids.length; i++) {
            order(me, PICKUP, ONLINE, "100301");
            server("shopSide.acceptOrder", null, order(me, DELIVERY, AT_SHOP, "100201"));
        }
        walk(host, new WaitPayFragment(), "odBase.qryMyPayOrder");
        walk(host, new DeliveryFragment(), "odBase.qryMyReceiveOrder");
    }

    /** A tab of 11 orders opened offline, reloaded online, a failed then a good load of page 2 while scrolled down. */
    private static PullToRefreshListView walk(MyOrderActivity host, Fragment tab, String action) throws Exception {
        // Offline first, so the newly added tab must show its no-network panel and not a list.
        AppTest.online(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Runs the commit now, so that getView on the next line already returns the tab's view.
        host.getSupportFragmentManager().executePendingTransactions();
        View view = tab.getView();
        PullToRefreshListView ptr = (PullToRefreshListView) find(view, R.id.ptr_listview);
        assertEquals(VISIBLE, find(view, R.id.rl_not_network).getVisibility());
        AppTest.online(true);
        press(view, R.id.tv_data_refresh);
        waitUntil(() -> rows(ptr) == 10);
        assertEquals(GONE, find(view, R.id.rl_not_network).getVisibility());
        // Scrolling to row 5 before loading more lets the end of walk check that the list keeps
        // its place when page 2 is appended, instead of jumping back to the top.
        ptr.getRefreshableView().setSelection(5);
        idle();
        // Clears earlier toasts so that waitForToast below can only match the one from this failed
        // load.
        ShadowToast.reset();
        // From here until answerAgain, requests for this tab's action get no answer, so the page 2
        // load fails.
        AppTest.dropRequests(action);
        try {
            pull(ptr, Mode.PULL_FROM_END);
            // In this library, setRefreshing(false) puts the widget into its refreshing state
            // without scrolling, as a real pull does, so the assertion below checks that the
            // failed load ends that state.
            ptr.setRefreshing(false);
            waitForToast("加载失败");
            assertFalse(ptr.isRefreshing());
        } finally {
            // Runs even when an assertion fails, so that later steps and later tests reach the
            // server again.
            AppTest.answerAgain();
        }
        pull(ptr, Mode.PULL_FROM_END);
        waitUntil(() -> rows(ptr) == 11);
        // A first visible position above 0 shows that the append kept the list scrolled near row
        // 5.
        assertTrue(ptr.getRefreshableView().getFirstVisiblePosition() > 0);
        return ptr;
    }

    @Test
    public void payingFromTheListOpensThePayScreenAndItsAnswerReloadsTheList() throws Exception {
        String unpaid = order(me, PICKUP, ONLINE, "100301");
        MyOrderActivity screen = open(MyOrderActivity.class);
        PullToRefreshListView underway = list(screen, UnderwayFragment.class);
        waitUntil(() -> rows(underway) == 1);
        // For an unpaid online order, the row's main button opens the pay screen, passing the
        // server's order number.
        press(row(underway, 0), R.id.btn_wait_pay_count);
        SubmitOrderActivity pay = next(screen, SubmitOrderActivity.class);
        assertEquals(server("odBase.getOdBase", me, unpaid).get("orderNo").getAsString(), pay.getIntent().getStringExtra("orderNo"));
        assertEquals("39.00元", text(pay, R.id.tv_total_money));
        // A second order is made while the pay screen is open, so the reload after paying shows up
        // as the list growing from 1 row to 2.
        order(me, PICKUP, AT_SHOP, "100901");
        ((CheckBox) find(pay, R.id.ccbox_alipay)).setChecked(true);
        press(pay, R.id.btn_save);
        // The pay screen finishes on success, and the server then reports status "1" for the
        // order.
        waitUntil(pay::isFinishing);
        waitUntil(() -> rows(underway) == 2);
        assertEquals("1", status(me, unpaid));
    }

    @Test
    public void listActionsAskFirstAndMoveOrdersBetweenTabs() throws Exception {
        // Four orders: the shop accepts the pickup and delivery ones, one waits for acceptance,
        // and one is unpaid online. The unpaid one is made last, so it is row 0.
        String pickup = order(me, PICKUP, AT_SHOP, "100301");
        String delivery = order(me, DELIVERY, AT_SHOP, "100201");
        String waiting = order(me, PICKUP, AT_SHOP, "100901");
        String unpaid = order(me, PICKUP, ONLINE, "101201");
        server("shopSide.acceptOrder", null, pickup);
        server("shopSide.acceptOrder", null, delivery);
        MyOrderActivity screen = open(MyOrderActivity.class);
        PullToRefreshListView underway = list(screen, UnderwayFragment.class);
        PullToRefreshListView complete = list(screen, CompleteFragment.class);
        // empty checks that the completed tab's no-data panel is shown, not just that the tab has
        // no rows.
        waitUntil(() -> rows(underway) == 4 && empty(complete));

        // Each action is taken on row 0 and confirmed in its dialog. The order then leaves the
        // underway list, so the next row 0 is the next older order: unpaid, then waiting, then
        // delivery, then pickup.
        press(row(underway, 0), R.id.btn_one);
        answer("您确认删除该订单?", "删除");
        waitUntil(() -> rows(underway) == 3);
        // A deleted order no longer exists on the server, so fetching it is refused with a
        // message.
        assertEquals("订单不存在", refusal("odBase.getOdBase", me, unpaid));

        press(row(underway, 0), R.id.btn_wait_pay_count);
        answer("您的订单正在处理中，再等等吧?", "确认取消");
        waitUntil(() -> rows(underway) == 2);
        assertEquals("9", status(me, waiting));
        press(row(underway, 0), R.id.btn_wait_pay_count);
        answer("您确认订单收货?", "确认");
        waitUntil(() -> rows(underway) == 1);
        assertEquals("4", status(me, delivery));
        assertTrue(texts(row(underway, 0)).contains("待自提"));
        press(row(underway, 0), R.id.btn_wait_pay_count);
        answer("您确认已经自提到您的商品?", "确认");
        waitUntil(() -> empty(underway));
        assertEquals("4", status(me, pickup));

        // The cancelled, received and picked-up orders all end up in the completed tab. The
        // newest, the cancelled one, is row 0, and row 1 offers the comment button.
        waitUntil(() -> rows(complete) == 3);
        assertEquals(VISIBLE, complete.getVisibility());
        assertFalse(empty(complete));
        assertEquals("已取消", text(row(complete, 0), R.id.tv_order_state));
        assertEquals("马上评价", text(row(complete, 1), R.id.btn_wait_pay_count));
    }

    @Test
    public void detailShowsTheOrderAndCancelsItAfterAsking() throws Exception {
        // Clicking a product in the row's nested product list opens that order's detail screen.
        String id = order(me, DELIVERY, AT_SHOP, "100101", "100701");
        JsonObject order = server("odBase.getOdBase", me, id);
        MyOrderActivity screen = open(MyOrderActivity.class);
        PullToRefreshListView underway = list(screen, UnderwayFragment.class);
        waitUntil(() -> rows(underway) == 1);
        ListView products = (ListView) find(row(underway, 0), R.id.lst_order);
        products.performItemClick(products.getChildAt(0), 0, 0);
        OrderDetailActivity detail = next(screen, OrderDetailActivity.class);
        ListView lines = (ListView) find(detail, R.id.lst_order_detail);
        waitUntil(() -> rows(lines) == 3);
        // Only rows on screen are in the view tree, so each row is scrolled into view in turn and
        // the whole window's texts are collected each time, duplicates included.
        List<String> shown = new java.util.ArrayList<>();
        for (int at = 0; at < lines.getCount(); at++) {
            lines.setSelection(at);
            idle();
            shown.addAll(shown(detail));
        }
        // The figures add up: 268.00 + 59.00 gives the 327.00 subtotal, and with 5.00 freight and
        // a 0.00 coupon the total is 332.00.
        assertTrue(shown.toString(), shown.containsAll(List.of("订单编码: " + order.get("orderNo").getAsString(),
                "王小明", "13800001111", "南山区科技园1号", "南山旗舰店", "金泉坊 酱香型白酒 53度", "北麦 精酿白啤 330ml×6",
                "x1", "¥268.00", "¥59.00", "待接单", "待收货", "待评价", "未完成", "小计:¥327.00", "运费:¥5.00", "优惠券:¥0.00",
                "332.00", "到店付款", "送货上门", "立即配送", "0755-26000001", order.get("orderCommittime").getAsString(), "取消订单")));
        press(detail, R.id.btn_order_operation);
        // Choosing the dialog's other button leaves the order at status "2".
        answer("是否取消订单?", "按错了");
        assertEquals("2", status(me, id));
        press(detail, R.id.btn_order_operation);
        answer("是否取消订单?", "确定");
        waitUntil(detail::isFinishing);
        assertEquals("9", status(me, id));
        waitUntil(() -> empty(underway));
    }

    @Test
    public void detailPaysDeletesAndConfirmsReceipt() throws Exception {
        String unpaid = order(me, PICKUP, ONLINE, "100301");
        // openDetail returns only once the operation button shows the expected text, which is how
        // the test knows the order has loaded.
        OrderDetailActivity detail = openDetail(unpaid, "付款");
        // For this self-pickup order, the ll_details_user_inof section is hidden.
        assertEquals(GONE, find(detail, R.id.ll_details_user_inof).getVisibility());
        press(detail, R.id.btn_order_operation);
        SubmitOrderActivity pay = next(detail, SubmitOrderActivity.class);
        // Paying from the detail screen finishes that screen as the pay screen starts.
        assertTrue(detail.isFinishing());
        assertEquals("39.00元", text(pay, R.id.tv_total_money));

        // A new detail screen for the same unpaid order, this time used to delete it.
        detail = openDetail(unpaid, "付款");
        press(detail, R.id.btn_one);
        answer("您确认删除该订单?", "删除");
        waitUntil(detail::isFinishing);
        assertEquals("订单不存在", refusal("odBase.getOdBase", me, unpaid));

        String delivery = order(me, DELIVERY, AT_SHOP, "100201");
        server("shopSide.acceptOrder", null, delivery);
        detail = openDetail(delivery, "确认收货");
        assertTrue(shown(detail).containsAll(List.of("已接单", "待收货")));
        // Here, confirming receipt from the detail screen asks no question, unlike the same action
        // in the list.
        press(detail, R.id.btn_order_operation);
        waitUntil(detail::isFinishing);
        assertEquals("4", status(me, delivery));
    }

    @Test
    public void shopAcceptanceMovesTheOrderAndItsMessageOpensTheDetail() throws Exception {
        String delivery = order(me, DELIVERY, AT_SHOP, "100201");
        String pickup = order(me, PICKUP, AT_SHOP, "100301");
        // Acceptance sets a different status for each transport: "3" for delivery and "6" for
        // self-pickup. Accepting again is refused, with the current state in the message.
        assertEquals("3", server("shopSide.acceptOrder", null, delivery).get("orderStatus").getAsString());
        assertEquals("6", server("shopSide.acceptOrder", null, pickup).get("orderStatus").getAsString());
        assertEquals("该订单当前不能接单（待自提）", refusal("shopSide.acceptOrder", null, pickup));

        MessageCentre_Activity messages = open(MessageCentre_Activity.class);
        // Each acceptance sends the member a message. The two rows can come in either order, so
        // the pickup shop's row is found by its text.
        ListView list = lines(messages);
        waitUntil(() -> rows(list) == 2);
        int at = texts(row(list, 0)).contains("蛇口便利店已接单") ? 0 : 1;
        // performItemClick positions include header views, so the header count is added to the
        // data row index.
        list.performItemClick(row(list, at), list.getHeaderViewsCount() + at, 0);
        OrderDetailActivity detail = next(messages, OrderDetailActivity.class);
        assertEquals(pickup, detail.getIntent().getStringExtra("orderId"));
        // Waiting for the button text makes sure the detail has loaded before all of the window's
        // texts are read.
        waitUntil(() -> shown(detail).contains("确认收货"));
        List<String> shown = shown(detail);
        assertTrue(shown.toString(), shown.containsAll(List.of("待接单", "待自提", "待评价", "未完成")));
        assertEquals(GONE, find(detail, R.id.ll_details_user_inof).getVisibility());
        press(detail, R.id.btn_order_operation);
        answer("您的宝贝是否已经收到?", "是的");
        waitUntil(detail::isFinishing);
        assertEquals("4", status(me, pickup));
    }

    @Test
    public void commentWithAlbumAndCameraPhotosShowsOnTheProduct() throws Exception {
        // toComment takes the order to status "4" before any screen opens.
        String id = toComment(me, order(me, PICKUP, AT_SHOP, "100301"));
        MyOrderActivity screen = open(MyOrderActivity.class);
        PullToRefreshListView complete = list(screen, CompleteFragment.class);
        waitUntil(() -> rows(complete) == 1);
        press(row(complete, 0), R.id.btn_wait_pay_count);
        CommentActivity comment = next(screen, CommentActivity.class);
        ListView rows = lines(comment);
        waitUntil(() -> rows(rows) == 1);
        ((RatingBar) find(row(rows, 0), R.id.rtb_comment)).setRating(4);
        ((EditText) find(row(rows, 0), R.id.et_comment_content)).setText("清爽好喝");
        // The first photo slot takes an album picture; once it holds one, the second slot appears.
        pickFromAlbum(comment, find(row(rows, 0), R.id.iv_choose_photo_one));
        waitUntil(() -> find(row(rows, 0), R.id.iv_choose_photo_two).getVisibility() == VISIBLE);

        // The second slot goes through the album's camera button and then a crop step. Each result
        // is handed back to the comment screen by hand, since nothing real runs the camera or the
        // crop.
        press(row(rows, 0), R.id.iv_choose_photo_two);
        AlbumActivity album = next(comment, AlbumActivity.class);
        press(album, R.id.btn_album_camera);
        idle();
        Intent camera = shadowOf(comment).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a red picture where the camera was told to save, so that the crop step finds a
        // file.
        picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.RED);
        shadowOf(comment).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(comment).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cut = crop.getParcelableExtra("output");
        // The same for the crop output, whose uri is sent back as the result data.
        picture(cut.getPath(), Color.BLUE);
        shadowOf(comment).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cut));
        // The third slot appears only after both photos are held.
        waitUntil(() -> find(row(rows, 0), R.id.iv_choose_photo_tree).getVisibility() == VISIBLE);

        press(comment, R.id.btn_publice);
        waitUntil(comment::isFinishing);
        assertEquals("5", status(me, id));
        // The server's first comment for item 1003 must carry the typed text, the rating of 4 as a
        // string, and both photos.
        JsonObject written = ShoppingApi.comments(AppTest.SERVER).forItem("1003").get(0);
        assertEquals("清爽好喝", written.get("content").getAsString());
        assertEquals("4", written.get("score").getAsString());
        assertEquals(2, written.getAsJsonArray("pics").size());
        // After the comment, the order is listed again in the completed tab with the state text
        // 已完成.
        waitUntil(() -> rows(complete) == 1 && "已完成".equals(text(row(complete, 0), R.id.tv_order_state)));

        // The product comment screen takes an item id, not an order id.
        Intent more = new Intent(RuntimeEnvironment.getApplication(), MoreCommentActivity.class).putExtra("itemId", "1003");
        Activity product = open(MoreCommentActivity.class, more);
        waitUntil(() -> shown(product).contains("清爽好喝"));
    }

    @Test
    public void anOrderWithSixProductsIsCommentedWithAPhotoOnTheLast() throws Exception {
        // Six skus give six comment rows. Checking row 5 by name makes sure the last row is
        // reached by scrolling.
        String id = toComment(me, order(me, PICKUP, AT_SHOP, "100101", "100102", "100401", "100402", "100701", "101001"));
        CommentActivity comment = open(CommentActivity.class, id);
        ListView rows = lines(comment);
        waitUntil(() -> rows(rows) == 6);
        assertEquals("清溪 乌龙茶饮料 500ml", text(row(rows, 5), R.id.tv_wine_name));
        pickFromAlbum(comment, find(row(rows, 0), R.id.iv_choose_photo_one));
        // Only row 5's photo belongs to item 1010, so its comment holds exactly one picture.
        pickFromAlbum(comment, find(row(rows, 5), R.id.iv_choose_photo_one));
        press(comment, R.id.btn_publice);
        waitUntil(comment::isFinishing);
        assertEquals("5", status(me, id));
        assertEquals(1, ShoppingApi.comments(AppTest.SERVER).forItem("1010").get(0).getAsJsonArray("pics").size());
    }

    @Test
    public void aReusedCommentRowShowsItsOwnProductAndARemovedPhotoIsNotSent() throws Exception {
        String id = toComment(me, order(me, PICKUP, AT_SHOP, "100101", "100401"));
        CommentActivity comment = open(CommentActivity.class, id);
        ListView rows = lines(comment);
        waitUntil(() -> rows(rows) == 2);
        pickFromAlbum(comment, find(row(rows, 0), R.id.iv_choose_photo_one));
        int first = rows.getHeaderViewsCount();
        // getView with a null view builds a new row for the first product. Calling it again below
        // with that view as convertView is how a ListView reuses a row for another product.
        View reused = rows.getAdapter().getView(first, null, rows);
        ((RatingBar) find(reused, R.id.rtb_comment)).setRating(2);
        ((EditText) find(reused, R.id.et_comment_content)).setText("太甜");
        // Rebinding to the second product must show that product's own state, with rating 5, empty
        // text and no second photo slot, not the values typed for the first product.
        rows.getAdapter().getView(first + 1, reused, rows);
        assertEquals(5, ((RatingBar) find(reused, R.id.rtb_comment)).getRating(), 0);
        assertEquals("", text(reused, R.id.et_comment_content));
        assertEquals(GONE, find(reused, R.id.iv_choose_photo_two).getVisibility());
        ((EditText) find(reused, R.id.et_comment_content)).setText("不错");

        // Opening the album again for row 0 and clicking the same picture unselects it, so the
        // first product is sent with 0 photos.
        press(row(rows, 0), R.id.iv_choose_photo_one);
        AlbumActivity album = next(comment, AlbumActivity.class);
        GridView grid = (GridView) find(album, R.id.gv_album);
        waitUntil(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        press(album, R.id.btn_album_finish);
        idle();
        // The first publish gets no answer and must keep the screen open with a toast. The second
        // publish, after answerAgain, sends the same entries.
        AppTest.dropRequests("odBase.commentOrder");
        try {
            press(comment, R.id.btn_publice);
            waitForToast("操作失败,请重新操作");
            assertFalse(comment.isFinishing());
        } finally {
            AppTest.answerAgain();
        }
        press(comment, R.id.btn_publice);
        waitUntil(comment::isFinishing);
        JsonObject sweet = ShoppingApi.comments(AppTest.SERVER).forItem("1001").get(0);
        JsonObject good = ShoppingApi.comments(AppTest.SERVER).forItem("1004").get(0);
        // Content, score and photo count are joined into one string, so a single failed assertion
        // shows all three.
        assertEquals("太甜 2 0", sweet.get("content").getAsString() + " " + sweet.get("score").getAsString() + " " + sweet.getAsJsonArray("pics").size());
        assertEquals("不错 5", good.get("content").getAsString() + " " + good.get("score").getAsString());
    }

    @Test
    public void actionsAreRefusedForAWrongStatusOrAnotherUsersOrder() throws Exception {
        String waiting = order(me, DELIVERY, AT_SHOP, "100201");
        // The detail screen is opened while the order can still be cancelled, and then the shop
        // accepts it, so the screen's cancel button is out of date.
        OrderDetailActivity stale = openDetail(waiting, "取消订单");
        server("shopSide.acceptOrder", null, waiting);
        press(stale, R.id.btn_order_operation);
        answer("是否取消订单?", "确定");
        // The refused cancel leaves the screen open; the test waits for the loading dialog to
        // close before checking the status.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        assertFalse(stale.isFinishing());
        assertEquals("3", status(me, waiting));

        // Commenting on an order that is still waiting for receipt is refused, with the current
        // state named in the toast.
        CommentActivity early = open(CommentActivity.class, waiting);
        waitUntil(() -> rows(lines(early)) == 1);
        press(early, R.id.btn_publice);
        waitForToast("该订单当前不能评价（待收货）");
        assertFalse(early.isFinishing());

        // A second member with its own token. Opening their order as the signed-in member reports
        // that it does not exist, and its status stays "2".
        Member other = AppTest.SERVER.accounts.create("13700009999", AppTest.PASSWORD);
        AppTest.SERVER.accounts.issueToken(other);
        String theirs = order(other, PICKUP, AT_SHOP, "100301");
        open(OrderDetailActivity.class, theirs);
        waitForToast("订单不存在");
        assertEquals("2", status(other, theirs));
    }

    /**
     * Writes a new green picture under a unique name, registers Gallery as the "media" provider so
     * the album lists only that file, then picks it and finishes the album screen.
     */
    private void pickFromAlbum(CommentActivity comment, View slot) throws Exception {
        Gallery.path = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/p" + System.nanoTime() + ".jpg", Color.GREEN);
        Robolectric.buildContentProvider(Gallery.class).create("media");
        slot.performClick();
        AlbumActivity album = next(comment, AlbumActivity.class);
        GridView grid = (GridView) find(album, R.id.gv_album);
        waitUntil(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        press(album, R.id.btn_album_finish);
        assertTrue(album.isFinishing());
        idle();
    }

    /** The device's pictures, as MediaStore lists them. */
    public static class Gallery extends AppTest.MediaScanner {
        /**
         * Must be set before the provider is built. Every query returns one row holding this path,
         * whatever the uri, columns, filter or sort.
         */
        static String path;
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
    }

    /**
     * Writes a 40 by 40 JPEG of a single colour at path, creating parent folders as needed, and
     * returns the path so the caller can pass it on.
     */
    private static String picture(String path, int color) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    private OrderDetailActivity openDetail(String orderId, String button) {
        OrderDetailActivity detail = open(OrderDetailActivity.class, orderId);
        waitUntil(() -> button.equals(text(detail, R.id.btn_order_operation)));
        return detail;
    }

    /**
     * Checks the question in the latest dialog, then presses whichever of its two buttons carries
     * the given text; the dialog must close after the press.
     */
    private static void answer(String question, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View box = dialog.getWindow().getDecorView();
        assertEquals(question, text(box, R.id.tv_dialog_content));
        // The button is chosen by its text because the confirming word is not on the same side in
        // every dialog.
        int id = button.equals(text(box, R.id.tv_dialog_ok)) ? R.id.tv_dialog_ok : R.id.tv_dialog_cancel;
        assertEquals(button, text(box, id));
        press(box, id);
        assertFalse(dialog.isShowing());
        idle();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup runs create, start, resume and visible, so the returned activity's views are laid
        // out.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type, String orderId) {
        // Every order screen reads its order from the "orderId" extra.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("orderId", orderId));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works on an Activity or a View; any other object fails the cast.
     */
    private static View find(Object on, int id) {
        return on instanceof Activity ? ((Activity) on).findViewById(id) : ((View) on).findViewById(id);
    }

    private static void press(Object on, int id) {
        find(on, id).performClick();
    }

    private static String text(Object on, int id) {
        return ((TextView) find(on, id)).getText().toString();
    }

    /**
     * Flushes the looper so the start is recorded, takes the next activity that from started,
     * checks its class, and builds it from that same intent so the extras carry over. If nothing
     * was started, the intent is null and this fails.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Returns the list of the first fragment of the given type that the activity holds, and fails
     * if that tab has not been created.
     */
    private static PullToRefreshListView list(MyOrderActivity screen, Class<? extends Fragment> type) {
        idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (PullToRefreshListView) fragment.getView().findViewById(R.id.ptr_listview);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static boolean empty(PullToRefreshListView ptr) {
        // The no-data panel is a sibling of the list inside the tab's layout.
        return ((View) ptr.getParent()).findViewById(R.id.rl_not_data_view).getVisibility() == VISIBLE;
    }

    /** What a pull on the list does: the list's own refresh listener, in the given direction. */
    private static void pull(PullToRefreshListView ptr, Mode mode) throws Exception {
        // Sets the private mode so the listener sees the given direction, then calls the listener
        // directly, which skips the touch handling and header animation of a real pull.
        Field current = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        current.setAccessible(true);
        current.set(ptr, mode);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(ptr)).onRefresh(ptr);
    }

    private static ListView lines(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.ptr_listview)).getRefreshableView();
    }

    private static int rows(PullToRefreshListView ptr) {
        // Returns -1 while the list is hidden, so a wait for a row count cannot pass while the
        // empty or no-network panel is showing.
        return ptr.getVisibility() == VISIBLE ? rows(ptr.getRefreshableView()) : -1;
    }

    private static int rows(ListView list) {
        // The adapter counts header and footer views, so they are subtracted to leave only data
        // rows; with no adapter yet, the count is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(PullToRefreshListView ptr, int i) {
        return row(ptr.getRefreshableView(), i);
    }

    private static View row(ListView list, int i) {
        // getChildAt reaches only rows on screen, so row i is scrolled into view and laid out
        // first, and its child index is its position minus the first visible position.
        list.setSelection(list.getHeaderViewsCount() + i);
        idle();
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }


    /** An order submitted for the member (one shop, one of each sku); returns its id. */
    private static String order(Member m, String transport, String pay, String... skus) throws Exception {
        StringBuilder items = new StringBuilder();
        for (String sku : skus) {
            // Each sku becomes one buyItems entry with quantity "1" and an empty cartId.
            items.append(items.length() > 0 ? "," : "").append("{\"cartId\":\"\",\"skuId\":\"" + sku + "\",\"quantity\":\"1\"}");
        }
        // The shop comes from the first sku, and every sku goes into that one shop entry, so skus
        // must not be empty.
        String shop = AppTest.SERVER.catalog.itemOfSku(skus[0]).get("shopId").getAsString();
        JsonObject answer = post("odBase.submitMultiOrder", JsonParser.parseString(String.format("{\"tokenid\":\"%s\",\"odList\":[{"
                + "\"shopId\":\"%s\",\"transportType\":\"%s\",\"payType\":\"%s\",\"buyItems\":[%s],\"userName\":\"王小明\","
                + "\"userMobile\":\"13800001111\",\"userAddress\":\"南山区科技园1号\"}]}", m.tokenid, shop, transport, pay, items))
                .getAsJsonObject());
        // On a refusal, the whole answer becomes the failure message.
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
        // One shop entry makes one order, so only the first id is returned.
        return answer.getAsJsonObject("data").getAsJsonArray("orderIds").get(0).getAsString();
    }

    /** Moves a self-pickup order of the member to status 4 (to comment): the shop accepts, the member picks it up. */
    private static String toComment(Member m, String orderId) throws Exception {
        server("shopSide.acceptOrder", null, orderId);
        server("odBase.pickingOrder", m, orderId);
        return orderId;
    }

    private static JsonObject server(String action, Member m, String orderId) throws Exception {
        // Returns the data part of a 200 answer, and fails with the whole answer otherwise.
        JsonObject answer = call(action, m, orderId);
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
        return answer.getAsJsonObject("data");
    }

    private static String refusal(String action, Member m, String orderId) throws Exception {
        // The opposite of server: it requires a code other than 200 and returns the server's
        // message.
        JsonObject answer = call(action, m, orderId);
        assertTrue(answer.toString(), answer.get("code").getAsInt() != 200);
        return answer.get("message").getAsString();
    }

    private static String status(Member m, String orderId) throws Exception {
        return server("odBase.getOdBase", m, orderId).get("orderStatus").getAsString();
    }

    private static JsonObject call(String action, Member m, String orderId) throws Exception {
        JsonObject param = new JsonObject();
        // With no member, Gson writes tokenid as JSON null.
        param.addProperty("tokenid", m == null ? null : m.tokenid);
        param.addProperty("orderId", orderId);
        return post(action, param);
    }

    private static JsonObject post(String action, JsonObject param) throws Exception {
        // Adds fromChannel to the caller's object, then posts it URL-encoded as the single form
        // field param and parses the reply as a JSON object.
        param.addProperty("fromChannel", "100005");
        HttpURLConnection http = (HttpURLConnection) new URL(AppTest.SERVER.apiUrl() + action + ".action?").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("param=" + URLEncoder.encode(param.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
