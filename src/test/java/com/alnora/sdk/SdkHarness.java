/*
 * Sets up each SDK test in a fixed order. The class-level hook starts one BackendServer and points
 * the SDK at it through the alnora.server system property. Before every test, the singletons are
 * reset by reflection, the plug-in is built on the Robolectric application, and the saved-account
 * files are removed. Subclasses then use openLogin to reach the login screen through GameActivity,
 * register to create server accounts, and shown and child to read view state by id name.
 */
package com.alnora.sdk;

import android.app.Activity;
import android.app.Application;
import android.widget.ViewSwitcher;

import com.alnora.sdk.framework.base.utils.UtilsMD5;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvoza.usdk.plugin.Six7SDKPlugin;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;
import example.Device;
import example.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the SDK tests: the server stand-in (started once), the SDK pointed at it, and the plug-in
 * created and initialised by a host the way the example host does it. Robolectric keeps the SDK's
 * singletons between tests, so each test starts with them renewed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {
    protected static BackendServer server;
    protected final Device device = new Device();
    protected Application app;
    protected Six7SDKPlugin plugin;
    protected ActivityController<GameActivity> gameScreen;
    protected GameActivity game;

    @BeforeClass
    public static void startServer() {
        // The null check means BackendServer.start runs only while the static field is unset, so
        // later classes reuse the same server and address.
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("alnora.server", server.baseUrl());
        }
    }

    @Before
    public void initPlugin() throws Exception {
        // Singletons are reset before the plug-in is created, so onApplicationCreate builds on
        // fresh managers instead of those left from the previous test.
        renewSingletons();
        app = RuntimeEnvironment.getApplication();
        Device.provideServices(app);
        plugin = new Six7SDKPlugin(app);
        plugin.onApplicationCreate(app);
        // The saved-account files live at paths fixed when AccountStorage was first loaded.
        new File(AccountStorage.filePath).getParentFile().mkdirs();
        new File(AccountStorage.filePath).delete();
        new File(AccountStorage.sessionRecordPath).getParentFile().mkdirs();
        new File(AccountStorage.sessionRecordPath).delete();
    }

    @After
    public void settle() {
        Device.idle(50);
    }

    /** The game's activity (opened once) calls the plug-in's login; answers the screen it starts. */
    protected Activity openLogin() throws Exception {
        // The game activity is built once per test instance; a second openLogin reuses it and only
        // calls login again.
        if (game == null) {
            gameScreen = Robolectric.buildActivity(GameActivity.class);
            game = (GameActivity) device.open(gameScreen);
        }
        plugin.login(game);
        // Answers the activity that login started, as device.openStarted reports it.
        return device.openStarted();
    }

    protected static boolean shown(Activity screen, String id) {
        // The id is resolved by name through Device.id; a name with no view in the screen makes
        // findViewById return null and this call throw.
        return screen.findViewById(Device.id(screen, id)).isShown();
    }

    protected static int child(Activity screen, String id) {
        // The view must be a ViewSwitcher; the result is the index of the displayed child, 0 for
        // the first.
        return ((ViewSwitcher) screen.findViewById(Device.id(screen, id))).getDisplayedChild();
    }

    /**
     * Counts registrations so each call sends a distinct device_code: other1, other2 and so on.
     */
    private static int devices;

    /** Registers an account on the server stand-in, as another device would; answers its number. */
    protected static String register(String password) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/account/register/2.0").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("device_code=other" + (++devices) + "&password="
                + UtilsMD5.getMD5String(password)).getBytes("UTF-8"));
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), "UTF-8")).getAsJsonObject();
        // Answers the number from the reply's user object, as a string.
        return answer.getAsJsonObject("user").get("number").getAsString();
    }

    /**
     * LAZY fields are set to null so their classes build a fresh instance on next use.
     */
    private static final String[] LAZY = {
            "com.alnora.sdk.SdkPref#instance", "com.alnora.sdk.login.Session#uniqueInstance",
            "com.alnora.sdk.UtilsAndroid#sDeviceId", "com.alnora.sdk.login.usage.UsageDb#db",
            "com.alnora.sdk.login.ui.floatmgr.HlxUiFloatMainManager#instance",
            "com.alnora.sdk.login.ui.floatmgr.DTStateSupport#instance",
            "com.alnora.sdk.login.ui.floatmgr.ChildViewInput#mInstance",
            "com.alnora.sdk.login.ui.floatmgr.ChildViewChoose#mInstance",
            "com.alnora.sdk.login.ui.floatmgr.ChildViewLoading#mInstance"};
    /**
     * RENEWED fields are given a new instance from their no-argument constructor instead of null;
     * setAccessible opens that constructor even when it is private.
     */
    private static final String[] RENEWED = {
            "com.alnora.sdk.login.AccountMgr$Singleton#SINGLETON", "com.alnora.sdk.login.HttpMgr$Singleton#SINGLETON",
            "com.alnora.sdk.pay.PayMgr$Singleton#SINGLETON", "com.alnora.sdk.SdkConfig$Singleton#SINGLETON",
            "com.alnora.sdk.login.utils.RegHelper$Singleton#SINGLETON",
            "com.alnora.sdk.login.utils.FindPwdHelper$Singleton#SINGLETON",
            "com.alnora.sdk.login.utils.SessionStorage#instance"};

    private static void renewSingletons() throws Exception {
        for (String name : LAZY) {
            field(name).set(null, null);
        }
        for (String name : RENEWED) {
            Field field = field(name);
            Constructor<?> constructor = field.getType().getDeclaredConstructor();
            constructor.setAccessible(true);
            field.set(null, constructor.newInstance());
        }
        ((Map<?, ?>) field("com.alnora.sdk.framework.base.notification.EventNotifyCenter#groups").get(null)).clear();
    }

    private static Field field(String name) throws Exception {
        // Splits "class#field": the part before # is the binary class name, so a nested class uses
        // $, as in AccountMgr$Singleton; a name without # fails on parts[1].
        String[] parts = name.split("#");
        Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
        field.setAccessible(true);
        return field;
    }
}
