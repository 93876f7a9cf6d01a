// Replacement of the app's eb2c backend for local runs and tests: one request as an action sees it.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Call {
    public final String name;
    public final JsonObject param;
    public final Map<String, byte[]> files;
    public Map<String, Object> extra = new LinkedHashMap<>();
    private final Eb2cServer server;

    Call(Eb2cServer server, String name, JsonObject param, Map<String, byte[]> files) {
        this.server = server;
        this.name = name;
        this.param = param;
        this.files = files;
    }

    public String str(String key) {
        JsonElement e = param.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public int integer(String key, int dflt) {
        String s = str(key);
        if (s == null || s.trim().isEmpty()) {
            return dflt;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                throw new Refused(601, "参数" + key + "格式不正确");
            }
        }
    }

    public Member member() {
        Member m = memberOrNull();
        if (m == null) {
            throw new Refused(600, "会话失效");
        }
        return m;
    }

    public Member memberOrNull() {
        return server.accounts.byToken(str("tokenid"));
    }
}
