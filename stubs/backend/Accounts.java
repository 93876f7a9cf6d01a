// Replacement of the app's eb2c backend for local runs and tests: members, their tokens and third-party bindings.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Accounts {
    private final Eb2cServer server;
    private final Map<String, Member> byAccount = new LinkedHashMap<>();
    private final Map<String, Member> byToken = new HashMap<>();
    private final Map<String, Member> bySns = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000001;

    Accounts(Eb2cServer server, JsonArray seedMembers) {
        this.server = server;
        if (seedMembers != null) {
            for (JsonElement e : seedMembers) {
                JsonObject o = e.getAsJsonObject();
                Member m = create(o.get("account").getAsString(), o.get("password").getAsString());
                if (o.has("nickname")) {
                    m.nickname = o.get("nickname").getAsString();
                }
                if (o.has("birthday")) {
                    m.birthday = o.get("birthday").getAsString();
                }
                if (o.has("sex")) {
                    m.sex = o.get("sex").getAsInt();
                }
            }
        }
    }

    public synchronized Member byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public synchronized Member byAccount(String mobile) {
        return mobile == null ? null : byAccount.get(mobile);
    }

    public synchronized Member byId(String memberId) {
        for (Member m : byAccount.values()) {
            if (m.memberId.equals(memberId)) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member byRcode(String rcode) {
        for (Member m : byAccount.values()) {
            if (m.rcode.equalsIgnoreCase(rcode)) {
                return m;
            }
        }
        return null;
    }

    public synchronized List<Member> all() {
        return new ArrayList<>(byAccount.values());
    }

    public synchronized Member create(String mobile, String password) {
        Member m = new Member();
        m.memberId = String.valueOf(nextId++);
        m.passId = m.memberId;
        m.account = mobile;
        m.password = password;
        m.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        m.avatarPath = server.imageUrl("avatar");
        m.birthday = "";
        m.babyState = "0";
        m.utype = "1";
        m.memCard = "M" + m.memberId;
        m.rcode = rcode();
        m.sex = 0;
        byAccount.put(mobile, m);
        return m;
    }

    public synchronized String issueToken(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, m);
        m.tokenid = token;
        return token;
    }

    public synchronized Member bySns(String stype, String openid) {
        return bySns.get(stype + ":" + openid);
    }

    public synchronized void bindSns(String stype, String openid, Member m) {
        bySns.put(stype + ":" + openid, m);
    }

    private String rcode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            if (byRcode(sb.toString()) == null) {
                return sb.toString();
            }
        }
    }
}
