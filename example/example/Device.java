/*
 * Plays the system's side of a Robolectric run. provideServices registers the binders of the
 * manifest's services once. open and openStarted push activity controllers onto a stack,
 * closeFinished pops the finished ones, and click, setText and text reach views by resource id
 * name. The screens list is the only instance state, and its last entry is the screen in front, so
 * top needs at least one open screen. Every step that can start plug-in work ends by running the
 * main looper through idle or waitFor, because replies from background threads arrive there as
 * posted messages.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Android system's part under Robolectric, for the example host and the tests: it binds the
 * services the manifest declares, opens the screens the plug-in starts, closes the finished ones
 * handing their results back, makes a player's taps and runs the main looper while waiting.
 */
public class Device {
    /**
     * Controllers in opening order; the last one is the visible screen and the ones beneath it are
     * paused.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Mounts the external storage (Robolectric starts with it removed) and lets the services the
     * manifest declares be bound, as a phone would.
     */
    @SuppressWarnings("unchecked")
    public static void provideServices(Application app) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // GET_SERVICES asks for the manifest's service entries; the guard below treats a null
        // services array as no services.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo declared : info.services == null ? new ServiceInfo[0] : info.services) {
            // The declared class name must be loadable here, else ClassNotFoundException ends the
            // setup.
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(declared.name);
            Intent intent = new Intent(app, type);
            // Each service is created once; its binder is registered below, so a later bindService
            // with an equal intent receives it.
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }

    /**
     * Peeks without consuming, so a later openStarted still finds the same intent.
     */
    public static boolean screenStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Opens the activity the plug-in started, as the system would. */
    @SuppressWarnings("unchecked")
    public Activity openStarted() throws Exception {
        // Gives posted work time to issue its startActivity before the started intents are read.
        idle(200);
        // Consumes the intent, so each started screen is opened only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("the plug-in started no screen");
        }
        // Needs an explicit intent: the component's class name picks the activity class to build.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("  plug-in started " + type.getSimpleName());
        // Building with the started intent lets the screen read its extras as it would on a
        // device.
        return open(Robolectric.buildActivity(type, intent));
    }

    /**
     * The current top is paused before the new screen is set up, matching the order of a real
     * screen switch. setup then takes the new screen through create, start, postCreate, resume and
     * visible.
     */
    public Activity open(ActivityController<? extends Activity> next) {
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause();
        }
        screens.add(next);
        next.setup();
        idle(200);
        return next.get();
    }

    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** Destroys the screens that finished and resumes the one below, as the system would. */
    public void closeFinished() {
        // The bottom screen is never closed. Finished screens are closed one per round; if a
        // register screen finished after its login screen also finished, both close.
        while (screens.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
            System.out.println("  closed " + done.get().getClass().getSimpleName());
            Activity below = top();
            try {
                // Hands done's result code and data to the screen below as an activity result. The
                // request code is found by matching done's intent against the intents the screen
                // below started for a result.
                shadowOf(below).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // started with startActivity: no result goes back
            }
            // Torn down only after the result is handed on, in the system's pause, stop, destroy
            // order.
            done.pause().stop().destroy();
            // The new top is resumed, so it sees onResume after the result.
            screens.get(screens.size() - 1).resume();
            idle(100);
        }
    }

    /**
     * Resolves a view id by its resource name in the screen's package; getIdentifier gives 0 when
     * no such id exists.
     */
    public static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    /**
     * Assumes the named view exists and is a TextView.
     */
    public static String text(Activity screen, String name) {
        return ((TextView) screen.findViewById(id(screen, name))).getText().toString();
    }

    public static void setText(Activity screen, String name, String text) {
        ((TextView) screen.findViewById(id(screen, name))).setText(text);
    }

    /**
     * Idles after the click, so the work the click posts runs before the caller checks state.
     */
    public static void click(Activity screen, String name) {
        screen.findViewById(id(screen, name)).performClick();
        idle(100);
    }

    /** Runs the main looper for a while, letting the plug-in's threads post to it. */
    public static void idle(long millis) {
        // The condition never holds, so waitFor always runs until the full time is up.
        waitFor(() -> false, millis);
    }

    /**
     * Each round drains the main looper and then checks done. It returns as soon as done holds or
     * the time has passed, and sleeps 20 ms between rounds so background threads can post. The
     * looper is always drained at least once, even with millis 0; with millis 100 about five
     * rounds run.
     */
    public static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, without rethrowing.
                return;
            }
        }
    }
}
