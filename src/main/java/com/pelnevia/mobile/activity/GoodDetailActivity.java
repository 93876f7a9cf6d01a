/*
 * Shows one product's details and lets the user add it to the cart, buy it now, collect it, share
 * it, or open its shop, comments, text details or dialer. getData requests the item by itemId. The
 * reply reaches OnHttpTaskComplete, which fills the header inflated in initDatas, the comment rows
 * and the related-items footer. It also caches the stock, the spec list and the collect state that
 * the click handlers read later. Each request passes a code to doRequest (0 details, 1 join cart,
 * 2 cart count, 3 collect toggle), and OnHttpTaskComplete dispatches on that code. Both bottom
 * buttons open the same popup, and the shared type field decides what its confirm button does.
 */
package com.pelnevia.mobile.activity;

import com.pelnevia.mobile.contant.Constant;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.theme.OnekeyShare;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.adapter.ChooseColorAdapter;
import com.pelnevia.mobile.adapter.GoodCommentAdapter;
import com.pelnevia.mobile.adapter.GoodDetailGridAdapter;
import com.pelnevia.mobile.advertise.CircleFlowIndicator;
import com.pelnevia.mobile.advertise.ImagePagerAdapter;
import com.pelnevia.mobile.advertise.ViewFlow;
import com.pelnevia.mobile.entity.Prod;
import com.pelnevia.mobile.entity.ShopDetailsLevel1;
import com.pelnevia.mobile.entity.ShopDetailsLevel4;
import com.pelnevia.mobile.entity.ShopitemSku;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.BitmapUtil;
import com.pelnevia.mobile.util.CustomGridView;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.NetWorkUtil;
import com.pelnevia.mobile.util.SildingFinishLayout;
import com.pelnevia.mobile.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述：商品详情类。
 * </p>
 */
@SuppressLint("NewApi")
public class GoodDetailActivity extends RootActivity implements View.OnClickListener {
    private View headView;//头部view
    private FrameLayout headFrame;
    private CircleFlowIndicator mFlowIndicator;
    private ViewFlow mViewFlow;
    private TextView tv_good_details_shop_name, tv_good_details_shop_price, tv_good_details_isdelivery, tv_details_phoneNumber,
            tv_details_come_shop, tv_store, tv_comment, tv_freight, tv_detail_nventory, tv_good_percentage;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private RelativeLayout rl_shop_details_content;
    private CustomGridView gridview;
    private View footView;
    /**
     * Reused request argument list: it holds [itemId] for the details query and [skuId, quantity]
     * for the join-cart request, and it is cleared before each use.
     */
    private ArrayList<String> arr = new ArrayList<String>();
    /**
     * Carousel image URLs from the latest details reply; the first one also becomes the share
     * image.
     */
    private ArrayList<String> photo = new ArrayList<String>();
    /**
     * One-entry list of order parameters sent to WriteOrderActivity as the "data" extra.
     */
    ArrayList<Map<String, String>> map = new ArrayList<Map<String, String>>();
    @ViewInject(R.id.lst_good_detail)
    private ListView listview;
    /**
     * Read from the "mark" extra, defaulting to 0; when it is 1, opening the cart leaves this
     * screen open instead of finishing it.
     */
    private int mark;

    /**
     * 标识 1，底部加入购物车 2，底部立即购买。
     */
    private int type = 1;
    private String itemId;//商品id
    @ViewInject(R.id.tv_buy)
    private TextView tv_buy;//底部立即购买按钮
    @ViewInject(R.id.tv_join_goodcar)
    private TextView tv_join_goodcar;//底部加入到购物车
    @ViewInject(R.id.tv_shoppingchar_number_show)
    private TextView tv_shoppingchar_number_show;//购物车上角小象
    @ViewInject(R.id.tv_shoppingchar_number_show)
    private ImageView iv_show_qq_wx;//分享图片
    @ViewInject(R.id.rl_not_network)
    private RelativeLayout rl_not_network;//无网络布局

    @ViewInject(R.id.rl_not_data_view)
    private RelativeLayout rl_not_data_view; // 无数据布局

    /**
     * Holds prod.descp from the details reply and is passed as the "content" extra to the text
     * detail screen; it stays null until a reply with a description arrives.
     */
    private String content; //文本详情的标识


    /**未登陆的弹出框以及弹出的参数**/
    private ChooseColorAdapter choose_color;
    private WindowManager.LayoutParams lp;
    private PopupWindow popup;
    private ListView lv_choose_color;
    private Prod prod;
    private String  itemName,price;
    /**
     * Popup quantity counter, reset to 1 each time the popup is built; the minus button stops at
     * 1, and the plus button has no upper bound in this code.
     */
    private int quantity = 1;

    /**
     * Points at the count view of the most recently built popup; the confirm handler reads the
     * quantity from its text rather than from the quantity field.
     */
    private TextView tv_good_count;
    private UserInfo userinfo;

    //是否（1）收藏 ; 0未收藏
    private int isCollect = 0;
    /**
     * Holds one argument: the collection id when removing, or the item id when adding.
     */
    ArrayList<String> collectArgs = new ArrayList<String>();
    @ViewInject(R.id.tv_shoppingchar_number_show)
    private ImageView iv_iscollect;

    /**
     * Collection id from the details reply or from a successful add reply; the next tap that
     * removes the collection sends it.
     */
    private String iscollectID;

    /**
     * The last parsed details reply. The more-comments, phone, shop and share handlers dereference
     * it, so they rely on a details reply having arrived.
     */
    private ShopDetailsLevel1 shopDetails = null;

    private ArrayList<ShopDetailsLevel4> commentData = new ArrayList<ShopDetailsLevel4>();
    //刷新商品详情
    private UpdateBroadCast upbBroadCast = new UpdateBroadCast();

    class UpdateBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The details-update action reloads the screen for the item id carried in the intent;
            // the choose-shop action only refreshes the cart badge.
            if (intent.getAction().equals("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_shopDetails")) {
                itemId = intent.getStringExtra("itemId");
                getData();
            } else if (intent.getAction().equals("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop")) {
                getShoppingCart();
            }
        }
    }

    /**
     * Stock count parsed from the details reply. It starts at 0, so the cart and buy buttons do
     * nothing until a reply with positive stock arrives.
     */
    private int repertory=0;


    /**
     * Reads the item id and mark from the launching intent and registers the update receiver for
     * both actions.
     */
    public void setView() {
        setContentView(R.layout.good_detail);
        itemId = getIntent().getStringExtra("itemId");
        mark = getIntent().getIntExtra("mark", 0);

        IntentFilter finlter = new IntentFilter();
        finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_shopDetails");
        finlter.addAction("com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_shop");
        // On API 33 and above, the receiver must be registered with an export flag;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Older versions take
        // no flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(upbBroadCast, finlter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver( upbBroadCast, finlter);
        }
    }


    /**
     * Without a network connection, it swaps the list for the no-network layout and sends nothing.
     * Otherwise it sends the details request with code 0 and a loading message. The refresh button
     * and the update broadcast call it again.
     */
    public void getData() {

    	/*判断有无网络
         * */
        if (!NetWorkUtil.checkNet(this)) {
            listview.setVisibility(View.GONE);
            rl_not_network.setVisibility(View.VISIBLE);

        } else {

            rl_not_network.setVisibility(View.GONE);
            if (arr.size() > 0) {
                arr.clear();
            }
            // The details request takes exactly one argument, the current item id, which the
            // update broadcast may have replaced.
            arr.add(itemId);
            doRequest(NetGetAddress.getParams(this, 1, arr, NetGetAddress.QUERY_SHOP_DETAILS), Constant.QUERY_SHOP_DETAILS, "查询中...", 0, true);
        }
    }

    public void getShoppingCart() {//查询
        // The cart count query has no arguments and no loading message; its reply is handled as
        // code 2.
        doRequest(NetGetAddress.getParams(this, 1, null,NetGetAddress.ON_PARAMS), Constant.QUERY_SHOPPING_CHAR_NUMBER, null, 2, false);
    }

    /**
     * Starts the details and cart-count requests, then inflates and attaches the header and footer
     * that the details reply fills in.
     */
    public void initDatas() {
        //获取数据
        getData();
        getShoppingCart();
        //标题
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("商品详情");
        /**listview头部**/
        headView = LayoutInflater.from(this).inflate(R.layout.good_detail_headview, null);
        mViewFlow = headView.findViewById(R.id.viewflow);//轮播图
        headFrame = headView.findViewById(R.id.framelayout);//FrameLayout
        mFlowIndicator = headView.findViewById(R.id.viewflowindic);//小圆点
        tv_good_details_shop_name = headView.findViewById(R.id.tv_good_details_shop_name);//商品名称
        tv_good_details_shop_price = headView.findViewById(R.id.tv_good_details_shop_price);//商品价格
        tv_good_details_isdelivery = headView.findViewById(R.id.tv_good_details_isdelivery);//是否免费
        tv_details_phoneNumber = headView.findViewById(R.id.tv_details_phoneNumber);//店电话
        tv_details_phoneNumber.setOnClickListener(this);
        tv_details_come_shop = headView.findViewById(R.id.tv_details_come_shop);
        tv_details_come_shop.setOnClickListener(this);
        tv_detail_nventory = headView.findViewById(R.id.tv_detail_nventory);
        tv_freight = headView.findViewById(R.id.tv_freight);
        rl_shop_details_content = headView.findViewById(R.id.rl_shop_details_content);//图文详情的标识
        iv_show_qq_wx = headView.findViewById(R.id.iv_show_qq_wx);//分享QQ,微信
        iv_show_qq_wx.setOnClickListener(this);
        RelativeLayout rl_come_shopDetails = headView.findViewById(R.id.rl_come_shopDetails);//进入店铺
        rl_come_shopDetails.setOnClickListener(this);
        iv_iscollect = headView.findViewById(R.id.iv_iscollect);//是否收藏
        tv_comment = headView.findViewById(R.id.tv_comment);//几人评价
        tv_good_percentage = headView.findViewById(R.id.tv_good_percentage);//好评率

        iv_iscollect.setOnClickListener(this);
        rl_shop_details_content.setOnClickListener(this);
        tv_store = headView.findViewById(R.id.tv_store);//店铺名称
        /**listview尾部**/
        footView = LayoutInflater.from(this).inflate(R.layout.good_detail_footview, null);
        gridview = footView.findViewById(R.id.gridview_wine);
        TextView tv_more_comment = footView.findViewById(R.id.tv_more_comment);
        tv_more_comment.setOnClickListener(this);
        // The header and footer are attached here, before the details reply sets the list adapter.
        listview.addHeaderView(headView);
        listview.addFooterView(footView);
    }

    /**
     * 处理网络请求结果
     */
    @SuppressLint("NewApi")
    public void OnHttpTaskComplete(String result, int type) {
        // The type is the request code passed to doRequest, not the type field that holds the
        // cart/buy mode.
        switch (type) {
            case 0://查询
                shopDetails = JsonUtils.parseObjectJSON(result, ShopDetailsLevel1.class);
                // When the code is not 200, only the server message is shown and the screen keeps
                // its previous content.
                if (shopDetails.code != 200) {
                    ToastUtil.show(GoodDetailActivity.this, shopDetails.message);
                } else {
                    // No data means no product, so the list is replaced by the no-data layout.
                    if (shopDetails.data == null || shopDetails.data.equals("")) {
                        //没有详情
                        listview.setVisibility(View.GONE);
                        rl_not_data_view.setVisibility(View.VISIBLE);

                    } else {
                        listview.setVisibility(View.VISIBLE);
                        rl_not_data_view.setVisibility(View.GONE);

                        // The picture list is rebuilt on every reply, and the banner is only set
                        // up when at least one picture exists.
                        if (photo.size() > 0) {
                            photo.clear();
                        }
                        for (int i = 0; i < shopDetails.data.prodpics.size(); i++) {
                            //轮播图
                            photo.add(shopDetails.data.prodpics.get(i).picurlView);
                        }
                        if (photo.size() > 0) {
                            initBanner(photo);
                        }

                        tv_freight.setVisibility(View.VISIBLE);
                        // Freight label: a fee above 0 shows the amount, for example fee "5" gives
                        // "运费:5元". A zero fee with shop sfag "0" hides the label. Any other
                        // zero-fee case shows free freight.
                        if (Float.parseFloat(shopDetails.data.fee) > 0) {
                            tv_freight.setText("运费:" +shopDetails.data.fee +"元");
                        } else if (shopDetails.data.shop != null && shopDetails.data.shop.sfag != null && Integer.parseInt(shopDetails.data.shop.sfag) == 0) {
                            tv_freight.setVisibility(View.GONE);
                        } else {
                            tv_freight.setText("运费:免运费");
                        }
                        //初始化商品数量
                        repertory=Integer.parseInt(shopDetails.data.stocknum);
                        //商品名字
                        tv_good_details_shop_name.setText(shopDetails.data.prod.name);
                        tv_detail_nventory.setText("库存:"+shopDetails.data.stocknum);

                        // With stock at or below 0, both bottom buttons are greyed out; their
                        // handlers also check repertory, so taps do nothing.
                        if(Integer.parseInt(shopDetails.data.stocknum)<=0){
                            tv_join_goodcar.setTextColor(getResources().getColor(R.color.list_down_color));
                            tv_buy.setTextColor(getResources().getColor(R.color.list_down_color));
                            tv_join_goodcar.setBackground(getResources().getDrawable(R.drawable.btn_login_selector_gray));
                            tv_buy.setBackground(getResources().getDrawable(R.drawable.btn_login_selector_gray));
                        }
                        //商品价格
                        tv_good_details_shop_price.setText("¥" + shopDetails.data.price);
                        // The same sfag test decides the delivery badge; the try keeps a
                        // non-numeric sfag from stopping the rest of the reply handling.
                        try {
                            if (shopDetails.data.shop != null && shopDetails.data.shop.sfag != null && Integer.parseInt(shopDetails.data.shop.sfag) == 0) {
                                //免运费
                                tv_good_details_isdelivery.setVisibility(View.GONE);
                            } else {
                                tv_good_details_isdelivery.setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        if (shopDetails.data.shop != null && shopDetails.data.shop.name != null) {
                            //店铺名称
                            tv_store.setText(shopDetails.data.shop.name);
                        }

                        if (shopDetails.data.prod.descp != null) {
                            //文本详情
                            content = shopDetails.data.prod.descp;
                        }

                        if (shopDetails.data.commt.good != null) {
                            //人评价/好评率
                            tv_comment.setText(shopDetails.data.commt.good.count + "人评价");

                            tv_good_percentage.setText(shopDetails.data.commt.good.percentage);
                        }

                        // The related items from the reply fill the footer grid.
                        GoodDetailGridAdapter adapter1 = new GoodDetailGridAdapter(
                                GoodDetailActivity.this, shopDetails.data.relateds);
                        gridview.setAdapter(adapter1);

                        /**
                         * 系统评论
                         */
                        if (commentData.size() > 0) {
                            commentData.clear();
                        }
                        commentData.addAll(shopDetails.data.commt.commts);
                        GoodCommentAdapter adapter = new GoodCommentAdapter(
                                GoodDetailActivity.this, commentData);
                        listview.setAdapter(adapter);
                        //规格
                        if (sku.size() > 0) {
                            sku.clear();
                        }
                        sku.addAll(shopDetails.data.shopitemSku);
                        if (sku.size() > 0) {
                            sku.get(0).setIs_choose(true);
                        }

                        // Name, price and product are cached for the popup header, so the popup
                        // shows the last loaded product.
                        prod = shopDetails.data.prod;
                        price = shopDetails.data.price;
                        itemName = prod.name;

                        // The collect state from the server sets the icon and the flag; the
                        // collection id is kept only when collected, so a later tap can remove it.
                        if (Integer.parseInt(shopDetails.data.isCollect) == 1) {
                            iv_iscollect.setImageResource(R.drawable.ico_iscollect_down);
                            isCollect = 1;
                            iscollectID = shopDetails.data.collectionId;
                        } else {
                            iv_iscollect.setImageResource(R.drawable.collect_icon);
                            isCollect = 0;
                            iscollectID = null;
                        }
                    }
                }
                break;
            // After a successful join, the cart badge is refreshed by querying the count again; a
            // failure shows the server message.
            case 1://点击加入到购物车
                try {
                    JSONObject jb_Join = new JSONObject(result);
                    if (jb_Join.getInt("code") == 200) {
                        getShoppingCart();
                    } else {
                        ToastUtil.show(GoodDetailActivity.this, jb_Join.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The data field is itself a JSON string, parsed a second time to get cartCount; the
            // badge becomes visible only on a 200 reply.
            case 2://查询
                try {
                    JSONObject jb_Join = new JSONObject(result);
                    if (jb_Join.getInt("code") == 200) {
                        tv_shoppingchar_number_show.setVisibility(View.VISIBLE);
                        JSONObject jb_cartCount = new JSONObject(jb_Join.getString("data"));
                        tv_shoppingchar_number_show.setText(jb_cartCount.getString("cartCount"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // When the flag is 1 the request was an add, so the new collection id in the reply is
            // kept for a later remove; a remove reply stores nothing.
            case 3://商品添加收藏和删除收藏
                try {
                    JSONObject jb_iscollect = new JSONObject(result);
                    if (jb_iscollect.getInt("code") == 200) {
                        if (isCollect == 1) {
                            //收藏
                            iscollectID = jb_iscollect.getString("collectionId");
                        }
                    } else {
                        ToastUtil.show(GoodDetailActivity.this, jb_iscollect.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The xUtils annotation binds views found in the content layout; views in the header, footer
     * and popup also get this listener through setOnClickListener when they are inflated.
     */
    @OnClick({R.id.tv_back, R.id.iv_left, R.id.rl_shoppingchar, R.id.tv_join_goodcar,R.id.tv_data_refresh,R.id.tv_more_comment,
            R.id.btn_exit_login,R.id.tv_buy, R.id.iv_iscollect, R.id.iv_show_qq_wx, R.id.rl_shop_details_content, R.id.tv_details_phoneNumber, R.id.tv_details_come_shop})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_data_refresh://刷新网络
                getData();
                break;
            case R.id.tv_back:
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_shoppingchar://进购物车
                // Tells the cart list to refresh, then closes this screen unless mark is 1.
                Intent upIntent = new Intent("com.soonbuy020.merchant.mobile.broadcastreceiverregister.updata_shoppingchar_list");
                sendBroadcast(upIntent);
                if (mark != 1) {
                    finish();
                }
                break;
            case R.id.tv_join_goodcar://BottomLinearLayout加入到购物车

                // Only acts when stock is positive; a user who is not logged in goes to the login
                // screen instead of the popup.
                if(repertory>0){
                    userinfo = RootApp.getUserInfo(this);
                    if (userinfo == null) {
                        //未登陆
                        IntentUtil.jump(GoodDetailActivity.this, LoginActivity.class);
                    } else {
                        //商品加入到购物车
                        type = 1;//此时加入到购物车
                        showPopWindom();
                    }
                }

                break;
            case R.id.tv_buy://BottomLinearLayout立即购买
                // Same checks as joining the cart, but type 2 makes the popup confirm create an
                // order instead.
                if(repertory>0){
                    userinfo = RootApp.getUserInfo(this);

                    if (userinfo == null) {
                        //未登陆
                        IntentUtil.jump(GoodDetailActivity.this, LoginActivity.class);
                    } else {
                        type = 2;//此时立即购买
                        showPopWindom();
                    }
                }

                break;
            case R.id.tv_more_comment://更多评论
                Intent intentcomment = new Intent(GoodDetailActivity.this, MoreCommentActivity.class);
                // Uses the item id from the loaded reply, not the itemId field.
                intentcomment.putExtra("itemId", shopDetails.data.itemId);
                startActivity(intentcomment);
                break;
            case R.id.iv_iscollect://判断是否收藏
                if (collectArgs.size() > 0) {
                    collectArgs.clear();
                }
                // The icon and flag switch at once; removing sends the stored collection id,
                // adding sends the item id, and both replies arrive as code 3.
                if (isCollect == 1) {
                    collectArgs.add(iscollectID);
                    //点击则取消收藏
                    iv_iscollect.setImageResource(R.drawable.collect_icon);
                    isCollect = 0;
                    doRequest(NetGetAddress.getParams(this, 1, collectArgs, NetGetAddress.COLLECT_SHOP_DETAILS), Constant.NOT_COLLECT_SHOP_DETAILS, null, 3, false);
                } else {
                    collectArgs.add(itemId);
                    iv_iscollect.setImageResource(R.drawable.ico_iscollect_down);
                    isCollect = 1;
                    doRequest(NetGetAddress.getParams(this, 1, collectArgs, NetGetAddress.ISCOLLECT_SHOP_DETAILS), Constant.COLLECT_SHOP_DETAILS, null, 3, false);
                }

                break;
            case R.id.iv_show_qq_wx://分享
                showShare();
                break;
            case R.id.rl_shop_details_content://查看文本详情的
                Intent intent = new Intent(GoodDetailActivity.this, ActivityTextViewHtml.class);
                intent.putExtra("content", content);
                startActivity(intent);
                break;
            case R.id.tv_details_phoneNumber://拨打店电话
                /**打开系统拨号界面**/
                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopDetails.data.shop.linktel));
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            case R.id.tv_details_come_shop://进入到店铺
                Intent shopIntent = new Intent(GoodDetailActivity.this, ShopActivity.class);
                shopIntent.putExtra("shopId", shopDetails.data.shopId);
                startActivity(shopIntent);
                break;
            /**弹出的popownwind**/
            case R.id.btn_exit_login://加入到购物车/立即购买
                // The confirm button of the popup; the popup closes first, whichever mode is
                // active.
                popup.dismiss();
                if (type == 1) {
                    if (arr.size() > 0) {
                        arr.clear();
                    }
                    // Collects the chosen spec ids; the popup keeps one spec chosen, so arr
                    // becomes [skuId, quantity], for example ["s1", "3"].
                    for (int i = 0; i < sku.size(); i++) {
                        //规格
                        if (sku.get(i).is_choose == true) {
                            arr.add(sku.get(i).skuId);
                        }
                    }

                    if (arr.size() > 0) {
                        // A blank count text falls back to quantity "1".
                        if (tv_good_count.getText().toString().trim() != null && !tv_good_count.getText().toString().trim().equals("")) {
                            //数量
                            arr.add(tv_good_count.getText().toString().trim());
                        } else {
                            arr.add("1");
                        }
                        //加入到购物车接口
                        doRequest(NetGetAddress.getParams(this, 1, arr, NetGetAddress.JOIN_SHOPPING_CART), Constant.JOIN_SHOP_CAR, "加入购物车", 1, true);
                    } else {
                        ToastUtil.show(GoodDetailActivity.this, "请选择规格");
                    }

                } else {
                    // Buy now builds one order entry with skuId, an empty cartId, itemId and
                    // quantity, starts the order screen with it, and finishes this screen.
                    if (map.size() > 0) {
                        map.clear();
                    }
                    Map<String, String> parameter = new HashMap<String, String>();
                    for (int i = 0; i < sku.size(); i++) {
                        //规格
                        if (sku.get(i).is_choose == true) {
                            parameter.put("skuId", sku.get(i).skuId);
                        }
                    }
                    // No chosen spec means no order, only a prompt to choose one.
                    if (parameter.size() > 0) {
                        //购物车id
                        parameter.put("cartId", "");
                        //商品id
                        parameter.put("itemId", itemId);
                        if (tv_good_count.getText().toString().trim() != null && !tv_good_count.getText().toString().trim().equals("")) {
                            //数量
                            parameter.put("quantity", tv_good_count.getText().toString().trim());
                        } else {
                            parameter.put("quantity", "1");
                        }
                        map.add(parameter);
                        Intent intent2 = new Intent(GoodDetailActivity.this, WriteOrderActivity.class);
                        intent2.putExtra("data", map);
                        startActivity(intent2);
                        finish();
                    } else {
                        ToastUtil.show(GoodDetailActivity.this, "请选择规格");
                    }
                }
                break;
        }
    }

    @Override
    public void OnHttpNetWork(String msg) {

    }

    @Override
    public void OnHttpFailure(String msg) {
    }

    /**
     * 初始化轮播图
     */
    private void initBanner(ArrayList<String> imageUrlList) {
        // The adapter loops without end, so the start position is set far into the virtual range;
        // with 3 images it is 3000, a multiple of the count, leaving room to swipe backwards.
        // Auto-scroll runs every 4500 ms.
        mViewFlow.setAdapter(new ImagePagerAdapter(this, imageUrlList, null, null).setInfiniteLoop(true));
        mViewFlow.setSideBuffer(imageUrlList.size());
        mViewFlow.setViewGroup(headFrame);
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500);
        mViewFlow.setSelection(imageUrlList.size() * 1000);
        mViewFlow.startAutoFlowTimer();
    }

    /**
     * 设置弹出框
     */
    private ArrayList<ShopitemSku> sku = new ArrayList<ShopitemSku>();

    /**
     * Each call inflates a new popup, resets the quantity and points tv_good_count at the new
     * count view. The confirm button is routed to this activity's onClick, where the
     * btn_exit_login case reads type.
     */
    public void showPopWindom() {
        SildingFinishLayout view = (SildingFinishLayout) LayoutInflater.from(GoodDetailActivity.this).inflate(R.layout.good_dialog_view, null);

        Button btn_join = view.findViewById(R.id.btn_exit_login);
        lv_choose_color = view.findViewById(R.id.lv_shop_color);
        TextView tv_des = view.findViewById(R.id.tv_des);//减
        TextView tv_add = view.findViewById(R.id.tv_add);//加
        TextView tv_good_dialog_itemId = view.findViewById(R.id.tv_good_dialog_itemId);
        TextView tv_good_dialog_price = view.findViewById(R.id.tv_good_dialog_price);
        ImageView iv_good_dialog_picture = view.findViewById(R.id.iv_good_dialog_picture);//商品图片
        tv_good_count = view.findViewById(R.id.tv_good_count);//商品数量
        quantity = 1;


        if (type == 1) {
            btn_join.setText("加入购物车");
        } else {
            btn_join.setText("立即购买");
        }

        btn_join.setOnClickListener(this);
        popup = new PopupWindow(GoodDetailActivity.this);
        //弹出框弹出是要输入键盘错乱问题  （最好加）
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set so that outside touches can dismiss the popup together with
        // setOutsideTouchable.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true); // 打开Touch
        popup.setOutsideTouchable(true);//点击外部消失
        popup.setContentView(view);
        popup.setFocusable(true);//获得焦点
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The popup is the screen width minus 200 px and the full height, anchored to the right
        // edge.
        int width = wm.getDefaultDisplay().getWidth() - 200;
        // 设置popwindow的长宽
        popup.setWidth(width);
        popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setAnimationStyle(R.style.popuStyle);
        popup.showAtLocation(listview, Gravity.RIGHT, 0, 0);
        // 刷新状态
        popup.update();

        // Sliding the popup away dismisses it, just like a touch outside.
        SildingFinishLayout mSildingFinishLayout = view.findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                popup.dismiss();
            }
        });
        mSildingFinishLayout.setTouchView(view);

        // The header image and text come from the product cached by the last details reply.
        BitmapUtil.getIntance(this).display(iv_good_dialog_picture, prod.mainpicView);
        tv_good_dialog_price.setText("¥ " + price);
        tv_good_dialog_itemId.setText("商品名称:" + itemName);
        //规格
        choose_color = new ChooseColorAdapter(GoodDetailActivity.this, sku);
        lv_choose_color.setAdapter(choose_color);

        lv_choose_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Marks only the tapped row as chosen, so the confirm handler finds exactly one
                // spec.
                for (int i = 0; i < sku.size(); i++) {
                    if (i == position) {
                        sku.get(i).setIs_choose(true);
                    } else {
                        sku.get(i).setIs_choose(false);
                    }
                }
                choose_color.notifyDataSetChanged();
            }
        });

        tv_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing stops at 1 and shows a toast instead.
                if (quantity > 1) {
                    quantity--;
                    tv_good_count.setText("" + quantity);
                } else {
                    ToastUtil.show(GoodDetailActivity.this, "数量不能少于1");
                }

            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incrementing is not checked against repertory here.
                quantity++;
                tv_good_count.setText("" + quantity);
            }
        });
    }

    //弹出框消失时恢复窗口透明度
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Resets the window alpha to 1 to restore full opacity.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in setView; without it the receiver would stay registered after
        // the activity is gone.
        unregisterReceiver(upbBroadCast);
    }

    private void showShare() {

        // Builds the share panel from the loaded product: name as title, description as text and
        // comment, and the first carousel picture as the image, or a fixed logo image when there
        // are no pictures. It needs shopDetails to be loaded.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(shopDetails.data.prod.name);
        // titleUrl跳转链接
        oks.setTitleUrl("http://link.example/share");
        // text是分享文本
        oks.setText(shopDetails.data.prod.descp);
        // 分享图片，没有商品图片时使用默认图标
        if (photo.size() > 0) {
            oks.setImageUrl(photo.get(0));
        } else {
            oks.setImageUrl("http://app.shop.example/imgserver/images/logo/logo.png");
        }
        oks.setUrl("http://link.example/share");
        // comment是对这条分享的评论
        oks.setComment(shopDetails.data.prod.descp);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://link.example/share");

        // 启动分享GUI
        oks.show(this);
    }


}
