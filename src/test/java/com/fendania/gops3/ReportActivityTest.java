/*
 * Tests ReportActivity as the main screen opens it for statistics, the daily report and the task
 * list. Each test registers a device through MainActivityTest's helpers. wifi makes the active
 * network report a Wi-Fi transport, and open taps a view and builds ReportActivity from the intent
 * that tap started. The tests check the URL and Authorization header given to the WebView, the
 * page's close bridge, the bar buttons, and the cases of no network or no UUID.
 */
package com.fendania.gops3;

import static com.fendania.gops3.MainActivityTest.registeredMain;
import static com.fendania.gops3.MainActivityTest.server;
import static com.fendania.gops3.MainActivityTest.startWorkAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = MainActivityTest.phoneWithBackend();
    }

    void wifi() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // A capabilities object with only the Wi-Fi transport is set on the active network, so the
        // app sees a Wi-Fi connection.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    ReportActivity open(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // The tap must have started an activity. Building ReportActivity from that intent carries
        // over the extras set by the main screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void eachReportLoadsItsServerPageWithTheBearerHeader() throws Exception {
        MainActivity main = registeredMain();
        startWorkAt(main, 2);
        wifi();
        String global = app.getString(R.string.url_global);
        String today = new SimpleDateFormat("dd-MM").format(new Date());
        // The expected token is "Bearer " plus the Base64 of today's day-month joined to the UUID.
        // A run that crosses midnight between here and the load would see a different date.
        String bearer = "Bearer " + Base64.getEncoder().encodeToString((today + main.UUID).getBytes(StandardCharsets.UTF_8));
        int[] views = {R.id.opcjeButtonCaption, R.id.textStatus, R.id.imgListaZadan};
        String[] paths = {"statystyki?mode=web", "raport?rodzaj=dobowy&mode=web", "raport?rodzaj=zadania&mode=web"};
        String[] shows = {"<td>Jan Kowalski</td>", "<td>Jan Kowalski</td>", "<li>Zakupy</li>"};
        for (int i = 0; i < views.length; i++) {
            WebView webView = open(main, views[i]).findViewById(R.id.webview);
            String url = shadowOf(webView).getLastLoadedUrl();
            // Each report URL has imsi, po (the Base64 ward name held in POO) and v=3.0 appended
            // after its own query.
            assertEquals(global + paths[i] + "&imsi=" + main.UUID + "&po=" + main.POO + "&v=3.0", url);
            assertEquals(bearer, shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));
            // The same page is fetched straight from the server. It must show the selected ward or
            // task and the close button wired to Android.AndroidClose.
            String page = server(url.substring(global.length()));
            assertTrue(page, page.contains(shows[i]) && page.contains("Android.AndroidClose()"));
        }
    }

    @Test
    public void pageCloseBackAndRefresh() {
        MainActivity main = registeredMain();
        wifi();
        ReportActivity report = open(main, R.id.opcjeButtonCaption);
        WebView webView = report.findViewById(R.id.webview);
        ((WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).AndroidClose();
        // Calling AndroidClose through the "Android" JavaScript interface, as the page button
        // does, finishes the report.
        assertTrue(report.isFinishing());

        report = open(main, R.id.opcjeButtonCaption);
        ViewGroup bar = (ViewGroup) report.getSupportActionBar().getCustomView();
        // Child 1 of the action bar reloads the WebView and child 0 closes the screen.
        bar.getChildAt(1).performClick();
        assertEquals(1, shadowOf((WebView) report.findViewById(R.id.webview)).getReloadInvocations());
        bar.getChildAt(0).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void noNetworkShowsToastAndNoUuidClosesReport() {
        MainActivity main = registeredMain();
        // With no active network the tap only shows a toast and starts nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.opcjeButtonCaption).performClick();
        assertEquals(app.getString(R.string.caption_brak_internetu2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Built from an intent with no extras, and so no UUID, ReportActivity must finish at once.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class)).setup().get();
        assertTrue(report.isFinishing());
    }
}
