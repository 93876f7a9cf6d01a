// Replacement of the app's eb2c backend for local runs and tests: SMS codes, registration, login, profile, feedback and the usage agreement.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AccountApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Eb2cServer s;
    private final Map<String, String> codes = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Random random = new Random();

    private AccountApi(Eb2cServer s) {
        this.s = s;
    }

    public static void register(Eb2cServer s) {
        AccountApi a = s.state(AccountApi.class, () -> new AccountApi(s));
        s.on("messageSms.sendRegSms", a::sendRegSms);
        s.on("messageSms.sendSms", a::sendResetSms);
        s.on("messageSms.sendLoginSms", a::sendLoginSms);
        s.on("member.reg", a::reg);
        s.on("member.login", a::login);
        s.on("member.loginUsersns", a::loginUsersns);
        s.on("member.updatePwd", a::updatePwd);
        s.on("member.modifyPwd", a::modifyPwd);
        s.on("member.updateMember", a::updateMember);
        s.on("member.replaceMemberImg", a::replaceMemberImg);
        s.on("feeBack.saveFeeBack", a::saveFeeBack);
        s.on("basicInfo.qryBasicInfo", a::qryBasicInfo);
    }

    public static String smsCode(Eb2cServer s, String mobile, String purpose) {
        synchronized (s) {
            return s.state(AccountApi.class, () -> new AccountApi(s)).codes.get(purpose + ":" + mobile);
        }
    }

    public static List<JsonObject> feedback(Eb2cServer s) {
        synchronized (s) {
            return new ArrayList<>(s.state(AccountApi.class, () -> new AccountApi(s)).feedback);
        }
    }

    private Object sendRegSms(Call call) {
        String mobile = mobile(call, "mobiles");
        if (s.accounts.byAccount(mobile) != null) {
            throw new Refused("该手机号已注册，请直接登录");
        }
        return send(mobile, "reg");
    }

    private Object sendResetSms(Call call) {
        String mobile = mobile(call, "mobiles");
        if (s.accounts.byAccount(mobile) == null) {
            throw new Refused("该手机号未注册");
        }
        return send(mobile, "reset");
    }

    private Object sendLoginSms(Call call) {
        String mobile = mobile(call, "mobiles");
        if (s.accounts.byAccount(mobile) == null) {
            throw new Refused("该手机号未注册，请先注册");
        }
        return send(mobile, "login");
    }

    private Object reg(Call call) {
        String mobile = mobile(call, "mobile");
        String password = password(call.str("password"));
        if (s.accounts.byAccount(mobile) != null) {
            throw new Refused("该手机号已注册，请直接登录");
        }
        checkCode(mobile, "reg", call.str("authcode"));
        String frcode = call.str("frcode");
        if (frcode != null && !frcode.trim().isEmpty() && s.accounts.byRcode(frcode.trim()) == null) {
            throw new Refused("推荐码不存在");
        }
        codes.remove("reg:" + mobile);
        Member m = s.accounts.create(mobile, password);
        JsonObject data = new JsonObject();
        data.add("member", m.view());
        return data;
    }

    private Object login(Call call) {
        String account = call.str("account");
        String password = call.str("password");
        if (blank(account) || blank(password)) {
            throw new Refused(601, "请输入手机号和密码");
        }
        Member m = s.accounts.byAccount(account.trim());
        if (m == null) {
            throw new Refused("该手机号未注册，请先注册");
        }
        String smsKey = "login:" + m.account;
        if (!password.equals(m.password) && !password.equals(codes.get(smsKey))) {
            throw new Refused("密码或验证码错误");
        }
        codes.remove(smsKey);
        String openid = call.str("openid");
        String stype = call.str("stype");
        if (!blank(openid) && !blank(stype)) {
            s.accounts.bindSns(stype, openid, m);
            String nickname = call.str("nickname");
            if (!blank(nickname) && m.nickname.equals("用户" + m.account.substring(m.account.length() - 4))) {
                m.nickname = nickname.trim();
            }
        }
        return loggedIn(m);
    }

    private Object loginUsersns(Call call) {
        String openid = call.str("openid");
        String stype = call.str("stype");
        if (blank(openid) || blank(stype)) {
            throw new Refused(601, "第三方账号信息不完整");
        }
        Member m = s.accounts.bySns(stype, openid);
        if (m != null) {
            return loggedIn(m);
        }
        JsonObject data = new JsonObject();
        data.addProperty("snsState", 0);
        return data;
    }

    private Object updatePwd(Call call) {
        String mobile = mobile(call, "mobile");
        Member m = s.accounts.byAccount(mobile);
        if (m == null) {
            throw new Refused("该手机号未注册");
        }
        String password = password(call.str("password"));
        checkCode(mobile, "reset", call.str("authcode"));
        codes.remove("reset:" + mobile);
        m.password = password;
        return null;
    }

    private Object modifyPwd(Call call) {
        Member m = call.member();
        String account = call.str("account");
        if (!blank(account) && !account.equals(m.account)) {
            throw new Refused("账号与当前登录用户不一致");
        }
        if (!m.password.equals(call.str("oldPwd"))) {
            throw new Refused("原密码错误");
        }
        m.password = password(call.str("pwd"));
        return null;
    }

    private Object updateMember(Call call) {
        Member m = call.member();
        String nickname = call.str("nickname");
        String birthday = call.str("birthday");
        String sex = call.str("sex");
        if (nickname == null && birthday == null && sex == null) {
            throw new Refused(601, "没有要修改的资料");
        }
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty()) {
                throw new Refused("昵称不能为空");
            }
            if (nickname.length() > 20) {
                throw new Refused("昵称不能超过20个字");
            }
        }
        if (birthday != null) {
            try {
                if (LocalDate.parse(birthday.trim(), DAY).isAfter(LocalDate.now())) {
                    throw new Refused("生日不能晚于今天");
                }
            } catch (DateTimeParseException e) {
                throw new Refused("生日日期不正确");
            }
        }
        if (sex != null && !sex.equals("1") && !sex.equals("0")) {
            throw new Refused("性别不正确");
        }
        if (nickname != null) {
            m.nickname = nickname;
        }
        if (birthday != null) {
            m.birthday = birthday.trim();
        }
        if (sex != null) {
            m.sex = Integer.parseInt(sex);
        }
        JsonObject data = new JsonObject();
        data.add("member", m.view());
        return data;
    }

    private Object replaceMemberImg(Call call) {
        Member m = call.member();
        byte[] file = call.files.get("file");
        if (file == null || file.length == 0) {
            throw new Refused("请选择头像图片");
        }
        m.avatarPath = s.saveUpload(file);
        JsonObject data = new JsonObject();
        data.add("member", m.view());
        return data;
    }

    private Object saveFeeBack(Call call) {
        String content = call.str("content");
        if (blank(content)) {
            throw new Refused("请输入反馈内容");
        }
        Member m = call.memberOrNull();
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(feedback.size() + 1));
        f.addProperty("passId", m == null ? "" : m.passId);
        f.addProperty("content", content.trim());
        for (String k : new String[] {"clientVersion", "os", "osVersion", "phoneType"}) {
            f.addProperty(k, call.str(k) == null ? "" : call.str(k));
        }
        f.addProperty("creatime", LocalDateTime.now().format(TIME));
        feedback.add(f);
        return f;
    }

    private Object qryBasicInfo(Call call) {
        String ctypes = call.str("ctypes");
        List<String> wanted = blank(ctypes) ? null : Arrays.asList(ctypes.split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : s.catalog.seed().getAsJsonArray("basicInfo")) {
            JsonObject info = e.getAsJsonObject();
            if (wanted == null || wanted.contains(info.get("ctype").getAsString())) {
                out.add(info.deepCopy());
            }
        }
        return out;
    }

    private JsonObject loggedIn(Member m) {
        String token = s.accounts.issueToken(m);
        JsonObject data = new JsonObject();
        data.add("member", m.view());
        data.addProperty("tokenid", token);
        data.addProperty("passId", m.passId);
        return data;
    }

    private Object send(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        // No message reaches the phone. The six-digit code is only printed and kept in codes,
        // where smsCode reads it for tests, whereas the backend this replaces sends it to the
        // mobile number by SMS.
        System.out.println("SMS to " + mobile + ": " + code + " (" + purpose + ")");
        return null;
    }

    private void checkCode(String mobile, String purpose, String code) {
        if (blank(code)) {
            throw new Refused(601, "请输入验证码");
        }
        String sent = codes.get(purpose + ":" + mobile);
        if (sent == null) {
            throw new Refused("请先获取验证码");
        }
        if (!sent.equals(code.trim())) {
            throw new Refused("验证码错误");
        }
    }

    private static String mobile(Call call, String key) {
        String mobile = call.str(key);
        if (blank(mobile)) {
            throw new Refused(601, "请输入手机号");
        }
        mobile = mobile.trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new Refused("手机号格式不正确");
        }
        return mobile;
    }

    private static String password(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new Refused("密码长度应为6-20位");
        }
        return password;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
