/*
 * Holds the two callback types of a request: Listener receives the result and ErrorListener the
 * VolleyError.
 */
package com.alnora.sdk.framework.base.http.io;

import com.alnora.sdk.framework.base.http.toolbox.error.VolleyError;

/**
 * Callbacks of a request; both are called on the main thread.
 */
public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
