/*
 * Creates tables from an ORMLite table config; it can run on every start, because an existing
 * table is left untouched.
 */
package com.alnora.sdk.framework.base.db;

import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DbHelper {

    /**
     * Creates the table described by config unless it exists already.
     */
    public static <T> void createDbTableWithConfig(DatabaseTableConfig<T> config, DbContext ctx) throws SQLException {
        TableUtils.createTableIfNotExists(ctx.getConnectionSource(), config);
    }
}
