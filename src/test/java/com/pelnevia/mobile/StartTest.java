/*
 * Starts the app on Robolectric from its launcher entry, through the timed welcome screen, into
 * the MainFragment activity with its five tabs. Each test calls AppTest.setUp first and then
 * start(). start() idles the main looper for 3 s, takes the intent the welcome screen started and
 * builds MainFragment from it. The first test waits for the server's first news title to appear on
 * screen and saves a PNG of the window. The other two test tab switching and the two-press back
 * exit, which includes leaving from the welcome screen.
 */
package com.pelnevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnevia.mobile.activity.SettingActivity;
import com.pelnevia.mobile.activity.WelCome_Activity;
import com.pelnevia.mobile.activity.ShopCartActivity;
import com.pelnevia.mobile.fragment.HomePageFragment;
import com.pelnevia.mobile.fragment.MySetting;
import com.pelnevia.mobile.fragment.ShopFragment;
import com.pelnevia.mobile.fragment.knowledgeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start: the launcher's screen, its 3 s, the five-tab main screen against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherReachesMainScreenWithServerNews() throws Exception {
        AppTest.setUp();
        MainFragment main = start();
        // The expected title is read from the backend rather than fixed in the test, so the check
        // follows whatever the server lists first.
        String firstTitle = firstNewsTitle();
        AppTest.waitUntil(() -> texts(main.getWindow().getDecorView()).contains(firstTitle));
        // A relative path resolves against the working directory, and FileOutputStream fails if
        // the target folder does not exist there.
        File png = new File("target/start-screen.png");
        View decor = main.getWindow().getDecorView();
        // createBitmap throws when the decor view has zero width or height, so this relies on
        // setup() having laid the window out; with the NATIVE graphics mode set on the class, draw
        // puts real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to " + png.getAbsolutePath() + "; its texts:");
        // The same visible texts used for the wait are printed, in layout-tree order, so the PNG
        // can be checked against them.
        for (String text : texts(decor)) {
            System.out.println("  " + text);
        }
    }

    @Test
    public void eachTabOpensFromTheRadioGroup() {
        AppTest.setUp();
        MainFragment main = start();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rgHomePage);
        // Entry i must match the i-th child of the radio group; shown fragments are compared by
        // simple class name only.
        Class<?>[] expected = {HomePageFragment.class, ShopFragment.class, knowledgeFragment.class,
                ShopCartActivity.class, MySetting.class};
        List<RadioButton> buttons = new ArrayList<>();
        // Every child of the group is cast to RadioButton, so any other child view fails the test
        // with a ClassCastException.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            buttons.add((RadioButton) tabs.getChildAt(i));
        }
        // The loop runs from the last tab back to the first so that each click lands on a button
        // that is not yet checked. Clicking an already checked RadioButton changes nothing, so if
        // the first tab starts checked, it is still reached through a real switch.
        for (int i = expected.length - 1; i >= 0; i--) {
            buttons.get(i).performClick();
            // Fragment transactions committed by the click are posted to the main looper, which
            // Robolectric holds until it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> shown = new ArrayList<>();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // The support manager's list can hold null entries, and hidden fragments stay in
                // it, so only visible ones count.
                if (fragment != null && fragment.isVisible()) {
                    shown.add(fragment.getClass().getSimpleName());
                }
            }
            // After each click, exactly one fragment may be visible, the one for that tab.
            assertEquals(List.of(expected[i].getSimpleName()), shown);
        }
    }

    @Test
    public void backTwiceExitsEveryScreen() {
        AppTest.setUp();
        MainFragment main = start();
        // A second activity stays open so the test can check that the exit finishes more than the
        // main screen.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown is called directly, skipping key dispatch; the first press only shows the
        // exit_app toast and the screen stays open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // No looper time passes between the presses, so this one counts as the quick second press
        // that finishes the app.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());

        // Back on the welcome page within its 3 s leaves the app: the main screen does not open afterwards.
        ActivityController<WelCome_Activity> welcome = Robolectric.buildActivity(WelCome_Activity.class).setup();
        welcome.get().onBackPressed();
        // Driving the lifecycle to destroy, as a real back press would, lets the welcome screen's
        // pause, stop and destroy callbacks run before its 3 s are up.
        welcome.pause().stop().destroy();
        // idleFor advances the paused main looper's clock and runs every task due within those 3
        // s, including any delayed start still queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }

    /** Launches what the manifest marks MAIN/LAUNCHER and follows it to the main screen after its 3 s. */
    static MainFragment start() {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, which would end the test
        // with a NullPointerException on the next line.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome;
        try {
            // asSubclass makes a launcher class that is not an Activity fail here with a
            // ClassCastException.
            welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The hand-off must fall due within 3 s of looper time; a longer delay leaves the welcome
        // screen open and the next assert fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(welcome.isFinishing());
        // This takes the intent off the shadow's queue of started activities, so a second call
        // would not return it again.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());
        // Building MainFragment from the captured intent keeps any extras the welcome screen put
        // on it.
        return Robolectric.buildActivity(MainFragment.class, next).setup().get();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false if the view or any ancestor is not visible, so hidden tab pages add
        // nothing; empty texts are skipped too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // The recursion runs depth-first in child order, so the list follows the layout tree
            // from top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String firstNewsTitle() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(AppTest.SERVER.apiUrl() + "content.qryContent.action?").openConnection();
        // Once the body is written, setDoOutput makes HttpURLConnection send the request as a
        // POST.
        http.setDoOutput(true);
        // The body is a single form field, param, whose value is the query JSON, URL-encoded as
        // UTF-8.
        http.getOutputStream().write(("param=" + URLEncoder.encode("{\"fromChannel\":\"100005\",\"pageNo\":1,\"ctype\":\"1\"}", "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        // getInputStream throws an IOException when the server answers with an error status, so
        // the test fails before any parsing.
        try (InputStream in = http.getInputStream()) {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // This reads data.datas[0].title; if the datas array is empty, it throws an
            // IndexOutOfBoundsException.
            return body.getAsJsonObject("data").getAsJsonArray("datas").get(0).getAsJsonObject().get("title").getAsString();
        }
    }
}
