/*
 * Plays a script of calls against the game's activity under Robolectric and prints what happens.
 * launch registers the billing and OBB services for binding and creates the activity. start then
 * acts on each line of the file named by the "calls" property. After every line, host runs the
 * main looper and answers screens opened for a result, the clock moves 5 seconds on, and new
 * toasts, started activities and started services are printed.
 */
package com.pelvovex.gamelib.hxbb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.pelvovex.gamecenter.OBBDownloaderService;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start, as the README tells; tests use its host part. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Binds the services that the code binds, then launches the activity. */
    static ActivityController<GameCustomActivity> launch(String channel) {
        GameConst.ClientChannel = channel;
        // Both bindings are registered before setup(), so a bind made while the activity is
        // created gets the service's binder.
        bind(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                InAppBillingService.class);
        bind(new Intent(RuntimeEnvironment.getApplication(), OBBDownloaderService.class), OBBDownloaderService.class);
        return Robolectric.buildActivity(GameCustomActivity.class).setup();
    }

    private static void bind(Intent intent, Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        // setupService makes a new service and runs its onCreate; its onBind result is what
        // bindService with this intent hands over.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                Robolectric.setupService(service).onBind(intent));
    }

    /** Runs the main looper and answers screens started for result: a stand-in runs, others cancel. */
    static void host(Activity activity) {
        ShadowActivity.IntentForResult started;
        // The condition takes the next for-result intent off the queue first, so the loop ends
        // only when none is left and the main looper is idle.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null
                || !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).idle();
            // A pass with no new screen only ran the looper, and a negative request code expects
            // no result, so nothing is sent back.
            if (started == null || started.requestCode < 0) {
                continue;
            }
            int resultCode = Activity.RESULT_CANCELED;
            Intent data = null;
            try {
                // Any failure here, such as a class that does not load or a null component, leaves
                // RESULT_CANCELED with null data.
                Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent()
                        .getClassName()).asSubclass(Activity.class), started.intent).setup().get();
                resultCode = shadowOf(screen).getResultCode();
                data = shadowOf(screen).getResultIntent();
            } catch (Exception e) {
                System.out.println("cancelled: " + started.intent);
            }
            // Delivered even when cancelled, so each answered request gets exactly one result.
            shadowOf(activity).callOnActivityResult(started.requestCode, resultCode, data);
        }
    }

    /** The last message sent to Unity's method, or null. */
    static String sent(String method) {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            // Example: method "OnLogin" with message "Game.OnLogin: ok" gives "ok", since the dot
            // is at 4 and 4 + 7 + 3 = 14 skips ".OnLogin: "; later matches overwrite, so the last
            // wins.
            if (item.msg.contains("." + method + ": ")) {
                last = item.msg.substring(item.msg.indexOf("." + method + ": ") + method.length() + 3);
            }
        }
        return last;
    }

    /** Calls the activity's method by name, as Unity does. */
    static Object call(GameCustomActivity activity, String... words) throws Exception {
        // Only methods declared on GameCustomActivity itself are searched, private ones included;
        // of same-name methods with equal arity, the first listed by reflection is used.
        for (Method method : GameCustomActivity.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // A boolean is true only for "true" in any case, an int word that is not a
                    // number throws NumberFormatException, and other parameters get the String.
                    args[i] = types[i] == boolean.class ? Boolean.valueOf(words[i + 1])
                            : types[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
                }
                method.setAccessible(true);
                return method.invoke(activity, args);
            }
        }
        throw new NoSuchMethodException(words[0]);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<GameCustomActivity> controller = launch(System.getProperty("channel", "googleplay"));
        GameCustomActivity activity = controller.get();
        int toasts = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The -1 limit keeps trailing empty fields, so "Name\t" passes one empty-string
            // argument.
            String[] words = line.split("\t", -1);
            System.out.println("> " + line);
            if (line.equals("obb")) {
                File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.quaribex.hxbb");
                obb.mkdirs();
                new File(obb, "main.107.com.quaribex.hxbb.obb").createNewFile();
            } else if (line.equals("newIntent")) {
                controller.newIntent(new Intent(activity, GameCustomActivity.class).putExtra("from", "notification"));
            } else if (line.matches("start|resume|pause|stop|restart|destroy")) {
                ActivityController.class.getMethod(line).invoke(controller);
            } else if (!line.isBlank()) {
                Object result = call(activity, words);
                System.out.print(result == null ? "" : "< " + result + "\n");
            }
            host(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Only the latest toast's text is printed, so earlier toasts from the same step are
            // counted but not shown.
            if (toasts < ShadowToast.shownToastCount()) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("activity started: " + i);
            }
            for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                System.out.println("service started: " + i + " " + i.getExtras());
            }
        }
    }
}
