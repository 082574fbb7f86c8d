/*
 * A single process-wide holder of the SDK's settings. initApp stores the application context that
 * other SDK classes read through getAppContext, which returns null until then. getGameDir and
 * initDbManager work from that state too.
 */
package com.alnora.sdk.framework;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Process-wide app settings, filled by initApp in Application.onCreate before any other SDK call.
 */
public class AppConfig {

    // 外部存储上各游戏共用的目录
    private static final String GAME_DIR = "six7";

    private static final AppConfig instance = new AppConfig();

    private Context appContext;
    private String appName;

    public static AppConfig getInstance() {
        return instance;
    }

    public void initApp(Application app, String apkId) {
        // Keeps the Application itself, so the stored context lives as long as the process.
        appContext = app;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * The shared directory on external storage; created here, so callers can write into it.
     */
    public String getGameDir() {
        // Creates the directory on every call; mkdirs does nothing when it already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), GAME_DIR);
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * Opens the database dbName at dbVersion through ORMLite and publishes it as
     * BaseDbManager.getDataContext(). The helper gets the create/upgrade/open callbacks.
     */
    public void initDbManager(String dbName, BaseDbManager.DataConnectionHelper helper, int dbVersion) {
        // Each call replaces the database context that BaseDbManager publishes.
        BaseDbManager.init(appContext, dbName, helper, dbVersion);
    }
}
