/*
 * Opens the app's SQLite database through an OrmLiteSqliteOpenHelper subclass that forwards
 * create, upgrade and open to the caller's DataConnectionHelper. The helper is wrapped in a
 * DbContext and kept in a static field. init is package-private and is reached through
 * AppConfig.initDbManager; getDataContext returns null until that has run.
 */
package com.alnora.sdk.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alnora.sdk.framework.base.db.DbContext;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Holds the app's database, opened through ORMLite's SQLite helper.
 */
public class BaseDbManager {

    /**
     * Callbacks of the open helper: table creation, version upgrade and open.
     */
    public interface DataConnectionHelper {
        void onDbCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException;

        void onDbUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException;

        void onOpen(SQLiteDatabase db);
    }

    /**
     * Replaced on every init, so readers should fetch it after initialization rather than keep an
     * old copy.
     */
    private static DbContext dataContext;

    public static DbContext getDataContext() {
        return dataContext;
    }

    static void init(Context context, String dbName, DataConnectionHelper helper, int dbVersion) {
        dataContext = new DbContext(new OpenHelper(context, dbName, helper, dbVersion));
    }

    private static class OpenHelper extends OrmLiteSqliteOpenHelper {
        private final DataConnectionHelper helper;

        OpenHelper(Context context, String dbName, DataConnectionHelper helper, int dbVersion) {
            // A null cursor factory selects the default one. When dbVersion is higher than the
            // stored version, onUpgrade runs the next time the database is opened.
            super(context, dbName, null, dbVersion);
            this.helper = helper;
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            try {
                // The helper's checked SQLException is wrapped in an unchecked exception because
                // these overrides cannot declare it; the failure then propagates out of the call
                // that opened the database.
                helper.onDbCreate(db, connectionSource);
            } catch (SQLException e) {
                throw new IllegalStateException("create db failed", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                helper.onDbUpgrade(db, connectionSource, oldVersion, newVersion);
            } catch (SQLException e) {
                throw new IllegalStateException("upgrade db failed", e);
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // The base class's open work runs first, and only then does the helper see the
            // database.
            super.onOpen(db);
            helper.onOpen(db);
        }
    }
}
