// Replacement of the app's eb2c backend for local runs and tests: cart, checkout, orders, order comments and the shop's side of an order.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class ShoppingApi {
    private static final String ONLINE_PAY = "02";
    private static final String SELF_PICKUP = "01";
    private static final String DELIVERY = "02";

    private final Eb2cServer s;
    private final Map<String, List<Line>> carts = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Comments comments = new Comments();
    private int nextCartId = 1;
    private int nextOrderId = 1;

    private static final class Line {
        String shopcarId, skuId;
        int qty;
    }

    private static final class Order {
        String orderId, orderNo, memberId, shopId, committime;
        String payType, payTypeName, transportType, transportTypeName, transportTime, message;
        String userName = "", userMobile = "", userAddress = "", couponId;
        BigDecimal goods = BigDecimal.ZERO, freight = BigDecimal.ZERO, coupon = BigDecimal.ZERO;
        int status, totalNum;
        boolean deleted;
        final JsonArray prods = new JsonArray();

        BigDecimal receivable() {
            return goods.subtract(coupon).add(freight).setScale(2, RoundingMode.HALF_UP);
        }
    }

    /** Comments written by odBase.commentOrder, newest first per item. */
    public static final class Comments {
        private final Map<String, List<JsonObject>> byItem = new HashMap<>();

        public List<JsonObject> forItem(String itemId) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : byItem.getOrDefault(itemId, new ArrayList<>())) {
                out.add(c.deepCopy());
            }
            return out;
        }

        private void add(String itemId, JsonObject comment) {
            byItem.computeIfAbsent(itemId, k -> new ArrayList<>()).add(0, comment);
        }
    }

    private ShoppingApi(Eb2cServer s) {
        this.s = s;
    }

    private static ShoppingApi of(Eb2cServer s) {
        return s.state(ShoppingApi.class, () -> new ShoppingApi(s));
    }

    public static Comments comments(Eb2cServer s) {
        return of(s).comments;
    }

    public static void register(Eb2cServer s) {
        ShoppingApi a = of(s);
        s.on("shopcar.addShopcar", a::addShopcar);
        s.on("shopcar.qryMyShopcarCount", a::qryMyShopcarCount);
        s.on("shopcar.qryShopcar", a::qryShopcar);
        s.on("shopcar.updateprodQty", a::updateprodQty);
        s.on("shopcar.delShopcar", a::delShopcar);
        s.on("odBase.qryBuyItems", a::qryBuyItems);
        s.on("odBase.submitMultiOrder", a::submitMultiOrder);
        s.on("odBase.qryMyOrder", c -> a.orderList(c, c.str("orderStatusIn")));
        s.on("odBase.qryMyPayOrder", c -> a.orderList(c, "1"));
        s.on("odBase.qryMyPickingOrder", c -> a.orderList(c, "6"));
        s.on("odBase.qryMyReceiveOrder", c -> a.orderList(c, "3"));
        s.on("odBase.qryMyEvaluateOrder", c -> a.orderList(c, "4"));
        s.on("odBase.getOdBase", c -> a.view(a.own(c)));
        s.on("odBase.deleteOrder", a::deleteOrder);
        s.on("odBase.cancelOrder", a::cancelOrder);
        s.on("odBase.takeOrder", c -> a.move(c, 3, 4, "该订单当前不能确认收货"));
        s.on("odBase.pickingOrder", c -> a.move(c, 6, 4, "该订单当前不能确认自提"));
        s.on("odBase.qryOrderProd", c -> a.own(c).prods.deepCopy());
        s.on("odBase.commentOrder", a::commentOrder);
        s.on("shopSide.acceptOrder", a::acceptOrder);
    }

    private static String text(JsonObject o, String key) {
        return MineApi.text(o, key);
    }

    private static String money(BigDecimal v) {
        return MineApi.money(v);
    }

    private static int quantity(String v) {
        try {
            return MineApi.blank(v) ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Refused(601, "商品数量不正确");
        }
    }

    private static JsonArray array(Call c, String key) {
        JsonElement e = c.param.get(key);
        if (e != null && e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private String pic(JsonObject item) {
        return s.imageUrl(item.getAsJsonArray("pics").get(0).getAsString());
    }

    private List<Line> cart(Member m) {
        return carts.computeIfAbsent(m.memberId, k -> new ArrayList<>());
    }

    private Line line(Member m, String shopcarId) {
        for (Line l : cart(m)) {
            if (l.shopcarId.equals(shopcarId)) {
                return l;
            }
        }
        throw new Refused("购物车中没有该商品");
    }

    private int cartCount(Member m) {
        int n = 0;
        for (Line l : cart(m)) {
            n += l.qty;
        }
        return n;
    }

    private Object addShopcar(Call c) {
        Member m = c.member();
        JsonObject sku = s.catalog.sku(c.str("skuId"));
        if (sku == null) {
            throw new Refused("请选择商品规格");
        }
        int qty = quantity(c.str("productQty"));
        if (qty < 1) {
            throw new Refused("数量不能小于1");
        }
        Line line = null;
        for (Line l : cart(m)) {
            if (l.skuId.equals(text(sku, "skuId"))) {
                line = l;
            }
        }
        if ((line == null ? 0 : line.qty) + qty > sku.get("stock").getAsInt()) {
            throw new Refused("库存不足");
        }
        if (line == null) {
            line = new Line();
            line.shopcarId = String.valueOf(nextCartId++);
            line.skuId = text(sku, "skuId");
            cart(m).add(line);
        }
        line.qty += qty;
        JsonObject out = new JsonObject();
        out.addProperty("shopcarId", line.shopcarId);
        out.addProperty("productQty", String.valueOf(line.qty));
        out.addProperty("cartCount", String.valueOf(cartCount(m)));
        return out;
    }

    private Object qryMyShopcarCount(Call c) {
        JsonObject out = new JsonObject();
        out.addProperty("cartCount", String.valueOf(cartCount(c.member())));
        return out;
    }

    private Object qryShopcar(Call c) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        List<Line> lines = cart(c.member());
        for (int i = lines.size() - 1; i >= 0; i--) {
            Line l = lines.get(i);
            JsonObject sku = s.catalog.sku(l.skuId), item = s.catalog.itemOfSku(l.skuId);
            String shopId = text(item, "shopId");
            JsonObject group = shops.get(shopId);
            if (group == null) {
                JsonObject shop = s.catalog.shop(shopId);
                group = new JsonObject();
                group.addProperty("shopId", shopId);
                group.addProperty("shopName", text(shop, "name"));
                group.addProperty("mainPic", s.imageUrl(text(shop, "logo")));
                group.add("prods", new JsonArray());
                shops.put(shopId, group);
            }
            JsonObject p = new JsonObject();
            p.addProperty("shopcarId", l.shopcarId);
            p.addProperty("skuId", l.skuId);
            p.addProperty("itemId", text(item, "itemId"));
            p.addProperty("productId", text(item, "itemId"));
            p.addProperty("prodName", text(item, "name"));
            p.addProperty("prodPic", pic(item));
            p.addProperty("colorName", text(sku, "color"));
            p.addProperty("specName", text(sku, "spec"));
            p.addProperty("productQty", String.valueOf(l.qty));
            p.addProperty("price", money(sku.get("price").getAsBigDecimal().max(item.get("orgPrice").getAsBigDecimal())));
            p.addProperty("sprice", money(sku.get("price").getAsBigDecimal()));
            group.getAsJsonArray("prods").add(p);
        }
        return Page.of(new ArrayList<>(shops.values()), c.integer("pageNo", 1));
    }

    private Object updateprodQty(Call c) {
        Member m = c.member();
        Line l = line(m, c.str("shopcarId"));
        int qty = quantity(c.str("productQty"));
        if (qty < 1) {
            throw new Refused("数量不能小于1");
        }
        if (qty > s.catalog.sku(l.skuId).get("stock").getAsInt()) {
            throw new Refused("库存不足");
        }
        l.qty = qty;
        JsonObject out = new JsonObject();
        out.addProperty("shopcarId", l.shopcarId);
        out.addProperty("productQty", String.valueOf(l.qty));
        return out;
    }

    private Object delShopcar(Call c) {
        Member m = c.member();
        List<String> ids = MineApi.ids(c.str("carIds"));
        if (ids.isEmpty()) {
            throw new Refused("请选择要删除的商品");
        }
        int before = cart(m).size();
        cart(m).removeIf(l -> ids.contains(l.shopcarId));
        JsonObject out = new JsonObject();
        out.addProperty("count", before - cart(m).size());
        out.addProperty("cartCount", String.valueOf(cartCount(m)));
        return out;
    }

    private JsonObject buyLine(JsonObject in) {
        JsonObject sku = s.catalog.sku(text(in, "skuId"));
        if (sku == null) {
            throw new Refused("商品不存在或已下架");
        }
        JsonObject item = s.catalog.itemOfSku(text(sku, "skuId"));
        int qty = quantity(text(in, "quantity"));
        if (qty < 1) {
            throw new Refused("数量不能小于1");
        }
        if (qty > sku.get("stock").getAsInt()) {
            throw new Refused(text(item, "name") + " 库存不足");
        }
        JsonObject out = new JsonObject();
        out.addProperty("cartId", text(in, "cartId"));
        out.addProperty("itemId", text(item, "itemId"));
        out.addProperty("skuId", text(sku, "skuId"));
        out.addProperty("quantity", String.valueOf(qty));
        out.addProperty("price", money(sku.get("price").getAsBigDecimal()));
        out.addProperty("prodName", text(item, "name"));
        out.addProperty("prodPic", pic(item));
        out.addProperty("colorname", text(sku, "color"));
        out.addProperty("specname", text(sku, "spec"));
        out.addProperty("shopId", text(item, "shopId"));
        return out;
    }

    private static BigDecimal amount(JsonObject line) {
        return new BigDecimal(text(line, "price")).multiply(new BigDecimal(text(line, "quantity")));
    }

    private JsonArray pays(JsonObject shop) {
        JsonArray out = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("pays")) {
            JsonObject p = new JsonObject();
            p.addProperty("payType", text(e.getAsJsonObject(), "payCode"));
            p.addProperty("name", text(e.getAsJsonObject(), "name"));
            out.add(p);
        }
        return out;
    }

    private Object qryBuyItems(Call c) {
        JsonArray buy = array(c, "buyItems");
        if (buy.size() == 0) {
            throw new Refused("请选择要购买的商品");
        }
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        int num = 0;
        for (JsonElement e : buy) {
            JsonObject line = buyLine(e.getAsJsonObject());
            String shopId = text(line, "shopId");
            JsonObject group = shops.get(shopId);
            if (group == null) {
                JsonObject shop = s.catalog.shop(shopId);
                group = new JsonObject();
                group.addProperty("shopId", shopId);
                group.addProperty("shopName", text(shop, "name"));
                group.add("shopDists", shop.getAsJsonArray("dists").deepCopy());
                group.add("shopPays", pays(shop));
                group.add("skuItems", new JsonArray());
                shops.put(shopId, group);
            }
            group.getAsJsonArray("skuItems").add(line);
            total = total.add(amount(line));
            num += Integer.parseInt(text(line, "quantity"));
        }
        JsonArray list = new JsonArray();
        shops.values().forEach(list::add);
        JsonObject out = new JsonObject();
        out.addProperty("totalNum", String.valueOf(num));
        out.addProperty("totalPrice", money(total));
        out.add("shops", list);
        return out;
    }

    private static JsonObject pick(JsonArray options, String key, String code) {
        for (JsonElement e : options) {
            if (text(e.getAsJsonObject(), key).equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Object submitMultiOrder(Call c) {
        Member m = c.member();
        JsonArray odList = array(c, "odList");
        if (odList.size() == 0) {
            throw new Refused("请选择要购买的商品");
        }
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String now = MineApi.now();
        List<Order> made = new ArrayList<>();
        List<String> cartIds = new ArrayList<>();
        BigDecimal allGoods = BigDecimal.ZERO;
        int seq = nextOrderId;
        for (JsonElement e : odList) {
            JsonObject od = e.getAsJsonObject();
            JsonObject shop = s.catalog.shop(text(od, "shopId"));
            if (shop == null) {
                throw new Refused("店铺不存在");
            }
            JsonObject dist = pick(shop.getAsJsonArray("dists"), "postCode", text(od, "transportType"));
            if (dist == null) {
                throw new Refused(text(shop, "name") + "：请选择配送方式");
            }
            JsonObject pay = pick(shop.getAsJsonArray("pays"), "payCode", text(od, "payType"));
            if (pay == null) {
                throw new Refused(text(shop, "name") + "：请选择支付方式");
            }
            Order o = new Order();
            o.orderId = String.valueOf(seq);
            o.orderNo = stamp + String.format("%04d", seq % 10000);
            seq++;
            o.memberId = m.memberId;
            o.shopId = text(shop, "shopId");
            o.committime = now;
            o.transportType = text(dist, "postCode");
            o.transportTypeName = text(dist, "postName");
            o.freight = new BigDecimal(text(dist, "fee")).setScale(2, RoundingMode.HALF_UP);
            o.payType = text(pay, "payCode");
            o.payTypeName = text(pay, "name");
            o.status = ONLINE_PAY.equals(o.payType) ? 1 : 2;
            o.transportTime = MineApi.blank(text(od, "transportTime")) ? "立即配送" : text(od, "transportTime");
            o.message = text(od, "orderMessage");
            if (DELIVERY.equals(o.transportType)) {
                if (MineApi.blank(text(od, "userName")) || MineApi.blank(text(od, "userMobile")) || MineApi.blank(text(od, "userAddress"))) {
                    throw new Refused("请填写配送地址");
                }
            }
            o.userName = text(od, "userName");
            o.userMobile = text(od, "userMobile");
            o.userAddress = text(od, "userAddress");
            JsonElement items = od.get("buyItems");
            if (items != null && items.isJsonPrimitive()) {
                items = JsonParser.parseString(items.getAsString());
            }
            if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
                throw new Refused(text(shop, "name") + "：没有要购买的商品");
            }
            for (JsonElement ie : items.getAsJsonArray()) {
                JsonObject line = buyLine(ie.getAsJsonObject());
                if (!text(line, "shopId").equals(o.shopId)) {
                    throw new Refused(text(line, "prodName") + " 不属于" + text(shop, "name"));
                }
                if (!MineApi.blank(text(line, "cartId"))) {
                    cartIds.add(text(line, "cartId"));
                }
                JsonObject p = new JsonObject();
                p.addProperty("orderId", o.orderId);
                p.addProperty("shopId", o.shopId);
                p.addProperty("itemId", text(line, "itemId"));
                p.addProperty("skuId", text(line, "skuId"));
                p.addProperty("productName", text(line, "prodName"));
                p.addProperty("colorName", text(line, "colorname"));
                p.addProperty("specName", text(line, "specname"));
                p.addProperty("productQty", text(line, "quantity"));
                p.addProperty("salePrice", text(line, "price"));
                p.addProperty("productTotleprice", money(amount(line)));
                p.addProperty("imgPathView", text(line, "prodPic"));
                p.addProperty("createtime", now);
                o.prods.add(p);
                o.goods = o.goods.add(amount(line));
                o.totalNum += Integer.parseInt(text(line, "quantity"));
            }
            o.goods = o.goods.setScale(2, RoundingMode.HALF_UP);
            allGoods = allGoods.add(o.goods);
            made.add(o);
        }
        String couponId = c.str("couponId");
        if (!MineApi.blank(couponId)) {
            BigDecimal off = MineApi.coupons(s).discount(m, couponId, allGoods), left = off;
            for (int i = 0; i < made.size(); i++) {
                Order o = made.get(i);
                o.couponId = couponId;
                o.coupon = i == made.size() - 1 ? left
                        : off.multiply(o.goods).divide(allGoods.signum() == 0 ? BigDecimal.ONE : allGoods, 2, RoundingMode.HALF_UP);
                left = left.subtract(o.coupon);
            }
        }
        nextOrderId = seq;
        orders.addAll(made);
        cart(m).removeIf(l -> cartIds.contains(l.shopcarId));
        List<String> online = new ArrayList<>(), all = new ArrayList<>();
        BigDecimal onlineSum = BigDecimal.ZERO, allSum = BigDecimal.ZERO;
        for (Order o : made) {
            all.add(o.orderNo);
            allSum = allSum.add(o.receivable());
            if (o.status == 1) {
                online.add(o.orderNo);
                onlineSum = onlineSum.add(o.receivable());
            }
        }
        if (!MineApi.blank(couponId)) {
            MineApi.coupons(s).use(m, couponId, String.join(",", all));
        }
        JsonObject out = new JsonObject();
        out.addProperty("payType", online.isEmpty() ? 0 : 1);
        out.addProperty("orderNo", String.join(",", online.isEmpty() ? all : online));
        out.addProperty("payTotalNum", money(online.isEmpty() ? allSum : onlineSum));
        JsonArray ids = new JsonArray();
        made.forEach(o -> ids.add(o.orderId));
        out.add("orderIds", ids);
        return out;
    }

    private static String statusName(int status) {
        switch (status) {
        case 1: return "待付款";
        case 2: return "待接单";
        case 3: return "待收货";
        case 4: return "待评价";
        case 5: return "已完成";
        case 6: return "待自提";
        case 9: return "已取消";
        default: return "";
        }
    }

    private JsonObject view(Order o) {
        JsonObject shop = s.catalog.shop(o.shopId);
        JsonObject v = new JsonObject();
        v.addProperty("orderId", o.orderId);
        v.addProperty("orderNo", o.orderNo);
        v.addProperty("passId", o.memberId);
        v.addProperty("shopId", o.shopId);
        v.addProperty("orderStatus", String.valueOf(o.status));
        v.addProperty("orderStatusName", statusName(o.status));
        v.addProperty("orderTotalNum", String.valueOf(o.totalNum));
        v.addProperty("orderTotalprice", money(o.goods));
        v.addProperty("transportCosts", money(o.freight));
        v.addProperty("usedCouponAmount", money(o.coupon));
        v.addProperty("receivable", money(o.receivable()));
        v.addProperty("orderCommittime", o.committime);
        v.addProperty("payType", o.payType);
        v.addProperty("payTypeName", o.payTypeName);
        v.addProperty("transportType", o.transportType);
        v.addProperty("transportTypeName", o.transportTypeName);
        v.addProperty("transportTime", o.transportTime);
        v.addProperty("orderMessage", o.message);
        v.addProperty("userName", o.userName);
        v.addProperty("userMobile", o.userMobile);
        v.addProperty("userAddress", o.userAddress);
        JsonObject sv = new JsonObject();
        sv.addProperty("shopId", o.shopId);
        sv.addProperty("name", text(shop, "name"));
        sv.addProperty("linktel", text(shop, "phone"));
        sv.addProperty("mainPicView", s.imageUrl(text(shop, "logo")));
        v.add("shop", sv);
        v.add("prods", o.prods.deepCopy());
        return v;
    }

    private Object orderList(Call c, String statusIn) {
        Member m = c.member();
        Set<Integer> wanted = new TreeSet<>();
        for (String st : MineApi.ids(statusIn)) {
            wanted.add(quantity(st));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.memberId.equals(m.memberId) && !o.deleted && (wanted.isEmpty() || wanted.contains(o.status))) {
                rows.add(view(o));
            }
        }
        return Page.of(rows, c.integer("pageNo", 1));
    }

    private Order own(Call c) {
        Member m = c.member();
        String id = c.str("orderId");
        for (Order o : orders) {
            if (o.orderId.equals(id) && o.memberId.equals(m.memberId) && !o.deleted) {
                return o;
            }
        }
        throw new Refused("订单不存在");
    }

    private Object move(Call c, int from, int to, String refusal) {
        Order o = own(c);
        if (o.status != from) {
            throw new Refused(refusal + "（" + statusName(o.status) + "）");
        }
        o.status = to;
        return view(o);
    }

    private void releaseCoupon(Call c, Order o) {
        if (o.couponId == null) {
            return;
        }
        for (Order other : orders) {
            if (o.couponId.equals(other.couponId) && other.memberId.equals(o.memberId) && !other.deleted && other.status != 9) {
                return;
            }
        }
        MineApi.coupons(s).restore(c.member(), o.couponId);
    }

    private Object deleteOrder(Call c) {
        Order o = own(c);
        if (o.status != 1) {
            throw new Refused("只有待付款的订单可以删除");
        }
        o.deleted = true;
        releaseCoupon(c, o);
        JsonObject out = new JsonObject();
        out.addProperty("orderId", o.orderId);
        return out;
    }

    private Object cancelOrder(Call c) {
        Order o = own(c);
        if (o.status != 2) {
            throw new Refused("该订单当前不能取消（" + statusName(o.status) + "）");
        }
        o.status = 9;
        releaseCoupon(c, o);
        return view(o);
    }

    private Object commentOrder(Call c) {
        Member m = c.member();
        Order o = own(c);
        if (o.status != 4) {
            throw new Refused("该订单当前不能评价（" + statusName(o.status) + "）");
        }
        JsonArray list = array(c, "comments");
        if (list.size() == 0) {
            throw new Refused("请填写评价");
        }
        List<JsonObject> made = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject in = e.getAsJsonObject();
            String itemId = text(in, "itemid").isEmpty() ? text(in, "itemId") : text(in, "itemid");
            JsonObject prod = null;
            for (JsonElement p : o.prods) {
                if (text(p.getAsJsonObject(), "itemId").equals(itemId)) {
                    prod = p.getAsJsonObject();
                }
            }
            if (prod == null) {
                throw new Refused("订单中没有该商品");
            }
            int score = MineApi.blank(text(in, "score")) ? 5 : quantity(text(in, "score"));
            if (score < 1 || score > 5) {
                throw new Refused("评分应为1到5星");
            }
            JsonObject cm = new JsonObject();
            cm.addProperty("itemId", itemId);
            cm.addProperty("itemid", itemId);
            cm.addProperty("orderId", o.orderId);
            cm.addProperty("skuId", text(prod, "skuId"));
            cm.addProperty("shopId", o.shopId);
            cm.addProperty("productName", text(prod, "productName"));
            cm.addProperty("passId", m.memberId);
            cm.addProperty("score", String.valueOf(score));
            cm.addProperty("content", text(in, "content"));
            JsonObject who = new JsonObject();
            who.addProperty("passId", m.memberId);
            who.addProperty("nickname", m.nickname);
            who.addProperty("avatarPathView", m.avatarPath);
            cm.add("member", who);
            Map<Integer, byte[]> photos = new TreeMap<>();
            for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
                String prefix = "img" + itemId + "_";
                if (f.getKey().startsWith(prefix) && f.getValue().length > 0) {
                    photos.put(quantity(f.getKey().substring(prefix.length())), f.getValue());
                }
            }
            JsonArray pics = new JsonArray();
            for (byte[] data : photos.values()) {
                JsonObject pic = new JsonObject();
                String url = s.saveUpload(data);
                pic.addProperty("picurl", url);
                pic.addProperty("picurlView", url);
                pic.addProperty("smallpicView", url);
                pics.add(pic);
            }
            cm.add("pics", pics);
            made.add(cm);
        }
        String now = MineApi.now();
        int n = 0;
        for (JsonObject cm : made) {
            cm.addProperty("id", o.orderId + "-" + (++n));
            cm.addProperty("creatime", now);
            comments.add(text(cm, "itemId"), cm);
        }
        o.status = 5;
        return view(o);
    }

    private Object acceptOrder(Call c) {
        String id = c.str("orderId");
        Order o = null;
        for (Order each : orders) {
            if (each.orderId.equals(id) && !each.deleted) {
                o = each;
            }
        }
        if (o == null) {
            throw new Refused("订单不存在");
        }
        if (o.status != 2) {
            throw new Refused("该订单当前不能接单（" + statusName(o.status) + "）");
        }
        String shopName = text(s.catalog.shop(o.shopId), "name");
        boolean pickup = SELF_PICKUP.equals(o.transportType);
        o.status = pickup ? 6 : 3;
        MineApi.messages(s).addShopMessage(s.accounts.byId(o.memberId), o.shopId, o.orderId,
                shopName + "已接单",
                "您的订单" + o.orderNo + "已由" + shopName + "接单，" + (pickup ? "请到店自提。" : "正在为您配送。"));
        return view(o);
    }
}
