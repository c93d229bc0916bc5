/*
 * Keeps the signed-in user's session in the Android AccountManager under the account type from
 * R.string.account_type, stored as Gson JSON in the first such account's user data.
 * registerAccount creates the account, and getSession and updateSession read and write the session
 * JSON. isLogged treats a non-empty session email as signed in, and removeAccounts deletes every
 * account of that type. Static helpers expose the ANDROID_ID, the device name and the default
 * locale's language.
 */
package com.lanlalor.framework.managers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.lanlalor.framework.R;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.lanlalor.framework.models.Session;
import com.google.gson.Gson;

import java.util.Locale;

public class SecurityManager {
    private final String TAG = "SecurityManager";
    private Context context;

    public SecurityManager(Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Reads Settings.Secure.ANDROID_ID through the given context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public void registerAccount(String accountName, String token, Bundle userData) {
        Account account = new Account(accountName, context.getString(R.string.account_type));
        AccountManager accountManager = AccountManager.get(context);
        // The token becomes the account password; getSession only finds a session if userData
        // holds its JSON under the key it reads.
        accountManager.addAccountExplicitly(account, token, userData);
    }

    public void removeAccounts() {
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType(context.getString(R.string.account_type))) {
            // removeAccountExplicitly needs API 22; older devices use removeAccount with no
            // callback or handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccountExplicitly(account);
            } else {
                accountManager.removeAccount(account, null, null);
            }
        }
    }

    private String getUserId() {
        try {
            // When getSession returns null, reading email throws, and the catch turns that into an
            // empty id.
            return getSession().email;
        } catch (NullPointerException nex) {
            CommonLogger.log(TAG, nex, LogType.ERROR);
            return "";
        }
    }

    public Session getSession() {
        try {
            Account _account = null;
            AccountManager accountManager = AccountManager.get(context);
            // Only the first account of the type is used; with none, _account stays null and the
            // method falls through to return null.
            _account = accountManager.getAccountsByType(context.getString(R.string.account_type)).length > 0 ? accountManager.getAccountsByType(context.getString(R.string.account_type))[0] : null;
            if (_account != null) {
                String userData = accountManager.getUserData(_account, "com.lanlalor.mobile.framework:session");
                // Missing user data yields null here, because Gson maps a null string to null.
                return new Gson().fromJson(userData, Session.class);
            }
        } catch (Exception ex) {
            CommonLogger.log(TAG, ex, LogType.ERROR);
        }

        return null;
    }

    public void updateSession(Session session) {

        // A null session is ignored rather than erasing the stored data.
        if (session == null) return;

        try {
            Account _account = null;
            AccountManager accountManager = AccountManager.get(context);

            _account = accountManager.getAccountsByType(context.getString(R.string.account_type)).length > 0 ? accountManager.getAccountsByType(context.getString(R.string.account_type))[0] : null;
            // With no registered account nothing is written, so registerAccount must have run
            // first.
            if (_account != null) {
                accountManager.setUserData(_account, "com.lanlalor.mobile.framework:session", new Gson().toJson(session));
            }
        } catch (Exception ex) {
            CommonLogger.log(TAG, ex, LogType.ERROR);
        }
    }

    public boolean isLogged() {
        try {
            String userId = getUserId();
            // An empty id covers both the no-account case and a session whose email was stored
            // empty; null covers a session without an email.
            if (userId == null || userId.isEmpty())
                return false;
            CommonLogger.log(TAG, String.format("Token found: %s", userId), LogType.INFO);
            return true;
        } catch (NullPointerException | ArrayIndexOutOfBoundsException nex) {
            CommonLogger.log(TAG, nex, LogType.ERROR);
        }
        return false;
    }
}
