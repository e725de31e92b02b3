/*
 * Stores and reads one secret in an encrypted preferences file, where keys are encrypted with
 * AES-256-SIV and values with AES-256-GCM under a master key kept in the Android keystore. Both
 * accessors rebuild the preferences from the same file name and master-key alias, so a value saved
 * by savePassword is readable by getPassword. generatePassword only makes a candidate and stores
 * nothing.
 */
package com.fendania.gops3;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.security.SecureRandom;
import java.util.Base64;

public class SecurePreferencesHelper {
    private static final String FILE_NAME = "secure_prefs";
    private static final String KEY_PASSWORD = "klucz_do_bazy_mops";
    private static final String TAG = "MAIN3";

    public static void savePassword(Context context, String password) throws Exception {

        // getOrCreate reuses an existing key under the alias, so every call encrypts with the same
        // master key.
        String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

        SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                FILE_NAME,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_PASSWORD, password);
        // apply writes to disk asynchronously.
        editor.apply();
    }

    public static String getPassword(Context context) throws Exception {

        String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

        SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                FILE_NAME,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );

        // Null when nothing has been saved yet.
        return sharedPreferences.getString(KEY_PASSWORD, null);
    }

    // Funkcja generująca losowe hasło
    public static String generatePassword() {
        // 16 random bytes encode to a 24-character Base64 string ending in "==".
        SecureRandom secureRandom = new SecureRandom();
        byte[] passwordBytes = new byte[16];
        secureRandom.nextBytes(passwordBytes);
        return Base64.getEncoder().encodeToString(passwordBytes);
    }
}
