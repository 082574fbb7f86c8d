package com.zenvoza.usdk.plugin;

import static org.junit.Assert.*;

import android.app.Activity;

import com.alnora.sdk.SdkConfig;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.framework.AppConfig;
import com.alnora.sdk.framework.BaseDbManager;

import example.Device;
import example.GameActivity;

import org.robolectric.Robolectric;

import org.junit.Test;

public class Six7SDKPluginTest extends SdkHarness {

    @Test
    public void initSetsConfigAndDatabase() {
        assertEquals("1001", SdkConfig.getInstance().getApkId());
        assertSame(app, AppConfig.getInstance().getAppContext());
        assertNotNull(BaseDbManager.getDataContext());
    }

    @Test
    public void loginWithPasswordTellsHost() throws Exception {
        String account = register("secret1");
        plugin.login(device.open(Robolectric.buildActivity(GameActivity.class)));
        Activity login = device.openStarted();
        Device.setText(login, "uin_edit_text", account);
        Device.setText(login, "blackberry_edit_text", "secret1");
        Device.click(login, "tv_login");
        Device.waitFor(() -> plugin.currentUser != null, 10000);
        assertNotNull(plugin.currentUser);
        assertTrue(plugin.told.toString(), plugin.told.get(plugin.told.size() - 1).startsWith("notifyLoginSuccess"));
    }
}
