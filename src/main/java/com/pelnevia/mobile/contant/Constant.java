/*
 * Gathers the app's request URLs and a set of mutable static values that screens share. Each URL
 * is a base read from the eb2c.url system property, or a built-in default when the property is
 * unset, followed by an action path ending in '?', so callers append query parameters straight
 * after it. The base is read once, when Constant is initialized, so setting the property later
 * changes nothing. Because the base is not a compile-time constant, every URL is built at that
 * moment and is not inlined into callers. Some fields hold the same path under different names,
 * for example GET_ADVERTISE_LIST and HOME_ADVERISE, ALL_ORDER and USER_QUERY_ORDER,
 * ORDER_OK_RECEIPT_TWO and USER_ORDER_RECEIVING, so editing one leaves its twin unchanged.
 */
package com.pelnevia.mobile.contant;

import android.media.MediaPlayer;

import com.pelnevia.mobile.photo.ImageItem;

import java.util.ArrayList;

/**
 * Only static members are used, so nothing needs an instance. COMMODITY_TYPE, ADD_PRODUCT,
 * SHOW_CCBOX, POSTION, brandcode, priceScope, attr and photo_arr are plain public statics with no
 * locking. Any code may write them, the last write wins for the whole process, and this class
 * never resets them. A screen that reads the filter values therefore sees whatever an earlier
 * screen stored until someone overwrites them. photo_arr is created once and its reference is
 * never replaced, so callers change only its contents; each inner list holds the ImageItem photos
 * of one entry.
 */
public class Constant {

	/** 商品类型 */
	public static int COMMODITY_TYPE;
	/**
	 * Starts as null, and Constant never assigns, starts or releases it. Whatever code stores a
	 * MediaPlayer here must release it and clear the field when done. Readers must check for null
	 * first, because nothing in this class makes sure a player has been set.
	 */
	public static MediaPlayer play = null;
	/** 删除购物车商品 为true的时候刷新 */
	public static boolean ADD_PRODUCT = false;

	/** 判断广告是否展示 */
	public static boolean SHOW_CCBOX = false;
	/** 判断返回哪个fragment */
	public static int POSTION = 0;
	/** 储存筛选的品牌 的ID */
	public static String brandcode = "";
	/** 筛选 的价格区间 */
	public static String priceScope = "";
	/** 筛选的属性 */
	public static String attr = "";
	/** 发表评价中各个good_item的照片集合 */
	public static ArrayList<ArrayList<ImageItem>> photo_arr = new ArrayList<ArrayList<ImageItem>>();

	/** 应用程序主机地址：系统属性 eb2c.url 可改 */
	public final static String HTTP_URL_HEAD = System.getProperty("eb2c.url", "https://203.0.113.10:9081/eb2c/api/");
	/** 获取广告信息 */
	public final static String GET_ADVERTISE_LIST = HTTP_URL_HEAD + "advert.qtyAdvert.action?";
	/** 获取验证码 */
	public final static String GET_VERIFY_CODE = HTTP_URL_HEAD + "messageSms.sendRegSms.action?";
	/** 注册 */
	public final static String GET_REGISTER = HTTP_URL_HEAD + "member.reg.action?";
	/** 登录 */
	public final static String GET_LOGIN = HTTP_URL_HEAD + "member.login.action?";
	/** QQ或微信登陆 */
	public final static String GET_QQ_WX_LOGIN = HTTP_URL_HEAD + "member.loginUsersns.action?";
	/** 获取验证码 */
	public final static String GET_FORGET_CODE = HTTP_URL_HEAD + "messageSms.sendSms.action?";
	/** 提交反馈 */
	public final static String GET_FEED_BACK = HTTP_URL_HEAD + "feeBack.saveFeeBack.action?";
	/** 应用程序根地址 */
	public final static String ROOT_URL = "";
	/** 登录成功的广播 */
	public static final String LOGIN_SUCCESS = "com.soonbuy.broadcastreceiverregister.login_success";
	/** 应用发送消息数量的广播 */
	public static final String LOGIN_NUMBER = "com.soonbuy.broadcastreceiverregister.login_number";
	/** 应用发送结束程序序列的广播 */
	public static final String FINISH = "com.soonbuy.broadcastreceiverregister.finish";
	/**
	 * Shares the short action prefix of LOGIN_SUCCESS, LOGIN_NUMBER, FINISH and
	 * Broadcast.MSG_BROADCAST, not the longer prefix of the other Broadcast actions. Actions match
	 * only on the full string, so a receiver registered for one of these never receives another.
	 */
	public static final String LOGIN_EXIT = "com.soonbuy.broadcastreceiverregister.login_exit";
	/**
	 * Like the other action strings in this block, it is a compile-time constant, so classes that
	 * use it get the text copied in when they are compiled and must be rebuilt after it changes.
	 * It has no counterpart in Broadcast, so the code that sends it and the code that receives it
	 * must both refer to this field.
	 */
	public static final String EDITE = "com.soonbuy.broadcastreceiverregister.edite";
	/** 获取TOKENID */
	public final static String GET_TOKENID = HTTP_URL_HEAD + "security.getServerPubKey.action?";
	/** 首页广告条 */
	public final static String HOME_ADVERISE = HTTP_URL_HEAD + "advert.qtyAdvert.action?";
	/** 获取附近商铺 */
	public final static String QUERY_NEARBY_SHOP = HTTP_URL_HEAD + "shopInfo.qryNearbyShop.action?";
	/** 查询商品树型分类 */
	public final static String QUERY_SHOP_TREE_CLASSIFY = HTTP_URL_HEAD + "category.qryThreeCategory.action?";

	/** 查询商品分类 */
	public final static String QUREY_kNOWLEDGGE = HTTP_URL_HEAD + "category.qryCategory.action?";
	/**
	 * 查询搜索关键词
	 * */
	public final static String QUERY_SEARCH_KEYS = HTTP_URL_HEAD + "prodSearchKeyword.qrySearchKeyword.action?";
	/**
	 * 通过二维码获取商品信息
	 */
	public final static String SCAN_CODE = HTTP_URL_HEAD + "shopitem.qryShopItemForUser.action?";

	/** 修改用户昵称 */
	public final static String UPDATA_NICK = HTTP_URL_HEAD + "member.updateMember.action?";
	/** 修改用户图像 */
	public final static String UPDATA_USER_PHOTO = HTTP_URL_HEAD + "member.replaceMemberImg.action?";

	/** 根据关键词搜索 */
	public final static String SHOP_SEARCH_KEY = HTTP_URL_HEAD + "search.searchByKeyword.action?";

	/** 收藏商品 */
	public final static String COLLECT_SHOP_DETAILS = HTTP_URL_HEAD + "collection.collectProd.action?";
	/** 取消收藏 */
	public final static String NOT_COLLECT_SHOP_DETAILS = HTTP_URL_HEAD + "collection.delCollect.action?";
	/** 加入购物车 */
	public final static String JOIN_SHOP_CAR = HTTP_URL_HEAD + "shopcar.addShopcar.action?";
	/** 删除订单 */
	public final static String ORDER_DEL = HTTP_URL_HEAD + "odBase.deleteOrder.action?";

	/** 商品详情查看 详情点击评价的时候 */
	public final static String QUERY_SHOP_COMMENT = HTTP_URL_HEAD + "shopitem.qryItemComment.action?";
	/** 获取商品详情 */
	public final static String QUERY_SHOP_DETAILS = HTTP_URL_HEAD + "shopitem.getShopItem.action?";
	/** 获取商品收藏 */
	public final static String QUERY_GOODS_COLLECTION = HTTP_URL_HEAD + "shopitem.qryMyColItem.action?";
	/** 获取我的足迹 */
	public final static String RECENTLY_LIST = HTTP_URL_HEAD + "shopitem.getRecentlyItem.action?";
	/** 获取商品筛选 */
	public final static String QUERY_SHOP_FILTRATE = HTTP_URL_HEAD + "prodCondition.qryCondition.action?";
	/** 获取产品筛选属性 */
	public final static String QUERY_SORT_CONDITION_INFO = HTTP_URL_HEAD + "category.qryAttribute.action?";
	/** 获取上架商品 */
	public final static String QUERY_SHOP_INFO = HTTP_URL_HEAD + "shopitem.qryUpShopItem.action?";
	/** 获取商品购物车里的商品 */
	public final static String QUERY_GOOD_NUMBER = HTTP_URL_HEAD + "shopcar.qryShopcar.action?";
	/** 获取商品购物车里的商品数量 */
	public final static String QUERY_SHOPPING_CHAR_NUMBER = HTTP_URL_HEAD + "shopcar.qryMyShopcarCount.action?";
	/** 删除我的足迹 */
	public final static String DETELE_RECENTLY_LIST = HTTP_URL_HEAD + "shopitem.delRecentlyItem.action?";
	/** 删除购物车 */
	public final static String DETELE_GOOD_SHOP = HTTP_URL_HEAD + "shopcar.delShopcar.action?";
	/** 修改购物车商品数量 */
	public final static String EDIT_GOOD_SHOP_NUMBER = HTTP_URL_HEAD + "shopcar.updateprodQty.action?";
	/** 收藏商铺 */
	public final static String ADD_SHOP_COLLECT = HTTP_URL_HEAD + "collection.collectShop.action?";
	/** 取消收藏 */
	public final static String COLLECT_DET = HTTP_URL_HEAD + "collection.delCollect.action?";
	/** 获取验证码 */
	public final static String SEND_VERIFICATION_CODE = HTTP_URL_HEAD + "messageSms.sendSms.action?";

	/** 评价订单查询到的商品 */
	public final static String QUERY_EVALUATE_ORDER = HTTP_URL_HEAD + "odBase.qryOrderProd.action?";

	/** 查询基础信息 */
	public final static String PROTOCAL = HTTP_URL_HEAD + "basicInfo.qryBasicInfo.action?";

	/** 获取商铺详情 */
	public final static String GET_SHOP_DETAIL = HTTP_URL_HEAD + "shopInfo.getShop.action?";

	/** 根据用户ID查询收藏的商品 */
	public final static String GET_MY_COMMODITY = HTTP_URL_HEAD + "shopitem.qryMyColShopItem.action?";

	/** 查询用户统计数据 */
	public final static String USER_DATA_STATISTICS = HTTP_URL_HEAD + "userCount.qryUserCount.action?";

	/** 设置密码 */
	public final static String SETTING_PASSWORD = HTTP_URL_HEAD + "member.modifyPwd.action?";

	/** 修改密码 */
	public final static String MODIFY_PSW = HTTP_URL_HEAD + "member.updatePwd.action?";

	/** 获取登录验证码 */
	public final static String LOGIN_CODE = HTTP_URL_HEAD + "messageSms.sendLoginSms.action?";

	/** 提交多店铺订单 */
	public final static String SUBMIT_SHOPS_ORDER = HTTP_URL_HEAD + "odBase.submitMultiOrder.action?";

	/** 查询收藏夹商铺 */
	public final static String GET_COLLECT_SHOP = HTTP_URL_HEAD + "shopInfo.qryMyColShop.action?";
	/** 查询所有地址 */
	public final static String QUERY_MY_ALL_ADDRESS = HTTP_URL_HEAD + "address.qryAddress.action?";
	/** 查询当前客户默认地址 */
	public final static String QUERY_MY_ADDRESS = HTTP_URL_HEAD + "address.getDefAddress.action?";

	/** 保存修改收货地址 */
	public final static String SAVE_MY_ADDRESS = HTTP_URL_HEAD + "address.saveAddress.action?";
	/** 设置默认地址 */
	public final static String SETTING_DEFAULT_ADDRESS = HTTP_URL_HEAD + "address.setDefAddress.action?";

	/** 删除收货地址 */
	public final static String DETELE_MY_ADDRESS = HTTP_URL_HEAD + "address.delAddress.action?";

	/** 查询购买的商品 */
	public final static String QUERY_ORDER_SHOP = HTTP_URL_HEAD + "odBase.qryBuyItems.action?";

	/** 查询所有订单 */
	public final static String ALL_ORDER = HTTP_URL_HEAD + "odBase.qryMyOrder.action?";

	/** 查询我的待支付 */
	public final static String GET_WAIT_PAY = HTTP_URL_HEAD + "odBase.qryMyPayOrder.action?";

	/** 查询我的待取货 */
	public final static String GET_WAIT_PICK = HTTP_URL_HEAD + "odBase.qryMyPickingOrder.action?";
	/** 查询我的待收货 */
	public final static String GET_DELIVER = HTTP_URL_HEAD + "odBase.qryMyReceiveOrder.action?";
	/** 查询我的待评价 */
	public final static String GET_WAIT_COMMENT = HTTP_URL_HEAD + "odBase.qryMyEvaluateOrder.action?";

	/** 评价订单 */
	public final static String ORDER_EVALUATE = HTTP_URL_HEAD + "odBase.commentOrder.action?";

	/** 取消订单 */
	public final static String ORDER_CANCEL = HTTP_URL_HEAD + "odBase.cancelOrder.action?";

	/** 查询我的订单 */
	public final static String USER_QUERY_ORDER = HTTP_URL_HEAD + "odBase.qryMyOrder.action?";

	/** 提货码 用户取货 */
	public final static String ORDER_OK_RECEIPT = HTTP_URL_HEAD + "odBase.pickingOrder.action?";

	/** 提货码 用户收货 */
	public final static String ORDER_OK_RECEIPT_TWO = HTTP_URL_HEAD + "odBase.takeOrder.action?";

	/** 用户收货2 */
	public final static String USER_ORDER_RECEIVING = HTTP_URL_HEAD + "odBase.takeOrder.action?";

	/** 查询订单详情 */
	public final static String QUERY_ORDER_DETAILS = HTTP_URL_HEAD + "odBase.getOdBase.action?";
	/** 查询我的代金券 */
	public final static String QUERY_MYFOODDOLLAR = HTTP_URL_HEAD + "coupon.qryMyCoupon.action?";

	/** 查询我的可用代金券 */
	public final static String QUERY_MY_USABLE = HTTP_URL_HEAD + "coupon.qryMyUsableCoupon.action?";

	/** 代金券兑换 */
	public final static String CERTIFICATE_CODE = HTTP_URL_HEAD + "coupon.getCouponByCode.action?";

	/** 计算是否使用优惠券可抵扣的金额 */
	public final static String COUNT_DOLLAR_MONEY = HTTP_URL_HEAD + "coupon.calReceivableByCoup.action?";

	/** 根据用户Id查询所有消息 */
	public final static String QUERY_MY_MESSAGE = HTTP_URL_HEAD + "message.qryMyMsg.action?";
	/** 反馈错误信息 */
	public final static String ERROR_LOG = HTTP_URL_HEAD + "errReport.addErrReport.action?";
	/** 消息设置已读 */
	public final static String MSG_READED = HTTP_URL_HEAD + "message.setMsgRead.action?";

	/** 查询内容列表 */
	public final static String HONG_NEW_CONTENT_LIST = HTTP_URL_HEAD + "content.qryContent.action?";
	/** 新闻详情内容 */
	public final static String NEWS_DETAILS_CONTENT = HTTP_URL_HEAD + "content.getContent.action?";

}
