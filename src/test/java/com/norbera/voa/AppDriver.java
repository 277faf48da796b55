package com.norbera.voa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbera.voa.component.LyricPlayerService;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as Android would: starts the manifest's launcher activity, runs
 * the main looper, and hands each activity and service the app starts on to Robolectric.
 */
public class AppDriver {

    public final List<Activity> activities = new ArrayList<Activity>();
    public final List<Service> services = new ArrayList<Service>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
    /** The one player service: the lesson screen binds it and starts it. */
    public final LyricPlayerService player;

    public AppDriver() {
        // AsyncTask bodies run when executed; their results come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Robolectric binds a null binder unless the service's own is registered.
        player = Robolectric.buildService(LyricPlayerService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), LyricPlayerService.class), player.onBind(null));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity of the manifest. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts the activity an intent names, through create, start, resume and its first layout. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            activities.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for up to the given time, starting each activity and service the app
     * asks for. Returns the activity on top.
     */
    @SuppressWarnings("unchecked")
    public Activity run(long millis) {
        ShadowApplication shadowApp = shadowOf(app());
        for (long left = millis; left >= 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                try {
                    String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                            : app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                    if (type.isInstance(player)) {
                        player.onStartCommand(intent, 0, 1);
                        continue;
                    }
                    Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
                    services.add(service);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (Activity activity : new ArrayList<Activity>(activities)) {
                while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                    start(intent);
                }
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                start(intent);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return top();
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** What a screen shows: its title and the texts in view. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(activity.getClass().getSimpleName()).append("] ").append(activity.getTitle());
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }
}
