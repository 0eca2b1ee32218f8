package com.valtenix.support;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.system.ToolCommon;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Server;
import server.store.Store;
import server.store.User;

/**
 * The backend replacement started in-process on a free port, with the app's host setting pointed
 * at it, and the few steps every job test takes: sign an account in, start the app from its
 * launcher, wait for the app's background requests.
 */
public class Backend extends ExternalResource {

    private Server server;

    @Override
    protected void before() throws Throwable {
        server = Server.start(0);
        Context context = context();
        ToolCommon.setPreferencesValue(context, "http_config", "host", "http://localhost:" + server.port() + "/");
        // Singletons outlive one test in Robolectric's sandbox: start every test signed out.
        ConfigInfo.getInstance().logout(context);
        // The user has answered the app's permission requests with yes.
        String[] permissions = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Override
    protected void after() {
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
        return Robolectric.buildActivity(ActivityLoading.class, launch).setup().get();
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

    /** Opens the screen an intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
