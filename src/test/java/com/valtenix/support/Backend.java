package com.valtenix.support;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.valtenix.R;
import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.util_pack.baidu.ToolBaidu;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.system.ToolCommon;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Server;
import server.store.Store;
import server.store.User;

/**
 * The backend replacement started in-process on a free port, with the app's host setting pointed
 * at it, and the few steps every test takes: sign an account in, start the app from its
 * launcher, wait for the app's background requests.
 */
public class Backend extends ExternalResource {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Server server;

    /**
     * The port of the first server, used by every later one: the app keeps addresses made from
     * the host setting in static fields (OssService's upload-token URL and OSS endpoint), as a
     * process started once would, so the host must stay the same for the whole run.
     */
    private static int port;

    @Override
    protected void before() throws Throwable {
        server = Server.start(port);
        port = server.port();
        Context context = context();
        ToolCommon.setPreferencesValue(context, "http_config", "host", "http://localhost:" + server.port() + "/");
        // Singletons outlive one test in Robolectric's sandbox: start every test signed out.
        ConfigInfo.getInstance().logout(context);
        // The user has answered the app's permission requests with yes.
        String[] permissions = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        freshLocationClient();
    }

    /**
     * ToolBaidu keeps the location client it made with the first test's Application, whose
     * stored place and permissions are gone in later tests: it gets one of this test's, and
     * forgets the last fix or error. The map SDK (place search) is given this test's too.
     */
    private static void freshLocationClient() throws ReflectiveOperationException {
        SDKInitializer.initialize(context());
        ToolBaidu baidu = ToolBaidu.getInstance();
        java.lang.reflect.Field clientField = ToolBaidu.class.getDeclaredField("client");
        clientField.setAccessible(true);
        if (clientField.get(baidu) != null) {
            ((LocationClient) clientField.get(baidu)).stop();
        }
        LocationClient client = new LocationClient(context());
        client.setLocOption(baidu.getDefaultLocationClientOption());
        set(baidu, "client", client);
        set(baidu, "mLastLocation", null);
        set(baidu, "mErrorGetLocation", false);
    }

    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Override
    protected void after() {
        // The screens the test opened end with it, so they no longer take the app's events (EventBus).
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).close();
            } catch (RuntimeException e) {
                // the test is over; a screen that fails to close does not change its outcome
            }
        }
        OPENED.clear();
        server.stop();
    }

    public Store store() {
        return server.store();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A member already past onboarding (men 7, women 11), signed in on this device. */
    public User signIn(String mobile, int sex, String nickname) {
        User user = store().addMember(mobile, sex, nickname);
        signIn(user);
        return user;
    }

    /** Stores the account's token as the app does after login. */
    public void signIn(User user) {
        ConfigInfo.getInstance().setLoginIdToken(context(), store().tokenOf(user.id));
    }

    /**
     * Starts the app from its launcher after its first run (so the guide is not played) and returns
     * the splash screen.
     */
    public ActivityLoading startApp() {
        ToolCommon.setPreferencesValue(context(), "loading", "guide", "1");
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return opened(Robolectric.buildActivity(ActivityLoading.class, launch).setup());
    }

    /** Runs the main looper and lets the app's request threads work until the condition holds. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen the activity opens next and returns its intent. */
    public static Intent nextScreen(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil("a screen opened by " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull(next[0]);
        return next[0];
    }

    /** An account at the given onboarding status (-1 … 11), signed in on this device. */
    public User signInAt(String mobile, int sex, int status) {
        User user = store().addMember(mobile, sex, "");
        synchronized (store()) {
            user.status = status;
            user.entryPaid = false;
        }
        signIn(user);
        return user;
    }

    /** The message of the app's own in-screen dialog (ActivitySubBase), or null when none shows. */
    public static String dialogMessage(Activity activity) {
        View overlay = activity.findViewById(R.id.dialog_style_layout);
        if (overlay == null || overlay.getVisibility() != View.VISIBLE) {
            return null;
        }
        TextView message = (TextView) activity.findViewById(R.id.dialog_content).findViewById(R.id.text_dialog_msg);
        return message == null ? null : message.getText().toString();
    }

    /** Waits until the screen's dialog shows this message. */
    public static void waitForMessage(final Activity activity, final String message) {
        waitUntil("the message \"" + message + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(dialogMessage(activity));
            }
        });
    }

    /** Clicks the shown view (under root) whose text is exactly this. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view with the text \"" + text + "\"");
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the screen (its in-screen dialog included) shows a view with exactly this text,
     * then clicks it.
     */
    public static void clickText(final Activity activity, final String text) {
        waitUntil("a view with the text \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
        clickText(activity.getWindow().getDecorView(), text);
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Confirms the picker or dialog window shown last with its button of this text. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Runs the services the screen started (Robolectric only records them), as the system would:
     * e.g. the main screen's ServiceGetUserInfo, which loads the server's settings.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Activity activity) {
        Intent service;
        while ((service = shadowOf(activity).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>)
                        Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the screen an intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        return opened(Robolectric.buildActivity(type, intent).setup());
    }

    /** As open, keeping the screen's controller to take it on through its lifecycle (pause, resume, stop). */
    public static <T extends Activity> ActivityController<T> openController(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    private static <T extends Activity> T opened(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller.get();
    }
}
