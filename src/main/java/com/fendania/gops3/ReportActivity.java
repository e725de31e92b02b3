/*
 * Shows a server-generated report in a WebView for the identifier passed in the launching intent,
 * and closes at once if none was given. It builds a bearer token from today's day-month plus the
 * identifier, picks one of three report endpoints by the TRYB extra, and loads the page with
 * JavaScript and a bridge that lets the page close this activity. The refresh and close handlers
 * act on the same WebView, which is looked up only when an identifier arrived.
 */
package com.fendania.gops3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends AppCompatActivity {
    public String UUID = "";
    public String TRYB = "";
    public String POO = "";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String app_version = getString(R.string.app_version);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        // FLAG_SECURE keeps the report out of screenshots and the recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.report_title_bar);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getStringExtra returns null for a missing extra, so after the intent is read these
        // fields may be null rather than empty.
        UUID = "";
        TRYB = "";
        POO = "";

        Intent receivedIntent = getIntent();
        if(receivedIntent!=null){
            UUID = receivedIntent.getStringExtra("UUID");
            TRYB = receivedIntent.getStringExtra("TRYB");
            POO = receivedIntent.getStringExtra("POO");
        }
        // Without an identifier there is nothing to request, so the activity finishes and mWebView
        // is never assigned.
        if (UUID == null || UUID.equals("")) {
            finish();
        } else {
            mWebView = findViewById(R.id.webview);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM");
            Date date = new Date();
            String dzisiaj = simpleDateFormat.format(date);

            // Example: on 5 March with UUID "abc" the token source is "05-03abc", taken in the
            // device's local time zone and default charset, then Base64-encoded without line
            // breaks.
            String imsi_decode = dzisiaj + UUID;
            String imsi_encode = new String(Base64.encode(imsi_decode.getBytes(), Base64.NO_WRAP));

            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + imsi_encode);

            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Page scripts can call Android.AndroidClose() to finish this activity.
            mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");

            // A plain WebViewClient keeps navigation inside this WebView instead of opening an
            // external browser.
            mWebView.setWebViewClient(new WebViewClient());
            String url_global = getString(R.string.url_global);
            String theUrl;
            // The two named modes append their parameters with "&", while any other mode starts
            // the query with "?"; only POO is URI-encoded.
            if(TRYB.equals("RAPORT_DOBOWY_IDPO"))
                theUrl = url_global + getString(R.string.get_stats_raport_dobowy) + "&mode=" + getString(R.string.hash2) + "&imsi=" + UUID + "&po=" + Uri.encode(POO) + "&v=" + app_version;
            else if(TRYB.equals("LISTA_ZADAN"))
                theUrl = url_global + getString(R.string.get_lista_zadan) + "&mode=" + getString(R.string.hash2) + "&imsi=" + UUID + "&po=" + Uri.encode(POO) + "&v=" + app_version;
            else
                theUrl = url_global + getString(R.string.get_stats) + "?mode=" + getString(R.string.hash2) + "&imsi=" + UUID + "&po=" + Uri.encode(POO) + "&v=" + app_version;

            try {
                mWebView.loadUrl(theUrl,headers);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void onClickClose(View view) {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void onClickOdswiez(View v) {

        // Re-requests the page currently shown.
        mWebView.reload();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
