/*
 * Wraps an ORMLite open helper so the db classes see only its connection source, which is asked
 * from the helper on each call rather than stored.
 */
package com.alnora.sdk.framework.base.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * The open database the db classes work on.
 */
public class DbContext {
    private final OrmLiteSqliteOpenHelper helper;

    public DbContext(OrmLiteSqliteOpenHelper helper) {
        this.helper = helper;
    }

    public ConnectionSource getConnectionSource() {
        return helper.getConnectionSource();
    }
}
