/*
 * Walks the app screen by screen in one test method: start() points the app at a local
 * UpdateServer, builds the splash activity, then loops, asking nextScreen() for the intent the
 * current activity started and building that activity next. nextScreen() polls the activity's
 * shadow while idle() advances the main looper, and captures and cancels each new update dialog on
 * the way. Each screen waits in loading() until no progress bar shows, then show() prints its
 * texts through printTexts() and saves a numbered image. The walk ends when no activity starts in
 * time or an update dialog cannot be cancelled.
 */
package com.jalvitia.bhajanaudioo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import updateserver.UpdateServer;

/**
 * The start: runs the app under Robolectric as the launcher would. The stub update server answers
 * from its catalogue (-Dcatalogue=... picks another file), READ_PHONE_STATE is granted when asked,
 * and each screen that the app opens is followed: splash, home (whose button opens the list) and
 * the bhajan list. It prints what each screen shows and saves target/<n>-<screen>.png. Its name
 * matches no test pattern, so only the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchStart {

    /**
     * Counts every show() call across screens and dialogs, so image names follow capture order.
     */
    private int screens = 0;

    @Test
    public void start() throws Exception {
        UpdateServer server = new UpdateServer(new File(System.getProperty("catalogue", "stubs/server/catalogue.json")));
        // Set before any activity is built, so the app's update request goes to the local server.
        Utils.updateAndMoreAppAPI = server.updateUrl();

        Activity current = Robolectric.buildActivity(SplashScreen.class).setup().visible().get();
        // Robolectric shows no permission prompt, so the grant is recorded on the application
        // shadow and the result is delivered by hand with request code 100.
        if (shadowOf(current).getLastRequestedPermission() != null) {
            shadowOf(current.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            current.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        show(current.getLocalClassName(), current.getWindow().getDecorView());
        Intent next;
        // The intent is passed to the new activity so its extras reach it; a null from nextScreen
        // ends the walk.
        while ((next = nextScreen(current)) != null) {
            current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
            // Waits at most 100 rounds of 50 ms of looper time, 5 s in all, then captures the
            // screen anyway.
            for (int i = 0; i < 100 && loading(current.getWindow().getDecorView()); i++) {
                idle(50);
            }
            show(current.getLocalClassName(), current.getWindow().getDecorView());
            // Clicking starts the next activity, which the following nextScreen() call picks up;
            // screens without this button must start one themselves.
            View button = current.findViewById(R.id.btnBhajans);
            if (button != null) {
                button.performClick();
            }
        }
        server.stop();
    }

    /** Waits for the next activity that the screen starts; shows an update dialog on the way. */
    private Intent nextScreen(Activity activity) throws Exception {
        // getLatestDialog keeps returning the same dialog on later polls, so the last one captured
        // is remembered to avoid capturing it twice.
        Dialog shown = null;
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component is passed over and polling goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                show("update dialog", dialog.getWindow().getDecorView());
                View cancel = dialog.findViewById(R.id.btnCancel);
                // A disabled cancel button leaves no way past the dialog, so the walk stops here.
                if (!cancel.isEnabled()) {
                    return null;
                }
                cancel.performClick();
            }
            // 200 polls of 100 ms give the screen 20 s of looper time to start an activity before
            // null ends the walk.
            idle(100);
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The real sleep lets work on other threads run between looper advances.
        Thread.sleep(20);
    }

    /** A progress bar still showing means a logo is still on its way. */
    private static boolean loading(View view) {
        // Depth-first over the view tree: one visible progressBar_cyclic anywhere counts as still
        // loading, judged by its own visibility only.
        if (view.getId() == R.id.progressBar_cyclic && view.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void show(String name, View root) throws Exception {
        screens++;
        System.out.println("== " + name + " ==");
        printTexts(root);
        // Needs a laid-out root; createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Runs of non-word characters become "-", so "update dialog" captured second is saved as
        // 2-update-dialog.png; the target folder must already exist.
        File png = new File("target", screens + "-" + name.replaceAll("\\W+", "-") + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
