/*
 * Robolectric tests of DBHandler: how it parses config and ward-list answers, and its registration
 * row. Before the handler is built, each test stores a newly generated database password through
 * SecurePreferencesHelper.
 */
package com.fendania.gops3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    private Context context;
    private DBHandler db;

    @Before
    public void setUp() throws Exception {
        // The keystore provider must be installed before SecurePreferencesHelper can save and read
        // the password back.
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        // The run starts with no stored password, so the one saved next is the one DBHandler
        // finds.
        assertNull(SecurePreferencesHelper.getPassword(context));
        String password = SecurePreferencesHelper.generatePassword();
        SecurePreferencesHelper.savePassword(context, password);
        assertEquals(password, SecurePreferencesHelper.getPassword(context));
        db = new DBHandler(context);
    }

    @Test
    public void configIsStoredAndBadConfigIsRefused() {
        // The expected return codes are 0 for "480|1" (480 minutes, list flag 1), -4 for a
        // non-numeric minute count, -5 when the flag part is missing and -1 for zero minutes.
        assertEquals(0, db.updateConfig("480|1"));
        assertEquals(480, db.getCOUNT_MINUTES_TOTAL());
        assertEquals(1, db.getIS_LIST_OF_THINGS());
        assertEquals(-4, db.updateConfig("abc|1"));
        assertEquals(-5, db.updateConfig("480"));
        assertEquals(-1, db.updateConfig("0|1"));
    }

    @Test
    public void wardListIsStoredSortedAndServerAnswersAreChecked() {
        assertEquals(-3, db.updatePodopieczni("UIDU"));
        assertEquals(-1, db.updatePodopieczni("ab"));
        // Names arrive separated by colons. The list comes back sorted, with a placeholder added
        // first and a fixed entry added last.
        assertEquals(0, db.updatePodopieczni("B:A"));
        assertEquals(Arrays.asList("- wybierz z listy -", "A", "B", "ZASTĘPSTWO"), db.getPodopieczni());
    }

    @Test
    public void registrationRowGivesOneUuid() {
        String[] registration = db.getRegistrationUUID(null);
        assertTrue(registration[0], registration[0].matches("[123578ABCE]{4}-[123578ABCE]{14,}"));
        assertEquals("480", registration[1]);
        // A second handler on the same context reads the same UUID, so the registration row is
        // created once and then reused.
        assertEquals(registration[0], new DBHandler(context).getRegistrationUUID(null)[0]);
    }
}
