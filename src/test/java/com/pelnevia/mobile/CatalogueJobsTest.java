/*
 * Robolectric tests that drive the app's catalogue screens against the in-process backend held in
 * SERVER: the home, shops and knowledge tabs, categories, search, product lists, barcode scanning,
 * product and comment pages, and shop pages. Each test calls AppTest.setUp, opens screens through
 * StartTest.start or open(), and waits with waitUntil for answers that arrive asynchronously. It
 * then reads what is on screen through the adapter helpers rows, names and header. Started
 * activities are picked up with next or follow, which consume Robolectric's queue of started
 * intents. comment and post seed orders, comments and carts straight through the HTTP API before a
 * screen opens. Tests that change SERVER's catalogue or drop requests undo that in a finally
 * block, because SERVER is shared with AppTest.
 */
package com.pelnevia.mobile;

import static com.pelnevia.mobile.AppTest.waitForToast;
import static com.pelnevia.mobile.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnevia.mobile.activity.*;
import com.pelnevia.mobile.entity.WineLevel3;
import com.pelnevia.mobile.fragment.HomePageFragment;
import com.pelnevia.mobile.fragment.ShopFragment;
import com.pelnevia.mobile.fragment.knowledgeFragment;
import com.pelnevia.mobile.showphoto.ImageBrowserActivity;
import com.pelnevia.mobile.widget.sortlist.PinyinComparator;
import com.pelnevia.mobile.widget.sortlist.SortModel;
import com.pelnevia.mobile.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;

import backend.MineApi;
import backend.Member;

/** Catalogue jobs: home, shops and knowledge tabs, categories, search, product list, scan, product page, comments, shop page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueJobsTest {

    /**
     * Shared with AppTest, so catalogue or account changes made here are seen by every later test
     * in the same run.
     */
    private static final backend.Eb2cServer SERVER = AppTest.SERVER;
    /**
     * Raised by comment() before each use, so every seeded buyer gets a distinct phone number for
     * the whole run: the first call makes "137" + 13700001, that is "13713700001".
     */
    private static int buyers = 13700000;

    /**
     * Opens the home tab, checks the news list, banner and indicator, opens one article, feeds the
     * webview article screen a reply directly, and checks where each header entry leads.
     */
    @Test
    public void homeTabShowsBannerNewsArticleAndHeaderEntries() {
        // Every test starts with AppTest.setUp before any screen is built.
        AppTest.setUp();
        MainFragment main = StartTest.start();
        View home = tab(main, 0, HomePageFragment.class);
        ListView news = list(home);
        // News arrives asynchronously; rows reads the wrapped adapter, so list header rows never
        // count toward the three titles.
        waitUntil(() -> rows(news, R.id.iv_news_title).size() == 3);
        assertFalse(news.getAdapter().isEnabled(1)); // a tap on the banner row is no news row
        assertEquals(List.of("南山旗舰店春季品酒会开始报名", "海岸城店开通三公里免费送货", "蛇口便利店营业时间调整"), rows(news, R.id.iv_news_title));
        // The banner's flow view gets children only once its pictures are bound, so the indicator
        // is measured after that.
        waitUntil(() -> ((ViewGroup) v(home, R.id.viewflow)).getChildCount() > 0);
        // A measure spec of 0 is UNSPECIFIED with size 0, so the indicator reports its natural
        // width, which grows with the number of banner pages.
        v(home, R.id.viewflowindic).measure(0, 0);
        assertTrue(v(home, R.id.viewflowindic).getMeasuredWidth() > 2);
        // Positions passed to performItemClick count the list's header and banner rows, so
        // position 2 is not the third entry of rows().
        news.performItemClick(null, 2, 0);
        // follow both asserts the target class and builds the screen from the same intent, so the
        // article id travels along as an extra.
        ActivityTextViewHtml article = follow(main, ActivityTextViewHtml.class);
        waitUntil(() -> t(article, R.id.tv_html_content).contains("本周六下午两点"));
        assertEquals("新闻快讯", t(article, R.id.tv_title));
        // picture returns the source of the first ImageSpan in the article body, that is, the
        // image URL put into the HTML.
        assertEquals(SERVER.imageUrl("news501"), picture(article));
        com.pelnevia.mobile.webview.ActivityTextViewHtml page = Robolectric.buildActivity(com.pelnevia.mobile.webview.ActivityTextViewHtml.class).setup().get();
        // The reply string uses unquoted keys and single quotes, so the screen's parser must
        // accept lenient JSON; the second argument is passed as 0.
        page.OnHttpTaskComplete("{code:200,data:{conent:'<p>正文</p>',title:'标题'}}", 0);
        // The content is trimmed because the HTML paragraph adds surrounding whitespace once
        // turned into text.
        assertEquals("正文 标题", t(page, R.id.tv_html_content).trim() + " " + t(page, R.id.tv_title));
        // entries and ids are parallel arrays: the i-th view id must start the i-th screen.
        Class<?>[] entries = {SearchActivity.class, CaptureActivity.class, MyRecAddressActivity.class};
        int[] ids = {R.id.iv_home_search, R.id.iv_home_search_code, R.id.ll_home_address};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            // assertNext consumes the intent it checks, so each pass sees only the screen started
            // by its own click.
            assertNext(main, entries[i]);
        }
    }

    /**
     * Opens the shops tab with a fixed geocoder, checks the location line and the type rows, then
     * opens the lead product of each type and the sort entry.
     */
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void shopsTabShowsNearestShopsGoodsByTypeAndOpensThem() {
        // The PlaceGeocoder shadow answers every lookup with one street, and the tab appends its
        // own suffix to it.
        AppTest.setUp();
        MainFragment main = StartTest.start();
        View shops = tab(main, 1, ShopFragment.class);
        assertEquals("深圳市南山区科技园南路附近", t(shops, R.id.tv_home_location_address));
        ListView types = (ListView) v(shops, R.id.goods_listview);
        // The type list gets its adapter only after the goods answer arrives.
        waitUntil(() -> types.getAdapter() != null);
        assertEquals(List.of("白酒", "葡萄酒", "啤酒", "饮料", "休闲零食"), rows(types, R.id.type_name_txt));
        // 南山旗舰店 (shop 1) is the shop nearest the device: each of its goods leads its type's row.
        List<JsonObject> nearest = new ArrayList<>();
        // Collects shop 1's items in catalogue order; the test relies on that order matching the
        // order of the type rows, item i leading type row i.
        for (JsonObject item : SERVER.catalog.items()) {
            if (item.get("shopId").getAsString().equals("1")) {
                nearest.add(item);
            }
        }
        for (int i = 0; i < nearest.size(); i++) {
            // getView builds a fresh row for type i, with its own goods grid, rather than reading
            // one already on screen.
            GridView grid = (GridView) types.getAdapter().getView(i, null, types).findViewById(R.id.goods_gridView);
            assertEquals(nearest.get(i).get("name").getAsString(), rows(grid, R.id.goods_name_txt).get(0));
            // The price is the catalogue double's own toString after a fullwidth yen sign, so 12.8
            // is expected as "￥12.8", not two decimals.
            assertEquals("￥" + nearest.get(i).get("price").getAsDouble(), rows(grid, R.id.goods_price_txt).get(0));
            grid.performItemClick(null, 0, 0);
            // next removes the intent it returns, so each loop pass checks only the product its
            // own tap opened.
            Intent product = next(main);
            assertEquals(GoodDetailActivity.class.getName(), product.getComponent().getClassName());
            assertEquals(nearest.get(i).get("itemId").getAsString(), product.getStringExtra("itemId"));
        }
        click(shops, R.id.btn_shop_sort);
        assertNext(main, ClassifyActivity.class);
    }

    /**
     * Checks that the knowledge pager has one titled page per category and that the third page
     * lists its articles and opens one by id.
     */
    @Test
    public void knowledgeTabHasOneTabPerCategoryListingItsArticles() {
        AppTest.setUp();
        MainFragment main = StartTest.start();
        ViewPager pager = (ViewPager) v(tab(main, 2, knowledgeFragment.class), R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        // The three page titles are joined into one string so one assertion covers their order.
        assertEquals("选酒入门饮酒与健康酒文化", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1) + pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        // A pager page exists only once setCurrentItem has made the adapter instantiate it, so
        // page() returns null until then.
        waitUntil(() -> page(tab(main, 2, knowledgeFragment.class), 2) != null);
        ListView list = list(page(tab(main, 2, knowledgeFragment.class), 2));
        waitUntil(() -> rows(list, R.id.iv_news_title).equals(List.of("啤酒的酿造简史", "酒桌上的传统礼仪")));
        // Position 2 counts the pull-to-refresh header row, so it is the second article; its id
        // must reach the next screen.
        list.performItemClick(null, 2, 0);
        assertEquals("605", next(main).getStringExtra("id"));
    }

    /**
     * Checks kinds and attribute lists, the letter bar jump, the comparator's blank cases, opening
     * product lists by attribute or kind, and the search box.
     */
    @Test
    public void categoriesListAttributesByPinyinAndOpenProductLists() {
        AppTest.setUp();
        // open builds the screen through create, start and resume, so the first category request
        // is already under way.
        ClassifyActivity classify = open(ClassifyActivity.class);
        ListView kinds = (ListView) v(classify, R.id.lst_wine_kind);
        ListView attrs = list(classify);
        // Attributes are requested after the kinds arrive, so waiting on three attributes also
        // covers the kinds.
        waitUntil(() -> rows(attrs, R.id.class_tv_title_name).size() == 3);
        assertEquals(List.of("白酒", "葡萄酒", "啤酒", "饮料", "休闲零食"), rows(kinds, R.id.forum_tv_title_name));
        assertEquals(List.of("酱香型", "浓香型", "清香型"), rows(attrs, R.id.class_tv_title_name));
        attrs.getLayoutParams().height = 1; // one row shows: the row a letter brings to the top
        attrs.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        View side = v(classify, R.id.sidrbar);
        // Taking the bar as 27 equal letter slots, height × 16.5 / 27 is the middle of slot 16,
        // which is Q when A is slot 0.
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, side.getHeight() * 16.5f / 27, 0));
        // sort_dialog shows the letter under the finger.
        assertEquals("Q", t(classify, R.id.sort_dialog));
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the one-row-high list is the row the jump brought to the top.
        assertEquals("清香型", t(attrs.getChildAt(0), R.id.class_tv_title_name));
        // Position 2 is the second attribute, 浓香型, because the attribute list has one header row
        // at position 0.
        attrs.performItemClick(null, 2, 0);
        assertEquals(List.of("云岭春 浓香型白酒 52度"), names(follow(classify, WineAcitity.class)));
        PinyinComparator order = new PinyinComparator();
        SortModel a = new SortModel(), b = new SortModel();
        // Two models without sort letters compare equal rather than throwing, and two "#" models
        // below compare equal too.
        assertEquals(0, order.compare(a, b)); // neither has a letter
        a.setSortLetters("#");
        b.setSortLetters("#");
        assertEquals(0, order.compare(a, b));
        // The kinds list has no header, so position 1 is its second kind, whose attributes then
        // replace the old ones.
        kinds.performItemClick(null, 1, 0);
        waitUntil(() -> rows(attrs, R.id.class_tv_title_name).equals(List.of("红谷庄", "海岸酒庄")));
        attrs.performItemClick(null, 1, 0);
        assertEquals(List.of("红谷庄 干红葡萄酒", "红谷庄 桃红葡萄酒"), names(follow(classify, WineAcitity.class)));
        // Tapping the kind title opens the whole kind's product list, here all three wines.
        click(classify, R.id.tv_wine_kind);
        assertEquals(3, names(follow(classify, WineAcitity.class)).size());
        click(classify, R.id.iv_search);
        // An empty search box gives a toast and starts no screen.
        assertEquals("请输入搜索内容", toast());
        type(classify, "啤酒");
        click(classify, R.id.iv_search);
        // The typed text reaches the next screen as the "content" extra.
        assertEquals("啤酒", next(classify).getStringExtra("content"));
    }

    /**
     * Starts the categories and shop screens offline, then checks that each one's retry reloads,
     * with attribute requests dropped on the first.
     */
    @Test
    public void categoriesAndShopPageRetryAfterNoNetwork() {
        AppTest.setUp();
        // Both screens are built while offline, so each shows its no-network view first.
        AppTest.online(false);
        ClassifyActivity classify = open(ClassifyActivity.class);
        ShopActivity shop = open(ShopActivity.class, "shopId", "1");
        assertTrue(v(classify, R.id.rl_not_network).isShown());
        AppTest.online(true);
        // Attribute requests now go unanswered until answerAgain in the finally block, which keeps
        // later steps and later tests answered.
        AppTest.dropRequests("category.qryAttribute");
        try {
            // Two quick retries: the settle and the exact count of 5 below require that they do
            // not load the kinds twice.
            click(classify, R.id.tv_data_refresh);
            click(classify, R.id.tv_data_refresh);
            ListView kinds = (ListView) v(classify, R.id.lst_wine_kind);
            waitUntil(() -> rows(kinds, R.id.forum_tv_title_name).size() >= 5);
            settle();
            assertEquals(5, rows(kinds, R.id.forum_tv_title_name).size());
            View side = v(classify, R.id.sidrbar); // the attributes failed to load: the letter bar still answers
            // A touch at y = 1 falls in the bar's top slot, so A is shown even though no
            // attributes loaded.
            side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals("A", t(classify, R.id.sort_dialog));
        } finally {
            AppTest.answerAgain();
        }
        // The shop screen retries only now, after answers are back, and must show its four goods.
        click(shop, R.id.tv_data_refresh);
        ListView goods = (ListView) v(shop, R.id.lst_shop);
        waitUntil(() -> rows(goods, R.id.tv_wine_name).size() == 4);
        assertTrue(goods.isShown());
    }

    /**
     * Checks hot keywords, that history keeps the seven newest distinct words, and that clearing
     * empties it both on screen and in storage.
     */
    @Test
    public void searchShowsHotKeywordsKeepsSevenNewestAndClears() {
        AppTest.setUp();
        // The controller is kept so the screen can be paused and resumed like a return from the
        // results.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = screen.get();
        AdapterView<?> hot = (AdapterView<?>) v(search, R.id.gridview_keyword);
        waitUntil(() -> rows(hot, R.id.tv_keyword).contains("白酒"));
        // The hot-word grid has no header, so the word's index in rows() is its click position.
        hot.performItemClick(null, rows(hot, R.id.tv_keyword).indexOf("白酒"), 0);
        assertEquals("白酒", next(search).getStringExtra("content"));
        // Nine searches with 三 twice: there are eight distinct words, the repeated 三 neither
        // duplicates nor moves, so keeping seven drops the oldest, 一.
        for (String word : new String[] {"一", "二", "三", "四", "五", "六", "七", "八", "三"}) {
            type(search, word);
            click(search, R.id.ll_scan);
            assertEquals(word, next(search).getStringExtra("content"));
        }
        screen.pause().resume(); // back from the results: the list knows of the new entries
        ListView shown = (ListView) v(search, R.id.lst_history);
        // ListView caches its item count; equality means the list was told of the new entries
        // rather than only its adapter.
        assertEquals(shown.getAdapter().getCount(), shown.getCount());
        // A fresh screen reads history from storage, proving the words were kept and not just held
        // in memory.
        SearchActivity again = open(SearchActivity.class);
        ListView history = (ListView) v(again, R.id.lst_history);
        assertEquals(List.of("八", "七", "六", "五", "四", "三", "二"), rows(history, R.id.tv_history_word));
        // The history list has no header, so position 1 is 七, the second newest.
        history.performItemClick(null, 1, 0);
        assertEquals("七", next(again).getStringExtra("content"));
        // Position 7 is the row after the seven words, the one holding the clear button.
        View clear = v(history.getAdapter().getView(7, null, history), R.id.tv_clear_search);
        clear.performClick();
        assertEquals(List.of(), rows(history, R.id.tv_history_word));
        assertEquals(View.GONE, clear.getVisibility());
        // A newly opened screen also shows no history, so the clear reached storage.
        assertEquals(List.of(), rows((ListView) v(open(SearchActivity.class), R.id.lst_history), R.id.tv_history_word));
    }

    /**
     * Checks keyword search, price and sales sorting in both directions, opening a product, the
     * blank-keyword toast and the no-data view.
     */
    @Test
    public void productListSearchesSortsRefusesBlankAndOpensProduct() {
        AppTest.setUp();
        WineAcitity list = open(WineAcitity.class, "content", "葡萄酒");
        waitUntil(() -> names(list).size() == 3);
        // The first price tap sorts cheapest first and the second tap reverses the order; the
        // sales button below toggles the same way.
        click(list, R.id.ll_price);
        waitUntil(() -> rows(list(list), R.id.tv_price).equals(List.of("¥79.00", "¥99.00", "¥128.00")));
        click(list, R.id.ll_price);
        waitUntil(() -> rows(list(list), R.id.tv_price).equals(List.of("¥128.00", "¥99.00", "¥79.00")));
        click(list, R.id.ll_Sales);
        waitUntil(() -> names(list).equals(List.of("海岸酒庄 干白葡萄酒", "红谷庄 桃红葡萄酒", "红谷庄 干红葡萄酒")));
        click(list, R.id.ll_Sales);
        waitUntil(() -> names(list).equals(List.of("红谷庄 干红葡萄酒", "红谷庄 桃红葡萄酒", "海岸酒庄 干白葡萄酒")));
        assertEquals("原价:168.00", rows(list(list), R.id.tv_original_price).get(0));
        // Position 1 is the first product row after the header, the top seller 1004.
        list(list).performItemClick(null, 1, 0);
        assertEquals("1004", next(list).getStringExtra("itemId"));
        // A single space counts as blank and gives the keyword toast.
        type(list, " ");
        click(list, R.id.iv_search);
        assertEquals("请输入搜索关键字!", toast());
        type(list, "不存在的商品");
        click(list, R.id.iv_search);
        // A keyword with no hits shows the no-data view instead of an empty list.
        waitUntil(() -> v(list, R.id.rl_not_data_view).isShown());
    }

    /**
     * Checks the filter panel: choosing a category, then origin, brand and price together, and the
     * extra aroma group for a spirits list.
     */
    @Test
    public void productListFilterPanelPicksCategoryAttributeBrandAndPrice() throws Exception {
        AppTest.setUp();
        WineAcitity list = open(WineAcitity.class);
        waitUntil(() -> names(list).size() == 10);
        View filter = openFilter(list);
        click(filter, R.id.tv_class_name_choose);
        // The category chooser opens a second popup, so the latest popup stops being the filter
        // panel.
        waitUntil(() -> popup().getContentView() != filter);
        ((ListView) v(popup().getContentView(), R.id.Filtrate_list)).performItemClick(null, 1, 0);
        // Choosing a category closes the chooser popup.
        waitUntil(() -> !popup().isShowing());
        // tv_right confirms the filter, hides the panel and reloads the list.
        click(filter, R.id.tv_right);
        assertFalse(filter.isShown());
        waitUntil(() -> names(list).equals(List.of("红谷庄 干红葡萄酒", "海岸酒庄 干白葡萄酒", "红谷庄 桃红葡萄酒")));
        Thread.sleep(1100);
        View panel = openFilter(list);
        ListView groups = (ListView) v(panel, R.id.Filtrate_list);
        // After a wine category is chosen, the panel offers origin, brand and price groups.
        assertEquals(List.of("产地", "品牌", "价格"), rows(groups, R.id.tv_title_name));
        String[] picks = {"新疆", "红谷庄", "100-300元"};
        for (int i = 0; i < picks.length; i++) {
            // Each group row's load area opens an options popup; its options have no header, so an
            // option's index in rows() is its click position.
            v(groups.getAdapter().getView(i, null, groups), R.id.ll_load_data).performClick();
            ListView options = (ListView) v(popup().getContentView(), R.id.Filtrate_list);
            options.performItemClick(null, rows(options, R.id.class_tv_title_name).indexOf(picks[i]), 0);
        }
        click(panel, R.id.tv_right);
        // Only one product matches all three picks together.
        waitUntil(() -> names(list).equals(List.of("红谷庄 干红葡萄酒")));
        // A list opened with this ctype adds the aroma group first, so the origin group moves to
        // position 1.
        WineAcitity spirits = open(WineAcitity.class, "ctype", "0101");
        View second = openFilter(spirits);
        groups = (ListView) v(second, R.id.Filtrate_list);
        assertEquals(List.of("香型", "产地", "品牌", "价格"), rows(groups, R.id.tv_title_name));
        v(groups.getAdapter().getView(1, null, groups), R.id.ll_load_data).performClick();
        ListView origins = (ListView) v(popup().getContentView(), R.id.Filtrate_list);
        origins.performItemClick(null, rows(origins, R.id.class_tv_title_name).indexOf("四川"), 0);
        click(second, R.id.tv_right);
        waitUntil(() -> names(spirits).equals(List.of("云岭春 浓香型白酒 52度")));
    }

    /**
     * Checks paging: a failed page load, a second page, walking times per shop, the end-of-data
     * toast, and pulling down back to the first page.
     */
    @Test
    public void productListPagesUpAndDownWithEachShopsWalkingTime() {
        AppTest.setUp();
        WineAcitity list = open(WineAcitity.class);
        click(list, R.id.ll_price);
        // After the price tap the first page is ten rows, cheapest first.
        waitUntil(() -> rows(list(list), R.id.tv_price).size() == 10 && rows(list(list), R.id.tv_price).get(0).equals("¥4.50"));
        // Moves the main looper's clock forward two seconds and runs whatever falls due before the
        // next pull.
        later(2000);
        // Page requests go unanswered until answerAgain, so the pull must end in the failure toast
        // and stop refreshing.
        AppTest.dropRequests("shopitem.qryShopItemForUser");
        try {
            pull(ptr(list), true);
            waitForToast("加载失败");
            assertFalse(ptr(list).isRefreshing());
        } finally {
            AppTest.answerAgain();
        }
        later(2000);
        pull(ptr(list), true);
        // The second page adds two products to the ten already shown.
        waitUntil(() -> names(list).size() == 12);
        later(2000);
        Map<String, String> walk = new HashMap<>();
        List<String> times = rows(list(list), R.id.tv_distance);
        // The first time seen for a shop is recorded, and every later row of that shop must show
        // the same time.
        for (int i = 0; i < 12; i++) {
            // getItem(i + 1) skips the header row, so item i lines up with times.get(i).
            String shop = ((WineLevel3) list(list).getAdapter().getItem(i + 1)).shopId;
            assertEquals(walk.getOrDefault(shop, times.get(i)), times.get(i));
            walk.put(shop, times.get(i));
        }
        // Walking times grow from shop 1 to shop 3.
        assertTrue(minutes(walk.get("1")) < minutes(walk.get("2")) && minutes(walk.get("2")) < minutes(walk.get("3")));
        // 1.35 km at 5 km/h is 0.27 hours, 16.2 minutes, shown as 16.
        assertEquals("步行：16分钟", walk.get("1")); // 1.35 km at 5 km/h
        pull(ptr(list), true);
        // A third page has nothing left, so only the toast appears.
        waitForToast("没有更多数据");
        pull(ptr(list), false);
        // Pulling down reloads from the start, so the list shrinks back to the first ten rows.
        waitUntil(() -> names(list).size() == 10);
    }

    /**
     * Checks scanning a product barcode picture from the home tab, and from categories both an
     * unreadable picture and a second try.
     */
    @Test
    public void scanningABarcodePictureOpensItsProductFromHomeAndCategories() throws Exception {
        AppTest.setUp();
        // The camera permission is granted first, so the scan screen goes on to ask the camera app
        // for a picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainFragment main = StartTest.start();
        click(tab(main, 0, HomePageFragment.class), R.id.iv_home_search_code);
        CaptureActivity capture = follow(main, CaptureActivity.class);
        photograph(capture, barcode("6901231004017"));
        // A readable code finishes the scan screen and opens the matching product list.
        assertTrue(capture.isFinishing());
        assertEquals(List.of("红谷庄 干红葡萄酒"), names(follow(capture, WineAcitity.class)));

        ClassifyActivity classify = open(ClassifyActivity.class);
        // The categories scan button starts the scan screen for a result rather than opening the
        // list itself.
        click(classify, R.id.bt_return);
        ShadowActivity.IntentForResult scan = shadowOf(classify).getNextStartedActivityForResult();
        CaptureActivity forResult = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // With a calling activity set, the scan screen returns its result instead of starting the
        // product list.
        shadowOf(forResult).setCallingActivity(new ComponentName(classify, ClassifyActivity.class));
        // An all-white picture holds no code, so the screen shows a toast and stays open.
        photograph(forResult, png(400, 160, new boolean[400 * 160]));
        assertEquals("未识别到条码", toast());
        // The capture button asks the camera again; photograph needs that new request, since it
        // consumes one per call.
        click(forResult, R.id.btn_capture);
        photograph(forResult, barcode("6901231009012"));
        // Robolectric does not route results, so the scan screen's result intent is handed to the
        // categories screen by hand.
        shadowOf(classify).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(forResult).getResultIntent());
        assertEquals(List.of("清溪 柠檬苏打水 400ml"), names(follow(classify, WineAcitity.class)));
    }

    /**
     * Checks product details, comments and photos, related goods, and that the collect icon
     * follows each product's own stored state.
     */
    @Test
    public void productPageShowsDetailsCommentsRelatedAndFreshCollectState() throws Exception {
        AppTest.setUp();
        // Two seeded comments, scores 5 and 2, yield 2人评价 and 50%: one of the two counts as good.
        comment("1011", "101101", 5, "很香很脆", 2);
        comment("1011", "101101", 2, "有点咸", 0);
        Member member = AppTest.signIn();
        GoodDetailActivity detail = open(GoodDetailActivity.class, "itemId", "1011");
        View head = header(detail, 0);
        waitUntil(() -> t(head, R.id.tv_good_details_shop_name).equals("脆乐坊 麻辣花生 200g"));
        assertEquals("¥12.80|运费:免运费|库存:160|海岸城店|2人评价|50%", String.join("|", t(head, R.id.tv_good_details_shop_price),
                t(head, R.id.tv_freight), t(head, R.id.tv_detail_nventory), t(head, R.id.tv_store), t(head, R.id.tv_comment), t(head, R.id.tv_good_percentage)));
        ListView list = list(detail);
        // Newest first: the comment seeded second leads.
        assertEquals(List.of("有点咸", "很香很脆"), rows(list, R.id.tv_content));
        // Position 2 is the second comment after the header row, the five-star one with two
        // photos.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(5f, ((RatingBar) v(row, R.id.rb_grade)).getRating(), 0);
        click(row, R.id.iv_loglist_two);
        // Tapping the second photo opens the browser at index 1 with both photo URLs.
        Intent browse = next(detail);
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("index", -1));
        assertEquals(2, browse.getStringArrayListExtra("urls").size());

        click(head, R.id.iv_iscollect);
        // The server records the collection first; settle then lets the screen's reply arrive
        // before the icon is checked.
        waitUntil(() -> collected(member, "item", "1011") != null);
        settle();
        assertEquals(R.drawable.ico_iscollect_down, icon(head));
        // header(detail, -1) is the last adapter row, the footer holding the related goods grid.
        AdapterView<?> related = (AdapterView<?>) v(header(detail, -1), R.id.gridview_wine);
        assertEquals("脆乐坊 风干牛肉干 250g", rows(related, R.id.tv_wine_name).get(0));
        // Tapping a related product reloads this same screen with that product rather than
        // starting a new one.
        v(related.getAdapter().getView(0, null, related), R.id.rl_shop_details).performClick();
        waitUntil(() -> t(head, R.id.tv_good_details_shop_name).equals("脆乐坊 风干牛肉干 250g"));
        // The second product has no freight line, and its collect icon must not carry over from
        // the first.
        assertEquals(View.GONE, v(head, R.id.tv_freight).getVisibility());
        assertEquals(R.drawable.collect_icon, icon(head));
        click(head, R.id.iv_iscollect);
        waitUntil(() -> collected(member, "item", "1012") != null);
        settle();
        // Collecting 1012 leaves the collection of 1011 in place.
        assertNotNull(collected(member, "item", "1011"));
        click(head, R.id.iv_iscollect);
        waitUntil(() -> collected(member, "item", "1012") == null);
        v(related.getAdapter().getView(0, null, related), R.id.rl_shop_details).performClick();
        waitUntil(() -> t(head, R.id.tv_good_details_shop_name).equals("脆乐坊 麻辣花生 200g"));
        // Going back to 1011 must bring its freight line back.
        assertEquals(View.VISIBLE, v(head, R.id.tv_freight).getVisibility());
        v(related.getAdapter().getView(0, null, related), R.id.rl_shop_details).performClick();
        waitUntil(() -> t(head, R.id.tv_good_details_shop_name).equals("脆乐坊 风干牛肉干 250g"));
        click(head, R.id.iv_iscollect); // collect and, before the answer, take it back
        click(head, R.id.iv_iscollect);
        // After settling, the quick collect-and-undo on 1012 must still leave 1011 collected.
        settle();
        assertNotNull(collected(member, "item", "1011"));
    }

    /**
     * Checks the cart badge, freight, share dialog, dialing, the shop link, the text detail page
     * and the more-comments link.
     */
    @Test
    public void productPageBadgeShareCallShopTextDetailAndMoreComments() throws Exception {
        AppTest.setUp();
        Member member = AppTest.signIn();
        // Adds two of one sku to the signed-in member's cart through the API, so the badge has a
        // non-zero count to show.
        post(member.tokenid, "shopcar.addShopcar", "{skuId:'100401',productQty:'2'}", 0, null);
        String count = post(member.tokenid, "shopcar.qryMyShopcarCount", "{}", 0, null).getAsJsonObject("data").get("cartCount").getAsString();
        assertFalse(count.equals("0"));
        GoodDetailActivity detail = open(GoodDetailActivity.class, "itemId", "1001");
        View head = header(detail, 0);
        waitUntil(() -> t(head, R.id.tv_good_details_shop_name).equals("金泉坊 酱香型白酒 53度"));
        // The badge must be shown and equal the count the server reported.
        waitUntil(() -> v(detail, R.id.tv_shoppingchar_number_show).isShown() && t(detail, R.id.tv_shoppingchar_number_show).equals(count));
        assertEquals("运费:5.00元", t(head, R.id.tv_freight));
        click(head, R.id.iv_show_qq_wx);
        assertEquals("分享：金泉坊 酱香型白酒 53度", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(head, R.id.tv_details_phoneNumber);
        Intent dial = next(detail);
        // The shop's phone goes to the dialer; no call is placed.
        assertEquals(Intent.ACTION_DIAL + " tel:0755-26000001", dial.getAction() + " " + dial.getDataString());
        click(head, R.id.tv_details_come_shop);
        assertEquals("1", next(detail).getStringExtra("shopId"));
        click(head, R.id.rl_shop_details_content);
        ActivityTextViewHtml text = follow(detail, ActivityTextViewHtml.class);
        assertEquals("图文详情", t(text, R.id.tv_title));
        assertTrue(t(text, R.id.tv_html_content).contains("坤沙工艺，五年窖藏"));
        assertEquals(SERVER.imageUrl("item1001-detail"), picture(text));
        // The footer's more-comments link passes this product's id along.
        click(header(detail, -1), R.id.tv_more_comment);
        assertEquals("1001", next(detail).getStringExtra("itemId"));
    }

    /**
     * Checks that buying and adding to cart need sign-in, that the sku popup counts up, and that
     * nothing opens when there is no stock.
     */
    @Test
    public void productPageSkuDialogNeedsLoginAndStock() {
        AppTest.setUp();
        GoodDetailActivity detail = open(GoodDetailActivity.class, "itemId", "1002");
        waitUntil(() -> t(header(detail, 0), R.id.tv_detail_nventory).equals("库存:80"));
        // While signed out, each button leads to the login screen.
        for (int id : new int[] {R.id.tv_join_goodcar, R.id.tv_buy}) {
            click(detail, id);
            assertNext(detail, LoginActivity.class);
        }
        AppTest.signIn();
        click(detail, R.id.tv_join_goodcar);
        // The popup's confirm button reads as add-to-cart when opened from that button, and lists
        // both skus.
        assertEquals("加入购物车", t(popup().getContentView(), R.id.btn_exit_login));
        assertEquals(List.of("52度 500ml", "52度 500ml×2 礼盒"), rows((ListView) v(popup().getContentView(), R.id.lv_shop_color), R.id.btn_child_name));
        click(popup().getContentView(), R.id.tv_add);
        // One tap on the plus button raises the count from 1 to 2.
        assertEquals("2", t(popup().getContentView(), R.id.tv_good_count));
        click(detail, R.id.tv_buy);
        click(popup().getContentView(), R.id.tv_add);
        // The buy popup also reaches 2 after one tap on the plus button.
        assertEquals("2", t(popup().getContentView(), R.id.tv_good_count));
        JsonObject item = SERVER.catalog.item("1006"), shop = SERVER.catalog.shop("3");
        // The catalogue is changed in place and restored in finally, because SERVER is shared with
        // other tests.
        JsonElement skus = item.remove("skus"), about = shop.remove("descp"); // no specification, a shop without description
        // add replaces the removed skus with an empty array, so the item exists with no
        // specification and zero stock.
        item.add("skus", new JsonArray());
        try {
            GoodDetailActivity none = open(GoodDetailActivity.class, "itemId", "1006");
            waitUntil(() -> t(header(none, 0), R.id.tv_detail_nventory).equals("库存:0"));
            // The latest popup is remembered so the assertion below can prove no new popup opened.
            PopupWindow shown = popup();
            click(none, R.id.tv_buy);
            click(none, R.id.tv_join_goodcar);
            // With no stock, neither button starts a screen or opens a popup.
            assertNull(next(none));
            assertTrue(shown == popup());
            // The buy button is drawn in the list_down_color colour.
            assertEquals(none.getResources().getColor(R.color.list_down_color), ((TextView) v(none, R.id.tv_buy)).getCurrentTextColor());
            click(header(none, 0), R.id.rl_shop_details_content);
            // With the shop's description removed, the text detail page still shows the item's own
            // text.
            assertTrue(t(follow(none, ActivityTextViewHtml.class), R.id.tv_html_content).contains("淡雅玫瑰色"));
        } finally {
            item.add("skus", skus);
            shop.add("descp", about);
        }
    }

    /**
     * Checks the four score tabs, paging and the end toast on the all tab, photo index, and the
     * empty view for an item without comments.
     */
    @Test
    public void moreCommentsHasFourScoreTabsWithPaging() throws Exception {
        AppTest.setUp();
        // Nine scores are 4 or 5; the other three are 3, 2 and 1, which the tabs below split two
        // and one.
        int[] scores = {5, 4, 5, 3, 2, 1, 5, 4, 5, 4, 5, 4};
        for (int i = 0; i < scores.length; i++) {
            // Only the last comment, 评论11, carries photos, three of them.
            comment("1010", "101001", scores[i], "评论" + i, i == 11 ? 3 : 0);
        }
        MoreCommentActivity more = open(MoreCommentActivity.class, "itemId", "1010");
        ViewPager pager = (ViewPager) v(more, R.id.vPager);
        assertEquals("全部好评一般差评", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1)
                + pager.getAdapter().getPageTitle(2) + pager.getAdapter().getPageTitle(3));
        waitUntil(() -> page(more, 0) != null && rows(list(page(more, 0)), R.id.tv_more_comment_content).size() == 10);
        // Position 1 is the first comment after the header, the newest one.
        View newest = list(page(more, 0)).getAdapter().getView(1, null, list(page(more, 0)));
        assertEquals("评论11", t(newest, R.id.tv_more_comment_content));
        click(newest, R.id.iv_loglist_tree);
        // Tapping the third photo opens the browser at index 2.
        assertEquals(2, next(more).getIntExtra("index", -1));
        pull(ptr(page(more, 0)), true);
        // The second page adds the last two of twelve comments.
        waitUntil(() -> rows(list(page(more, 0)), R.id.tv_more_comment_content).size() == 12);
        pull(ptr(page(more, 0)), true);
        waitForToast("没有更多评论");
        // expected[0] is never read; tabs 1 to 3 expect 9, 2 and 1 comments.
        int[] expected = {0, 9, 2, 1};
        for (int tab = 1; tab <= 3; tab++) {
            pager.setCurrentItem(tab);
            // at and n are effectively final copies, so the lambda below can use them.
            int n = expected[tab], at = tab;
            waitUntil(() -> page(more, at) != null && rows(list(page(more, at)), R.id.tv_more_comment_content).size() == n);
        }
        MoreCommentActivity none = open(MoreCommentActivity.class, "itemId", "1005");
        waitUntil(() -> v(none, R.id.rl_not_data_view).isShown());
    }

    /**
     * Checks the offline retry view on the comments page, a dropped page load, the next page, and
     * a reload after recreation.
     */
    @Test
    public void moreCommentsRetryOfflineStepBackAFailedPageAndSurviveRecreation() throws Exception {
        AppTest.setUp();
        for (int i = 0; i < 11; i++) {
            // Eleven comments fill a first page of ten and leave one for a second page.
            comment("1008", "100801", 5, "评论" + i, 0);
        }
        AppTest.online(false);
        var screen = Robolectric.buildActivity(MoreCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreCommentActivity.class).putExtra("itemId", "1008")).setup();
        MoreCommentActivity more = screen.get();
        assertTrue(v(page(more, 0), R.id.rl_not_network).isShown());
        AppTest.online(true);
        // Tapping the no-network view retries once the screen is back online.
        click(page(more, 0), R.id.rl_not_network_view);
        waitUntil(() -> rows(list(page(more, 0)), R.id.tv_more_comment_content).size() == 10);
        assertFalse(v(page(more, 0), R.id.rl_not_network).isShown());
        AppTest.dropRequests("shopitem.qryItemComment");
        try {
            pull(ptr(page(more, 0)), true);
            // The dropped page request must end in the failure toast and stop refreshing.
            waitForToast("加载失败");
            assertFalse(ptr(page(more, 0)).isRefreshing());
        } finally {
            AppTest.answerAgain();
        }
        pull(ptr(page(more, 0)), true);
        // The retried second page brings the eleventh comment.
        waitUntil(() -> rows(list(page(more, 0)), R.id.tv_more_comment_content).size() == 11);
        // recreate builds a new instance, which loads only the first page again.
        MoreCommentActivity again = screen.recreate().get();
        waitUntil(() -> page(again, 0) != null && rows(list(page(again, 0)), R.id.tv_more_comment_content).size() == 10);
    }

    /**
     * Checks the shop's details, goods, product and phone links, and that the title button
     * collects and then uncollects the shop.
     */
    @Test
    public void shopPageShowsDetailsProductsCallsAndCollectsThenUncollects() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        ShopActivity shop = open(ShopActivity.class, "shopId", "1");
        View head = header(shop, 0);
        waitUntil(() -> t(head, R.id.et_shop_name).equals("南山旗舰店"));
        assertEquals("深圳市南山区科技园南路18号 王先生", t(head, R.id.et_shop_address) + " " + t(head, R.id.et_shop_contact));
        // Distance is shown in km; its value depends on the device location.
        assertTrue(t(head, R.id.et_shop_distance).endsWith("km"));
        ListView list = (ListView) v(shop, R.id.lst_shop);
        assertEquals(4, rows(list, R.id.tv_wine_name).size());
        // Position 1 is the first goods row after the header.
        v(list.getAdapter().getView(1, null, list), R.id.rl_shop_details).performClick();
        assertEquals("1001", next(shop).getStringExtra("itemId"));
        click(head, R.id.et_shop_phone);
        assertEquals("tel:0755-26000001", next(shop).getDataString());
        click(shop, R.id.tv_right);
        waitUntil(() -> collected(member, "shop", "1") != null);
        settle();
        // After settling, the title button text follows the stored state.
        assertEquals("已收藏", t(shop, R.id.tv_right));
        click(shop, R.id.tv_right);
        waitUntil(() -> collected(member, "shop", "1") == null);
        assertEquals("收藏", t(shop, R.id.tv_right));
    }

    /** A geocoder that knows the test location's street. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Ignores the coordinates and maxResults and always answers with one address on a fixed
         * street.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "深圳市南山区科技园南路");
            return List.of(address);
        }
    }

    /**
     * Returns the member's collection id for this kind and id; the tests treat null as not
     * collected.
     */
    private static String collected(Member m, String kind, String id) {
        return MineApi.collections(SERVER).collectionId(m, kind, id);
    }

    /**
     * The resource id the collect icon's drawable was created from, read through its Robolectric
     * shadow.
     */
    private static int icon(View head) {
        return shadowOf(((ImageView) v(head, R.id.iv_iscollect)).getDrawable()).getCreatedFromResId();
    }

    /** Lets answers still on their way arrive. */
    private static void settle() {
        // Ten rounds of running the main looper, then 50 ms of real time, about half a second, so
        // replies from background threads get posted and run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks the radio button at index, runs the looper so the fragment switch is committed, then
     * returns the view of the first fragment of the given type.
     */
    private static View tab(MainFragment main, int index, Class<?> type) {
        ((RadioGroup) main.findViewById(R.id.rgHomePage)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // No fragment of that type means the tab did not switch.
        throw new AssertionError(type);
    }

    /** The view of the pager's page at index, in the knowledge tab (given its view) or the comments screen. */
    private static View page(Object host, int index) {
        // The comments screen hosts its pages directly; for the knowledge tab the host is the
        // tab's view, whose context is the main activity, and the pages live in the knowledge
        // fragment's child manager.
        android.support.v4.app.FragmentManager fm = host instanceof MoreCommentActivity ? ((MoreCommentActivity) host).getSupportFragmentManager()
                : ((MainFragment) ((View) host).getContext()).getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof knowledgeFragment).findFirst().get().getChildFragmentManager();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>", which is how
        // a page is found without its adapter.
        Fragment f = fm.findFragmentByTag("android:switcher:" + (host instanceof View ? R.id.pager : R.id.vPager) + ":" + index);
        return f == null ? null : f.getView();
    }

    /**
     * extras are key and value pairs in turn; an odd count makes extras[i + 1] go out of bounds.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The text of the latest toast, or null when none has been shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Every search screen here uses the same tvSearch id for its input.
     */
    private static void type(Activity a, String text) {
        ((EditText) v(a, R.id.tvSearch)).setText(text);
    }

    private static void click(Object in, int id) {
        v(in, id).performClick();
    }

    private static void assertNext(Activity from, Class<?> type) {
        assertEquals(type.getName(), next(from).getComponent().getClassName());
    }

    /**
     * Removes and returns the next intent the activity started, or null when there is none.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Only an Activity or a View may be passed; anything else fails the cast.
     */
    private static View v(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    private static String t(Object in, int id) {
        return ((TextView) v(in, id)).getText().toString();
    }

    private static String picture(Activity article) {
        TextView body = (TextView) v(article, R.id.tv_html_content);
        // Throws when the body holds no image, because element 0 is read directly.
        return ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class)[0].getSource();
    }

    /** A list header (0) or footer (-1) of the product or shop page. */
    private static View header(Activity a, int at) {
        // Position 0 is the list header; a negative at means the last adapter position, the
        // footer.
        ListView list = (ListView) v(a, a instanceof ShopActivity ? R.id.lst_shop : R.id.lst_good_detail);
        return list.getAdapter().getView(at < 0 ? list.getAdapter().getCount() - 1 : at, null, list);
    }

    /** The text of view id in each row of the list, header and footer rows left out. */
    private static List<String> rows(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // Unwrapping drops the list's header and footer rows, so index i here is position i minus
        // the header count.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    private static PullToRefreshListView ptr(Object in) {
        return (PullToRefreshListView) v(in, R.id.ptr_listview);
    }

    private static ListView list(Object in) {
        // The product page uses a plain list; the others use the inner list of a pull-to-refresh
        // view, whose adapter gets wrapped with header rows.
        return in instanceof GoodDetailActivity ? (ListView) v(in, R.id.lst_good_detail) : ptr(in).getRefreshableView();
    }

    private static List<String> names(WineAcitity list) {
        // Waits for either an adapter or the no-data view, so a search with no hits yields an
        // empty list.
        waitUntil(() -> list(list).getAdapter() != null || v(list, R.id.rl_not_data_view).isShown());
        return rows(list(list), R.id.tv_wine_name);
    }

    private static int minutes(String walk) {
        // Keeps only the digits, so "步行：16分钟" gives 16.
        return Integer.parseInt(walk.replaceAll("\\D", ""));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Waits for a popup other than the one shown before, so a stale popup is never returned.
     */
    private static View openFilter(WineAcitity list) {
        PopupWindow before = popup();
        click(list, R.id.rb_selector);
        waitUntil(() -> popup() != null && popup() != before);
        return popup().getContentView();
    }

    /** Drags the list past its end (up) or its start (down) and lets go. */
    private static void pull(PullToRefreshListView ptr, boolean up) {
        ListView list = ptr.getRefreshableView();
        // Selecting the last or first row puts the list at the edge the drag starts from.
        list.setSelection(up ? list.getCount() - 1 : 0);
        later(50);
        // d is -1 for up, so the finger moves toward the top, which pulls past the list's end.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, d = up ? -1 : 1;
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The moves grow to 600 px from the touch point before release, past the distance that
        // sets off a refresh.
        for (float step : new float[] {30, 40, 60, 600}) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + d * step, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + d * 600, 0));
    }

    /** Answers the camera app with this picture written where the scan screen asked for it. */
    private static void photograph(CaptureActivity capture, byte[] png) {
        // The scan screen must have asked the camera app for a picture; that request names the URI
        // to read from.
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Serves the PNG bytes at the requested output URI, so the screen reads them as the taken
        // photo.
        shadowOf(capture.getContentResolver()).registerInputStreamSupplier(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                () -> new ByteArrayInputStream(png));
        // The result carries an empty intent; the screen takes the picture from the URI.
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    private static byte[] barcode(String ean) throws Exception {
        // The bit matrix is 400 by 160; black modules are true.
        BitMatrix m = new MultiFormatWriter().encode(ean, BarcodeFormat.EAN_13, 400, 160);
        boolean[] black = new boolean[m.getWidth() * m.getHeight()];
        for (int i = 0; i < black.length; i++) {
            // Row-major flattening: i % width is x and i / width is y.
            black[i] = m.get(i % m.getWidth(), i / m.getWidth());
        }
        return png(m.getWidth(), m.getHeight(), black);
    }

    private static byte[] png(int width, int height, boolean[] black) {
        int[] pixels = new int[black.length];
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel becomes opaque black or opaque white; black must hold width × height
            // entries.
            pixels[i] = black[i] ? Color.BLACK : Color.WHITE;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 does not change the pixels.
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A new buyer orders the sku for pickup, the shop accepts, the buyer picks it up and comments with this score and photos. */
    private static void comment(String itemId, String skuId, int score, String content, int photos) throws Exception {
        // Each call creates a new buyer account, so every seeded comment comes from a different
        // member.
        Member m = SERVER.accounts.create("137" + (++buyers), AppTest.PASSWORD);
        m.nickname = "买家" + buyers;
        String token = SERVER.accounts.issueToken(m);
        String shop = SERVER.catalog.item(itemId).get("shopId").getAsString();
        // The order is placed at the item's own shop; the first order id of the reply drives the
        // following steps.
        String order = post(token, "odBase.submitMultiOrder", "{odList:[{shopId:'" + shop + "',transportType:'01',payType:'01',buyItems:[{skuId:'"
                + skuId + "',quantity:'1',cartId:''}]}]}", 0, null).getAsJsonObject("data").getAsJsonArray("orderIds").get(0).getAsString();
        // The shop-side step is posted with no token.
        post(null, "shopSide.acceptOrder", "{orderId:'" + order + "'}", 0, null);
        post(token, "odBase.pickingOrder", "{orderId:'" + order + "'}", 0, null);
        // Photos, when asked for, go as parts named "img" + itemId + "_" followed by their index.
        post(token, "odBase.commentOrder", "{orderId:'" + order + "',comments:[{itemid:'" + itemId + "',score:'" + score + "',content:'"
                + content + "'}]}", photos, "img" + itemId + "_");
    }

    /** Posts param (multipart, with photo parts named photo0.. when asked) to the server as the app does; the answer must be 200. */
    private static JsonObject post(String token, String action, String json, int photos, String photo) throws Exception {
        // Each request's param gains fromChannel and tokenid; a null token is added to the JSON as
        // null.
        JsonObject param = JsonParser.parseString(json).getAsJsonObject();
        param.addProperty("fromChannel", "100005");
        param.addProperty("tokenid", token);
        HttpURLConnection http = (HttpURLConnection) new URL(SERVER.apiUrl() + action + ".action").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=catalogue-part");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body is built by hand as multipart form data: a param part with the JSON, then one
        // part per photo.
        body.write(("--catalogue-part\r\nContent-Disposition: form-data; name=\"param\"\r\n\r\n" + param + "\r\n").getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < photos; i++) {
            body.write(("--catalogue-part\r\nContent-Disposition: form-data; name=\"" + photo + i + "\"; filename=\"p.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // Every photo is the same 8 × 8 all-white PNG.
            body.write(png(8, 8, new boolean[64]));
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary ends the multipart body.
        body.write("--catalogue-part--\r\n".getBytes(StandardCharsets.UTF_8));
        http.getOutputStream().write(body.toByteArray());
        JsonObject answer = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Any code other than 200 fails the test, with the whole answer as the message.
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
        return answer;
    }
}
