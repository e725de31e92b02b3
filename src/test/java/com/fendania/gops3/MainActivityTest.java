/*
 * End-to-end Robolectric tests of MainActivity and BroadcastService against BackendServer on
 * loopback, at the port taken from url_global. phoneWithBackend prepares permissions, a GPS fix
 * and a cleared HARD_KILL. startMain goes through IntroActivity as a user does and keeps the
 * newest activity's controller in a static field. server reads answers straight from the backend,
 * so a test can check what the app sent. Backend state carries over between tests in one JVM,
 * because start returns at once once a server is running.
 */
package com.fendania.gops3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.stream.Collectors;

import backend.BackendServer;
import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This position is fed to the simulated GPS, and the statistics page must show it back to six
     * decimals.
     */
    static final double LAT = 52.2297, LNG = 21.0122;
    /**
     * The field is static so the static helpers can share it. Each startMain call replaces it with
     * the newest MainActivity.
     */
    static ActivityController<MainActivity> controller;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = phoneWithBackend();
    }

    /** The phone as a user has it: key store, backend reachable, the asked permissions granted, location on. */
    static Application phoneWithBackend() throws Exception {
        AndroidKeyStoreProvider.install();
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from url_global, so the server listens where the app connects. The data
        // file supplies models, config, wards and tasks.
        BackendServer.start(URI.create(app.getString(R.string.url_global)).getPort(), Paths.get("stubs/backend/data.txt"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        location.setTime(System.currentTimeMillis());
        // The fix is simulated before any activity starts, so it is already the last known GPS
        // location when GpsTracker looks.
        shadowOf(locationManager).simulateLocation(location);
        // HARD_KILL is cleared so work is not stopped by an earlier value; the tests below set it
        // to 999 to force a stop.
        Singleton.getInstance().setHARD_KILL(0);
        return app;
    }

    /** As a user starts it: the launcher's IntroActivity, then the model button. */
    static MainActivity startMain(int model) {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        LinearLayout buttons = intro.findViewById(R.id.buttons_container);
        // model is a button index, where 0 is the first button. The tests use 0, 2, 3 and 4 to get
        // models whose backend answers differ.
        buttons.getChildAt(model).performClick();
        Intent intent = shadowOf(intro).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling runs whatever the activity posted to the main thread during setup, before the
        // test reads the screen.
        idle();
        return controller.get();
    }

    static MainActivity registeredMain() {
        // The first start leaves the device unregistered. Tapping the time view registers it, and
        // the second start then comes up registered.
        startMain(0).findViewById(R.id.textViewTime).performClick();
        return startMain(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The URL is read with a plain stream, outside the app, and the reply lines are joined with
     * newlines.
     */
    static String server(String pathAndQuery) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.url_global) + pathAndQuery;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            return in.lines().collect(Collectors.joining("\n"));
        }
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static void startWorkAt(MainActivity main, int ward) {
        // Taps start, then picks the ward by spinner index without animation. idle lets the
        // selection and what it triggers run before the caller checks.
        main.findViewById(R.id.imageViewStartStop).performClick();
        ((Spinner) main.findViewById(R.id.spinnerPodopieczni)).setSelection(ward, false);
        idle();
    }

    @Test
    public void unknownDeviceRegistersByTapAndThenGetsItsWards() throws Exception {
        MainActivity first = startMain(0);
        // A new device gets the unregistered toast and no start button.
        assertEquals(app.getString(R.string.caption_USER_UNREGITERED), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.imageViewStartStop).getVisibility());
        // onClick is called directly because the button is invisible. The first tap must give the
        // (1) message at once and the second the (2) message after two seconds of looper time.
        first.onClick(first.findViewById(R.id.imageViewStartStop));
        assertEquals("Sprawdź czy masz połącznie z Internetem (1)", ShadowToast.getTextOfLatestToast());
        first.onClick(first.findViewById(R.id.imageViewStartStop));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Sprawdź czy masz połącznie z Internetem (2)", ShadowToast.getTextOfLatestToast());
        String password = SecurePreferencesHelper.getPassword(app);
        // The backend gives UIDU for a UUID it has not registered, so these taps did not register
        // the device.
        assertEquals("UIDU", server("podopieczni?imsi=" + first.UUID));

        // Tapping the time view registers the device and then shows its UUID in textUUID.
        first.findViewById(R.id.textViewTime).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.textUUID).getVisibility());
        assertEquals(first.UUID, text(first, R.id.textUUID));

        // A restart keeps the same UUID and database password and now loads the wards and the
        // 480-minute config.
        MainActivity main = startMain(0);
        assertEquals(first.UUID, main.UUID);
        assertEquals(password, SecurePreferencesHelper.getPassword(app));
        assertTrue(main.REGISTRATION);
        assertEquals(app.getString(R.string.caption_USER_REGITERED), ShadowToast.getTextOfLatestToast());
        Spinner spinner = main.findViewById(R.id.spinnerPodopieczni);
        assertEquals(5, spinner.getCount());
        assertEquals("Jan Kowalski", spinner.getItemAtPosition(2));
        assertEquals("START", text(main, R.id.textStartStop));
        assertEquals(480, main.minutes_TOTAL);
    }

    @Test
    public void unreadableConfigAndEmptyWardListShowTheirState() {
        // Model 3 has a config the app cannot read and model 4 has an empty ward list; neither
        // start counts as registered.
        MainActivity noConfig = startMain(3);
        assertEquals(app.getString(R.string.caption_CONFIGURATION_UNKNOWN), ShadowToast.getTextOfLatestToast());
        assertFalse(noConfig.REGISTRATION);
        // This tap registers the device before model 4 is started.
        noConfig.findViewById(R.id.textViewTime).performClick();

        MainActivity noWards = startMain(4);
        assertEquals(app.getString(R.string.caption_USER_UNCONFIG), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.short_USER_UNCONFIG), text(noWards, R.id.textViewTime));
        assertFalse(noWards.REGISTRATION);
    }

    @Test
    public void startWorkSendsPositionTicksAndStopClosesTheSession() throws Exception {
        MainActivity main = registeredMain();
        // After ward 2 is picked, the server holds an open session, BroadcastService has been
        // started and the phone vibrates.
        startWorkAt(main, 2);
        assertEquals("STOP", text(main, R.id.textStartStop));
        assertEquals("ACTIVE:Jan Kowalski", server("ostatni?imsi=" + main.UUID));
        assertEquals(BroadcastService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgListaZadan).getVisibility());
        String stats = server("statystyki?imsi=" + main.UUID);
        assertTrue(stats, stats.contains("52.229700 x 21.012200"));
        // The start request carries one position, so the open session ("trwa") lists one.
        assertTrue(stats, stats.contains("<td>trwa</td><td>1</td>"));

        // Creating the service gives one service tick, which adds a second position on the server.
        ServiceController<BroadcastService> service = Robolectric.buildService(BroadcastService.class).create();
        idle();
        assertTrue(server("statystyki?imsi=" + main.UUID).contains("<td>trwa</td><td>2</td>"));
        service.destroy();
        // Pausing and resuming, then a countdown broadcast, bring the position count from two to
        // four.
        controller.pause().resume();
        app.sendBroadcast(new Intent(MainActivity.COUNTDOWN_BR).putExtra("countdown", 1L));
        idle();
        stats = server("statystyki?imsi=" + main.UUID);
        assertTrue(stats, stats.contains("<td>trwa</td><td>4</td>"));

        // Stop closes the server session. The toast shows the server's stop text without its "1:"
        // prefix, with 0 minutes because less than a minute of wall time passed.
        main.findViewById(R.id.imageViewStartStop).performClick();
        assertEquals("INACTIVE", server("ostatni?imsi=" + main.UUID));
        assertEquals("START", text(main, R.id.textStartStop));
        assertEquals("Zakończono pracę u Jan Kowalski, czas 0 min", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openSessionOnServerResumesStartedState() throws Exception {
        MainActivity first = registeredMain();
        // The ward name goes Base64-encoded in poo. Opening the session on the server alone must
        // make the next start show STOP with that ward selected.
        String poo = Base64.getEncoder().encodeToString("Maria Wiśniewska".getBytes(StandardCharsets.UTF_8));
        assertEquals(first.UUID, server("start?imsi=" + first.UUID + "&poo=" + poo));

        MainActivity main = startMain(0);
        assertEquals("STOP", text(main, R.id.textStartStop));
        assertEquals("Maria Wiśniewska", ((Spinner) main.findViewById(R.id.spinnerPodopieczni)).getSelectedItem());
        assertEquals(app.getString(R.string.caption_USER_IS_WORK), ShadowToast.getTextOfLatestToast());
        // POO keeps the Base64 form, not the decoded name.
        assertEquals(poo, main.POO);
    }

    @Test
    public void wardNameWhoseBase64HasPlusReachesTheServer() throws Exception {
        startMain(0).findViewById(R.id.textViewTime).performClick();
        // The device is registered under model 0 and then started with model 2. Ward 1 of that
        // model has a name whose Base64 contains '+', and the server's URL decoding would turn a
        // raw '+' into a space.
        MainActivity main = startMain(2);
        startWorkAt(main, 1);
        assertEquals("STOP", text(main, R.id.textStartStop));
        assertEquals("ACTIVE:Anna Nowak–Kowalska", server("ostatni?imsi=" + main.UUID));
    }

    @Test
    public void countdownEndAndHardKillStopWork() throws Exception {
        MainActivity main = registeredMain();
        startWorkAt(main, 1);
        // Looper time beyond minutes_TOTAL ends the countdown, which stops work both on screen and
        // on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(main.minutes_TOTAL + 1));
        assertEquals("START", text(main, R.id.textStartStop));
        assertEquals("INACTIVE", server("ostatni?imsi=" + main.UUID));

        // leaving the app and coming back goes on with the time left
        startWorkAt(main, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(main.minutes_TOTAL - 10));
        // Stopping and restarting with ten minutes left must not reset the countdown, so eleven
        // more minutes finish it.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals("START", text(main, R.id.textStartStop));

        startWorkAt(main, 1);
        assertEquals("ACTIVE:Anna Nowak", server("ostatni?imsi=" + main.UUID));
        // Setting HARD_KILL to 999 must stop work within two seconds of looper time.
        Singleton.getInstance().setHARD_KILL(999);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("START", text(main, R.id.textStartStop));
        assertEquals("INACTIVE", server("ostatni?imsi=" + main.UUID));
    }

    @Test
    public void locationOffAsksForTheLocationSettings() {
        MainActivity main = registeredMain();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, work still starts, and the positive button of the latest dialog must open
        // the location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startWorkAt(main, 1);
        assertEquals("STOP", text(main, R.id.textStartStop));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void closeAsksAndTakFinishes() {
        MainActivity main = startMain(0);
        main.getSupportActionBar().getCustomView().findViewById(R.id.closeButtonCaption).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The close button only asks; the activity finishes only after the positive answer.
        assertEquals(app.getString(R.string.title_alert_zakonczenie_aplikacji), shadowOf(dialog).getTitle().toString());
        assertFalse(main.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void serviceShowsNotificationTicksAndStopsOnHardKill() {
        // The service is built on its own, so this local controller leaves the static activity
        // controller untouched.
        ServiceController<BroadcastService> controller = Robolectric.buildService(BroadcastService.class).create();
        BroadcastService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        idle();
        // The first broadcast after idling must be the countdown tick.
        assertEquals(BroadcastService.COUNTDOWN_BR, shadowOf(app).getBroadcastIntents().get(0).getAction());
        Singleton.getInstance().setHARD_KILL(999);
        // With HARD_KILL set, five minutes of looper time are enough for the service to stop
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
