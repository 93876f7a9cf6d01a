// Replacement of the app's eb2c backend for local runs and tests: one page of a list, as the app's page entities read it.
package backend;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class Page {
    public static final int SIZE = 10;
    private static final Gson GSON = new Gson();

    private Page() {
    }

    public static JsonObject of(List<?> all, int pageNo) {
        int page = Math.max(pageNo, 1);
        JsonArray datas = new JsonArray();
        for (int i = (page - 1) * SIZE; i < all.size() && i < page * SIZE; i++) {
            datas.add(GSON.toJsonTree(all.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("pageNo", String.valueOf(page));
        o.addProperty("pageSize", String.valueOf(SIZE));
        o.addProperty("totalCount", String.valueOf(all.size()));
        o.add("datas", datas);
        return o;
    }
}
