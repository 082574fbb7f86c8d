/*
 * Checked exception carrying a request failure, built from a message, a cause or both, and handed
 * to Response.ErrorListener.
 */
package com.alnora.sdk.framework.base.http.toolbox.error;

/**
 * A failed request: network error, timeout or bad reply.
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
