/*
 * Tests the request plumbing that RootActivity and RootFragment share, plus the stored user's
 * token and the date wheel popup, all under Robolectric. ProbeActivity and ProbeFragment only
 * record what comes back to their callbacks, so each test sends a request through doRequest and
 * then waits on those lists. The first two tests check that the loading dialog opens and closes
 * and that answers arrive on the main thread tagged with the caller's type. The third follows the
 * cart-count answer code across sign-in and logout. The fourth drags the wheels with synthetic
 * touches. Every test begins with AppTest.setUp.
 */
package com.pelnevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.pelnevia.mobile.activity.SettingActivity;
import com.pelnevia.mobile.contant.Constant;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootActivity;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.TimeAreaUtil;
import com.pelnevia.mobile.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Member;

/** The layer every job rests on: requests and their answers, the stored user's token, the wheel popups. */
@RunWith(RobolectricTestRunner.class)
public class InfrastructureTest {

    /** The smallest screen on RootActivity: it records what comes back to OnHttpTaskComplete. */
    public static class ProbeActivity extends RootActivity {
        /**
         * Each entry is the request type, a space and the raw answer, so code() can cut the answer
         * off at the first space.
         */
        final List<String> answers = new ArrayList<>();
        final List<String> failures = new ArrayList<>();
        /**
         * Starts true and is ANDed on every callback, so a single answer delivered off the main
         * thread leaves it false for the rest of the test.
         */
        boolean onMainThread = true;

        @Override
        public void setView() {
            // The layout's R.id.tv_title serves as the anchor view for the wheel popup in
            // timeWheelsGiveBackTheTurnedDate.
            setContentView(R.layout.msg_detail_layout);
        }

        @Override
        public void initDatas() {
        }

        @Override
        public void OnHttpTaskComplete(String result, int type) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            answers.add(type + " " + result);
        }

        @Override
        public void OnHttpNetWork(String msg) {
        }

        @Override
        public void OnHttpFailure(String msg) {
            failures.add(msg);
        }
    }

    /** The same on RootFragment. */
    public static class ProbeFragment extends RootFragment {
        final List<String> answers = new ArrayList<>();
        final List<String> failures = new ArrayList<>();
        /**
         * Works like the activity's flag: true until any callback runs off the main looper.
         */
        boolean onMainThread = true;

        @Override
        public void setView() {
            setContentView(R.layout.msg_detail_layout);
        }

        @Override
        public void initDatas() {
        }

        @Override
        public void OnHttpTaskComplete(String result, int type) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            answers.add(type + " " + result);
        }

        @Override
        public void OnHttpNetWork(String msg) {
        }

        @Override
        public void OnHttpFailure(String msg) {
            failures.add(msg);
        }
    }

    @Test
    public void activityAndFragmentRequestsReachTheServerAndAnswerOnTheMainThread() throws Exception {
        AppTest.setUp();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the request is sent.
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        // With a loading text and true, the request opens a dialog, which the next lines capture
        // while it is still showing.
        activity.doRequest(NetGetAddress.getParams(activity, 1, new ArrayList<>(Arrays.asList("1")), NetGetAddress.HOME_NEW_CONTENT),
                Constant.HONG_NEW_CONTENT_LIST, "加载中...", 7, true);
        // The dialog is captured before the wait because later dialogs would replace it as the
        // latest one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppTest.waitUntil(() -> !activity.answers.isEmpty());
        assertFalse(loading.isShowing());
        assertTrue(activity.onMainThread);
        assertEquals(200, code(activity.answers.get(0)));
        // The type passed to doRequest (7 here) comes back unchanged as the first argument of
        // OnHttpTaskComplete.
        assertTrue(activity.answers.get(0).startsWith("7 "));

        ProbeFragment fragment = new ProbeFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit at once so the fragment is attached to its host before doRequest uses
        // it.
        host.getSupportFragmentManager().executePendingTransactions();
        fragment.doRequest(NetGetAddress.getParams(host, 1, null, NetGetAddress.QUREY_knowledge_sort),
                Constant.QUREY_kNOWLEDGGE, null, 3, false);
        AppTest.waitUntil(() -> !fragment.answers.isEmpty());
        assertTrue(fragment.onMainThread);
        assertEquals(200, code(fragment.answers.get(0)));
        assertTrue(fragment.answers.get(0).startsWith("3 "));
    }

    @Test
    public void failedRequestsCloseTheLoadingDialogAndReachOnHttpFailure() {
        AppTest.setUp();
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        // Nothing listens on this loopback port: the connection is refused.
        String refused = "http://127.0.0.1:1/eb2c/api/shopcar.qryShopcar.action?";
        activity.doRequest(NetGetAddress.getParams(activity, 1, null, -1), refused, "加载中...", 1, true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppTest.waitUntil(() -> !activity.failures.isEmpty());
        assertFalse(loading.isShowing());
        // The overload without an address reports its failure too.
        activity.doRequest(NetGetAddress.getParams(activity, 1, null, -1), 1);
        AppTest.waitUntil(() -> activity.failures.size() == 2);
        // Neither failure may also produce a completed answer.
        assertTrue(activity.answers.isEmpty());

        ProbeFragment fragment = new ProbeFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Paired with answerAgain in the finally block, so the drop is undone even when the wait
        // throws.
        AppTest.dropRequests("shopcar.qryMyShopcarCount");
        try {
            fragment.doRequest(NetGetAddress.getParams(host, 1, null, -1), Constant.QUERY_SHOPPING_CHAR_NUMBER, "加载中...", 1, true);
            AppTest.waitUntil(() -> !fragment.failures.isEmpty());
        } finally {
            AppTest.answerAgain();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        fragment.doRequest(NetGetAddress.getParams(host, 1, null, -1), 1);
        AppTest.waitUntil(() -> fragment.failures.size() == 2);
        assertTrue(fragment.answers.isEmpty());
    }

    @Test
    public void requestsCarryTheStoredUsersTokenFromLoginUntilLogout() throws Exception {
        AppTest.setUp();
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        // The cart-count answer code is 600 without a stored user and 200 once one is signed in.
        assertEquals(600, cartCountAnswer(activity));

        Member member = AppTest.signIn();
        assertEquals(member.tokenid, RootApp.getUserInfo(activity).getTokenid());
        assertEquals(200, cartCountAnswer(activity));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // Runs the work posted by the confirm click before the finishing state and the stored user
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertNull(RootApp.getUserInfo(activity));
        assertEquals(600, cartCountAnswer(activity));
    }

    @Test
    public void timeWheelsGiveBackTheTurnedDate() {
        AppTest.setUp();
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        TimeAreaUtil picker = new TimeAreaUtil(activity);
        List<String> picked = new ArrayList<>();
        // The listener receives (month, year, day); they are stored as year, month, day to match
        // the assertion below.
        picker.setOnItemListeners((month, year, day) -> picked.addAll(Arrays.asList(year, month, day)));
        picker.showDialog(activity.findViewById(R.id.tv_title), activity.getWindow());
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // Items 3, 3 and 14 of the three wheels must come back as 1990, 04 and 15 once Confirm is
        // clicked.
        turn((WheelView) popup.findViewById(R.id.id_province), 3);
        turn((WheelView) popup.findViewById(R.id.id_city), 3);
        turn((WheelView) popup.findViewById(R.id.id_district), 14);
        popup.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Arrays.asList("1990", "04", "15"), picked);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** Drags the wheel upwards a few pixels at a time until the target item is current, lets go slowly, lets it settle. */
    private static void turn(WheelView wheel, int target) {
        // All events share the same down time t; y starts low on the wheel so there is room to
        // drag upwards.
        long t = SystemClock.uptimeMillis();
        float y = 2000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves 3 px per step, 50 ms apart, for at most 5000 steps (15000 px); the loop stops as
        // soon as the target is current.
        for (int i = 0; i < 5000 && wheel.getCurrentItem() != target; i++) {
            y -= 3;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The release is stamped far after the last move; the final assertion checks the wheel
        // stayed on the target.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500000, MotionEvent.ACTION_UP, 10, y, 0));
        // Gives any settling the wheel posts a full second of main-looper time before the current
        // item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(target, wheel.getCurrentItem());
    }

    /** The code of the server's answer to the cart-count request, sent as the app's screens send it. */
    private static int cartCountAnswer(ProbeActivity activity) throws Exception {
        // Cleared first so the wait below sees only this request's answer.
        activity.answers.clear();
        activity.doRequest(NetGetAddress.getParams(activity, 1, null, -1), Constant.QUERY_SHOPPING_CHAR_NUMBER, null, 0, false);
        AppTest.waitUntil(() -> !activity.answers.isEmpty());
        return code(activity.answers.get(0));
    }

    private static int code(String answer) throws Exception {
        // For "0 {\"code\":200}" the cut starts after index 1, the JSON parses and 200 is
        // returned; the probes always add the space.
        return new JSONObject(answer.substring(answer.indexOf(' ') + 1)).getInt("code");
    }
}
