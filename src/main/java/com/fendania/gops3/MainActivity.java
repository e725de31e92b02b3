/*
 * Runs the main screen of a work-session timer. On launch it stores the model from the launching
 * intent and reads the registration UUID from the local database. It then fetches configuration
 * and the list of persons from the server, and asks the server whether a session is already active
 * so it can restore either the started or the idle layout. Picking a person in the spinner sends a
 * start request and starts both a local CountDownTimer and BroadcastService; the Singleton
 * HARD_KILL flag (999 means stop, 0 means run) tells every running timer when to send a stop
 * request and reset the screen. All server calls go through getUrlContents and block the calling
 * thread, and location reports go through getLocation, which only sends while the STOP caption is
 * shown or on START.
 */
package com.fendania.gops3;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Implements View.OnClickListener so that taps on the start/stop image, registered in
 * initListeners, arrive in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Action matched by the IntentFilter registered in onResume; only intents with this action
     * that also carry extras make broadcastreceiver report a location.
     */
    public static final String COUNTDOWN_BR = "com.fendania.gops3";
    public DBHandler dbHandler = null;
    /**
     * Set true only when the person list loads with code 0 or when startStop finds a non-empty
     * UUID; while false, onClick counts taps instead of starting or stopping.
     */
    public boolean REGISTRATION = false;
    private static final String TAG = "MAIN3";
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 101;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 102;
    /**
     * Toasts are shown one at a time from this queue; isToastShowing stays true while a chain of
     * delayed showNextToast calls is pending.
     */
    private final Queue<String> toastQueue = new LinkedList<>();
    private boolean isToastShowing = false;
    private boolean isReceiverRegistered = false;
    /**
     * Filled by loadSpinnerData or pozycjaWystartowana and shown once, as the last step of
     * onCreate.
     */
    private String komunikat_o_stanie_programu = "";
    /**
     * Counts taps on the UUID view while stopped; onCreate and startStop reset it, and the fourth
     * tap ends the process.
     */
    private int licznik = 0;
    /**
     * Milliseconds subtracted from czas_wzorcowy when a timer starts: czas_opozniony when an
     * active session is restored, and zero after any start/stop tap.
     */
    private long ustaw_startowa_tylko_raz = 0;
    /**
     * Counts start/stop taps made while REGISTRATION is false; a successful tap resets it, and the
     * third failed one ends the process.
     */
    private int licznik_rejestracja = 0;
    private PowerManager.WakeLock wakeLock;
    private ProgressBar progressBarCircle;
    private TextView textViewTime, textUUID, txtPosition, textStatus, textStartStop;
    private ImageView imageViewStartStop, imgPermission1, imgPermission2, imgPermission3, imgListaZadan, imgLicznikZadan;
    /**
     * Reset to 0 whenever getLocation passes its guard and then filled from the Singleton, so 0
     * means no fix; both values go with every server request.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private final boolean DEBUG = true;
    CountDownTimer countDownTimer = null;
    /**
     * Default session length of 480 minutes, replaced by the configured value in loadSpinnerData.
     */
    public int minutes_TOTAL = 480;
    /**
     * Progress-bar scale only: with 1 the bar's maximum is 60, one step per second of the current
     * minute.
     */
    public int minutes = 1;
    private final long intervalMillisec = 1000;
    /**
     * Length handed to the next CountDownTimer: 480 * 60 * 1000 = 28,800,000 ms by default,
     * recomputed in loadSpinnerData, startCountDownTimer and onResume.
     */
    private long timeCountInMilliSeconds = minutes_TOTAL * 60 * 1000L;
    private long czas_wzorcowy = minutes_TOTAL * 60 * 1000L;
    /**
     * Subtracted when a session that is already active is restored: 28,800,000 - 55,000 =
     * 28,745,000 ms for the default length.
     */
    private long czas_opozniony = 55000;
    /**
     * SystemClock.elapsedRealtime deadline set by startCountDownTimer; onResume rebuilds the timer
     * from it, so time spent paused still counts.
     */
    private long czas_zakonczenia = 0;
    /**
     * When it is 1, the task-list icon appears once a session starts or is restored.
     */
    public int isCzynnosci = 0;
    public String UUID = "";
    /**
     * Base64 (NO_WRAP) of the chosen person's name, sent as the poo parameter; it stays empty
     * until a choice is made or a session is restored.
     */
    public String POO = "";
    /**
     * Day and month ("dd-MM") taken once in onCreate and prefixed to the UUID in the Authorization
     * token.
     */
    public String formattedDate = "";
    /**
     * The only run state that startStop and onResume check; it is set STARTED only after a
     * confirmed start or a restore.
     */
    private TimerStatus timerStatus = TimerStatus.STOPPED;
    private Spinner spinnerPodopieczni;
    private TextView opcjeButtonCaption, txtLicznikZadan;

    private enum TimerStatus {
        STARTED,
        STOPPED
    }

    /**
     * Builds the screen, then queries the server in order: configuration and persons first, then
     * the last session state, so that a restore can find the person in the filled spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Counters are reset on every creation, so the exit tap counts start again after the
        // activity is recreated.
        licznik = 0;
        licznik_rejestracja = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String param_model = "";
        Intent intent = getIntent();

        // Each pattern resource maps to model 1 to 4, and any other value gives 0; the Singleton
        // keeps both the number, sent as model in every request, and the text shown under the
        // status.
        param_model = intent.getStringExtra("param_model");
        int model = 0;
        if (param_model.equals( getString(R.string.pattern1))) model = 1;
        if (param_model.equals( getString(R.string.pattern2))) model = 2;
        if (param_model.equals( getString(R.string.pattern3))) model = 3;
        if (param_model.equals( getString(R.string.pattern4))) model = 4;

        Singleton s1 = Singleton.getInstance();
        s1.setMODEL(model, param_model );

        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Inicjalizacja hasła bazy danych
        initializeDatabasePassword();
        // Constructed only after initializeDatabasePassword has stored a generated password if
        // none existed.
        dbHandler = new DBHandler(this);
        Log.e(TAG, getString(R.string.alert_db_opened));

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_title_bar);
        //usuniecie automatycznej rotacji
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM");
        formattedDate = dateFormat.format(currentTime);

        // The custom title bar's close caption asks for confirmation before finish().
        TextView closeButton = getSupportActionBar().getCustomView().findViewById(R.id.closeButtonCaption);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle(getString(R.string.title_alert_zakonczenie_aplikacji));
                alertDialogBuilder.setMessage(getString(R.string.caption_alert_zakonczenie_aplikacji));

                // Dodanie przycisku "Tak"
                alertDialogBuilder.setPositiveButton(getString(R.string.alert_tak), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Wykonaj czynności związane z zakończeniem aplikacji
                        finish();
                    }
                });

                // Dodanie przycisku "Nie"
                alertDialogBuilder.setNegativeButton(getString(R.string.alert_nie), null);

                // Utwórz okno dialogowe i pokaż je
                AlertDialog alertDialog = alertDialogBuilder.create();
                // Dialog buttons exist only after show(), so they are recoloured after this call.
                alertDialog.show();
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getColor(R.color.colorNavyGreen));
            }
        });

        // initViews must run first because initListeners and pozycjaStartowa use the view fields;
        // pozycjaStartowa(-2) shows the unregistered layout until the server answers.
        initViews();
        initListeners();
        pozycjaStartowa(-2);

        // permitAll lets getUrlContents do blocking network I/O on the main thread, where every
        // caller in this class runs; without it Android raises NetworkOnMainThreadException.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        checkAndRequestPermissions();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MOPS:00001");
        // Reflects permissions as they are at this moment, before the user answers the request
        // dialog, so the icons can stay offline until the screen is built again.
        imagePermission();

        // The first element of the returned array is used as the UUID and is sent as imsi in every
        // request.
        String[] resultUUID = dbHandler.getRegistrationUUID(null);
        UUID = resultUUID[0];
        textUUID.setText(UUID);
        Logi("MAIN3","UUID="+UUID);

        // Sends nothing unless textStartStop reads "STOP"; see the guard in getLocation.
        getLocation("onCreate");

        spinnerPodopieczni.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter ids equal positions, so entry 0 acts as a placeholder;
                // pozycjaStartowa selects it to reset the spinner without starting a session.
                if (spinnerPodopieczni.getSelectedItemId() == 0) return;
                Logi("MAIN3", "WYBRANO : " + POO +" == "+spinnerPodopieczni.getSelectedItemId());
                POO = spinnerPodopieczni.getSelectedItem().toString();
                // Logs show POO both before and after encoding; only the Base64 form is kept and
                // sent.
                POO = new String(Base64.encode(POO.getBytes(),Base64.NO_WRAP));
                Logi("MAIN3", "WYBRANO : " + POO );

                //to na wszelki wypadek
                txtPosition.setVisibility(View.INVISIBLE);
                textUUID.setVisibility(View.INVISIBLE);

                // Disabled before the request so a second choice cannot start another session
                // while this one is pending.
                spinnerPodopieczni.setEnabled(false);
                // The "START" tag passes the getLocation guard even though the caption still reads
                // START.
                getLocation("START");
                // er = 1 makes a network failure show the no-internet toast.
                String response = getUrlContents(getString(R.string.url_start), UUID,latitude,longitude,POO,1);
                // The server must echo the UUID exactly; any other reply, including an empty one
                // after a failure, leaves the timer stopped and only logs the reply.
                if ( response.equals(UUID)) {
                    setProgressBarValues(minutes);
                    imageViewStartStop.setImageResource(R.drawable.icon_stop);
                    initializeTxtStatus(R.string.caption_STOP);
                    textStartStop.setText(getString(R.string.short_STOP));
                    timerStatus = TimerStatus.STARTED;
                    if (isCzynnosci == 1)
                        imgListaZadan.setVisibility(View.VISIBLE);
                    startCountDownTimer();
                } else {
                    Logi("MAIN3", "onItemSelected : "+ response );
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Returns 0 when persons loaded, -1 when the user is unconfigured, another value when
        // unregistered, or the negative config result; pozycjaStartowa maps 0 to ready, -1 to
        // unconfigured, anything else to unregistered.
        int ret_int = loadSpinnerData();
        String logowanie[] = loadLastLogowanie();
        // An empty reply from a failed request matches neither word and falls through to the same
        // idle layout as INACTIVE.
        if ( logowanie[0].equals("ACTIVE") ) {
            pozycjaWystartowana(logowanie);
        } else if (logowanie[0].equals("INACTIVE") ) {
            pozycjaStartowa(ret_int);
        } else {
            pozycjaStartowa(ret_int);
        }

        show_Toast(komunikat_o_stanie_programu);
    }

    /**
     * Splits the reply on ':' into a two-slot array that defaults to INACTIVE and "".
     * "ACTIVE:name" gives {ACTIVE, name}, while a reply with three or more parts throws on the
     * third slot and keeps the first two. A name that contains ':' is therefore cut at its first
     * colon.
     */
    private String[] loadLastLogowanie() {
        String ret[] = { "INACTIVE", "" };
        String urlResponse = "";
        getLocation("loadLastLogowanie()");
        urlResponse = getUrlContents(getString(R.string.url_get_last), UUID,latitude,longitude,POO,0);
        //urlResponse = ACTIVE:podopieczny albo INACTIVE
        try {
            String thisWord[] = urlResponse.split(":");
            for (int i = 0; i < thisWord.length; i++) {
                ret[i] = thisWord[i];
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return ret;
    }
    /**
     * All missing permissions go in one request under LOCATION_PERMISSION_REQUEST_CODE; nothing is
     * requested when all four are already granted.
     */
    private void checkAndRequestPermissions() {
        try {
            List<String> permissionsToRequest = new ArrayList<>();

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissionsToRequest.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), LOCATION_PERMISSION_REQUEST_CODE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Only logs the outcome and does not refresh the permission icons; an empty grantResults
     * array, as after a cancelled dialog, counts as all granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            boolean allPermissionsGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            if (allPermissionsGranted) {
                Log.i(TAG, "All permissions granted");
            } else {
                Log.i(TAG, "Some permissions were denied");
            }
        } else if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            boolean allStoragePermissionsGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allStoragePermissionsGranted = false;
                    break;
                }
            }
            if (allStoragePermissionsGranted) {
                Log.i(TAG, "All storage permissions granted");
            } else {
                Log.i(TAG, "Some storage permissions were denied");
            }
        }
    }
    /**
     * Sets the fine and coarse location icons; a failed check shows offline, just like a denial.
     */
    private void imagePermission() {
        try {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                imgPermission1.setImageResource(android.R.drawable.presence_online);
            } else {
                imgPermission1.setImageResource(android.R.drawable.presence_offline);
            }
        } catch (Exception e) {
            imgPermission1.setImageResource(android.R.drawable.presence_offline);
        }
        try {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                imgPermission2.setImageResource(android.R.drawable.presence_online);
            } else {
                imgPermission2.setImageResource(android.R.drawable.presence_offline);
            }
        } catch (Exception e) {
            imgPermission2.setImageResource(android.R.drawable.presence_offline);
        }
    }
    /**
     * Makes two requests in order. The configuration reply goes to dbHandler.updateConfig, and a
     * negative result hides the controls and returns at once. Otherwise the session length and
     * task flag are taken from the database, and the person list is fetched and stored. The
     * spinner is filled only on result 0.
     */
    private int loadSpinnerData() {
        int retPodopieczni=-999;
        int retConfig=-999;
        String urlResponse = "";

        urlResponse = getUrlContents(getString(R.string.url_lista_konfiguracji), UUID,latitude,longitude,POO,0);
        retConfig = dbHandler.updateConfig(urlResponse);
        Logi("MAIN3", "retConfig="+retConfig);

        if ( retConfig < 0 ) {
            komunikat_o_stanie_programu = getString(R.string.caption_CONFIGURATION_UNKNOWN);
            textViewTime.setText(R.string.short_CONFIGURATION_UNREGITERED);
            textStartStop.setVisibility(View.INVISIBLE);
            imageViewStartStop.setVisibility(View.INVISIBLE);
            imgLicznikZadan.setVisibility(View.INVISIBLE);
            imgListaZadan.setVisibility(View.INVISIBLE);
            txtLicznikZadan.setVisibility(View.INVISIBLE);
            REGISTRATION = false;
            return retConfig;
        } else {
            minutes_TOTAL = dbHandler.getCOUNT_MINUTES_TOTAL();
            // For example, a configured 60 minutes gives 60 * 60 * 1000 = 3,600,000 ms, both as
            // the next timer length and as the standard length.
            timeCountInMilliSeconds = minutes_TOTAL * 60 * 1000L;
            czas_wzorcowy = minutes_TOTAL * 60 * 1000L;
            isCzynnosci = dbHandler.getIS_LIST_OF_THINGS();
        }
        // The configuration request above used whatever coordinates were held then, which is 0 on
        // the first run.
        getLocation("loadSpinnerData()");
        urlResponse = getUrlContents(getString(R.string.url_lista_podopiecznych), UUID,latitude,longitude,POO,0);
        retPodopieczni = dbHandler.updatePodopieczni(urlResponse);
        Logi("MAIN3", "retPodopieczni="+retPodopieczni);
        if ( retPodopieczni == 0 ) {
            komunikat_o_stanie_programu = getString(R.string.caption_USER_REGITERED);
            List<String> podopieczni = dbHandler.getPodopieczni();
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, podopieczni);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
            spinnerPodopieczni.setAdapter(dataAdapter);
            REGISTRATION = true;
        } else if ( retPodopieczni == -1 ) {
            komunikat_o_stanie_programu = getString(R.string.caption_USER_UNCONFIG);
            textViewTime.setText(R.string.short_USER_UNCONFIG);
            textStartStop.setVisibility(View.INVISIBLE);
            imageViewStartStop.setVisibility(View.INVISIBLE);
            REGISTRATION = false;
        } else {
            komunikat_o_stanie_programu = getString(R.string.caption_USER_UNREGITERED);
            textViewTime.setText(R.string.short_USER_UNREGITERED);
            textStartStop.setVisibility(View.INVISIBLE);
            imageViewStartStop.setVisibility(View.INVISIBLE);
            REGISTRATION = false;
        }
        // Hidden in every branch, success included; startStop or pozycjaWystartowana shows it
        // later.
        spinnerPodopieczni.setVisibility(View.INVISIBLE);
        // Colour 0 with PorterDuff CLEAR wipes what the background drawable paints, so the
        // spinner's own background does not show.
        spinnerPodopieczni.getBackground().setColorFilter(0, PorterDuff.Mode.CLEAR);
        return retPodopieczni;
    }
    /**
     * Shows one queued message, then schedules itself 2000 ms later, about the length of
     * LENGTH_SHORT; the chain ends, clearing isToastShowing, only when it finds the queue empty.
     */
    private void showNextToast() {
        if (!toastQueue.isEmpty()) {
            String message = toastQueue.poll();
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);

            // Ustawienie położenia Toasta w oknie (odsunięcie o 90 od środka)
            toast.setGravity(Gravity.CENTER, 0, 90);

            toast.show();
            // po zniknięciu Toasta (LENGTH_SHORT = 2 s) następny z kolejki
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextToast();
                }
            }, 2000);
        } else {
            isToastShowing = false;
        }
    }
    /**
     * Queues the message and starts a chain only when none is running, so messages sent in quick
     * succession show one after another rather than overlapping.
     */
    private void show_Toast(String message) {
        toastQueue.offer(message);
        if (!isToastShowing) {
            isToastShowing = true;
            showNextToast();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // After onCreate has queued its status toast the flag is still true, so the next queued
        // message is shown at once; after a pause, onPause has cleared the flag and nothing
        // happens here.
        if (isToastShowing) {
            showNextToast();
        }
        Logi("MAIN3","onResume broadcast receiver");

        getLocation("onResume()");

        IntentFilter intentFilter = new IntentFilter(COUNTDOWN_BR);
        // The receiver is registered once per activity instance; onDestroy unregisters it.
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the flags overload is used, and RECEIVER_EXPORTED lets broadcasts
                // with this action from other apps reach the receiver as well.
                registerReceiver(broadcastreceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(broadcastreceiver, intentFilter);
            }
        }

        // Any old timer is dropped before a new one is built from the stored deadline.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (timerStatus == TimerStatus.STARTED) {
            // Example: a 28,800,000 ms session resumed 600,000 ms after starting gets 28,200,000
            // ms. If the deadline has already passed the value is zero or negative, and
            // CountDownTimer then calls onFinish straight away, sending the stop.
            timeCountInMilliSeconds = czas_zakonczenia - SystemClock.elapsedRealtime();
            countDownTimer = new CountDownTimer(timeCountInMilliSeconds, intervalMillisec) {
                @Override
                public void onTick(long timeLeftInMilliSeconds) {
                    Singleton s1 = Singleton.getInstance();
                    // Checked before anything else on every tick, so a stop requested through
                    // stopCountDownTimer or onDestroy ends this timer within one second.
                    if (s1.getHARD_KILL() == 999) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        textViewTime.setText(hmsTimeString(0));
                        getLocation("onResume() hard_kill == 999");
                        getUrlContents(getString(R.string.url_stop), UUID,latitude,longitude,POO,0);
                        pozycjaStartowa(0);
                        return;
                    }
                    int sekundy = (int) (timeLeftInMilliSeconds / 1000);
                    if ( sekundy > 0 ) {
                        textViewTime.setText(hmsTimeString(1));
                        // Progress inside the current minute on a 60-step bar: 125 s left gives
                        // 125 % 60 = 5, so the bar is set to 55.
                        int dolicz = 60-(sekundy % 60);
                        progressBarCircle.setProgress( dolicz);
                    } else {
                        if (UUID.isEmpty()) {
                            String[] resultUUID = dbHandler.getRegistrationUUID(null);
                            UUID = resultUUID[0];
                        } //w zasadzie nigdy nie powinno byc
                        textViewTime.setText(hmsTimeString(0));
                        getLocation("onResume() sek == 0");
                        getUrlContents(getString(R.string.url_stop), UUID,latitude,longitude,POO,0);
                        // pozycjaStartowa cancels this timer, so onFinish does not also send a
                        // stop after this branch.
                        pozycjaStartowa(0);
                    }
                }
                @Override
                public void onFinish() {
                    textViewTime.setText(hmsTimeString(0));
                    getLocation("onResume() onFinish()");
                    getUrlContents(getString(R.string.url_stop), UUID,latitude,longitude,POO,0);
                    pozycjaStartowa(0);
                }
            };
            countDownTimer.start();
        } else {
            // With no session running, every resume sends a stop request for the current UUID and
            // POO.
            getUrlContents(getString(R.string.url_stop), UUID,latitude,longitude,POO,0);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pending toasts are dropped; a delayed showNextToast that still fires finds the queue
        // empty and only clears the flag.
        toastQueue.clear();
        isToastShowing = false;
        Logi("MAIN3","onPause MAIN receiver: countDownTimer="+countDownTimer);
        // Only the local timer is cancelled; czas_zakonczenia is kept so that onResume can rebuild
        // the timer with the remaining time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        Logi("MAIN3","onStop MAIN receiver: countDownTimer="+countDownTimer);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    @Override
    protected void onDestroy() {
        // The stop request is sent first, then the service is stopped, and HARD_KILL is set to 999
        // so any timer still ticking ends at its next tick.
        getUrlContents(getString(R.string.url_stop), UUID,latitude,longitude,POO,0);
        stopService(new Intent(MainActivity.this, BroadcastService.class));
        if (isReceiverRegistered) {
            unregisterReceiver(broadcastreceiver);
        }
        Logi("DESTROY"," onDestroy(intent) main");
        Singleton s1 = Singleton.getInstance();
        s1.setHARD_KILL(999);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is passed to the superclass, whose result is ignored; every key is reported as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(keyCode, event);
            return false;
        }
        return false;
    }
    /**
     * True only when an active network has a Wi-Fi, cellular or Ethernet transport; it does not
     * test whether that network actually reaches the internet.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }
    /**
     * Opens ReportActivity with an empty TRYB; POO is the Base64 name of the current person, or
     * empty if none was chosen.
     */
    public void onClickReport(View v) {
        txtPosition.setVisibility(View.INVISIBLE);
        textUUID.setVisibility(View.INVISIBLE);
        //WYMUSZENIE SPRAWDZENIA SIECI
        if (isNetworkAvailable()) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("UUID", UUID);
            intent.putExtra("POO", POO);
            intent.putExtra("TRYB", "");
            MainActivity.this.startActivity(intent);
        } else {
            show_Toast(getString(R.string.caption_brak_internetu2));
        }
    }
    /**
     * Same as onClickReport but with TRYB "RAPORT_DOBOWY_IDPO".
     */
    public void onClickRaportDobowyIDPO(View v) {
        txtPosition.setVisibility(View.INVISIBLE);
        textUUID.setVisibility(View.INVISIBLE);
        if (isNetworkAvailable()) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("UUID", UUID);
            intent.putExtra("POO", POO);
            intent.putExtra("TRYB", "RAPORT_DOBOWY_IDPO");
            MainActivity.this.startActivity(intent);
        } else {
            show_Toast(getString(R.string.caption_brak_internetu2));
        }
    }
    /**
     * Same as onClickReport but with TRYB "LISTA_ZADAN".
     */
    public void onClickListaCzynnosci(View v) {
        txtPosition.setVisibility(View.INVISIBLE);
        textUUID.setVisibility(View.INVISIBLE);
        if (isNetworkAvailable()) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("UUID", UUID);
            intent.putExtra("POO", POO);
            intent.putExtra("TRYB", "LISTA_ZADAN");
            MainActivity.this.startActivity(intent);
        } else {
            show_Toast(getString(R.string.caption_brak_internetu2));
        }

    }
    /**
     * Reloads the UUID, sends it with put_uuid and reveals the UUID and position views. While
     * stopped, taps one to three behave normally and the fourth ends the process; a running
     * session never counts.
     */
    public void onClickGetUUID(View view) {
        String[] resultUUID = dbHandler.getRegistrationUUID(null);
        UUID = resultUUID[0];
        if (timerStatus == TimerStatus.STOPPED) {
            licznik++;
            if ( licznik > 3) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                finish();
                System.exit(0);
                return;
            }
        }

        getLocation("onClickGetUUID");
        getUrlContents(getString(R.string.put_uuid), UUID,latitude,longitude,POO,0);

        txtPosition.setVisibility(View.VISIBLE);
        textUUID.setVisibility(View.VISIBLE);
        show_Toast("UUID:"+UUID);
    }
    /**
     * Stopped: shows and opens the spinner, and the session actually starts in the spinner's
     * selection listener. Started: sends the stop request and resets the screen. An empty UUID,
     * even after reloading it from the database, marks the app unregistered.
     */
    private void startStop() {
        licznik = 0;
        String[] url = null;
        if (UUID.isEmpty()) {
            String[] resultUUID = dbHandler.getRegistrationUUID(null);
            UUID = resultUUID[0];
        }
        if (UUID.isEmpty()) {
            REGISTRATION = false;
            imgPermission3.setImageResource(android.R.drawable.presence_offline);
            show_Toast(getString(R.string.caption_USER_UNREGITERED));
            return;
        }
        REGISTRATION = true;
        if (timerStatus == TimerStatus.STOPPED) {
            spinnerPodopieczni.setVisibility(View.VISIBLE);
            spinnerPodopieczni.setEnabled(true);
            spinnerPodopieczni.performClick();
        } else {
            Logi("MAIN3","timerStatus2:"+timerStatus);
            getLocation("startStop()");
            String code = getUrlContents(getString(R.string.url_stop), UUID,latitude,longitude,POO,0);
            // A reply such as "code:message" splits into two parts; the toast shows the part after
            // the first colon only when there is one.
            url = code.split(":");
            // Sets HARD_KILL and stops the service, then pozycjaStartowa cancels the local timer
            // directly, so the tick's own stop branch does not send a second stop.
            stopCountDownTimer();
            pozycjaStartowa(0);
            if (DEBUG && url.length > 1) show_Toast(url[1]);
        }
    }
    @Override
    public void onClick(View v)     {
        txtPosition.setVisibility(View.INVISIBLE);
        textUUID.setVisibility(View.INVISIBLE);
        // Clearing the offset makes any session started after a tap run the full czas_wzorcowy.
        ustaw_startowa_tylko_raz = 0; //onClick zeruj ustaw_startowa_tylko_raz
        if (!REGISTRATION) {
            licznik_rejestracja++;
            // Example: the first and second unregistered taps show the toast with 1 and 2, and the
            // third ends the process.
            if (licznik_rejestracja >= 3) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                finish();
                System.exit(0);
                return;
            }
            show_Toast("Sprawdź czy masz połącznie z Internetem ("+licznik_rejestracja+")");
            return;
        }
        licznik_rejestracja = 0;
        startStop();
    }

    /**
     * Idle layout: code 0 means ready to start, -1 means unconfigured, and any other value means
     * unregistered. In every case the timer is cancelled, the state becomes STOPPED, the
     * placeholder entry is selected and the progress bar is shown full.
     */
    public void pozycjaStartowa(int code) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        txtPosition.setVisibility(View.INVISIBLE);
        textUUID.setVisibility(View.INVISIBLE);
        imageViewStartStop.setImageResource(R.drawable.icon_start);
        if (code == 0) {
            initializeTxtStatus(R.string.caption_START);
            textViewTime.setText(hmsTimeString(0));
            opcjeButtonCaption.setVisibility(View.VISIBLE);
            imgListaZadan.setVisibility(View.INVISIBLE);
            imgLicznikZadan.setVisibility(View.INVISIBLE);
            txtLicznikZadan.setVisibility(View.INVISIBLE);
        } else if (code == -1) {
            initializeTxtStatus(R.string.caption_UNCONFIG);
            textViewTime.setText(R.string.short_USER_UNCONFIG);
            opcjeButtonCaption.setVisibility(View.INVISIBLE);
            imgListaZadan.setVisibility(View.INVISIBLE);
            imgLicznikZadan.setVisibility(View.INVISIBLE);
            txtLicznikZadan.setVisibility(View.INVISIBLE);
        } else {
            initializeTxtStatus( R.string.caption_UNREGITERED);
            textViewTime.setText(R.string.short_USER_UNREGITERED);
            opcjeButtonCaption.setVisibility(View.INVISIBLE);
            imgListaZadan.setVisibility(View.INVISIBLE);
            imgLicznikZadan.setVisibility(View.INVISIBLE);
            txtLicznikZadan.setVisibility(View.INVISIBLE);
        }
        timerStatus = TimerStatus.STOPPED;
        textStartStop.setText(R.string.short_START);
        spinnerPodopieczni.setEnabled(false);
        spinnerPodopieczni.setSelection(0);
        startProgressBarValues(minutes);

        imgPermission3.setImageResource(android.R.drawable.presence_offline);
    }
    /**
     * Restores a session the server reports as ACTIVE. code[1] is the person's plain name: it is
     * Base64-encoded into POO and looked up by name in the spinner. If no entry matches, id 0, the
     * placeholder, is selected.
     */
    public void pozycjaWystartowana(String code[]) {
        setProgressBarValues(minutes);
        imageViewStartStop.setImageResource(R.drawable.icon_stop);
        initializeTxtStatus( R.string.caption_STOP);
        textStartStop.setText(getString(R.string.short_STOP));
        timerStatus = TimerStatus.STARTED;
        //wyswietl aktualnego podopiecznego
        spinnerPodopieczni.setVisibility(View.VISIBLE);
        opcjeButtonCaption.setVisibility(View.VISIBLE);
        String search_POO = code[1];
        POO = code[1];
        POO = new String(Base64.encode(POO.getBytes(),Base64.NO_WRAP));
        long iid=0;
        for (int i = 0; i < spinnerPodopieczni.getCount(); i++) {
            String name = spinnerPodopieczni.getItemAtPosition(i).toString();
            if ( name.equals(search_POO)) {
                iid = spinnerPodopieczni.getItemIdAtPosition(i);
                break;
            }
        }
        // The id can be used as a position because ArrayAdapter ids equal positions.
        spinnerPodopieczni.setSelection((int)iid);
        // The restored timer then runs czas_wzorcowy minus 55,000 ms, counted from this moment.
        ustaw_startowa_tylko_raz = czas_opozniony; // opoznienie startu odliczania
        startCountDownTimer();
        komunikat_o_stanie_programu = getString(R.string.caption_USER_IS_WORK);
        if (isCzynnosci == 1)
            imgListaZadan.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a GET to url_global + url_name with mode, UUID as imsi, coordinates, poo, app version
     * and model, and returns the reply lines joined without separators. On any error it returns
     * whatever was read before the error, usually "", and shows a toast only when er is 1. Each
     * coordinate has 44.44 added, is turned into a string, Base64-encoded and URL-encoded.
     */
    public String getUrlContents(String url_name, String UUID, double latitude, double longitude,String POO, int er) {
        StringBuilder content = new StringBuilder();
        String app_version = this.getString(R.string.app_version);
        String mode = this.getString(R.string.hash1);
        String url_global = this.getString(R.string.url_global);

        Singleton singleton = Singleton.getInstance();
        int model = singleton.getMODEL();

        try {
            String var_lat = Uri.encode(Base64.encodeToString(String.valueOf(latitude + 44.44).getBytes(), Base64.NO_WRAP));
            String var_lng = Uri.encode(Base64.encodeToString(String.valueOf(longitude + 44.44).getBytes(), Base64.NO_WRAP));
            URL url = new URL(url_global + url_name + "?mode=" + mode + "&imsi=" + UUID + "&l=" + var_lat + "&g=" + var_lng + "&poo=" + Uri.encode(POO)+"&v="+app_version+"&model="+model);
            Logi("webii",url_global + url_name + "?mode=" + mode + "&imsi=" + UUID + "&l=" + var_lat + "&g=" + var_lng + "&poo=" + POO+"&v="+app_version+"&model="+model);
            URLConnection urlConnection = url.openConnection();
            // A connection that is not HTTP(S) is never read, so the result is "".
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection connection = (HttpURLConnection) urlConnection;
                connection.setRequestMethod("GET");
                String imsi_decode = formattedDate + UUID;
                // Token is Base64 of the "dd-MM" creation date followed by the UUID, sent as a
                // Bearer token.
                String encodedString = new String(Base64.encode(imsi_decode.getBytes(), Base64.NO_WRAP));
                connection.setRequestProperty("Authorization", "Bearer " + encodedString );
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrown so the outer catch can show the no-internet toast when er is 1.
                    throw e;
                }
            }
        } catch (Exception e) {
            if (er == 1) {
                show_Toast(getString(R.string.caption_brak_internetu));
            }
            e.printStackTrace();
        }
        Logi("webii", content.toString());
        return content.toString();
    }
    /**
     * Proceeds only when textStartStop reads "STOP" or the tag is "START"; otherwise nothing is
     * measured or sent. The result is always 0.
     */
    public int getLocation(String trasa) {
        int ret = 0;
        String app_version = this.getString(R.string.app_version);

        if ( !textStartStop.getText().equals("STOP") && !trasa.equals("START") ) {
            return ret;
        }
        GpsTracker gpsTracker = new GpsTracker(MainActivity.this);
        // Reset first, so a device without location access sends and shows 0x0.
        latitude = 0;
        longitude = 0;
        if (gpsTracker.canGetLocation()) {
            Singleton singleton = Singleton.getInstance();
            // Coordinates are read from the Singleton, not from gpsTracker, and then sent with
            // url_location.
            latitude = singleton.getLatitude();
            longitude = singleton.getLongitude();
            Logi("xxxxxxxxxxxxxxxxxxx", " zdarzenie= "+trasa+"; UUID: "+UUID+"; " + "latitude: " + latitude + "; " + "longitude: " + longitude + "; " + "POO: " + POO);
            getUrlContents(getString(R.string.url_location), UUID,latitude,longitude,POO,0);
        } else {
            Logi("MAIN3", " getLocation showSettingsAlert");
            gpsTracker.showSettingsAlert();
        }
        // Shows app version, coordinates as latitude x longitude, session minutes after "m:" and
        // the task flag after "is:".
        txtPosition.setText(app_version+";" + latitude + "x" + longitude + ";m:" + minutes_TOTAL + ";is:" + isCzynnosci );
        // Only a positive latitude shows online, so a negative latitude also shows offline.
        if (latitude > 0) {
            imgPermission3.setImageResource(android.R.drawable.presence_online);
        } else {
            imgPermission3.setImageResource(android.R.drawable.presence_offline);
        }
        gpsTracker.stopUsingGPS();
        return ret;
    }

    /**
     * Sets the shared flag that both timer variants check on each tick, and stops
     * BroadcastService; the local timer itself is cancelled by the caller.
     */
    private void stopCountDownTimer() {
        Singleton s1 = Singleton.getInstance();
        s1.setHARD_KILL(999);
        stopService(new Intent(MainActivity.this, BroadcastService.class));
    }
    private void startCountDownTimer() {
        Logi("MAIN3","start cdt");
        Singleton s1 = Singleton.getInstance();
        // Reset to 0 first; a 999 left by an earlier stop would otherwise end the new timer on its
        // first tick.
        s1.setHARD_KILL(0);
        Intent intent = new Intent(MainActivity.this, BroadcastService.class);
        startService(intent);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Default example: 28,800,000 - 0 = 28,800,000 ms after a tap, or 28,745,000 ms after a
        // restore.
        timeCountInMilliSeconds = czas_wzorcowy - ustaw_startowa_tylko_raz;
        czas_zakonczenia = SystemClock.elapsedRealtime() + timeCountInMilliSeconds;
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, intervalMillisec) {
            @Override
            public void onTick(long timeLeftInMilliSeconds) {
                int sekundy = (int) (timeLeftInMilliSeconds / 1000);
                // Here the HARD_KILL check sits inside the positive-seconds branch, unlike the
                // timer built in onResume, which checks before reading the seconds.
                if ( sekundy > 0 ) {
                    Singleton s1 = Singleton.getInstance();
                    if (s1.getHARD_KILL() == 999) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        textViewTime.setText(hmsTimeString(0));
                        getLocation("CountDownTimer hard_kill == 999");
                        getUrlContents(getString(R.string.url_stop), UUID,latitude,longitude,POO,0);
                        pozycjaStartowa(0);
                        return;
                    }
                    textViewTime.setText(hmsTimeString(1));
                    int dolicz = 60-(sekundy % 60);
                    progressBarCircle.setProgress( dolicz);
                } else {
                    if (UUID.isEmpty()) {
                        String[] resultUUID = dbHandler.getRegistrationUUID(null);
                        UUID = resultUUID[0];
                    } //w zasadzie nigdy nie powinno byc
                    textViewTime.setText(hmsTimeString(0));
                    getLocation("CountDownTimer (sek = 0)");
                    getUrlContents(getString(R.string.url_stop), UUID,latitude,longitude,POO,0);
                    pozycjaStartowa(0);
                }
            }
            @Override
            public void onFinish() {
                textViewTime.setText(hmsTimeString(0));
                getLocation("CountDownTimer onFinish()");
                getUrlContents(getString(R.string.url_stop), UUID,latitude,longitude,POO,0);
                pozycjaStartowa(0);
            }
        }.start();
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 600 ms pulse at amplitude 200 on the 1 to 255 scale marks the start.
        VibrationEffect vibe = VibrationEffect.createOneShot(600, 200); //600 milisekund, 200 amplituda
        vibrator.vibrate(vibe);
    }
    /**
     * Must run before any other method that touches these view fields.
     */
    private void initViews() {
        progressBarCircle = findViewById(R.id.progressBarCircle);
        textViewTime = findViewById(R.id.textViewTime);
        textUUID = findViewById(R.id.textUUID);
        textStatus = findViewById(R.id.textStatus);
        imageViewStartStop = findViewById(R.id.imageViewStartStop);
        textStartStop = findViewById(R.id.textStartStop);
        txtPosition = findViewById(R.id.txtPosition);
        spinnerPodopieczni = findViewById(R.id.spinnerPodopieczni);
        imgPermission1 = findViewById(R.id.imgPermission1);
        imgPermission2 = findViewById(R.id.imgPermission2);
        imgPermission3 = findViewById(R.id.imgPermission3);
        opcjeButtonCaption = findViewById(R.id.opcjeButtonCaption);
        imgListaZadan = findViewById(R.id.imgListaZadan);
        txtLicznikZadan = findViewById(R.id.txtLicznikZadan);
        imgLicznikZadan = findViewById(R.id.imgLicznikZadan);
    }
    private void initListeners() {
        txtPosition.setText("B/D");
        txtPosition.setVisibility(View.INVISIBLE);
        textUUID.setVisibility(View.INVISIBLE);
        // Only the start/stop image is routed to onClick here.
        imageViewStartStop.setOnClickListener(this);
        imageViewStartStop.setImageResource(R.drawable.icon_start);
        initializeTxtStatus( R.string.caption_START);
        timerStatus = TimerStatus.STOPPED;
        textStartStop.setText(R.string.short_START);
        imgPermission3.setImageResource(android.R.drawable.presence_offline);
    }
    /**
     * Empty bar with one step per second of a minute: 60 steps when m is 1.
     */
    private void setProgressBarValues(int m) {
        progressBarCircle.setMax(m * 60);
        progressBarCircle.setProgress(0 );
    }
    /**
     * Full bar, shown while idle.
     */
    private void startProgressBarValues(int m) {
        progressBarCircle.setMax(m * 60);
        progressBarCircle.setProgress(m * 60);
    }
    /**
     * Returns no time: run 1 gives the alert_is_going text, and any other value gives alert_ready.
     */
    private String hmsTimeString(int run) {
        String hms = "";
        if ( run == 1 ) {
            hms = getString(R.string.alert_is_going);
        } else {
            hms = getString(R.string.alert_ready);
        }
        return hms;
    }

    /**
     * Intents without extras are ignored. For those with extras, the Singleton's milliseconds are
     * turned into seconds modulo 180, and a location is reported only when that value is 60 or
     * less. For example, 200,000 ms gives 20 and reports, while 100,000 ms gives 100 and skips.
     */
    private final BroadcastReceiver broadcastreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getExtras() != null) {
                Logi("SERVICE", "zegar lokacji odebral potrzebe x/y");
                Singleton s1 = Singleton.getInstance();
                int min = (int) ((s1.getmiliSeconds() / 1000) % 180);
                Logi("SERVICE", "zegar lokacji odebral potrzebe x/y min="+min);
                if ( min <= 60 ) {
                    getLocation("BroadcastReceiver()");
                }
            }
        }
    };

    /**
     * Info-level log wrapper used throughout the class.
     */
    private void Logi(String t, String s) {
        Log.i(t,s);
    }

    /**
     * Generates and stores a password only when SecurePreferencesHelper returns null; any
     * exception is printed and swallowed, so onCreate goes on to build DBHandler either way.
     */
    private void initializeDatabasePassword() {
        try {
            String password = SecurePreferencesHelper.getPassword(this);
            if (password == null) {
                // Jeśli hasło nie istnieje, generuj je i zapisz
                password = SecurePreferencesHelper.generatePassword();
                SecurePreferencesHelper.savePassword(this, password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Status text is the given string resource, a newline, then the model name stored in the
     * Singleton during onCreate.
     */
    private void initializeTxtStatus(int status) {
        Singleton s1 = Singleton.getInstance();
        String MODEL_name = s1.getMODEL_name();
        String txt = getString(status);
        textStatus.setText(txt+'\n'+MODEL_name);
    }
}
