/*
 * Builds the request body for each server call. Every method creates a JSON object, stamps the
 * fixed fromChannel value, adds the fields chosen by the request constant, and sends the JSON text
 * as one body parameter named param. getParams serves most requests and also adds the page number,
 * the stored user's tokenid and, for location-based requests, coordinates from the shared gps
 * list. getOneParams and getMoreParams serve the registration code and registration calls and send
 * neither page nor token. Callers must fill arr with values in exactly the order each branch reads
 * them.
 */
package com.pelnevia.mobile.net;

import android.app.Activity;

import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.root.RootApp;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口信息类
 */
public class NetGetAddress {

    /**
     * Holds whatever list RootApp returned when this class was first loaded; branches read index 0
     * as lng and index 1 as lat.
     */
    static ArrayList<String> gps=RootApp.getLongitudeLatitude();
    //登录
    public static final int LOGO = 1;
    //注册发送验证码
    public static final int REGISTER_CODE = 2;
    //新参数测试
    public static final int ON_PARAMS = 3;
    //注册
    public static final int REGISTER = 4;
    //意见反馈
    public static final int FEED_BACK = 5;
    //待接货门店列表
    public static final int WAIT_PICK_SHOP = 7;
    //删除购物车
    public static final int DETELE_GOOD_SHOP = 21;
    //待接货门店详情
    public static final int QUERY_SHOP_DETAILS = 22;
    // 保存地址
    public static final int SAVE_NEW_ADDRESS = 23;
    // 我的消息
    public static final int MY_MESSAGE_CENTRE = 24;
    //查询三级分类
    public static final int SHOP_QRYTHIRBRANDCATEGORY = 25;
    //  查看出货报告
    public static final int QUERY_ORDER_DETAILS = 26;
    //  加入购物车
    public static final int JOIN_SHOPPING_CART = 27;
    //扫码搜索
    public static final int CODE_SEARCH = 28;
    //第三方登录
    public static final int GET_QQ_WX_LOGIN = 29;
    //收藏详情（是否收藏）
    public static final int ISCOLLECT_SHOP_DETAILS = 30;
    //门店收藏+门店取消收藏
    public static final int COLLECT_SHOP_DETAILS = 31;
    // 门店搜索
    public static final int QUERY_SORT_CONDITION = 32;
    // 个二级分类
    public static final int QUERY_SORT_CONDITION_LEVEL2 = 33;
    // 门店搜索条件搜索
    public static final int SHOP_SEARCH_KEY = 34;
    //查询广告
    public static final int GET_ADVERTISE_DATA = 45;
    //查询分类
    public static final int SHOP_LIST_FILTRATE = 46;
    //昵称修改
    public static final int USER_EDIT_NICK = 47;
    //更多对应商品的评论列表
    public static final int MORE_COMMENT_LIST = 48;
    //注册
    public static final int USER_ERGISTER = 49;
    //用户协议
    public static final int USER_PROTOCAL = 50;
    //第三方注册+登录
    public static final int QQ_WX_LOGIN = 51;
    //设置默认地址
    public static final int SETTING_ADDRESS = 52;
    //关于我-进行中首页
    public static final int QUERY_UNDERWAY_ORDER = 53;
    //筛选
    public static final int TOTAL_SHOP_FILTRATE = 54;
    //读取消息
    public static final int MESSAGE_READ = 55;
    //我的优惠劵
    public static final int QUREY_MYFOODDLLAR = 56;
    //优惠劵兑换
    public static final int COIN_CODE = 57;
    //删除浏览记录
    public static final int DETELE_BROWSE_RECORD = 58;
    //修改密码
    public static final int SETTING_PASSWORD = 59;
    //修改生日
    public static final int EDIT_USER_BIRTHDAY = 60;
    //修改性别
    public static final int EDIT_USER_SEX = 61;
    //首页广告位置
    public static final int HOME_ADVERTISE = 62;
    //首页最新内容
    public static final int HOME_NEW_CONTENT = 63;
    //知识库分类
    public static final int  QUREY_knowledge_sort=64;
    //附近门店查询
    public static final int QUERY_NEARBY_SHOP=65;

    /**
     * arr may be null only for constants whose branch reads nothing from it (QUREY_knowledge_sort,
     * HOME_ADVERTISE, QUERY_NEARBY_SHOP) or that have no case here; a list shorter than a branch
     * expects makes arr.get throw IndexOutOfBoundsException, which is not caught. Constants with
     * no case, such as ON_PARAMS, produce only the common fields.
     */
    public static RequestParams getParams(Activity activity, int pageNo,ArrayList<String> arr, int netGetAddress) {
        UserInfo user = RootApp.getUserInfo(activity);
        RequestParams params = new RequestParams();
        JSONObject jb_content = new JSONObject();
        try {
            jb_content.put("fromChannel", "100005");//渠道
            jb_content.put("pageNo", pageNo);//页码
            // tokenid is left out entirely when no user is stored, so requests made before login
            // carry only fromChannel and pageNo plus branch fields.
            if (user != null)
                jb_content.put("tokenid", user.getTokenid());
            switch (netGetAddress) {
                case LOGO:
                    jb_content.put("account", arr.get(0));
                    jb_content.put("password", arr.get(1));
                    break;

                case SHOP_SEARCH_KEY://门店搜索
                    // Coordinates are added only when the list is non-empty; otherwise the request
                    // goes out without lng and lat.
                    if (gps!=null&&gps.size()>0){
                        jb_content.put("lng", gps.get(0));
                        jb_content.put("lat", gps.get(1));
                    }
                    jb_content.put("keyWord", arr.get(0));
                    jb_content.put("sort", arr.get(1));
                    jb_content.put("priceScope", arr.get(2));
                    jb_content.put("otype", "6");
                    break;

                case FEED_BACK://意见反馈
                    jb_content.put("content", arr.get(0));
                    jb_content.put("clientVersion", arr.get(1));
                    jb_content.put("os", arr.get(2));
                    jb_content.put("osVersion", arr.get(3));
                    jb_content.put("phoneType", arr.get(4));
                    break;

                case WAIT_PICK_SHOP://已认证默认全部条件品类sort
                    jb_content.put("shopId", arr.get(0));
                    if (gps!=null&&gps.size()>0){
                        jb_content.put("lng", gps.get(0));
                        jb_content.put("lat", gps.get(1));
                    }
                    break;

                case DETELE_GOOD_SHOP://购物车详情删除
                    jb_content.put("carIds", arr.get(0));
                    break;
                //定点收货单详情
                case QUERY_SHOP_DETAILS:
                    jb_content.put("itemId", arr.get(0));
                    break;

                case SAVE_NEW_ADDRESS://保存地址
                    jb_content.put("username", arr.get(0));
                    jb_content.put("mobileno", arr.get(1));
                    jb_content.put("addressDetail", arr.get(2));
                    // With three entries no addressId is sent; a fourth entry adds it to the
                    // request.
                    if (arr.size()>3){
                        jb_content.put("addressId", arr.get(3));
                    }
                    break;

                case MY_MESSAGE_CENTRE://我的消息
                    jb_content.put("mtype", arr.get(0));
                    break;

                case SHOP_QRYTHIRBRANDCATEGORY://二级品类名称上次的三级品类
                    jb_content.put("btype", arr.get(0));
                    break;

                case QUERY_ORDER_DETAILS://出货报告
                    jb_content.put("orderId", arr.get(0));
                    break;

                case JOIN_SHOPPING_CART://加入购物车
                    jb_content.put("skuId", arr.get(0));
                    jb_content.put("productQty", arr.get(1));
                    break;

                case CODE_SEARCH://商品扫码搜索
                    jb_content.put("skuCode", arr.get(0));
                    if (gps!=null&&gps.size()>0){
                        jb_content.put("lng", gps.get(0));
                        jb_content.put("lat", gps.get(1));
                    }
                    break;

                case GET_QQ_WX_LOGIN://qq或微信忘记密码初始信息获取
                    jb_content.put("nickname", arr.get(0));
                    jb_content.put("headimg", arr.get(1));
                    // arr.get(2) must be a decimal integer string; a NumberFormatException is not
                    // a JSONException, so it escapes this method instead of being caught below.
                    jb_content.put("sex", Integer.parseInt(arr.get(2)));
                    jb_content.put("openid", arr.get(3));
                    jb_content.put("stype", arr.get(4));
                    break;

                case ISCOLLECT_SHOP_DETAILS://门店详情
                    jb_content.put("bid", arr.get(0));//(门店bid)
                    break;

                case COLLECT_SHOP_DETAILS://收藏+取消收藏
                    jb_content.put("collectionId", arr.get(0));
                    break;

                case QUERY_SORT_CONDITION://查询筛选条件
                    jb_content.put("code", arr.get(0));
                    break;
                // 查询二级分类
                case QUERY_SORT_CONDITION_LEVEL2:
                    if (gps!=null&&gps.size()>0){
                        jb_content.put("lng", gps.get(0));
                        jb_content.put("lat", gps.get(1));
                    }
                    jb_content.put("ctype", arr.get(0));//大类
                    // The second entry is routed by content: a value containing a colon, e.g.
                    // "color:red", is sent as attr, while one without, e.g. "B01", is sent as
                    // brandcode.
                    if (arr.get(1).contains(":")) {
                        jb_content.put("attr", arr.get(1));
                    } else {
                        jb_content.put("brandcode", arr.get(1));//品牌
                    }
                    jb_content.put("sort", arr.get(2));//分类
                    jb_content.put("priceScope", arr.get(3));//价格区间
                    // JSONObject.put replaces an existing key, so a non-empty fifth entry
                    // overwrites any attr set from the second entry; an empty string keeps it.
                    if (!arr.get(4).equals(""))
                        jb_content.put("attr", arr.get(4));//商品属性
                    break;
                case GET_ADVERTISE_DATA:
                    jb_content.put("pushChannel", arr.get(0));//广告渠道
                    break;

                case SHOP_LIST_FILTRATE:
                    jb_content.put("ctype", arr.get(0));
                    break;

                case USER_EDIT_NICK://修改用户昵称
                    jb_content.put("nickname", arr.get(0));
                    break;

                case MORE_COMMENT_LIST:
                    jb_content.put("itemid", arr.get(0));
                    jb_content.put("score", arr.get(1));//点赞=1，吐槽=0
                    break;

                case USER_ERGISTER://注册
                    jb_content.put("mobiles", arr.get(0));
                    break;

                case USER_PROTOCAL://用户协议
                    jb_content.put("ctypes", arr.get(0));
                    break;

                case QQ_WX_LOGIN://第三方登录
                    jb_content.put("nickname", arr.get(0));
                    jb_content.put("headimg", arr.get(1));
                    // Same first five fields and parsing rule as GET_QQ_WX_LOGIN, plus account,
                    // password and a fixed snsType.
                    jb_content.put("sex", Integer.parseInt(arr.get(2)));
                    jb_content.put("openid", arr.get(3));
                    jb_content.put("stype", arr.get(4));
                    jb_content.put("account", arr.get(5));
                    jb_content.put("password", arr.get(6));
                    jb_content.put("snsType", "1");
                    break;

                case SETTING_ADDRESS:
                    jb_content.put("addressId", arr.get(0));
                    break;
                // 进行中状态0,1,2,0
                case QUERY_UNDERWAY_ORDER:
                    jb_content.put("orderStatusIn", arr.get(0));
                    break;
                // 筛选
                case TOTAL_SHOP_FILTRATE:
                    if (gps!=null&&gps.size()>0){
                        jb_content.put("lng", gps.get(0));
                        jb_content.put("lat", gps.get(1));
                    }
                    jb_content.put("sort", arr.get(0));
                    jb_content.put("brandcode", arr.get(1));
                    jb_content.put("priceScope", arr.get(2));
                    jb_content.put("attr", arr.get(3));
                    break;

                case MESSAGE_READ:
                    jb_content.put("id", arr.get(0));
                    break;
                case QUREY_MYFOODDLLAR:
                    jb_content.put("state", arr.get(0));//0：未使用，1:已使用
                    break;

                case COIN_CODE:
                    jb_content.put("coupcode", arr.get(0));
                    break;

                case DETELE_BROWSE_RECORD:
                    jb_content.put("itemIds", arr.get(0));
                    break;

                case SETTING_PASSWORD://修改密码
                    jb_content.put("account", arr.get(0));
                    jb_content.put("oldPwd", arr.get(1));
                    jb_content.put("pwd", arr.get(2));
                    break;

                case EDIT_USER_BIRTHDAY:
                    jb_content.put("birthday", arr.get(0));
                    break;

                case EDIT_USER_SEX:
                    jb_content.put("sex", arr.get(0));
                    break;

                case HOME_ADVERTISE://首页广告
                    // The channel is fixed here, so arr is never read for this request.
                    jb_content.put("pushChannel","1");//渠道
                    break;

                case HOME_NEW_CONTENT://首页最新内容
                    jb_content.put("ctype",arr.get(0));//10中奖活动列表，20热点事件列表
                    break;
                case QUREY_knowledge_sort://知识分类
                    // btype is a fixed value and arr is not read, which is why callers may pass
                    // null for this request.
                    jb_content.put("btype","03");
                    break;
                case QUERY_NEARBY_SHOP:
                    if (gps!=null&&gps.size()>0){
                        jb_content.put("lng",gps.get(0));
                        jb_content.put("lat",gps.get(1));
                    }
                    break;
            }

        } catch (JSONException e) {
            // On a JSONException the fields put so far are kept, and the partial object is still
            // sent below.
            e.printStackTrace();
        }
        // The whole JSON object goes as text in the single form field param; the server receives
        // no other body fields.
        params.addBodyParameter("param", jb_content.toString());
        return params;
    }

    /**
     * Only REGISTER_CODE adds a field, the phone number as mobiles; any other constant yields a
     * body holding just fromChannel. No page number or token is included.
     */
    public static RequestParams getOneParams(int netGetAddress, String param) {
        RequestParams params = new RequestParams();
        JSONObject jb_content = new JSONObject();
        try {
            jb_content.put("fromChannel", "100005");
            switch (netGetAddress) {
                case REGISTER_CODE:
                    jb_content.put("mobiles", param);
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("param", jb_content.toString());
        return params;
    }

    /**
     * For REGISTER, arr must hold four entries in the order mobile, password, authcode, frcode;
     * other constants yield just fromChannel, and no page or token is ever added.
     */
    public static RequestParams getMoreParams(ArrayList<String> arr, int netGetAddress) {
        RequestParams params = new RequestParams();
        JSONObject jb_content = new JSONObject();
        try {
            jb_content.put("fromChannel", "100005");
            switch (netGetAddress) {
                case REGISTER:
                    jb_content.put("mobile", arr.get(0));
                    jb_content.put("password", arr.get(1));
                    jb_content.put("authcode", arr.get(2));
                    jb_content.put("frcode", arr.get(3));
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("param", jb_content.toString());
        return params;
    }

}
