/*
 * Tests LogService and UsageDb together: the service stores online time as UsageDb rows while the
 * game shows, uploads them to the server, and deletes them once uploaded. Instead of waiting for
 * the service's timer, the tests call its private heartTask by reflection and get the service
 * instance by binding to it. server.onlineCount counts the uploads, so each check compares that
 * count with the value read before the beats.
 */
package com.alnora.sdk.login.usage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.ui.floatview.FloatMenuHarness;

import example.Device;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

public class LogServiceDaemonTest extends FloatMenuHarness {

    @Test
    public void onlineTimeOfTheVisibleGameIsStoredUploadedAndDeleted() throws Exception {
        loginInGame();
        // Logging in with the game visible is what binds the service.
        assertFalse("bound while the game shows", shadowOf(app).getBoundServiceConnections().isEmpty());
        LogService service = service();
        int before = server.onlineCount();
        for (int i = 1; i <= 10; i++) {
            beat(service);
            final int stored = i;
            // Each beat saves its row asynchronously, so the loop waits until at least i rows
            // exist before the next beat.
            Device.waitFor(() -> rows().size() >= stored, 5000);
            if (i == 1) {
                // The first stored row carries the logged-in user's uid.
                assertEquals(AccountMgr.getInstance().getToken().uid, rows().get(0).uid);
            }
        }
        // the 10th beat's own row may land after its query: one more beat, as after a logout, uploads them
        service.setUid(0);
        // The wait below needs both conditions, an upload counted and an empty table, which also
        // shows that this uid-0 beat leaves no row behind.
        beat(service);
        Device.waitFor(() -> server.onlineCount() > before && rows().isEmpty(), 5000);
        assertTrue("uploaded", server.onlineCount() > before);
        assertTrue("uploaded rows deleted", rows().isEmpty());

        // Pausing and stopping the game's screen unbinds the service.
        gameScreen.pause().stop();
        assertFalse("unbound once the game is hidden", shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void aGapOverFiveMinutesStartsANewSpan() throws Exception {
        // Pairs of {uid, endtime}. For uid 1, the gap from 1180 to 1600 is 420 s, over 300 s, so a
        // new span starts there. Every span begins 180 s before its first beat, giving 820-1180,
        // 1420-1600 and 1820-2600: three uploads.
        long[][] beats = {{1, 1000}, {1, 1180}, {1, 1600}, {2, 2000}, {2, 2100}, {2, 2200}, {2, 2300}, {2, 2400},
                {2, 2500}, {2, 2600}};
        for (long[] beat : beats) {
            UsageDbInfo info = new UsageDbInfo();
            info.uid = beat[0];
            info.endtime = beat[1];
            UsageDb.getInstance().saveInfo(info, null);
        }
        // saveInfo is asynchronous, so the test waits until all ten rows are readable.
        Device.waitFor(() -> rows().size() == 10, 5000);
        int before = server.onlineCount();
        beat(service());
        Device.waitFor(() -> rows().isEmpty(), 5000);
        assertEquals("uid 1: 820-1180 and 1420-1600; uid 2: 1820-2600", before + 3, server.onlineCount());
    }

    private List<UsageDbInfo> rows() {
        try {
            // Turns the checked exception into an AssertionError so the waitFor lambdas can call
            // this method.
            return UsageDb.getInstance().syncQueryInfos(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The timer's tick, every 3 minutes on a device. */
    private static void beat(LogService service) throws Exception {
        // Looked up by name, so renaming heartTask makes this throw NoSuchMethodException.
        Method heartTask = LogService.class.getDeclaredMethod("heartTask");
        heartTask.setAccessible(true);
        heartTask.invoke(service);
    }

    private LogService service() {
        // The one-element array lets the anonymous connection hand the service back to this
        // method.
        final LogService[] bound = new LogService[1];
        app.bindService(new Intent(app, LogService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((LogService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Lets Robolectric deliver onServiceConnected before the result is read.
        Device.idle(50);
        assertNotNull(bound[0]);
        return bound[0];
    }
}
