// Replacement of the app's eb2c backend for local runs and tests: one registered member.
package backend;

import com.google.gson.JsonObject;

public final class Member {
    public String memberId, account, password, nickname, avatarPath, birthday, babyState, utype, memCard, passId, rcode;
    public int sex;
    public String tokenid;

    public JsonObject view() {
        JsonObject o = new JsonObject();
        o.addProperty("account", account);
        o.addProperty("babyState", babyState);
        o.addProperty("utype", utype);
        o.addProperty("memCard", memCard);
        o.addProperty("nickname", nickname);
        o.addProperty("avatarPath", avatarPath);
        o.addProperty("birthday", birthday);
        o.addProperty("sex", sex);
        o.addProperty("passId", passId);
        return o;
    }
}
