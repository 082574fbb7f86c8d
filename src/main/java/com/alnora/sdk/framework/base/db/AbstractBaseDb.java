/*
 * Base for table stores that run database work off the caller's thread. Subclasses build
 * DbCommands and pass them to sendCommand, which queues them on one static daemon thread shared by
 * every store. Commands from all stores therefore run strictly in submission order and never
 * overlap. setDbContext must be called before a command asks for a DAO, because both DAO getters
 * read the connection source from dbContext.
 */
package com.alnora.sdk.framework.base.db;

import com.alnora.sdk.framework.base.log.HLog;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Base of a table store. Commands run one after another on a single db thread.
 */
public abstract class AbstractBaseDb {
    private static final String TAG = "AbstractBaseDb";

    /**
     * One shared thread serializes all database access; as a daemon thread it never keeps the
     * process alive.
     */
    private static final ExecutorService DB_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "db-thread");
            t.setDaemon(true);
            return t;
        }
    });

    protected DbContext dbContext;

    public void setDbContext(DbContext ctx) {
        dbContext = ctx;
    }

    /**
     * Queues the command. Runs execute(), then onSucceed(result.resultObject), or onFail on an
     * exception; the callbacks run on the db thread too.
     */
    protected void sendCommand(final DbCommand command) {
        DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    command.execute();
                } catch (Exception e) {
                    HLog.error(TAG, "db command failed", e);
                    // The return means each command gets exactly one of onFail or onSucceed.
                    command.onFail(new DbError(e));
                    return;
                }
                command.onSucceed(command.result.resultObject);
            }
        });
    }

    /**
     * A new DAO built from the table config, not kept in DaoManager's cache.
     */
    protected <T, ID> Dao<T, ID> getDaoNoCacheWithConfig(DatabaseTableConfig<T> config) throws SQLException {
        // The empty anonymous subclass is needed because BaseDaoImpl is abstract.
        return new BaseDaoImpl<T, ID>(dbContext.getConnectionSource(), config) {
        };
    }

    protected <T, ID> Dao<T, ID> getDao(Class<T> clazz) throws SQLException {
        // DaoManager caches DAOs by class and connection source, so repeated calls hand back the
        // same DAO.
        return DaoManager.createDao(dbContext.getConnectionSource(), clazz);
    }
}
