/*
 * Static event bus keyed by group class. add files a CallbackHandler under its group in a
 * copy-on-write list. notifyEvent walks that list, gets each handler's annotated methods from
 * handlerMethods (scanned once per class and cached) and calls those whose message matches through
 * invoke. All state is static, so a handler stays registered until remove is called.
 * notifyEventUiThread defers the same dispatch to the main looper.
 */
package com.alnora.sdk.framework.base.notification;

import android.os.Handler;
import android.os.Looper;

import com.alnora.sdk.framework.base.log.HLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus. Handlers are registered per group class; an event (group, message, args) reaches every
 * method annotated with {@code @MessageHandler(message = message)} in the group's handlers, with
 * the args by position. A method whose parameters do not fit the args is skipped.
 */
public class EventNotifyCenter {
    private static final String TAG = "EventNotifyCenter";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    /**
     * Maps a group class to its handlers; add and remove are synchronized so a group's list is
     * created only once, while notifyEvent reads without locking.
     */
    private static final Map<Class<?>, CopyOnWriteArrayList<CallbackHandler>> groups = new ConcurrentHashMap<Class<?>, CopyOnWriteArrayList<CallbackHandler>>();

    /**
     * Maps a handler class to its annotated methods and is filled lazily; two threads may scan the
     * same class at once and store equal lists.
     */
    private static final Map<Class<?>, List<Method>> methodCache = new ConcurrentHashMap<Class<?>, List<Method>>();

    /**
     * Registers handler under group; adding it twice has no further effect.
     */
    public static synchronized void add(Class<?> group, CallbackHandler handler) {
        CopyOnWriteArrayList<CallbackHandler> list = groups.get(group);
        if (list == null) {
            list = new CopyOnWriteArrayList<CallbackHandler>();
            groups.put(group, list);
        }
        // addIfAbsent compares with equals, so two handlers that are equal under an overridden
        // equals count as one.
        list.addIfAbsent(handler);
    }

    /**
     * Drops handler from every group. It gets nothing more, even from an event being dispatched.
     */
    public static synchronized void remove(CallbackHandler handler) {
        for (CopyOnWriteArrayList<CallbackHandler> list : groups.values()) {
            list.remove(handler);
        }
    }

    /**
     * Dispatches at once, on the calling thread.
     */
    public static void notifyEvent(Class<?> group, int message, Object... args) {
        CopyOnWriteArrayList<CallbackHandler> list = groups.get(group);
        if (list == null) {
            return;
        }
        // Iterates over a snapshot, so handlers may add, remove or notify meanwhile.
        for (CallbackHandler handler : list) {
            // contains checks the live list, so a handler removed earlier in this same loop is
            // passed over.
            if (!list.contains(handler)) {
                continue;
            }
            for (Method method : handlerMethods(handler.getClass())) {
                // A handler with several methods for one message has all of them called, in no
                // guaranteed order.
                if (method.getAnnotation(MessageHandler.class).message() == message) {
                    invoke(handler, method, args);
                }
            }
        }
    }

    /**
     * Dispatches later on the main thread.
     */
    public static void notifyEventUiThread(final Class<?> group, final int message, final Object... args) {
        // Dispatch runs on a later main-looper turn and looks up the group only then, so a handler
        // added in between also receives the event.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyEvent(group, message, args);
            }
        });
    }

    private static void invoke(CallbackHandler handler, Method method, Object[] args) {
        try {
            // Method.invoke unboxes, so args (5, "x") fit a method taking (int, String) but not
            // one taking (String) alone.
            method.invoke(handler, args);
        } catch (IllegalArgumentException e) {
            // The parameters do not fit the args (count, type, or null for a primitive).
            HLog.error(TAG, "skip %s for message %d: args do not fit", method, method.getAnnotation(MessageHandler.class).message());
        } catch (InvocationTargetException e) {
            // The handler's own exception is unwrapped and passed last, so HLog appends its stack
            // trace.
            HLog.error(TAG, "handler %s failed", method, e.getCause());
        } catch (IllegalAccessException e) {
            HLog.error(TAG, "handler %s not accessible", method, e);
        }
    }

    private static List<Method> handlerMethods(Class<?> cls) {
        List<Method> methods = methodCache.get(cls);
        if (methods == null) {
            methods = new ArrayList<Method>();
            // Stops before CallbackHandler, so annotated methods declared in intermediate base
            // classes are collected as well.
            for (Class<?> c = cls; c != null && c != CallbackHandler.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isAnnotationPresent(MessageHandler.class)) {
                        // Anonymous handler classes are not public, so without setAccessible,
                        // invoke from this package would throw IllegalAccessException.
                        m.setAccessible(true);
                        methods.add(m);
                    }
                }
            }
            methodCache.put(cls, methods);
        }
        return methods;
    }
}
