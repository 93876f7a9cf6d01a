// Replacement of the app's eb2c backend for local runs and tests: the seeded catalogue (shops, items, SKUs) read from seed.json.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Catalog {
    private final JsonObject seed;
    private final Map<String, JsonObject> shops = new LinkedHashMap<>();
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, JsonObject> skus = new LinkedHashMap<>();
    private final Map<String, JsonObject> itemOfSku = new LinkedHashMap<>();

    Catalog() throws IOException {
        try (InputStream in = Eb2cServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IOException("/backend/seed.json not on the class path");
            }
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("shops")) {
            shops.put(e.getAsJsonObject().get("shopId").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            items.put(item.get("itemId").getAsString(), item);
            for (JsonElement s : item.getAsJsonArray("skus")) {
                String skuId = s.getAsJsonObject().get("skuId").getAsString();
                skus.put(skuId, s.getAsJsonObject());
                itemOfSku.put(skuId, item);
            }
        }
    }

    public List<JsonObject> shops() {
        return Collections.unmodifiableList(new ArrayList<>(shops.values()));
    }

    public JsonObject shop(String shopId) {
        return shopId == null ? null : shops.get(shopId);
    }

    public List<JsonObject> items() {
        return Collections.unmodifiableList(new ArrayList<>(items.values()));
    }

    public JsonObject item(String itemId) {
        return itemId == null ? null : items.get(itemId);
    }

    public JsonObject sku(String skuId) {
        return skuId == null ? null : skus.get(skuId);
    }

    public JsonObject itemOfSku(String skuId) {
        return skuId == null ? null : itemOfSku.get(skuId);
    }

    public JsonObject seed() {
        return seed;
    }

    public static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
