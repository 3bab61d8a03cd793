/*
 * Runs SplashScreen under Robolectric against a real local HTTP server and checks where the launch
 * leads. The server is either UpdateServer serving a catalogue file or a throwaway HttpServer
 * sending a broken body. Along the way it checks the database copy, the phone-state request, the
 * update dialog, and the screen started after the two-second delay. The answer arrives on Volley's
 * own threads, so awaitAnswer polls the main looper in real time and does not move the fake clock,
 * which keeps the delayed start from firing early.
 */
package com.jalvitia.bhajanaudioo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvitia.bhajanaudioo.Activity.CategoryActivity;
import com.jalvitia.bhajanaudioo.Activity.HomeActivity;
import com.jalvitia.bhajanaudioo.util.UserDataPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import updateserver.UpdateServer;

/** The launch screen (database, permission, update check, update dialog, next screen) and home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The one permission SplashScreen asks for at start; granting it is what lets init run.
     */
    private static final String PERMISSION = Manifest.permission.READ_PHONE_STATE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private String catalogue;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        // The path is relative, so it resolves against the working directory and needs
        // stubs/server there; each test edits its own copy of the text.
        catalogue = new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json")), UTF_8);
        // These statics survive between tests, so they are set back to their state before any
        // answer.
        HomeActivity.arrayList = new ArrayList<>();
        HomeActivity.jsonAds = null;
    }

    @After
    public void tearDown() {
        // Only tests that called launch have a server to stop.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the stub server on that catalogue, then the launcher's SplashScreen. */
    private SplashScreen launch(String catalogueText) throws Exception {
        // Each launch writes its catalogue to a new temporary file, so one test's edits never
        // reach another.
        File file = folder.newFile();
        Files.write(file.toPath(), catalogueText.getBytes(UTF_8));
        server = new UpdateServer(file);
        // Set before the activity is built so its request goes to this server.
        Utils.updateAndMoreAppAPI = server.updateUrl();
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /** Runs the main looper, without moving the clock, until the answer is handled. */
    private static void awaitAnswer() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop stops when a dialog appears, when the last scheduled task is two seconds or
        // more ahead (the delayed start), or after 250 rounds of 20 ms, which is about five
        // seconds.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null
                && looper.getLastScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 2000; i++) {
            // idle runs only the tasks that are already due, so the delayed start stays pending
            // for afterTwoSeconds.
            looper.idle();
            // The real sleep gives the network threads time to post their answer to the main
            // looper.
            Thread.sleep(20);
        }
    }

    /** The next screen that the activity starts, past the permission request. */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        // The permission request is started as an intent with no component, so such intents are
        // skipped until a real screen is found or none is left.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static Intent afterTwoSeconds(Activity activity) {
        // Nothing may start before the delay; then the fake clock moves two seconds and the posted
        // start runs.
        assertNull(nextScreen(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return nextScreen(activity);
    }

    /** Answers the permission request as the platform does. */
    private static void answerPermission(SplashScreen splash, int result) {
        // The pending request's intent is answered with the names and results extras, which is how
        // the result reaches the permission callback.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{PERMISSION})
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void copiesDatabaseAndInitsOnlyOncePhoneStateIsGranted() throws Exception {
        goOffline();
        // An older database file is made so the test can check that it is removed when the bundled
        // one is copied.
        File folder = app.getDatabasePath("Guj_Bhajan_V0").getParentFile();
        folder.mkdirs();
        assertTrue(new File(folder, "Guj_Bhajan_V0").createNewFile());
        // Cleared so the checks below show whether init ran.
        Utils.fontCalibri = null;
        Utils.screenWidth = 0;

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        assertFalse(new File(folder, "Guj_Bhajan_V0").exists());
        try (InputStream bundled = app.getAssets().open("Guj_Bhajan_V1")) {
            // The copy must be as long as the bundled asset.
            assertEquals(bundled.available(), new File(folder, "Guj_Bhajan_V1").length());
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(PERMISSION, asked.requestedPermissions[0]);

        // With a rationale to show, a denial leads to a new request and no init.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        answerPermission(splash, PackageManager.PERMISSION_DENIED);
        assertNull(Utils.fontCalibri);
        // A different request object shows that the splash asked again.
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());

        shadowOf(app).grantPermissions(PERMISSION);
        // Once the permission is granted, init fills the fonts and the screen size.
        answerPermission(splash, PackageManager.PERMISSION_GRANTED);
        assertNotNull(Utils.fontCalibri);
        assertNotNull(Utils.fontHari);
        assertTrue(Utils.screenWidth > 0 && Utils.screenHeight > 0);

        // Refused for good: no new request, and init runs without the device id.
        shadowOf(app).denyPermissions(PERMISSION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, false);
        Utils.fontCalibri = null;
        Utils.IMEI_No = null;
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        asked = shadowOf(splash).getLastRequestedPermission();
        answerPermission(splash, PackageManager.PERMISSION_DENIED);
        // The same request object shows that no new request was made after the final refusal.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertNotNull(Utils.fontCalibri);
        assertNull(Utils.IMEI_No);
    }

    @Test
    public void unlistedPackageGoesHomeAfterTwoSecondsAndFillsNothing() throws Exception {
        // Renaming the package means the catalogue has no entry for this app, so no dialog appears
        // and nothing is filled.
        SplashScreen splash = launch(catalogue.replace("\"com.jalvitia.bhajanaudioo\"", "\"com.example.other\""));
        awaitAnswer();

        assertStarts(HomeActivity.class, afterTwoSeconds(splash));
        assertTrue(HomeActivity.arrayList.isEmpty());
        assertNull(HomeActivity.jsonAds);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void errorAnswerOrMalformedJsonGoesOn() throws Exception {
        // A 500 and a 200 both carry the same cut-off JSON, and each must still lead home.
        for (int status : new int[]{500, 200}) {
            // Port 0 lets the system pick a free port, which is read back below to build the URL.
            HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            broken.createContext("/", exchange -> {
                byte[] body = "{\"flag\": \"true\", \"data\": {".getBytes(UTF_8);
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            broken.start();
            Utils.updateAndMoreAppAPI = "http://" + broken.getAddress().getHostString() + ":" + broken.getAddress().getPort() + "/";
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            awaitAnswer();
            // Stopped with no delay, before the next round starts its own server.
            broken.stop(0);

            assertStarts(HomeActivity.class, afterTwoSeconds(splash));
        }
    }

    @Test
    public void offlineGoesToTheBhajanListAfterTwoSeconds() {
        goOffline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // Offline skips the request and goes straight to the list instead of home.
        assertStarts(CategoryActivity.class, afterTwoSeconds(splash));
    }

    @Test
    public void newerSoftUpdateOpensDialogWhoseCancelGoesOn() throws Exception {
        // Raising the first version_code from 1 to 2 makes a newer version; hard_update stays 0,
        // so Cancel stays enabled.
        SplashScreen splash = launch(catalogue.replaceFirst("\"version_code\": \"1\"", "\"version_code\": \"2\""));
        awaitAnswer();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The more-apps list is filled by the time the dialog shows, so home will have three apps.
        assertEquals(3, HomeActivity.arrayList.size());
        TextView cancel = dialog.findViewById(R.id.btnCancel);
        assertTrue(cancel.isEnabled());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertStarts(HomeActivity.class, afterTwoSeconds(splash));
    }

    @Test
    public void hardUpdateDisablesCancelAndUpdateOpensTheUrl() throws Exception {
        // The search text must match the file's exact line break and indentation, or replaceFirst
        // changes nothing and no hard update is sent.
        SplashScreen splash = launch(catalogue.replaceFirst("\"version_code\": \"1\",\n     \"hard_update\": \"0\"",
                "\"version_code\": \"2\",\n     \"hard_update\": \"1\""));
        awaitAnswer();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView cancel = dialog.findViewById(R.id.btnCancel);
        assertFalse(cancel.isEnabled());
        // A disabled Cancel is also drawn at half opacity.
        assertEquals(0.5f, cancel.getAlpha(), 0f);
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("market://details?id=com.jalvitia.bhajanaudioo",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsTheOtherAppsAndStoresTheBannerIds() throws Exception {
        SplashScreen splash = launch(catalogue);
        awaitAnswer();
        Intent home = afterTwoSeconds(splash);
        assertStarts(HomeActivity.class, home);

        // Home is built with the same intent the splash started, after the answer filled the
        // statics.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtName);
        assertEquals("આરતી સંગ્રહ", name.getText().toString());
        // The two bannerads ids are stored in the order HomeActivity reads them.
        assertEquals("[\"banner-list-1\",\"banner-list-2\"]", UserDataPreferences.getBannerIds(activity).toString());
    }

    @Test
    public void homeButtonOpensTheBhajanList() {
        // With the statics reset and no answer, home still opens, and its button leads to the
        // list.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.btnBhajans).performClick();

        assertStarts(CategoryActivity.class, nextScreen(activity));
    }
}
