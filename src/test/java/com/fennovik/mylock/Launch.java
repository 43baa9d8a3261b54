/*
 * Finds the launcher activity by asking the package manager for this package's MAIN/LAUNCHER
 * entry, brings it up through its full start-up sequence and renders its window into a bitmap. A
 * dialog shown during start-up is printed, then drawn centred over a dimmed copy of the screen, so
 * the saved image matches what a user would see first.
 */
package com.fennovik.mylock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start with Robolectric as its host: does the launcher's part, prints what the screen
 * shows and saves a picture of it to target/screen.png. Run by `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // resolveActivity returns null when the manifest has no launcher entry, which ends the run
        // here with a NullPointerException.
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the window visible, so the decor view is
        // measured and laid out before it is drawn.
        Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();
        System.out.println("Started " + activity.getComponentName().flattenToShortString());

        View screen = activity.getWindow().getDecorView();
        // The sizes come from that layout, and createBitmap throws on a zero width or height. The
        // canvas gets real pixels only because the class runs in native graphics mode.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
            View window = dialog.getWindow().getDecorView();
            // Alpha 128 of 255 lays a half-strength black wash over the activity, and the dialog
            // is drawn after it, so the dialog itself is not dimmed.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // Centres the dialog: a 1080-wide screen and a 960-wide dialog give an x offset of 60.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, and FileOutputStream does not create the
        // folder.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
