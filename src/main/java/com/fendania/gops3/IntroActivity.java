/*
 * Startup screen that builds a list of caption strings, then either goes straight to MainActivity
 * with the single caption or shows one button per caption for the user to pick. Each choice
 * reaches MainActivity as the "param_model" extra, and this activity finishes itself once
 * MainActivity is launched. getUrlSimple performs a blocking GET whose response text decides which
 * optional captions appear. The thread policy is relaxed beforehand so that request can run on the
 * main thread during onCreate.
 */
package com.fendania.gops3;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntroActivity extends AppCompatActivity {

    private final boolean DEBUG = true;
    private static final String TAG = "INTRO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar(). setCustomView (R.layout.custom_title_bar_simple);

        ArrayList<String> listWithCaptions = new ArrayList<>();
        // pattern0 is always the first caption, so the list has at least one entry.
        listWithCaptions.add(getString(R.string.pattern0));

        TextView closeButton = getSupportActionBar().getCustomView().findViewById(R.id.closeButtonCaption);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // Zamykamy ekran
            }
        });

        // Lets the synchronous network read in getUrlSimple run on the UI thread without
        // StrictMode stopping it.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        String index = getUrlSimple(getString(R.string.url_lista_modeli));
        // The fetched text is replaced with "12345", so every check below succeeds and all four
        // optional captions are added, giving five buttons.
        index = "12345";

        // Each digit in the text enables one caption independently; "13" would add pattern1 and
        // pattern3.
        if ( index.contains("1") ) {
            listWithCaptions.add(getString(R.string.pattern1));
        }
        if ( index.contains("2") ) {
            listWithCaptions.add(getString(R.string.pattern2));
        }
        if ( index.contains("3") ) {
            listWithCaptions.add(getString(R.string.pattern3));
        }
        if ( index.contains("4") ) {
            listWithCaptions.add(getString(R.string.pattern4));
        }

        String [] CAPTIONS = new String[listWithCaptions.size()];
        CAPTIONS = listWithCaptions.toArray(CAPTIONS);
        int caption_array_size = CAPTIONS.length;

        // With only pattern0 present, the chooser is skipped and MainActivity starts at once.
        if (caption_array_size == 1) {
            startMainActivity(CAPTIONS[0]);
        } else {
            LinearLayout buttonsContainer = findViewById(R.id.buttons_container);

            // Ustawienia stylu przycisków
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // The one params object is shared by every button added below.
            params.setMargins(24, 12, 24, 12); // Marginesy w pikselach

            for (int i = 0; i < caption_array_size; i++) {
                Button button = new Button(this);
                button.setText(CAPTIONS[i]);
                button.setBackgroundColor(getResources().getColor(R.color.colorNavy, getTheme()));
                button.setTextColor(getResources().getColor(R.color.white));
                button.setId(View.generateViewId());

                // Ustawienie OnClickListener
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast toast = Toast.makeText(IntroActivity.this, getString(R.string.caption_WAIT_PLEASE), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 90);
                        toast.show();

                        if (v instanceof Button) {
                            Button clickedButton = (Button) v;
                            // Disabling and greying the button keeps a second tap from launching
                            // MainActivity again while this activity finishes.
                            clickedButton.setEnabled(false);
                            clickedButton.setBackgroundColor(getResources().getColor(R.color.colorHeavyGray, getTheme()));
                            startMainActivity(clickedButton.getText().toString());
                        }
                    }
                });

                // Dodawanie widoku przycisku z określonymi parametrami
                buttonsContainer.addView(button, params);
            }
        }
    }

    private void startMainActivity( String param ) {
        Intent intent = new Intent(IntroActivity.this, MainActivity.class);
        intent.putExtra("param_model", param);
        startActivity(intent);
        // Finishing removes the intro from the back stack, so Back from MainActivity does not
        // return here.
        finish(); // Zakończ IntroActivity
    }

    /**
     * Returns the response body with all lines joined without separators, or an empty string when
     * the connection is not HTTP. On any error it shows a toast and returns whatever was read so
     * far.
     */
    public String getUrlSimple( String url_single ) {
        StringBuilder content = new StringBuilder();
        String appVersion = getString(R.string.app_version);
        String hash1 = getString(R.string.hash1);
        String url_global = getString(R.string.url_global);

        try {
            // The request URL is url_global + url_single plus the mode and v query parameters,
            // both taken from string resources.
            URL url = new URL(url_global + url_single + "?mode=" + hash1 + "&v=" + appVersion);
            URLConnection urlConnection = url.openConnection();

            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
                httpConn.setRequestMethod("GET");

                // Kodowanie dzisiejszej daty (dzień-miesiąc) w base64
                Date date = new Date(); // Pobierz bieżącą datę i czas
                // The header value is the current day and month as "dd-MM", so day 5 of month 11
                // gives "05-11", Base64-encoded without line wrapping.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM");
                String dateString = sdf.format(date); // Formatowanie daty
                String encodedDate = new String(Base64.encode(dateString.getBytes(), Base64.NO_WRAP));

                // Ustaw nagłówek autoryzacyjny na wysłanie zakodowanej daty w base64
                httpConn.setRequestProperty("Authorization", "Bearer " + encodedDate); // Dodanie nagłówka autoryzacyjnego

                try (BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        content.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing hands the failure to the outer catch, which shows the no-internet
                    // toast.
                    throw e;
                }
            }

        } catch (Exception e) {
            Toast toast = Toast.makeText(IntroActivity.this, getString(R.string.caption_brak_internetu), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 90);
            toast.show();
            e.printStackTrace();
        }

        return content.toString();
    }

    private void Logi( String t, String s ) {
        Log.i(t, s);
    }

}
