// Replacement of the app's eb2c backend for local runs and tests: home adverts, news and knowledge articles, content categories.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ContentApi {
    private static final Pattern IMG = Pattern.compile("\\{img:([A-Za-z0-9_.-]+)\\}");

    private final Eb2cServer s;
    private final Map<String, Integer> views = new HashMap<>();

    private ContentApi(Eb2cServer s) {
        this.s = s;
    }

    public static void register(Eb2cServer s) {
        ContentApi c = s.state(ContentApi.class, () -> new ContentApi(s));
        s.on("advert.qtyAdvert", c::qtyAdvert);
        s.on("content.qryContent", c::qryContent);
        s.on("content.getContent", c::getContent);
        s.on("category.qryCategory", c::qryCategory);
    }

    static String html(Eb2cServer s, String text) {
        Matcher m = IMG.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement("<img src=\"" + s.imageUrl(m.group(1)) + "\"/>"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static JsonObject category(Eb2cServer s, String code) {
        for (JsonElement e : s.catalog.seed().getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Object qtyAdvert(Call call) {
        String channel = call.str("pushChannel");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.catalog.seed().getAsJsonArray("adverts")) {
            JsonObject ad = e.getAsJsonObject();
            if (channel != null && !channel.isEmpty() && !channel.equals(ad.get("pushChannel").getAsString())) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String k : new String[] {"advertId", "advertTitle", "advertType", "advertValue", "pushChannel", "createtime"}) {
                row.add(k, ad.get(k));
            }
            row.addProperty("status", "normal");
            row.addProperty("imgPath", ad.get("img").getAsString() + ".png");
            row.addProperty("imgPathView", s.imageUrl(ad.get("img").getAsString()));
            rows.add(row);
        }
        return Page.of(rows, call.integer("pageNo", 1));
    }

    private Object qryContent(Call call) {
        String ctype = call.str("ctype");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : articles()) {
            if (ctype != null && !ctype.isEmpty() && !ctype.equals(a.get("ctype").getAsString())) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("id", a.get("id"));
            row.add("ctype", a.get("ctype"));
            row.add("title", a.get("title"));
            row.add("creatTime", a.get("creatTime"));
            row.addProperty("mainpic", a.get("pic").getAsString() + ".png");
            row.addProperty("mainpicView", s.imageUrl(a.get("pic").getAsString()));
            row.addProperty("viewnum", String.valueOf(views.getOrDefault(a.get("id").getAsString(), 0)));
            row.addProperty("replynum", "0");
            row.addProperty("state", "normal");
            rows.add(row);
        }
        rows.sort((x, y) -> y.get("creatTime").getAsString().compareTo(x.get("creatTime").getAsString()));
        return Page.of(rows, call.integer("pageNo", 1));
    }

    private Object getContent(Call call) {
        String id = call.str("id");
        if (id == null || id.isEmpty()) {
            throw new Refused(601, "缺少内容编号");
        }
        for (JsonObject a : articles()) {
            if (a.get("id").getAsString().equals(id)) {
                views.merge(id, 1, Integer::sum);
                JsonObject cat = category(s, a.get("ctype").getAsString());
                JsonObject data = new JsonObject();
                data.add("id", a.get("id"));
                data.add("ctype", a.get("ctype"));
                data.add("title", a.get("title"));
                data.add("creatTime", a.get("creatTime"));
                data.addProperty("categoryName", cat == null ? a.get("title").getAsString() : cat.get("name").getAsString());
                data.addProperty("content", "<h3>" + a.get("title").getAsString() + "</h3>" + html(s, a.get("content").getAsString()));
                data.addProperty("mainpicView", s.imageUrl(a.get("pic").getAsString()));
                data.addProperty("viewnum", String.valueOf(views.get(id)));
                return data;
            }
        }
        throw new Refused("内容不存在");
    }

    private Object qryCategory(Call call) {
        String btype = call.str("btype");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.catalog.seed().getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (btype == null || btype.isEmpty() || btype.equals(c.get("btype").getAsString())) {
                out.add(categoryRow(s, c));
            }
        }
        return out;
    }

    static JsonObject categoryRow(Eb2cServer s, JsonObject c) {
        JsonObject row = new JsonObject();
        row.add("code", c.get("code"));
        row.add("name", c.get("name"));
        row.add("btype", c.get("btype"));
        row.add("seqno", c.get("seqno"));
        row.addProperty("level", "1");
        row.addProperty("pcode", "");
        row.addProperty("isUser", "1");
        row.addProperty("colflag", "0");
        row.addProperty("viewpic", c.get("pic").getAsString() + ".png");
        row.addProperty("viewpicView", s.imageUrl(c.get("pic").getAsString()));
        return row;
    }

    private List<JsonObject> articles() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.catalog.seed().getAsJsonArray("articles")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
