package com.norvozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.norvozo.R;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import portal.PortalServer;

/** Test helper: drives the app's screens as a user does, against the portal stand-in. */
public class Screens {

    /** MainActivity with drawer item i chosen, the portal stand-in running. */
    public static MainActivity open(int item) throws Exception {
        return controller(item).get();
    }

    /** As open, with the controller that takes the activity through its life cycle. */
    public static ActivityController<MainActivity> controller(int item) throws Exception {
        PortalServer.start();
        return launch(item);
    }

    private static ActivityController<MainActivity> launch(int item) throws InterruptedException {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        if (item != 0) {
            shadowOf((ListView) app.get().findViewById(R.id.left_drawer)).performItemClick(item);
        }
        waitUntil(() -> true);
        return app;
    }

    /** Runs the main looper until the condition holds, while background tasks work. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** The screen's list, once it holds n rows. */
    public static ListView rows(Activity activity, int n) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == n);
        return list;
    }

    /** Taps the row of the screen's list, once it holds n rows, and sets up the detail it opens. */
    public static <T extends Activity> T tap(Activity activity, int n, int row, Class<T> type)
            throws InterruptedException {
        shadowOf(rows(activity, n)).performItemClick(row);
        return next(activity, type);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A private field of the screen, where no view shows it. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Launches drawer item i with the portal unreachable, until the screen tells of it. */
    public static MainActivity offline(int item, Predicate<MainActivity> failed) throws Exception {
        PortalServer.start();
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            MainActivity main = launch(item).get();
            waitUntil(() -> failed.test(main));
            return main;
        } finally {
            PortalServer.start();
        }
    }

    /** The activity that the given one started, asserted to be of that class, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity's options menu, as the action bar builds it. */
    public static Menu menu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        return menu;
    }

    /** Chooses the options menu item, as a tap on the action bar does. */
    public static void choose(Activity activity, int id) throws InterruptedException {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        waitUntil(() -> true);
    }
}
