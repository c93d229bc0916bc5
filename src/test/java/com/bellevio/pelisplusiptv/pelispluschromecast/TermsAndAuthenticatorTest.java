/*
 * Checks two Android pieces under Robolectric. The first test builds the terms activity, checks
 * its two tabs and the URL each one loads into the shared WebView, drives a pull-to-refresh
 * gesture to check the reload and the spinner, and then checks that up and back both finish the
 * activity. The second binds the authenticator service as the system would and calls addAccount
 * and confirmCredentials through a response stub. That stub keeps the latest result Bundle in a
 * one-slot array, which each assertion reads.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.bellevio.pelisplusiptv.pelispluschromecast.core.authenticator.AuthenticatorService;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.AuthenticatorActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.TermsAndConditionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The terms and privacy screen, and the account authenticator. */
public class TermsAndAuthenticatorTest extends AppTest {

    @Test
    public void termsShowTwoTabsEachLoadingItsPageAndBackOrUpCloseThem() throws Exception {
        // setup() runs the activity through create, start and resume, so the layout exists and the
        // first page has been asked for before any assertion.
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        TabLayout tabs = terms.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app().getString(R.string.privacy_policy), tabs.getTabAt(0).getText().toString());
        assertEquals(app().getString(R.string.terms_of_use), tabs.getTabAt(1).getText().toString());
        // Tab 0 starts selected, so the privacy page loads first; switching to tab 1 and back
        // shows that each selection loads a new URL into the same WebView.
        assertEquals(app().getString(R.string.host_private_policty), loadedUrl(terms));
        tabs.getTabAt(1).select();
        assertEquals(app().getString(R.string.host_term_of_use), loadedUrl(terms));
        tabs.getTabAt(0).select();
        assertEquals(app().getString(R.string.host_private_policty), loadedUrl(terms));

        // Once the page has loaded, pulling down reloads it, with the spinner on until it has loaded again.
        SwipeRefreshLayout pull = terms.findViewById(R.id.pullRefresh);
        WebView page = terms.findViewById(R.id.page);
        // The activity's WebViewClient is called directly to mark the load as finished, which must
        // turn the spinner off before the pull starts.
        shadowOf(page).getWebViewClient().onPageFinished(page, loadedUrl(terms));
        assertFalse(pull.isRefreshing());
        long now = SystemClock.uptimeMillis();
        // Each pair is {action, y} at x 100: down at 10, moves to 300 and 900, up at 900, a drag
        // long enough that the release counts as a refresh.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_UP, 900}})
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        // The spinner (the page's sibling) ends its animation, where SwipeRefreshLayout hands the pull on; Robolectric
        // never ends a view's animation.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is protected in View, so it is reached by reflection with access forced
        // on.
        animationEnd.setAccessible(true);
        // With two children at indexes 0 and 1, subtracting the page's index from 1 gives the
        // other child: a page at 0 gives 1, and a page at 1 gives 0.
        animationEnd.invoke(pull.getChildAt(1 - pull.indexOfChild(page)));
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertTrue(pull.isRefreshing());
        shadowOf(page).getWebViewClient().onPageFinished(page, loadedUrl(terms));
        assertFalse(pull.isRefreshing());

        // Simulates a tap on the action bar's up item.
        shadowOf(terms).clickMenuItem(android.R.id.home);
        assertTrue(terms.isFinishing());
        // A fresh activity is needed because the first one is already finishing.
        Activity again = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        // The back key as the activity receives it when no view holds the focus (touch mode).
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(again.isFinishing());
    }

    @Test
    public void authenticatorAddsThroughTheSignInScreenAndConfirmsTheStoredPassword() throws Exception {
        // Bound as the system binds it; the system holds the permission its binder checks.
        shadowOf(app()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // The service's binder is wrapped in the IAccountAuthenticator interface, so calls reach
        // it the way AccountManager's calls do.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(AuthenticatorService.class).create().get()
                        .onBind(new Intent("android.accounts.AccountAuthenticator")));
        // The test reads this slot right after each call, so each reply must arrive before the
        // call returns, and each reply replaces the one before.
        Bundle[] answer = new Bundle[1];
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
                answer[0] = result;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
                // Any error reply fails the test at once.
                fail(message);
            }
        };
        String type = app().getString(R.string.account_type);

        // Settings' "Add account" asks with no token type and no features.
        authenticator.addAccount(response, type, null, null, new Bundle());
        // addAccount answers with an intent for the sign-in activity rather than with an account,
        // and the intent carries the response so that activity can report back.
        Intent intent = answer[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));

        signIn("110000000000000000001", "ana.garcia@example.com", 1, 1);
        Account account = new Account("ana.garcia@example.com", type);
        // "12345" must confirm true and "54321" false, so "12345" is the password stored after the
        // signIn call above.
        for (String password : new String[]{"12345", "54321"}) {
            Bundle options = new Bundle();
            options.putString(AccountManager.KEY_PASSWORD, password);
            authenticator.confirmCredentials(response, account, options);
            assertEquals(password.equals("12345"), answer[0].getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        }
        // With no options (as AccountManager.confirmCredentials passes null), the user is asked to sign in.
        authenticator.confirmCredentials(response, account, null);
        // The returned intent for the sign-in screen carries the account's name.
        intent = answer[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(account.name, intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    }

    /**
     * Returns the URL last loaded into the activity's WebView, after calling waitFor with a
     * condition that is already true.
     */
    private static String loadedUrl(Activity terms) {
        waitFor(() -> true);
        return shadowOf((WebView) terms.findViewById(R.id.page)).getLastLoadedUrl();
    }
}
