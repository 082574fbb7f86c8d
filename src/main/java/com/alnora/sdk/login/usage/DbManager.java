/*
 * Registers the named database with the framework through AppConfig at schema version 1, supplying
 * a helper whose create hook makes the usage-record table if it is absent. The upgrade and open
 * hooks are empty, so raising the version by itself changes no table.
 */
package com.alnora.sdk.login.usage;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.alnora.sdk.framework.AppConfig;
import com.alnora.sdk.framework.BaseDbManager;
import com.alnora.sdk.framework.base.log.HLog;

import java.sql.SQLException;

public class DbManager {

    private static final String TAG = "DbManager";

    /**
     * Passed to initDbManager as the schema version; onDbUpgrade does nothing, so any schema
     * change needs code there as well.
     */
    private static final int DB_VERSION = 1;

    public static void init(String dbName) {
        AppConfig.getInstance().initDbManager(dbName, new BaseDbManager.DataConnectionHelper() {

            @Override
            public void onDbCreate(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
                // 创建数据表
                HLog.info(TAG, "DbManager create table " + UsageDbInfo.class.getName());
                try {
                    // Exceptions are logged and swallowed, so database creation goes on even when
                    // the table could not be made.
                    TableUtils.createTableIfNotExists(connectionSource, UsageDbInfo.class);
                } catch (Exception e) {
                    HLog.error(TAG, "DbManager create table " + UsageDbInfo.class.getName() + " error = " + e.getMessage());
                }
            }

            @Override
            public void onDbUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {

            }

            @Override
            public void onOpen(SQLiteDatabase sqLiteDatabase) {

            }
        }, DB_VERSION);
    }
}
