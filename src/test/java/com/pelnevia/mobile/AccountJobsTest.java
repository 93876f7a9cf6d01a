/*
 * Drives the account screens end to end under Robolectric. Each test calls AppTest.setUp, builds
 * real activities, types into fields and clicks views. It then checks toasts, started intents, the
 * stored UserInfo and the records held by AppTest.SERVER. Server work ends asynchronously, so
 * results are awaited with AppTest.waitUntil or waitForToast, while clicks that only post work are
 * settled by idling the main looper. Mobile numbers come from one shared counter so each created
 * account is new, and dropUser clears the local user table when a test must log in again.
 */
package com.pelnevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.pelnevia.mobile.activity.*;
import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.AccountApi;
import backend.Member;

/** Account and settings jobs: the "Mine" tab, register, log in (password, SMS code, QQ/WeChat), passwords, profile, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Seeded from the clock so separate runs start at different numbers. Seeds run from 0 to
     * 999000 in steps of 1000.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.currentTimeMillis() % 1000) * 1000);

    /**
     * While logged out, every personal row on tab 4 leads to LoginActivity, while settings, the
     * recent list and the service phone still work. After sign-in the same rows open their own
     * screens.
     */
    @Test
    public void mineTabOpensEachRowBehindTheLoginGate() {
        AppTest.setUp();
        MainFragment main = mainWithTab(4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_head_pic).getVisibility());
        int[] rows = {R.id.tv_login, R.id.iv_mysetting_message, R.id.rl_mysetting_all_order, R.id.rl_mysetting_address,
                R.id.rl_mysetting_Food_Dollar, R.id.rl_mysetting_mycollect};
        for (int id : rows) {
            assertEquals(LoginActivity.class.getName(), screen(main, id));
        }
        assertEquals(SettingActivity.class.getName(), screen(main, R.id.iv_mysetting_setting));
        assertEquals(RecentlyList.class.getName(), screen(main, R.id.rl_mysetting_Tweet_politeness));
        Intent dial = opened(main, R.id.rl_mysetting_service_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        Member member = AppTest.signIn();
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(member.nickname, text(main, R.id.tv_nickName));
        ImageView head = (ImageView) main.findViewById(R.id.goods_iv_head);
        // The head picture loads asynchronously, so the test waits for a drawable before going on.
        AppTest.waitUntil(() -> head.getDrawable() != null);
        Class<?>[] screens = {PersonalActivity.class, MessageCentre_Activity.class, MyOrderActivity.class,
                MyRecAddressActivity.class, MypropertyActivity.class, MyCollectActivity.class};
        // The login text is hidden after sign-in, so the first row is now reached through the head
        // area.
        rows[0] = R.id.ll_head_pic;
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), screen(main, rows[i]));
        }
    }

    /**
     * Covers the whole register flow: sending the code, the countdown, each input check and
     * handing the new number to the login screen.
     */
    @Test
    public void registerSendsTheCodeChecksInputAndHandsTheNumberToLogin() {
        AppTest.setUp();
        LoginActivity login = start(LoginActivity.class, null);
        Register register = start(Register.class, opened(login, R.id.bt_register));
        String mobile = newMobile();
        type(register, R.id.et_register_phone_number, mobile);
        click(register, R.id.tv_time_number);
        AppTest.waitForToast("发送成功");
        // A sent code keeps the countdown running: no second code can be asked for yet.
        assertTrue(text(register, R.id.tv_time_number).startsWith("重新发送("));
        // The SMS code is read back from the server under the "reg" purpose rather than from a
        // message.
        String code = AccountApi.smsCode(AppTest.SERVER, mobile, "reg");
        type(register, R.id.et_register_code, code);
        // Another account's rcode serves as the referral code.
        String referrer = AppTest.SERVER.accounts.create(newMobile(), AppTest.PASSWORD).rcode;
        type(register, R.id.et_recommand_code, referrer);

        // Second digit 2 makes this eleven-digit number invalid, so the number check must fire
        // even though the passwords match.
        type(register, R.id.et_register_phone_number, "12345678901");
        assertRegisterToast(register, "654321", "654321", "手机号不合法");
        type(register, R.id.et_register_phone_number, mobile);
        assertRegisterToast(register, "123", "123", "请输入6-20位字符");
        assertRegisterToast(register, "654321", "654329", "两次输入密码不一致");
        // None of the refused attempts may show a dialog or create an account.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(AppTest.SERVER.accounts.byAccount(mobile));

        assertRegisterToast(register, "654321", "654321", "注册成功！");
        assertTrue(register.isFinishing());
        // Success finishes the register screen and fills the number into the login screen that
        // opened it.
        assertEquals(mobile, text(login, R.id.et_login_phone_number));
        assertEquals("654321", AppTest.SERVER.accounts.byAccount(mobile).password);
    }

    @Test
    public void registerIsRefusedForAKnownMobileAndAWrongCode() {
        AppTest.setUp();
        Register register = start(Register.class, null);
        Member known = AppTest.SERVER.accounts.create(newMobile(), AppTest.PASSWORD);
        type(register, R.id.et_register_phone_number, known.account);
        click(register, R.id.tv_time_number);
        AppTest.waitForToast("该手机号已注册，请直接登录");

        String mobile = newMobile();
        type(register, R.id.et_register_phone_number, mobile);
        click(register, R.id.tv_time_number);
        AppTest.waitForToast("发送成功");
        // Picks a code that surely differs from the one issued.
        String wrong = AccountApi.smsCode(AppTest.SERVER, mobile, "reg").equals("000000") ? "111111" : "000000";
        type(register, R.id.et_register_code, wrong);
        assertRegisterToast(register, "654321", "654321", "验证码错误");
        assertFalse(register.isFinishing());
        // A wrong code leaves the screen open and creates no account.
        assertNull(AppTest.SERVER.accounts.byAccount(mobile));
    }

    @Test
    public void passwordLoginStoresTheMemberAndReachesMineAndCart() {
        AppTest.setUp();
        // Tabs 3 and 4 are both shown before login, so both are in place when the user changes.
        MainFragment main = mainWithTab(3);
        tab(main, 4);
        Member member = AppTest.SERVER.accounts.create(newMobile(), AppTest.PASSWORD);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_phone_number, member.account);
        type(login, R.id.et_login_password, "wrong-1");
        click(login, R.id.btn_login);
        AppTest.waitForToast("密码或验证码错误");
        assertFalse(login.isFinishing());
        // A failed login must store no user.
        assertNull(RootApp.getUserInfo(main));

        type(login, R.id.et_login_password, AppTest.PASSWORD);
        click(login, R.id.btn_login);
        AppTest.waitUntil(login::isFinishing);
        UserInfo user = RootApp.getUserInfo(main);
        // The stored user must carry the server member's account, token and pass id.
        assertEquals(member.account, user.getAccount());
        assertEquals(member.tokenid, user.getTokenid());
        assertEquals(member.passId, user.getPassId());
        assertEquals(member.nickname, text(main, R.id.tv_nickName));
        assertEquals(View.GONE, main.findViewById(R.id.ll_notLogin).getVisibility());
    }

    @Test
    public void smsCodeLogsInAndAnUnknownMobileOpensRegister() {
        AppTest.setUp();
        Member member = AppTest.SERVER.accounts.create(newMobile(), AppTest.PASSWORD);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_phone_number, member.account);
        click(login, R.id.tv_time_number);
        // Waits for the server to issue a "login" code, then types that code as the password.
        AppTest.waitUntil(() -> AccountApi.smsCode(AppTest.SERVER, member.account, "login") != null);
        assertTrue(text(login, R.id.tv_time_number).startsWith("重新发送"));
        type(login, R.id.et_login_password, AccountApi.smsCode(AppTest.SERVER, member.account, "login"));
        click(login, R.id.btn_login);
        AppTest.waitUntil(login::isFinishing);
        assertEquals(member.tokenid, RootApp.getUserInfo(login).getTokenid());

        LoginActivity other = start(LoginActivity.class, null);
        type(other, R.id.et_login_phone_number, newMobile());
        click(other, R.id.tv_time_number);
        // An unregistered number opens Register and resets the code button label instead of
        // starting a countdown.
        AppTest.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("手机号未注册"));
        assertEquals(Register.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertEquals("获取动态密码", text(other, R.id.tv_time_number));
    }

    @Test
    public void qqAndWechatSignInBindToAPhoneAccountThenLogStraightIn() {
        AppTest.setUp();
        // Runs the bind-then-direct-login flow once for each icon, each with its own stype and
        // openid.
        signInThirdParty(R.id.iv_qq_login, "QQ", "qq-openid-0001");
        signInThirdParty(R.id.iv_weixin_login, "WXW", "wx-openid-0001");
    }

    @Test
    public void forgottenPasswordIsResetByCodeAndTheNewOneLogsIn() {
        AppTest.setUp();
        Member member = AppTest.SERVER.accounts.create(newMobile(), AppTest.PASSWORD);
        LoginActivity login = start(LoginActivity.class, null);
        ForgetPswActivity forget = start(ForgetPswActivity.class, opened(login, R.id.tv_right));
        type(forget, R.id.et_register_phone_number, member.account);
        click(forget, R.id.tv_time_number);
        AppTest.waitForToast("发送成功！");
        String code = AccountApi.smsCode(AppTest.SERVER, member.account, "reset");
        type(forget, R.id.et_register_password, "newpass1");
        type(forget, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.tv_modify_ok);
        AppTest.waitForToast("验证码错误");
        // A wrong code must leave the stored password unchanged.
        assertEquals(AppTest.PASSWORD, member.password);

        type(forget, R.id.et_register_code, code);
        click(forget, R.id.tv_modify_ok);
        AppTest.waitUntil(forget::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", member.password);
        // The new password must also work for a fresh login.
        assertTrue(logIn(member.account, "newpass1").isFinishing());
    }

    @Test
    public void changePasswordRefusesAWrongOldPassword() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        SettingActivity settings = start(SettingActivity.class, null);
        Change_password change = start(Change_password.class, opened(settings, R.id.rl_edit_password));
        type(change, R.id.et_old_password, "000000");
        type(change, R.id.et_new_password, "abcdef");
        type(change, R.id.et_register_ok_password, "abcdef");
        click(change, R.id.tv_register_ok);
        AppTest.waitForToast("原密码错误");
        // A wrong old password leaves the member's password as it was.
        assertEquals(AppTest.PASSWORD, member.password);

        type(change, R.id.et_old_password, AppTest.PASSWORD);
        click(change, R.id.tv_register_ok);
        AppTest.waitUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", member.password);
    }

    /**
     * Each profile field is changed through its popup and checked on screen, in the stored user
     * and on the server. All three are checked again after a new login.
     */
    @Test
    public void profileNicknameBirthdayAndSexAreKeptAndShowAfterTheNextLogin() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        ActivityController<MainFragment> main = Robolectric.buildActivity(MainFragment.class).setup();
        tab(main.get(), 4);
        // Pausing main lets the later resume show the renamed nickname.
        main.pause();
        PersonalActivity personal = start(PersonalActivity.class, null);
        ViewGroup wheels = popup(personal, R.id.rl_birthday);
        for (int id : new int[] {R.id.id_province, R.id.id_city, R.id.id_district}) {
            // Moving every wheel to its last entry gives the date asserted below.
            scrollToLast((WheelView) wheels.findViewById(id));
        }
        wheels.findViewById(R.id.btnConfirm).performClick();
        assertEquals("2015-12-31", text(personal, R.id.tv_birthday));
        AppTest.waitUntil(() -> "2015-12-31".equals(RootApp.getUserInfo(personal).getBirthday()));
        assertEquals("2015-12-31", member.birthday);

        ViewGroup sex = popup(personal, R.id.rl_sex);
        scrollToLast((WheelView) sex.findViewById(R.id.id_province));
        sex.findViewById(R.id.btnConfirm).performClick();
        assertEquals("男", text(personal, R.id.tv_sex));
        AppTest.waitUntil(() -> RootApp.getUserInfo(personal).getSex() == 1);
        assertEquals(1, member.sex);

        // An empty nickname must block leaving the screen, with its own toast.
        type(personal, R.id.tv_nick_name, "");
        click(personal, R.id.iv_left);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(personal.isFinishing());
        type(personal, R.id.tv_nick_name, "酒友小王");
        click(personal, R.id.iv_left);
        assertTrue(personal.isFinishing());
        AppTest.waitUntil(() -> "酒友小王".equals(RootApp.getUserInfo(personal).getNickname()));
        assertEquals("酒友小王", member.nickname);
        main.resume();
        assertEquals("酒友小王", text(main.get(), R.id.tv_nickName));

        // Dropping the local user and logging in again shows the values come back from the server.
        dropUser();
        logIn(member.account, AppTest.PASSWORD);
        PersonalActivity again = start(PersonalActivity.class, null);
        assertEquals("酒友小王", text(again, R.id.tv_nick_name));
        assertEquals("2015-12-31", text(again, R.id.tv_birthday));
        assertEquals("男", text(again, R.id.tv_sex));
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
        AppTest.setUp();
        Member member = AppTest.signIn();
        String before = member.avatarPath;
        PersonalActivity personal = start(PersonalActivity.class, null);
        ShadowActivity shadow = shadowOf(personal);

        // Camera path: the test writes an 800 px picture where the camera would, returns
        // RESULT_OK, then answers the crop with a data uri.
        popup(personal, R.id.goods_iv_head).findViewById(R.id.tv_show_dialog_camera).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 800);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        crop(shadow, true);
        AppTest.waitForToast("修改成功");
        assertNotEquals(before, member.avatarPath);
        assertEquals(member.avatarPath, RootApp.getUserInfo(personal).getAvatarPath());

        String fromCamera = member.avatarPath;
        // The gallery path runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writePicture(Uri.fromFile(picked), 600);
        pick(personal, picked);
        // A crop result without a data uri must fail with a toast and keep the camera avatar.
        crop(shadow, false);
        assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(fromCamera, member.avatarPath);

        pick(personal, picked);
        // The crop intent must take the picked file as its input.
        assertEquals(Uri.fromFile(picked), crop(shadow, true).getData());
        AppTest.waitForToast("修改成功");
        assertNotEquals(fromCamera, member.avatarPath);
    }

    @Test
    public void settingsShowAgreementAboutShareCacheAndGateWhenLoggedOut() {
        AppTest.setUp();
        SettingActivity settings = start(SettingActivity.class, null);
        // While logged out, the exit button is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_exit_login).getVisibility());
        click(settings, R.id.rl_clean_cache);
        assertEquals("缓存清除完毕", ShadowToast.getTextOfLatestToast());
        VersionInfoActivity about = start(VersionInfoActivity.class, opened(settings, R.id.rl_version));
        assertEquals("版本号:1.0", text(about, R.id.tv_version_number));

        Intent[] agreement = new Intent[1];
        // The agreement text arrives asynchronously, so the click is repeated until the started
        // intent carries it.
        AppTest.waitUntil(() -> (agreement[0] = opened(settings, R.id.rl_protocal)).getStringExtra("content") != null);
        ProtocalActivity protocal = start(ProtocalActivity.class, agreement[0]);
        // The expected text is the first basicInfo entry of the server's seed data.
        String seeded = AppTest.SERVER.catalog.seed().getAsJsonArray("basicInfo").get(0).getAsJsonObject().get("content").getAsString();
        assertEquals(seeded, text(protocal, R.id.tv_show_content));

        click(settings, R.id.rl_show_qq_wx);
        assertEquals("分享：示例商城", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Changing the password and using the notification switch are both refused while logged
        // out, and no screen opens.
        click(settings, R.id.rl_edit_password);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        ToggleButton notify = (ToggleButton) settings.findViewById(R.id.tButton);
        notify.performClick();
        notify.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSavedAndEmptyTextRefused() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        SettingActivity settings = start(SettingActivity.class, null);
        AdviceActivity advice = start(AdviceActivity.class, opened(settings, R.id.rl_feedback));
        click(advice, R.id.tv_right);
        // An empty submission is refused with a toast.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        String content = "希望增加夜间配送 " + member.account;
        type(advice, R.id.tv_content, content);
        click(advice, R.id.tv_right);
        AppTest.waitUntil(advice::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        List<JsonObject> saved = AccountApi.feedback(AppTest.SERVER);
        JsonObject last = saved.get(saved.size() - 1);
        assertEquals(content, last.get("content").getAsString());
        // The saved record must carry the text, the member's pass id and the os field.
        assertEquals(member.passId, last.get("passId").getAsString());
        assertEquals("android", last.get("os").getAsString());
    }

    @Test
    public void notificationSwitchLogsTheChatOutAndIn() {
        AppTest.setUp();
        Member member = AppTest.signIn();
        SettingActivity settings = start(SettingActivity.class, null);
        ToggleButton notify = (ToggleButton) settings.findViewById(R.id.tButton);
        assertTrue(notify.isChecked());
        notify.performClick();
        // Switching off stores FIRST_START false and logs the chat user out. Switching back on
        // stores true and logs in as the member's passId.
        assertFalse(settings.getSharedPreferences("message.preferences", 0).getBoolean("FIRST_START", true));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        notify.performClick();
        AppTest.waitForToast("登陆成功");
        assertTrue(settings.getSharedPreferences("message.preferences", 0).getBoolean("FIRST_START", false));
        assertEquals(member.passId, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void logOutDropsTheUserAndMineShowsLoggedOut() {
        AppTest.setUp();
        MainFragment main = mainWithTab(4);
        AppTest.signIn();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_head_pic).getVisibility());
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.btn_exit_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        // Idles so the work posted by the dialog's confirm click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        // Logging out clears the stored user and the chat login, and the Mine tab that is already
        // open shows its logged-out state.
        assertNull(RootApp.getUserInfo(main));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_head_pic).getVisibility());
    }

    /**
     * A third-party icon first asks for binding and hides the third-party row. A wrong password is
     * refused, and the right one binds the openid to this member. After the local user is dropped,
     * a second tap logs straight in.
     */
    private void signInThirdParty(int icon, String stype, String openid) {
        Member member = AppTest.SERVER.accounts.create(newMobile(), AppTest.PASSWORD);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_phone_number, member.account);
        click(login, R.id.tv_time_number);
        // A login code is requested and awaited before the icon is tapped.
        AppTest.waitUntil(() -> AccountApi.smsCode(AppTest.SERVER, member.account, "login") != null);
        click(login, icon);
        AppTest.waitForToast("请绑定账号");
        assertEquals(View.GONE, login.findViewById(R.id.ll_tpos_login).getVisibility());
        type(login, R.id.et_login_password, "wrong-1");
        click(login, R.id.btn_login);
        AppTest.waitForToast("密码或验证码错误");
        type(login, R.id.et_login_password, AppTest.PASSWORD);
        click(login, R.id.btn_login);
        AppTest.waitUntil(login::isFinishing);
        assertSame(member, AppTest.SERVER.accounts.bySns(stype, openid));
        dropUser();

        LoginActivity again = start(LoginActivity.class, null);
        click(again, icon);
        AppTest.waitUntil(again::isFinishing);
        assertEquals(member.tokenid, RootApp.getUserInfo(again).getTokenid());
        dropUser();
    }

    /**
     * Opens the avatar popup, chooses the gallery, and returns the picked file as the result of
     * the ACTION_PICK request.
     */
    private static void pick(PersonalActivity personal, File picked) {
        popup(personal, R.id.goods_iv_head).findViewById(R.id.tv_show_dialog_picture).performClick();
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /**
     * Expects the next started intent to be a crop request and writes a 400 px picture to its
     * output uri. It then returns RESULT_OK, with or without that uri as data, and idles the main
     * looper.
     */
    private static Intent crop(ShadowActivity shadow, boolean withUri) throws Exception {
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(out, 400);
        shadow.receiveResult(crop, Activity.RESULT_OK, withUri ? new Intent().setData(out) : new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    /**
     * Writes a square, single-colour JPEG at the uri's path, creating parent directories, so a
     * readable picture exists there.
     */
    private static void writePicture(Uri uri, int size) throws Exception {
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E86C1);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Clicks a view, idles the looper so the popup shows, and returns the content of the latest
     * popup.
     */
    private static ViewGroup popup(Activity activity, int clicked) {
        activity.findViewById(clicked).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * DOWN at y 0, then a MOVE to y -100000, scrolls far past the end, so doScroll clamps to the
     * last item with offset 0. CANCEL never flings, and justify finds no offset left to animate.
     */
    private static void scrollToLast(WheelView wheel) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, -100000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, -100000, 0));
    }

    private static void assertRegisterToast(Register register, String password, String again, String toast) {
        type(register, R.id.et_register_password, password);
        type(register, R.id.et_register_ok_password, again);
        click(register, R.id.tv_register_ok);
        AppTest.waitForToast(toast);
    }

    /**
     * Logs in by password and waits until the login screen finishes.
     */
    private static LoginActivity logIn(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_phone_number, mobile);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login);
        AppTest.waitUntil(login::isFinishing);
        return login;
    }

    /**
     * Drops the local UserInfo table so the next steps start without a stored user; any failure
     * fails the test.
     */
    private static void dropUser() {
        try {
            DbUtils.create(RuntimeEnvironment.getApplication(), "user.db").dropTable(UserInfo.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static MainFragment mainWithTab(int index) {
        MainFragment main = start(MainFragment.class, null);
        tab(main, index);
        return main;
    }

    private static void tab(MainFragment main, int index) {
        ((RadioGroup) main.findViewById(R.id.rgHomePage)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() drives the new activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String screen(Activity host, int id) {
        return opened(host, id).getComponent().getClassName();
    }

    /**
     * Clicks, idles the main looper so posted work runs, and fails unless the click started an
     * activity.
     */
    private static Intent opened(Activity host, int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Clicks without idling; callers wait for the outcome themselves.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds 11-digit numbers; for example, seed 123000 gives 13770123001 on its first call.
     */
    private static String newMobile() {
        return "1377" + String.format("%07d", MOBILES.incrementAndGet());
    }
}
