/*
 * Keeps the cause together with its toString text; the cause must not be null, since toString is
 * called on it.
 */
package com.alnora.sdk.framework.base.db;

/**
 * Why a DbCommand failed.
 */
public class DbError {
    public final Throwable exception;
    public final String message;

    public DbError(Throwable exception) {
        this.exception = exception;
        this.message = exception.toString();
    }
}
