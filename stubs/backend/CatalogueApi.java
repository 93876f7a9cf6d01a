// Replacement of the app's eb2c backend for local runs and tests: categories, filters, search, product lists, product and shop details, comments.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CatalogueApi {
    private final Eb2cServer s;
    private final Map<String, Integer> keywords = new LinkedHashMap<>();

    private CatalogueApi(Eb2cServer s) {
        this.s = s;
        for (JsonElement e : s.catalog.seed().getAsJsonArray("keywords")) {
            keywords.put(e.getAsString(), 0);
        }
    }

    public static void register(Eb2cServer s) {
        CatalogueApi c = s.state(CatalogueApi.class, () -> new CatalogueApi(s));
        s.on("category.qryThreeCategory", c::qryThreeCategory);
        s.on("category.qryAttribute", c::qryAttribute);
        s.on("prodCondition.qryCondition", c::qryCondition);
        s.on("prodSearchKeyword.qrySearchKeyword", c::qrySearchKeyword);
        s.on("search.searchByKeyword", c::searchByKeyword);
        s.on("shopitem.qryShopItemForUser", c::qryShopItemForUser);
        s.on("shopitem.getShopItem", c::getShopItem);
        s.on("shopitem.qryItemComment", c::qryItemComment);
        s.on("shopInfo.getShop", c::getShop);
        s.on("shopInfo.qryNearbyShop", c::qryNearbyShop);
    }

    public static JsonObject itemRow(Eb2cServer s, JsonObject item) {
        String itemId = item.get("itemId").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("itemId", itemId);
        row.addProperty("pId", itemId);
        row.add("shopId", item.get("shopId"));
        row.addProperty("price", Catalog.money(item.get("orgPrice").getAsDouble()));
        row.addProperty("sprice", Catalog.money(item.get("price").getAsDouble()));
        row.addProperty("stocknum", String.valueOf(item.get("stock").getAsInt()));
        row.add("prod", prodView(s, item));
        row.add("shop", shopView(s, s.catalog.shop(item.get("shopId").getAsString())));
        List<JsonObject> comments = ShoppingApi.comments(s).forItem(itemId);
        row.add("commt", commentSummary(comments));
        row.add("prodNum", prodNum(item, comments));
        return row;
    }

    public static JsonObject prodView(Eb2cServer s, JsonObject item) {
        String pic = item.getAsJsonArray("pics").get(0).getAsString();
        JsonObject brand = find(s, "brands", item.get("brandcode").getAsString());
        JsonObject category = ContentApi.category(s, item.get("category").getAsString());
        Set<String> colors = new LinkedHashSet<>();
        Set<String> specs = new LinkedHashSet<>();
        for (JsonElement e : item.getAsJsonArray("skus")) {
            colors.add(e.getAsJsonObject().get("color").getAsString());
            specs.add(e.getAsJsonObject().get("spec").getAsString());
        }
        JsonObject p = new JsonObject();
        p.add("pid", item.get("itemId"));
        p.add("name", item.get("name"));
        p.add("ctitle", item.get("name"));
        p.add("intro", item.get("intro"));
        p.addProperty("descp", ContentApi.html(s, item.get("content").getAsString()));
        p.addProperty("mainpic", pic + ".png");
        p.addProperty("mainpicView", s.imageUrl(pic));
        p.add("brandcode", item.get("brandcode"));
        p.addProperty("brandname", brand == null ? "" : brand.get("name").getAsString());
        p.add("ctype", item.get("category"));
        p.addProperty("ctypename", category == null ? "" : category.get("name").getAsString());
        p.addProperty("colornames", String.join(",", colors));
        p.addProperty("specnames", String.join(",", specs));
        p.addProperty("state", "10");
        return p;
    }

    public static JsonObject shopView(Eb2cServer s, JsonObject shop) {
        JsonObject v = new JsonObject();
        v.add("shopId", shop.get("shopId"));
        v.add("name", shop.get("name"));
        v.add("addr", shop.get("address"));
        v.add("linktel", shop.get("phone"));
        v.add("linkor", shop.get("linkor"));
        v.addProperty("lat", shop.get("lat").getAsString());
        v.addProperty("lng", shop.get("lng").getAsString());
        v.add("sfag", shop.get("sfag"));
        v.add("descp", shop.get("descp"));
        v.addProperty("state", "normal");
        v.addProperty("mainPic", shop.get("logo").getAsString() + ".png");
        v.addProperty("mainPicView", s.imageUrl(shop.get("logo").getAsString()));
        return v;
    }

    private Object qryThreeCategory(Call call) {
        String btype = call.str("btype");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.catalog.seed().getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("btype").getAsString().equals(blank(btype) ? "01" : btype)) {
                out.add(ContentApi.categoryRow(s, c));
            }
        }
        return out;
    }

    private Object qryAttribute(Call call) {
        String code = call.str("code");
        if (blank(code)) {
            throw new Refused(601, "缺少分类编码");
        }
        JsonObject category = ContentApi.category(s, code);
        if (category == null) {
            throw new Refused("分类不存在");
        }
        String group = category.has("attrGroup") ? category.get("attrGroup").getAsString() : null;
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject item : s.catalog.items()) {
            if (item.get("category").getAsString().equals(code)) {
                used.add(item.get("brandcode").getAsString());
                item.getAsJsonArray("attrs").forEach(a -> used.add(a.getAsString()));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.catalog.seed().getAsJsonArray("attributes")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement v : g.get("svalue").getAsString().equals(group) ? g.getAsJsonArray("values") : new JsonArray()) {
                if (used.contains(group + ":" + v.getAsJsonObject().get("attrCode").getAsString())) {
                    JsonObject row = v.getAsJsonObject().deepCopy();
                    row.addProperty("attrPic", s.imageUrl(category.get("pic").getAsString()));
                    rows.add(row);
                }
            }
        }
        for (JsonElement e : group != null ? new JsonArray() : s.catalog.seed().getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            if (used.contains(b.get("code").getAsString())) {
                JsonObject row = new JsonObject();
                row.add("attrCode", b.get("code"));
                row.add("attrName", b.get("name"));
                row.addProperty("attrPic", s.imageUrl(b.get("logo").getAsString()));
                rows.add(row);
            }
        }
        JsonObject data = Page.of(rows, call.integer("pageNo", 1));
        data.addProperty("type", group == null ? "brand" : "attr");
        data.addProperty("value", group == null ? "brandcode" : group);
        return data;
    }

    private Object qryCondition(Call call) {
        String ctype = call.str("ctype");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : s.catalog.items()) {
            if (blank(ctype) || item.get("category").getAsString().equals(ctype)) {
                items.add(item);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : s.catalog.seed().getAsJsonArray("attributes")) {
            JsonObject group = e.getAsJsonObject();
            String svalue = group.get("svalue").getAsString();
            JsonArray conditions = new JsonArray();
            for (JsonElement v : group.getAsJsonArray("values")) {
                String attr = svalue + ":" + v.getAsJsonObject().get("attrCode").getAsString();
                for (JsonObject item : items) {
                    if (item.getAsJsonArray("attrs").toString().contains("\"" + attr + "\"")) {
                        conditions.add(v.getAsJsonObject().deepCopy());
                        break;
                    }
                }
            }
            if (conditions.size() > 0) {
                out.add(group(out.size(), group.get("sname").getAsString(), svalue, "1", ctype, conditions));
            }
        }
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject item : items) {
            used.add(item.get("brandcode").getAsString());
        }
        JsonArray brands = new JsonArray();
        for (JsonElement e : s.catalog.seed().getAsJsonArray("brands")) {
            if (used.contains(e.getAsJsonObject().get("code").getAsString())) {
                JsonObject c = new JsonObject();
                c.add("attrCode", e.getAsJsonObject().get("code"));
                c.add("attrName", e.getAsJsonObject().get("name"));
                brands.add(c);
            }
        }
        out.add(group(out.size(), "品牌", "brandcode", "0", ctype, brands));
        out.add(group(out.size(), "价格", "priceScope", "0", ctype, s.catalog.seed().getAsJsonArray("priceScopes").deepCopy()));
        return out;
    }

    private static JsonObject group(int index, String sname, String svalue, String isattr, String ctype, JsonArray conditions) {
        JsonObject g = new JsonObject();
        g.addProperty("id", svalue);
        g.addProperty("sname", sname);
        g.addProperty("svalue", svalue);
        g.addProperty("keycode", svalue);
        g.addProperty("isattr", isattr);
        g.addProperty("stype", "60");
        g.addProperty("seqno", String.valueOf(index + 1));
        g.addProperty("ctype", ctype == null ? "" : ctype);
        g.add("conditions", conditions);
        return g;
    }

    private Object qrySearchKeyword(Call call) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(keywords.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray datas = new JsonArray();
        for (int i = 0; i < list.size() && i < 10; i++) {
            JsonObject k = new JsonObject();
            k.addProperty("keyword", list.get(i).getKey());
            datas.add(k);
        }
        JsonObject data = new JsonObject();
        data.add("datas", datas);
        return data;
    }

    private Object searchByKeyword(Call call) {
        String keyWord = call.str("keyWord");
        if (blank(keyWord)) {
            throw new Refused(601, "请输入搜索关键字");
        }
        String[] terms = keyWord.trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : s.catalog.items()) {
            JsonObject prod = prodView(s, item);
            String names = (item.get("name").getAsString() + " " + prod.get("brandname").getAsString() + " "
                    + prod.get("ctypename").getAsString()).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String t : terms) {
                all &= names.contains(t);
            }
            if (all) {
                found.add(item);
            }
        }
        if (!found.isEmpty() && call.integer("pageNo", 1) == 1) {
            keywords.merge(keyWord.trim(), 1, Integer::sum);
        }
        return rows(call, filter(call, found));
    }

    private Object qryShopItemForUser(Call call) {
        List<JsonObject> found = new ArrayList<>();
        String skuCode = call.str("skuCode");
        String ctype = call.str("ctype");
        for (JsonObject item : s.catalog.items()) {
            if (!blank(skuCode) && !item.getAsJsonArray("skus").toString().contains("\"skuCode\":\"" + skuCode.trim() + "\"")) {
                continue;
            }
            if (!blank(ctype) && !item.get("category").getAsString().equals(ctype)) {
                continue;
            }
            found.add(item);
        }
        return rows(call, filter(call, found));
    }

    private List<JsonObject> filter(Call call, List<JsonObject> items) {
        String brandcode = call.str("brandcode");
        List<String> attrs = new ArrayList<>();
        if (!blank(brandcode) && brandcode.contains(":")) {
            attrs.add(brandcode.trim());
            brandcode = null;
        }
        if (!blank(call.str("attr"))) {
            attrs.add(call.str("attr").trim());
        }
        double min = 0, max = Double.MAX_VALUE;
        String scope = call.str("priceScope");
        if (!blank(scope)) {
            String[] parts = scope.trim().split("-", -1);
            try {
                min = parts[0].isEmpty() ? 0 : Double.parseDouble(parts[0]);
                max = parts.length < 2 || parts[1].isEmpty() ? Double.MAX_VALUE : Double.parseDouble(parts[1]);
            } catch (NumberFormatException e) {
                throw new Refused(601, "价格区间不正确");
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) {
            double price = item.get("price").getAsDouble();
            if (!blank(brandcode) && !item.get("brandcode").getAsString().equals(brandcode.trim())) {
                continue;
            }
            boolean ok = price >= min && price < max;
            for (String a : attrs) {
                ok &= item.getAsJsonArray("attrs").toString().contains("\"" + a + "\"");
            }
            if (ok) {
                out.add(item);
            }
        }
        String sort = call.str("sort");
        Comparator<JsonObject> bySales = Comparator.comparingInt(i -> i.get("sales").getAsInt());
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(i -> i.get("price").getAsDouble());
        if ("salenum_asc".equals(sort)) {
            out.sort(bySales);
        } else if ("salenum_desc".equals(sort)) {
            out.sort(bySales.reversed());
        } else if ("price_asc".equals(sort)) {
            out.sort(byPrice);
        } else if ("price_desc".equals(sort)) {
            out.sort(byPrice.reversed());
        }
        return out;
    }

    private JsonObject rows(Call call, List<JsonObject> items) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : items) {
            JsonObject row = itemRow(s, item);
            Long d = distance(call, s.catalog.shop(item.get("shopId").getAsString()));
            if (d != null) {
                row.addProperty("distance", String.valueOf(d));
            }
            rows.add(row);
        }
        return Page.of(rows, call.integer("pageNo", 1));
    }

    private Object getShopItem(Call call) {
        String itemId = call.str("itemId");
        if (blank(itemId)) {
            throw new Refused(601, "缺少商品编号");
        }
        JsonObject item = s.catalog.item(itemId);
        if (item == null) {
            throw new Refused("商品不存在");
        }
        JsonObject shop = s.catalog.shop(item.get("shopId").getAsString());
        Member m = call.memberOrNull();
        List<JsonObject> comments = sorted(ShoppingApi.comments(s).forItem(itemId));
        String price = Catalog.money(item.get("price").getAsDouble());
        JsonObject data = new JsonObject();
        data.addProperty("itemId", itemId);
        data.addProperty("pId", itemId);
        data.add("shopId", item.get("shopId"));
        data.addProperty("price", price);
        data.addProperty("sprice", price);
        data.addProperty("fee", freight(shop));
        data.addProperty("stocknum", String.valueOf(item.get("stock").getAsInt()));
        data.addProperty("state", "normal");
        data.addProperty("synstock", "00");
        data.add("prod", prodView(s, item));
        data.add("shop", shopView(s, shop));
        data.add("prodNum", prodNum(item, comments));
        JsonArray pics = new JsonArray();
        int seq = 0;
        for (JsonElement e : item.getAsJsonArray("pics")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("id", itemId + "-" + (++seq));
            pic.addProperty("picurl", e.getAsString() + ".png");
            pic.addProperty("picurlView", s.imageUrl(e.getAsString()));
            pic.addProperty("seqno", String.valueOf(seq));
            pic.addProperty("btype", "产品相册");
            pic.addProperty("bid", itemId);
            pics.add(pic);
        }
        data.add("prodpics", pics);
        JsonArray skus = new JsonArray();
        for (JsonElement e : item.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject();
            JsonObject v = new JsonObject();
            v.add("skuId", sku.get("skuId"));
            v.add("sku", sku.get("skuCode"));
            v.add("colorname", sku.get("color"));
            v.add("specname", sku.get("spec"));
            v.addProperty("price", Catalog.money(sku.get("price").getAsDouble()));
            v.addProperty("stocknum", String.valueOf(sku.get("stock").getAsInt()));
            v.addProperty("itemId", itemId);
            v.add("prodName", item.get("name"));
            v.addProperty("prodPic", s.imageUrl(item.getAsJsonArray("pics").get(0).getAsString()));
            skus.add(v);
        }
        data.add("shopitemSku", skus);
        JsonObject commt = new JsonObject();
        commt.add("good", commentSummary(comments));
        JsonArray latest = new JsonArray();
        for (int i = 0; i < comments.size() && i < 3; i++) {
            latest.add(comments.get(i));
        }
        commt.add("commts", latest);
        data.add("commt", commt);
        JsonArray relateds = new JsonArray();
        for (JsonObject other : s.catalog.items()) {
            if (relateds.size() < 4 && other != item && other.get("category").equals(item.get("category"))) {
                relateds.add(related(other));
            }
        }
        for (JsonObject other : s.catalog.items()) {
            if (relateds.size() < 4 && other != item && !other.get("category").equals(item.get("category"))
                    && other.get("shopId").equals(item.get("shopId"))) {
                relateds.add(related(other));
            }
        }
        data.add("relateds", relateds);
        collection(data, m, "item", itemId);
        if (m != null) {
            MineApi.history(s).visit(m, itemId);
        }
        return data;
    }

    private Object qryItemComment(Call call) {
        String itemId = call.str("itemid") != null ? call.str("itemid") : call.str("itemId");
        if (blank(itemId)) {
            throw new Refused(601, "缺少商品编号");
        }
        if (s.catalog.item(itemId) == null) {
            throw new Refused("商品不存在");
        }
        int low = 0, high = 5;
        String score = call.str("score");
        if (!blank(score)) {
            String[] parts = score.trim().split("-");
            try {
                low = Integer.parseInt(parts[0]);
                high = parts.length > 1 ? Integer.parseInt(parts[1]) : low;
            } catch (NumberFormatException e) {
                throw new Refused(601, "评分条件不正确");
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : sorted(ShoppingApi.comments(s).forItem(itemId))) {
            int value = (int) Double.parseDouble(c.get("score").getAsString());
            if (value >= low && value <= high) {
                rows.add(c);
            }
        }
        return Page.of(rows, call.integer("pageNo", 1));
    }

    private Object getShop(Call call) {
        String shopId = call.str("shopId");
        if (blank(shopId)) {
            throw new Refused(601, "缺少店铺编号");
        }
        JsonObject shop = s.catalog.shop(shopId);
        if (shop == null) {
            throw new Refused("店铺不存在");
        }
        JsonObject data = shopView(s, shop);
        Long d = distance(call, shop);
        if (d != null) {
            data.addProperty("distance", String.valueOf(d));
        }
        JsonArray pays = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("pays")) {
            JsonObject p = new JsonObject();
            p.add("payType", e.getAsJsonObject().get("payCode"));
            p.add("name", e.getAsJsonObject().get("name"));
            pays.add(p);
        }
        data.add("shopPays", pays);
        JsonArray relateds = new JsonArray();
        for (JsonObject item : s.catalog.items()) {
            if (item.get("shopId").getAsString().equals(shopId)) {
                relateds.add(related(item));
            }
        }
        data.add("relateds", relateds);
        collection(data, call.memberOrNull(), "shop", shopId);
        return data;
    }

    private Object qryNearbyShop(Call call) {
        List<JsonObject> shops = new ArrayList<>(s.catalog.shops());
        shops.sort(Comparator.comparingLong(shop -> {
            Long d = distance(call, shop);
            return d == null ? 0L : d;
        }));
        Map<String, JsonArray> goodsByType = new LinkedHashMap<>();
        for (JsonObject shop : shops) {
            for (JsonObject item : s.catalog.items()) {
                if (item.get("shopId").equals(shop.get("shopId"))) {
                    JsonObject goods = new JsonObject();
                    goods.add("itemId", item.get("itemId"));
                    goods.add("name", item.get("name"));
                    goods.addProperty("price", Catalog.money(item.get("price").getAsDouble()));
                    String typeName = find(s, "categories", item.get("category").getAsString()).get("name").getAsString();
                    goodsByType.computeIfAbsent(typeName, k -> new JsonArray()).add(goods);
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : goodsByType.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("typeName", e.getKey());
            row.add("goods", e.getValue());
            rows.add(row);
        }
        return Page.of(rows, call.integer("pageNo", 1));
    }

    private JsonObject related(JsonObject item) {
        String itemId = item.get("itemId").getAsString();
        String price = Catalog.money(item.get("price").getAsDouble());
        JsonObject r = new JsonObject();
        r.addProperty("itemId", itemId);
        r.addProperty("pId", itemId);
        r.add("shopId", item.get("shopId"));
        r.add("name", item.get("name"));
        r.add("intro", item.get("intro"));
        r.add("ctitle", item.get("name"));
        r.addProperty("price", price);
        r.addProperty("sprice", price);
        r.addProperty("mainpic", s.imageUrl(item.getAsJsonArray("pics").get(0).getAsString()));
        r.add("commt", commentSummary(ShoppingApi.comments(s).forItem(itemId)));
        return r;
    }

    private void collection(JsonObject data, Member m, String kind, String id) {
        String collectionId = m == null ? null : MineApi.collections(s).collectionId(m, kind, id);
        data.addProperty("isCollect", collectionId == null ? "0" : "1");
        if (collectionId != null) {
            data.addProperty("collectionId", collectionId);
        }
    }

    static JsonObject commentSummary(List<JsonObject> comments) {
        int good = 0;
        for (JsonObject c : comments) {
            if (Double.parseDouble(c.get("score").getAsString()) >= 4) {
                good++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(comments.size()));
        o.addProperty("type", "good");
        o.addProperty("percentage", (comments.isEmpty() ? 0 : Math.round(100.0 * good / comments.size())) + "%");
        return o;
    }

    private static JsonObject prodNum(JsonObject item, List<JsonObject> comments) {
        JsonObject n = new JsonObject();
        n.add("pid", item.get("itemId"));
        n.addProperty("salenum", String.valueOf(item.get("sales").getAsInt()));
        n.addProperty("commtnum", String.valueOf(comments.size()));
        return n;
    }

    private static List<JsonObject> sorted(List<JsonObject> comments) {
        List<JsonObject> list = new ArrayList<>(comments);
        list.sort(Comparator.comparing((JsonObject c) -> c.has("creatime") ? c.get("creatime").getAsString() : "").reversed());
        return list;
    }

    private static String freight(JsonObject shop) {
        for (JsonElement e : shop.getAsJsonArray("dists")) {
            if (e.getAsJsonObject().get("postCode").getAsString().equals("02")) {
                return Catalog.money(e.getAsJsonObject().get("fee").getAsDouble());
            }
        }
        return "0";
    }

    private static Long distance(Call call, JsonObject shop) {
        try {
            double lng = Double.parseDouble(call.str("lng"));
            double lat = Double.parseDouble(call.str("lat"));
            double dLat = Math.toRadians(shop.get("lat").getAsDouble() - lat);
            double dLng = Math.toRadians(shop.get("lng").getAsDouble() - lng);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(shop.get("lat").getAsDouble())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject find(Eb2cServer s, String section, String code) {
        for (JsonElement e : s.catalog.seed().getAsJsonArray(section)) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
