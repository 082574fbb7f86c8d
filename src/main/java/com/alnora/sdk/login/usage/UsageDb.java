/*
 * A lazily created singleton that gives access to the usage table on top of the framework's
 * AbstractBaseDb. The save, update and delete methods wrap ORMLite work in a DbCommand handed to
 * sendCommand, and their success and failure callbacks are empty, so callers get no result or
 * error back. The sync methods run on the caller's thread and throw on failure. Most DAOs are
 * built from getTableConfig, which names the table by UsageDbInfo.TABLE. LogService writes
 * heartbeats with saveInfo and reads batches with syncQueryInfosLimit.
 */
package com.alnora.sdk.login.usage;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.alnora.sdk.framework.BaseDbManager;
import com.alnora.sdk.framework.base.db.AbstractBaseDb;
import com.alnora.sdk.framework.base.db.DbCommand;
import com.alnora.sdk.framework.base.db.DbContext;
import com.alnora.sdk.framework.base.db.DbError;
import com.alnora.sdk.framework.base.db.DbHelper;
import com.alnora.sdk.framework.base.log.HLog;

import java.sql.SQLException;
import java.util.List;

/**
 * 使用情况数据库，用于缓存需要上报的使用时长
 */

public class UsageDb extends AbstractBaseDb {
    private static final String TAG = "VersionDb";

    private static UsageDb db;

    /**
     * Synchronized so that one instance is made; the data context is fetched from BaseDbManager on
     * the first call and kept.
     */
    public static synchronized UsageDb getInstance() {
        if (db == null) {
            db = new UsageDb();
            db.setDbContext(BaseDbManager.getDataContext());
        }
        return db;
    }

    public void setDbContext(DbContext ctx) {
        super.setDbContext(ctx);
    }

    public void saveInfo(final UsageDbInfo info, final Object context) {
        DbCommand command = new DbCommand() {
            @Override
            public void execute() throws Exception {

                DatabaseTableConfig<UsageDbInfo> config = getTableConfig();

                Dao<UsageDbInfo, Integer> dao = getDaoNoCacheWithConfig(config);
                // ORMLite updates the row when the record's rid already exists and creates a new
                // row otherwise.
                dao.createOrUpdate(info);
                HLog.verbose(TAG, "saveDownloadRingInfo  info = " + info.rid);
            }

            @Override
            public void onSucceed(Object obj) {
            }

            @Override
            public void onFail(DbError error) {
            }
        };
        sendCommand(command);
    }

    public void queryInfos(final Object context) {
        DbCommand command = new DbCommand() {
            @Override
            public void execute() throws Exception {

                DatabaseTableConfig<UsageDbInfo> config = getTableConfig();

                Dao<UsageDbInfo, Integer> dao = getDaoNoCacheWithConfig(config);
                result.resultObject = dao.queryForAll();
            }

            @Override
            public void onSucceed(Object obj) {
                List<UsageDbInfo> data = (List<UsageDbInfo>) obj;
            }

            @Override
            public void onFail(DbError error) {
            }
        };
        sendCommand(command);
    }

    public List<UsageDbInfo> syncQueryInfos(final Object context) throws Exception {

        DatabaseTableConfig<UsageDbInfo> config = getTableConfig();

        HLog.verbose(TAG, "syncQueryDownloadInfos create table with name = " + config.getTableName());
        DbHelper.createDbTableWithConfig(config, dbContext);

        Dao<UsageDbInfo, Integer> dao = getDaoNoCacheWithConfig(config);
        return dao.queryForAll();
    }

    public List<UsageDbInfo> syncQueryInfosLimit(final int limit, final Object context) throws Exception {

        DatabaseTableConfig<UsageDbInfo> config = getTableConfig();

        HLog.verbose(TAG, "syncQueryDownloadInfos create table with name = " + config.getTableName());
        DbHelper.createDbTableWithConfig(config, dbContext);

        Dao<UsageDbInfo, Integer> dao = getDaoNoCacheWithConfig(config);
        // Passing false to orderBy sorts endtime descending, so the limit keeps the newest rows;
        // LogService depends on this order.
        return dao.queryBuilder().orderBy(UsageDbInfo.ENDTIME, false).limit((long) limit).query();
    }

    public void deleteInfo(final int rid, final Object context) {
        DbCommand command = new DbCommand() {
            @Override
            public void execute() throws Exception {

                DatabaseTableConfig<UsageDbInfo> config = getTableConfig();
                HLog.verbose(TAG, "deleteDownloadInfo create table with name = " + config.getTableName() + ",id = " + rid);
                DbHelper.createDbTableWithConfig(config, dbContext);

                Dao<UsageDbInfo, Integer> dao = getDaoNoCacheWithConfig(config);
                dao.deleteById(rid);
            }

            @Override
            public void onSucceed(Object obj) {
            }

            @Override
            public void onFail(DbError error) {
            }
        };
        sendCommand(command);
    }

    public void deleteInfo(final List<Integer> ids, final Object context) {
        // An empty list returns before any command is queued.
        if (ids.isEmpty()) {
            return;
        }

        DbCommand command = new DbCommand() {
            @Override
            public void execute() throws Exception {

                DatabaseTableConfig<UsageDbInfo> config = getTableConfig();
                HLog.verbose(TAG, "deleteDownloadInfo create table with name = " + config.getTableName());
                DbHelper.createDbTableWithConfig(config, dbContext);

                Dao<UsageDbInfo, Integer> dao = getDaoNoCacheWithConfig(config);
                // One equality clause is added per id and or(ids.size()) joins them, so ids [3, 5,
                // 9] delete rows where rid = 3 OR rid = 5 OR rid = 9.
                DeleteBuilder builder = dao.deleteBuilder();
                Where where = builder.where();
                for (int i = 0; i < ids.size(); i++) {
                    where.eq(UsageDbInfo.RID, ids.get(i));

                }

                where.or(ids.size());
                HLog.verbose(TAG, "DeleteBuilder = " + builder.toString());
                builder.delete();
            }

            @Override
            public void onSucceed(Object obj) {
            }

            @Override
            public void onFail(DbError error) {
            }
        };
        sendCommand(command);
    }

    public void syncUpdateRecord(UsageDbInfo info) throws SQLException {
        // Uses the class-based DAO instead of getTableConfig; both point to the same table through
        // the @DatabaseTable name.
        Dao<UsageDbInfo, String> dao = getDao(UsageDbInfo.class);
        dao.update(info);
    }

    public void syncDelRecord(int key) throws SQLException {
        Dao<UsageDbInfo, Integer> dao = getDao(UsageDbInfo.class);
        dao.deleteById(key);
    }

    /**
     * A new config is built on every call, holding only the table name and the data class.
     */
    public static DatabaseTableConfig<UsageDbInfo> getTableConfig() {
        DatabaseTableConfig<UsageDbInfo> config = new DatabaseTableConfig<UsageDbInfo>();
        config.setTableName(UsageDbInfo.TABLE);
        config.setDataClass(UsageDbInfo.class);

        return config;
    }

    public void updateEndtime(final int rid, final long endtime, final Object context) {
        DbCommand command = new DbCommand() {
            @Override
            public void execute() throws Exception {

                DatabaseTableConfig<UsageDbInfo> config = getTableConfig();
                HLog.verbose(TAG, "updateDownloadFilePath create table with name = " + config.getTableName() + " ,id = " + rid);
                DbHelper.createDbTableWithConfig(config, dbContext);

                Dao<UsageDbInfo, Integer> dao = getDaoNoCacheWithConfig(config);
                UpdateBuilder<UsageDbInfo, Integer> updateBuilder = dao.updateBuilder();
                // Changes only the endtime column of the row whose rid matches.
                updateBuilder.updateColumnValue(UsageDbInfo.ENDTIME, endtime).where().eq(UsageDbInfo.RID, rid);
                updateBuilder.update();

            }

            @Override
            public void onSucceed(Object obj) {
            }

            @Override
            public void onFail(DbError error) {
            }
        };
        sendCommand(command);
    }

}
