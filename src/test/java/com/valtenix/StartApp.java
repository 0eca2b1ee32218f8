package com.valtenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the app": launch the manifest's launcher activity in Robolectric, print what the screen
 * shows, save a screenshot; then let the app run on (the first-run guide) and do the same for the
 * screen it opens next (the login screen). Not a test: its name matches none of Surefire's default includes
 * (Test*, *Test, *Tests, *TestCase), so plain {@code mvn test} skips it; run it with
 * {@code mvn -q test -Dtest=StartApp} (or {@code -Pstart}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real Skia drawing, so the screenshot has pixels
public class StartApp {

    @Test
    public void start() throws Exception {
        // Optional device shape, e.g. -Dstart.qualifiers=w411dp-h914dp-xxhdpi (default: 320x470 mdpi)
        String qualifiers = System.getProperty("start.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        Context context = RuntimeEnvironment.getApplication();

        // The activity with MAIN/LAUNCHER in the manifest, as a home screen would find it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + context.getPackageName());
        }
        ComponentName component = launch.getComponent();
        System.out.println("launch: " + component.flattenToShortString() + " " + launch);

        Class<? extends Activity> activityClass =
                Class.forName(component.getClassName()).asSubclass(Activity.class);
        // create, start, postCreate, resume, visible, window focus
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // posted work: RecyclerView layout, etc.

        show(activity, "target/start/screen.png");

        // The first run plays the guide animation, then opens the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            System.out.println("no next screen was opened");
            return;
        }
        Activity nextActivity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(nextActivity, "target/start/next.png");
    }

    private static void show(Activity activity, String defaultPng) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName() + " title=\"" + activity.getTitle()
                + "\" " + root.getWidth() + "x" + root.getHeight() + "px");
        dump(root, 0);
        File png = new File(defaultPng).getAbsoluteFile();
        saveScreenshot(activity.getWindow(), png);
        System.out.println("screenshot: " + png + " (" + png.length() + " bytes)");
    }

    /** One line per visible view: class, id, on-screen bounds, text as displayed. */
    private static void dump(View view, int depth) {
        Rect bounds = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(bounds)) {
            return; // gone, invisible, or scrolled/clipped out of the window
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException generatedId) {
                line.append(" id=#").append(Integer.toHexString(view.getId()));
            }
        }
        line.append(' ').append(bounds.toShortString());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getTransformationMethod() == null
                    ? text.getText() : text.getTransformationMethod().getTransformation(text.getText(), text);
            line.append(" text=\"").append(shown).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }

    /** PixelCopy of the window; Robolectric renders it with the native HardwareRenderer. */
    private static void saveScreenshot(Window window, File png) throws IOException {
        View root = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        AtomicInteger result = new AtomicInteger(-1);
        PixelCopy.request(window, bitmap, result::set, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        if (result.get() != PixelCopy.SUCCESS) {
            throw new IOException("PixelCopy failed: " + result.get());
        }
        // Without NATIVE graphics PixelCopy still "succeeds" but leaves the bitmap blank.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (java.util.Arrays.stream(pixels).distinct().limit(2).count() < 2) {
            throw new IOException("screenshot is one flat colour: is @GraphicsMode(NATIVE) in effect?");
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        }
    }
}
