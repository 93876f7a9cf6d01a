// Replacement of the app's eb2c backend for local runs and tests: addresses, coupons, collections, browsing history and messages of each member.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class MineApi {
    private static final long DAY = 24L * 3600 * 1000;

    private final Eb2cServer s;
    private final JsonObject seed;
    private final History history = new History();
    private final Collects collects = new Collects();
    private final Messages messages = new Messages();
    private final Coupons coupons = new Coupons();
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    private int nextId = 1;

    private MineApi(Eb2cServer s) {
        this.s = s;
        try (InputStream in = Eb2cServer.class.getResourceAsStream("/backend/seed-mine.json")) {
            if (in == null) {
                throw new IOException("/backend/seed-mine.json not on the class path");
            }
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static MineApi of(Eb2cServer s) {
        return s.state(MineApi.class, () -> new MineApi(s));
    }

    public static History history(Eb2cServer s) {
        return of(s).history;
    }

    public static Collects collections(Eb2cServer s) {
        return of(s).collects;
    }

    public static Messages messages(Eb2cServer s) {
        return of(s).messages;
    }

    public static Coupons coupons(Eb2cServer s) {
        return of(s).coupons;
    }

    public static void register(Eb2cServer s) {
        MineApi a = of(s);
        s.on("address.qryAddress", a::qryAddress);
        s.on("address.getDefAddress", a::getDefAddress);
        s.on("address.saveAddress", a::saveAddress);
        s.on("address.setDefAddress", a::setDefAddress);
        s.on("address.delAddress", a::delAddress);
        s.on("coupon.qryMyCoupon", a.coupons::qryMyCoupon);
        s.on("coupon.getCouponByCode", a.coupons::getCouponByCode);
        s.on("coupon.qryMyUsableCoupon", a.coupons::qryMyUsableCoupon);
        s.on("coupon.calReceivableByCoup", a.coupons::calReceivableByCoup);
        s.on("collection.collectProd", c -> a.collects.collect(c, "item"));
        s.on("collection.collectShop", c -> a.collects.collect(c, "shop"));
        s.on("collection.delCollect", a.collects::delCollect);
        s.on("shopitem.qryMyColItem", a.collects::qryMyColItem);
        s.on("shopInfo.qryMyColShop", a.collects::qryMyColShop);
        s.on("shopitem.getRecentlyItem", a.history::getRecentlyItem);
        s.on("shopitem.delRecentlyItem", a.history::delRecentlyItem);
        s.on("message.qryMyMsg", a.messages::qryMyMsg);
        s.on("message.setMsgRead", a.messages::setMsgRead);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        if (commaList != null) {
            for (String id : commaList.split(",")) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private List<JsonObject> addressesOf(Member m) {
        return addresses.computeIfAbsent(m.memberId, k -> new ArrayList<>());
    }

    private JsonObject address(Member m, String addressId) {
        for (JsonObject a : addressesOf(m)) {
            if (text(a, "addressId").equals(addressId)) {
                return a;
            }
        }
        throw new Refused("收货地址不存在");
    }

    private Object qryAddress(Call c) {
        return Page.of(addressesOf(c.member()), c.integer("pageNo", 1));
    }

    private Object getDefAddress(Call c) {
        for (JsonObject a : addressesOf(c.member())) {
            if ("1".equals(text(a, "def"))) {
                return a;
            }
        }
        return null;
    }

    private Object saveAddress(Call c) {
        Member m = c.member();
        String username = c.str("username"), mobileno = c.str("mobileno"), detail = c.str("addressDetail");
        if (blank(username)) {
            throw new Refused("请输入联系人");
        }
        if (blank(mobileno)) {
            throw new Refused("请输入联系电话");
        }
        if (blank(detail)) {
            throw new Refused("请输入收货地址");
        }
        JsonObject a;
        if (!blank(c.str("addressId"))) {
            a = address(m, c.str("addressId"));
        } else {
            a = new JsonObject();
            a.addProperty("addressId", newId());
            a.addProperty("passId", m.passId);
            a.addProperty("def", addressesOf(m).isEmpty() ? "1" : "0");
            a.addProperty("createtime", now());
            a.addProperty("recordStatus", "10");
            addressesOf(m).add(a);
        }
        a.addProperty("username", username.trim());
        a.addProperty("mobileno", mobileno.trim());
        a.addProperty("addressDetail", detail.trim());
        a.addProperty("updatetime", now());
        return a;
    }

    private Object setDefAddress(Call c) {
        Member m = c.member();
        JsonObject chosen = address(m, c.str("addressId"));
        for (JsonObject a : addressesOf(m)) {
            a.addProperty("def", a == chosen ? "1" : "0");
        }
        return chosen;
    }

    private Object delAddress(Call c) {
        Member m = c.member();
        JsonObject a = address(m, c.str("addressId"));
        List<JsonObject> list = addressesOf(m);
        list.remove(a);
        if ("1".equals(text(a, "def")) && !list.isEmpty()) {
            list.get(0).addProperty("def", "1");
        }
        JsonObject out = new JsonObject();
        out.addProperty("addressId", text(a, "addressId"));
        return out;
    }

    /** The coupons of each member, redeemed from the seed's codes; checkout prices and uses them. */
    public final class Coupons {
        private final Map<String, List<JsonObject>> byMember = new HashMap<>();
        private final Set<String> redeemed = new HashSet<>();

        private List<JsonObject> of(Member m) {
            return byMember.computeIfAbsent(m.memberId, k -> new ArrayList<>());
        }

        private JsonObject kind(String kind) {
            for (JsonElement e : seed.getAsJsonArray("couponKinds")) {
                if (text(e.getAsJsonObject(), "kind").equals(kind)) {
                    return e.getAsJsonObject();
                }
            }
            throw new IllegalStateException("seed-mine.json: no coupon kind " + kind);
        }

        private boolean expired(JsonObject coupon) {
            try {
                Date end = new SimpleDateFormat("yyyy-MM-dd").parse(text(coupon, "endtime"));
                return System.currentTimeMillis() >= end.getTime() + DAY;
            } catch (java.text.ParseException e) {
                return true;
            }
        }

        private JsonObject view(JsonObject coupon) {
            boolean used = coupon.has("orderno");
            boolean expired = expired(coupon);
            JsonObject v = coupon.deepCopy();
            v.addProperty("state", expired ? (used ? "3" : "2") : (used ? "1" : "0"));
            return v;
        }

        private JsonObject own(Member m, String couponId) {
            for (JsonObject coupon : of(m)) {
                if (text(coupon, "id").equals(couponId)) {
                    return coupon;
                }
            }
            throw new Refused("优惠券不存在");
        }

        private List<JsonObject> views(Member m) {
            List<JsonObject> out = new ArrayList<>();
            for (int i = of(m).size() - 1; i >= 0; i--) {
                out.add(view(of(m).get(i)));
            }
            return out;
        }

        public BigDecimal discount(Member m, String couponId, BigDecimal goods) {
            JsonObject v = view(own(m, couponId));
            if (!"0".equals(text(v, "state"))) {
                throw new Refused("优惠券已使用或已过期");
            }
            if (goods.compareTo(new BigDecimal(text(v, "ucondvalue"))) < 0) {
                throw new Refused("订单金额未满足优惠券使用条件：" + text(v, "ucondname"));
            }
            BigDecimal amount = new BigDecimal(text(v, "amount"));
            BigDecimal off = "1".equals(text(v, "amountype"))
                    ? goods.multiply(BigDecimal.TEN.subtract(amount)).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP)
                    : amount.min(goods);
            return off.setScale(2, RoundingMode.HALF_UP);
        }

        public void use(Member m, String couponId, String orderNos) {
            own(m, couponId).addProperty("orderno", orderNos);
        }

        public void restore(Member m, String couponId) {
            own(m, couponId).remove("orderno");
        }

        private Object qryMyCoupon(Call c) {
            boolean valid = "0".equals(c.str("state"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : views(c.member())) {
                if ("0".equals(text(v, "state")) == valid) {
                    out.add(v);
                }
            }
            return Page.of(out, c.integer("pageNo", 1));
        }

        private Object getCouponByCode(Call c) {
            Member m = c.member();
            String code = c.str("coupcode");
            if (blank(code)) {
                throw new Refused("请输入兑换码");
            }
            code = code.trim();
            JsonObject entry = null;
            for (JsonElement e : seed.getAsJsonArray("codes")) {
                if (text(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                    entry = e.getAsJsonObject();
                }
            }
            if (entry == null) {
                throw new Refused("兑换码不存在");
            }
            code = text(entry, "code");
            if (!redeemed.add(code)) {
                throw new Refused("该兑换码已被使用");
            }
            JsonObject kind = kind(text(entry, "kind"));
            return view(issue(m, kind, code, kind.get("days").getAsInt()));
        }

        public boolean redeemed(String code) {
            return redeemed.contains(code);
        }

        /** Gives the member a coupon of a seed kind ending in this many days (negative: already expired). */
        public JsonObject grant(Member m, String kind, int days) {
            return view(issue(m, kind(kind), "G" + nextId, days));
        }

        private JsonObject issue(Member m, JsonObject kind, String code, int days) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            JsonObject coupon = new JsonObject();
            coupon.addProperty("id", newId());
            coupon.addProperty("cname", text(kind, "cname"));
            coupon.addProperty("amount", text(kind, "amount"));
            coupon.addProperty("amountype", text(kind, "amountype"));
            coupon.addProperty("sourcetype", text(kind, "sourcetype"));
            coupon.addProperty("ucondvalue", text(kind, "ucondvalue"));
            coupon.addProperty("ucondname", text(kind, "ucondname"));
            coupon.addProperty("soucecode", code);
            coupon.addProperty("account", m.account);
            coupon.addProperty("userid", m.memberId);
            coupon.addProperty("creatime", now());
            coupon.addProperty("utime", day.format(new Date()));
            coupon.addProperty("endtime", day.format(new Date(System.currentTimeMillis() + days * DAY)));
            of(m).add(coupon);
            return coupon;
        }

        private Object qryMyUsableCoupon(Call c) {
            Member m = c.member();
            BigDecimal amount = blank(c.str("odAmount")) ? BigDecimal.ZERO : new BigDecimal(c.str("odAmount").trim());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : views(m)) {
                if ("0".equals(text(v, "state")) && amount.compareTo(new BigDecimal(text(v, "ucondvalue"))) >= 0) {
                    out.add(v);
                }
            }
            return Page.of(out, c.integer("pageNo", 1));
        }

        private Object calReceivableByCoup(Call c) {
            Member m = c.member();
            BigDecimal goods = BigDecimal.ZERO;
            JsonElement products = c.param.get("odProducts");
            if (products != null && products.isJsonPrimitive()) {
                products = JsonParser.parseString(products.getAsString());
            }
            if (products != null && products.isJsonArray() && products.getAsJsonArray().size() > 0) {
                for (JsonElement e : products.getAsJsonArray()) {
                    JsonObject p = e.getAsJsonObject();
                    goods = goods.add(new BigDecimal(text(p, "salePrice")).multiply(new BigDecimal(text(p, "productQty"))));
                }
            } else if (!blank(c.str("odAmount"))) {
                goods = new BigDecimal(c.str("odAmount").trim());
            }
            goods = goods.setScale(2, RoundingMode.HALF_UP);
            BigDecimal off = discount(m, c.str("id"), goods);
            JsonObject out = new JsonObject();
            out.addProperty("odAmount", goods.toPlainString());
            out.addProperty("couponAmount", off.toPlainString());
            out.addProperty("receivableByCoup", goods.subtract(off).toPlainString());
            return out;
        }
    }

    /** The items and shops each member collected. */
    public final class Collects {
        private final List<JsonObject> all = new ArrayList<>();

        public String collectionId(Member m, String kind, String id) {
            JsonObject c = find(m, kind, id);
            return c == null ? null : text(c, "collectionId");
        }

        private JsonObject find(Member m, String kind, String id) {
            if (m == null || id == null) {
                return null;
            }
            for (JsonObject c : all) {
                if (text(c, "memberId").equals(m.memberId) && text(c, "kind").equals(kind) && text(c, "bid").equals(id)) {
                    return c;
                }
            }
            return null;
        }

        private List<JsonObject> of(Member m, String kind) {
            List<JsonObject> out = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i);
                if (text(c, "memberId").equals(m.memberId) && text(c, "kind").equals(kind)) {
                    out.add(c);
                }
            }
            return out;
        }

        private Object collect(Call call, String kind) {
            Member m = call.member();
            String bid = call.str("bid");
            if ("item".equals(kind) ? s.catalog.item(bid) == null : s.catalog.shop(bid) == null) {
                throw new Refused("item".equals(kind) ? "商品不存在" : "店铺不存在");
            }
            JsonObject c = find(m, kind, bid);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("collectionId", newId());
                c.addProperty("memberId", m.memberId);
                c.addProperty("kind", kind);
                c.addProperty("bid", bid);
                c.addProperty("creatime", now());
                all.add(c);
            }
            call.extra.put("collectionId", text(c, "collectionId"));
            JsonObject out = new JsonObject();
            out.addProperty("collectionId", text(c, "collectionId"));
            return out;
        }

        private Object delCollect(Call call) {
            Member m = call.member();
            List<String> ids = ids(call.str("collectionId"));
            if (ids.isEmpty()) {
                throw new Refused("请选择要取消的收藏");
            }
            int removed = 0;
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i);
                if (text(c, "memberId").equals(m.memberId) && ids.contains(text(c, "collectionId"))) {
                    all.remove(i);
                    removed++;
                }
            }
            if (removed == 0) {
                throw new Refused("收藏不存在");
            }
            JsonObject out = new JsonObject();
            out.addProperty("count", removed);
            return out;
        }

        private Object qryMyColItem(Call call) {
            Map<String, List<JsonObject>> byShop = new LinkedHashMap<>();
            for (JsonObject c : of(call.member(), "item")) {
                JsonObject item = s.catalog.item(text(c, "bid"));
                String shopId = text(item, "shopId");
                JsonObject shop = s.catalog.shop(shopId);
                JsonObject row = new JsonObject();
                row.addProperty("collectionId", text(c, "collectionId"));
                row.addProperty("itemId", text(item, "itemId"));
                row.addProperty("pId", text(item, "itemId"));
                row.addProperty("shopId", shopId);
                row.addProperty("price", money(item.get("orgPrice").getAsBigDecimal()));
                row.addProperty("sprice", money(item.get("price").getAsBigDecimal()));
                JsonObject prod = new JsonObject();
                prod.addProperty("name", text(item, "name"));
                prod.addProperty("ctitle", text(item, "intro"));
                prod.addProperty("mainpic", item.getAsJsonArray("pics").get(0).getAsString());
                prod.addProperty("mainpicView", s.imageUrl(item.getAsJsonArray("pics").get(0).getAsString()));
                row.add("prod", prod);
                JsonObject prodNum = new JsonObject();
                prodNum.addProperty("commtnum", String.valueOf(ShoppingApi.comments(s).forItem(text(item, "itemId")).size()));
                prodNum.addProperty("salenum", text(item, "sales"));
                row.add("prodNum", prodNum);
                row.add("commt", CatalogueApi.commentSummary(ShoppingApi.comments(s).forItem(text(item, "itemId"))));
                JsonObject shopView = new JsonObject();
                shopView.addProperty("shopId", shopId);
                shopView.addProperty("name", text(shop, "name"));
                row.add("shop", shopView);
                byShop.computeIfAbsent(shopId, k -> new ArrayList<>()).add(row);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (List<JsonObject> l : byShop.values()) {
                rows.addAll(l);
            }
            return Page.of(rows, call.integer("pageNo", 1));
        }

        private Object qryMyColShop(Call call) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : of(call.member(), "shop")) {
                JsonObject shop = s.catalog.shop(text(c, "bid"));
                JsonObject row = new JsonObject();
                row.addProperty("collectionId", text(c, "collectionId"));
                row.addProperty("shopId", text(shop, "shopId"));
                row.addProperty("name", text(shop, "name"));
                row.addProperty("addr", text(shop, "address"));
                row.addProperty("mainPicView", s.imageUrl(text(shop, "logo")));
                rows.add(row);
            }
            return Page.of(rows, call.integer("pageNo", 1));
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The items each member viewed, newest first. */
    public final class History {
        private final Map<String, LinkedHashMap<String, String>> byMember = new HashMap<>();

        public void visit(Member m, String itemId) {
            if (m == null || s.catalog.item(itemId) == null) {
                return;
            }
            LinkedHashMap<String, String> seen = byMember.computeIfAbsent(m.memberId, k -> new LinkedHashMap<>());
            seen.remove(itemId);
            seen.put(itemId, now());
        }

        private Object getRecentlyItem(Call c) {
            List<String> itemIds = new ArrayList<>(byMember.getOrDefault(c.member().memberId, new LinkedHashMap<>()).keySet());
            List<JsonObject> rows = new ArrayList<>();
            for (int i = itemIds.size() - 1; i >= 0; i--) {
                JsonObject item = s.catalog.item(itemIds.get(i));
                JsonObject row = new JsonObject();
                row.addProperty("itemId", text(item, "itemId"));
                row.addProperty("pId", text(item, "itemId"));
                row.addProperty("shopId", text(item, "shopId"));
                row.addProperty("name", text(item, "name"));
                row.addProperty("intro", text(item, "intro"));
                row.addProperty("price", money(item.get("price").getAsBigDecimal()));
                row.addProperty("sprice", money(item.get("price").getAsBigDecimal()));
                row.addProperty("mainpic", s.imageUrl(item.getAsJsonArray("pics").get(0).getAsString()));
                rows.add(row);
            }
            return Page.of(rows, c.integer("pageNo", 1));
        }

        private Object delRecentlyItem(Call c) {
            Member m = c.member();
            List<String> ids = ids(c.str("itemIds"));
            if (ids.isEmpty()) {
                throw new Refused("请选择要删除的浏览记录");
            }
            LinkedHashMap<String, String> seen = byMember.getOrDefault(m.memberId, new LinkedHashMap<>());
            int removed = 0;
            for (String id : ids) {
                if (seen.remove(id) != null) {
                    removed++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("count", removed);
            return out;
        }
    }

    /** Notices for everybody (mtype "01") and shop messages per member (mtype "02"), with read state per member. */
    public final class Messages {
        private final Set<String> noticesRead = new HashSet<>();
        private final Map<String, List<JsonObject>> shopMessages = new HashMap<>();

        public void addShopMessage(Member m, String shopId, String orderId, String title, String content) {
            JsonObject msg = new JsonObject();
            msg.addProperty("id", newId());
            msg.addProperty("mtype", "02");
            msg.addProperty("title", title);
            msg.addProperty("content", content);
            msg.addProperty("state", "0");
            msg.addProperty("creatime", now());
            msg.addProperty("shopid", shopId);
            msg.addProperty("senderid", shopId);
            msg.addProperty("receiverid", m.memberId);
            msg.addProperty("bid", orderId);
            shopMessages.computeIfAbsent(m.memberId, k -> new ArrayList<>()).add(msg);
        }

        private List<JsonObject> notices(Member m) {
            List<JsonObject> out = new ArrayList<>();
            JsonArray all = seed.getAsJsonArray("notices");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject n = all.get(i).getAsJsonObject().deepCopy();
                n.addProperty("mtype", "01");
                n.addProperty("state", noticesRead.contains(m.memberId + "/" + text(n, "id")) ? "1" : "0");
                n.addProperty("receiverid", m.memberId);
                out.add(n);
            }
            return out;
        }

        private Object qryMyMsg(Call c) {
            Member m = c.member();
            String mtype = c.str("mtype");
            if ("01".equals(mtype)) {
                return Page.of(notices(m), c.integer("pageNo", 1));
            }
            if ("02".equals(mtype)) {
                List<JsonObject> out = new ArrayList<>(shopMessages.getOrDefault(m.memberId, new ArrayList<>()));
                java.util.Collections.reverse(out);
                return Page.of(out, c.integer("pageNo", 1));
            }
            throw new Refused(601, "消息类型不正确");
        }

        private Object setMsgRead(Call c) {
            Member m = c.member();
            String id = c.str("id");
            JsonObject read = null;
            for (JsonObject n : notices(m)) {
                if (text(n, "id").equals(id)) {
                    noticesRead.add(m.memberId + "/" + id);
                    read = n;
                }
            }
            for (JsonObject msg : shopMessages.getOrDefault(m.memberId, new ArrayList<>())) {
                if (text(msg, "id").equals(id)) {
                    msg.addProperty("state", "1");
                    read = msg;
                }
            }
            if (read == null) {
                throw new Refused("消息不存在");
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("state", "1");
            return out;
        }
    }
}
