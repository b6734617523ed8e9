/*
 * Runs the app's start offline: it launches the launcher intent, then keeps following activities
 * that finish by starting another. The activity reached last is reported through its printed texts
 * and a rendered PNG. The run asserts nothing; its output is the report.
 */
package com.norretro.caller.name.announcer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README), offline: launches the launcher intent, with the boolean
 * extra that -Dextra names if any, follows the screens it opens, prints the class and visible
 * texts of the activity it lands on and saves a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.network(app, false);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // An empty property adds no extra; any other value becomes the name of a boolean extra set
        // to true.
        String extra = System.getProperty("extra", "");
        if (!extra.isEmpty()) {
            intent.putExtra(extra, true);
        }
        Activity activity = launch(intent);
        // A finishing activity is followed only while it has started another; an activity that
        // stays open ends the loop even if it started one.
        for (Intent next; activity.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            activity = launch(next);
        }
        System.out.println("Activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view was measured and laid out by setup, so its size is known. A zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the stream fails to open when no
        // target folder exists there.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent needs an explicit component; a class that is not an Activity fails in
        // asSubclass with a ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes its window visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Prints only shown text views with text, indented by two spaces; groups are always
        // descended into, and isShown filters out text views under hidden parents.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
