/*
 * Checks the static event bus: handlers added under a group class are called by message id, with
 * each notify call's extra arguments matched to the annotated method's parameters by position.
 * Registrations are static, so every handler goes through the private add helper, and the After
 * method removes them all before the next test. The first test covers argument matching, a
 * throwing handler and group separation. The second covers adding and removing handlers during
 * dispatch. The third covers the UI-thread variant, which posts to the main looper.
 */
package com.alnora.sdk.framework.base.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnora.sdk.framework.base.notification.EventNotifyCenter.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventNotifyCenterTest {
    /**
     * Empty marker classes used only as group keys.
     */
    private static class Events {
    }

    private static class OtherEvents {
    }

    /**
     * Records in call order what each handler received, so one assertion can check both content
     * and order.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Every handler registered by a test, including ones added during dispatch, so none is left on
     * the static bus.
     */
    private final List<CallbackHandler> added = new ArrayList<>();

    @After
    public void removeHandlers() {
        for (CallbackHandler handler : added) {
            EventNotifyCenter.remove(handler);
        }
    }

    @Test
    public void dispatchesByMessageIdWithArgsByPositionSkippingHandlersThatDoNotFit() {
        // Four handlers in one group: login fits (String, int); wrongTypes has the same types
        // swapped, so it never fits; failing fits but throws; flag takes one boolean.
        add(Events.class, new CallbackHandler() {
            @MessageHandler(message = 1)
            public void login(String account, int code) {
                heard.add("login " + account + " " + code);
            }

            @MessageHandler(message = 1)
            public void wrongTypes(int code, String account) {
                heard.add("wrongTypes");
            }

            @MessageHandler(message = 1)
            public void failing(String account, int code) {
                throw new IllegalStateException("handler failed");
            }

            @MessageHandler(message = 2)
            public void flag(boolean on) {
                heard.add("flag " + on);
            }
        });
        add(OtherEvents.class, new CallbackHandler() {
            @MessageHandler(message = 1)
            public void other(String account, int code) {
                heard.add("other group");
            }
        });

        // Both login and failing fit here, and failing's exception must neither escape notifyEvent
        // nor stop login from recording its entry.
        EventNotifyCenter.notifyEvent(Events.class, 1, "60180001", 200);
        // A null argument still fits a String parameter, so login hears "login null 104".
        EventNotifyCenter.notifyEvent(Events.class, 1, null, 104);
        // A null cannot fill the primitive boolean, so flag is skipped.
        EventNotifyCenter.notifyEvent(Events.class, 2, (Object) null);
        // Two arguments for a one-parameter method do not fit, so the argument count must match
        // exactly.
        EventNotifyCenter.notifyEvent(Events.class, 2, true, "extra");
        EventNotifyCenter.notifyEvent(Events.class, 2, false);
        // Nobody listens for message 3; the call must return quietly.
        EventNotifyCenter.notifyEvent(Events.class, 3, "nobody");
        // OtherEvents also has a message-1 handler, yet it never hears anything, because only the
        // named group is dispatched.
        assertEquals(List.of("login 60180001 200", "login null 104", "flag false"), heard);
    }

    @Test
    public void handlersMayAddAndRemoveHandlersDuringDispatch() {
        final CallbackHandler later = new CallbackHandler() {
            @MessageHandler(message = 1)
            public void on() {
                heard.add("later");
            }
        };
        final CallbackHandler removed = new CallbackHandler() {
            @MessageHandler(message = 1)
            public void on() {
                heard.add("removed");
            }
        };
        CallbackHandler first = new CallbackHandler() {
            @MessageHandler(message = 1)
            public void on() {
                heard.add("first");
                // The handler removes itself and the removed handler, then adds later, all while
                // the bus is dispatching this very event.
                EventNotifyCenter.remove(this);
                EventNotifyCenter.remove(removed);
                add(Events.class, later);
            }
        };
        // Added twice on purpose: the first dispatch must still call it only once.
        add(Events.class, first);
        add(Events.class, first);
        add(Events.class, removed);

        // removed is dropped before its turn, so it never hears this event; later, added
        // mid-dispatch, does not hear it either.
        EventNotifyCenter.notifyEvent(Events.class, 1);
        assertEquals("added twice, heard once; the removed one hears nothing more", List.of("first"), heard);
        // The second event reaches only later, since first removed itself.
        EventNotifyCenter.notifyEvent(Events.class, 1);
        assertEquals(List.of("first", "later"), heard);
    }

    @Test
    public void uiThreadVariantDeliversLaterOnTheMainThread() throws Exception {
        add(Events.class, new CallbackHandler() {
            @MessageHandler(message = 7)
            public void on(String text) {
                heard.add(text + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere"));
            }
        });
        // Notifies from another thread; join makes sure the call has returned before the test
        // checks that nothing was delivered synchronously.
        Thread worker = new Thread(() -> EventNotifyCenter.notifyEventUiThread(Events.class, 7, "answer"));
        worker.start();
        worker.join();
        assertTrue(heard.isEmpty());
        // Running the main looper's queued work is what delivers the message, on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("answer on main"), heard);
    }

    private void add(Class<?> group, CallbackHandler handler) {
        // Recorded before registering, so handlers added from inside a callback are cleaned up as
        // well.
        added.add(handler);
        EventNotifyCenter.add(group, handler);
    }
}
