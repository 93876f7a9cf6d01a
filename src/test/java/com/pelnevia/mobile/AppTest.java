/*
 * Holds the state every test in the class loader shares: one backend replacement started on first
 * use, whose address goes into a system property, a counter for fresh numbers, and the network the
 * device had before it was taken away. Tests call setUp before building a screen, signIn to get a
 * logged-in member, and waitUntil or waitForToast to let answers from background threads reach the
 * main looper. dropRequests changes the shared server for every later test, so each use needs
 * answerAgain afterwards, usually in a finally block.
 */
package com.pelnevia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pelnevia.mobile.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.AccountApi;
import backend.CatalogueApi;
import backend.ContentApi;
import backend.Eb2cServer;
import backend.Member;
import backend.MineApi;
import backend.ShoppingApi;

/** Shared test plumbing: one backend replacement per class loader, the device's location, waiting on the main looper. */
public final class AppTest {

    /**
     * Started during class initialisation, so the property is set before any test touches the app;
     * a failure to start surfaces as a class initialisation error.
     */
    public static final Eb2cServer SERVER = startServer();
    public static final String PASSWORD = "123456";
    /**
     * Shared by signIn and MediaScanner.insert, so phone numbers and inserted row ids are drawn
     * from one sequence and never repeat a value.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger(13900000);
    /**
     * Saved by online(false) and put back by online(true); null until online(false) has run once.
     */
    private static NetworkInfo network;

    private AppTest() {
    }

    private static Eb2cServer startServer() {
        try {
            // Port 0 lets the server take any free port, so the URL is only known after start
            // returns.
            Eb2cServer server = Eb2cServer.start(0);
            System.setProperty("eb2c.url", server.apiUrl());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app at the server and gives the device a location; call before starting a screen. */
    public static Eb2cServer setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the location is set so screens that read the last known location are
        // allowed to.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(113.9345);
        location.setLatitude(22.5405);
        // Stamped with the current time, so each setUp gives a fresh fix at the same coordinates.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Registered on every setUp so a camera's file output can be turned into a media Uri
        // through MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        return SERVER;
    }

    /** Runs the main looper until the condition holds (answers arrive from background threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // 15 s deadline in wall time; each round runs queued main-looper work, then sleeps 10 ms
        // so background threads can make progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so callbacks posted in the same step also run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(String text) {
        // Only the latest toast is compared: if the expected text was followed by another toast,
        // this waits until the timeout.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Takes the device's network away, or gives back the one it had. */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            // Only the false call records the current network, so online(true) restores whatever
            // the most recent online(false) saved.
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Each request to this action fails from now on: the connection closes unanswered, until {@link #answerAgain()}. */
    public static void dropRequests(String action) {
        // Replaces the action's handler on the shared server, so the effect outlives the calling
        // test.
        SERVER.on(action, call -> {
            throw new ConnectionDropped();
        });
    }

    /** Every action answers again as the server's own does. */
    public static void answerAgain() {
        // Re-registering every API overwrites any handler put in place by dropRequests.
        AccountApi.register(SERVER);
        ContentApi.register(SERVER);
        CatalogueApi.register(SERVER);
        ShoppingApi.register(SERVER);
        MineApi.register(SERVER);
    }

    /** Not a refusal the server answers with a code: it leaves the handler, which closes the connection unanswered. */
    private static final class ConnectionDropped extends Error {
        @Override
        public synchronized Throwable fillInStackTrace() {
            // Returning this skips capturing a stack trace each time a request is dropped.
            return this;
        }
    }

    /** A new account on the server, logged in through the login screen; returns its server-side member. */
    public static Member signIn() {
        // A fresh number per call: the first incrementAndGet yields 13900001, giving 13913900001.
        String mobile = "139" + MOBILES.incrementAndGet();
        Member member = SERVER.accounts.create(mobile, PASSWORD);
        // Builds a real login screen and logs in through its fields and button, as a user would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes itself once the login answer has arrived.
        waitUntil(login::isFinishing);
        return member;
    }

    /** The device's media scanner: Android asks it to turn a camera's file:// output into a media Uri (targetSdk below 30). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert gets the next counter value as its row id, so no two inserts share an
            // id.
            return ContentUris.withAppendedId(uri, MOBILES.incrementAndGet());
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
