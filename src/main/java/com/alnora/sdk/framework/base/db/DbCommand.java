/*
 * Sets the contract a command follows: resultObject stays null unless execute sets it, and
 * onSucceed receives whatever value is there when execute returns.
 */
package com.alnora.sdk.framework.base.db;

/**
 * One unit of database work, run by AbstractBaseDb.sendCommand on the db thread. execute() may put
 * its outcome into result.resultObject, which onSucceed then receives.
 */
public abstract class DbCommand {

    public static class DbResult {
        public Object resultObject;
    }

    protected DbResult result = new DbResult();

    public abstract void execute() throws Exception;

    public abstract void onSucceed(Object obj);

    public abstract void onFail(DbError error);
}
