package com.lanlalor.framework.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lanlalor.framework.managers.SecurityManager;

/**
 * Base of the app's screens. onCreate sets the layout, installs the toolbar as the action bar and
 * checks the account: with none (and unless ignoreAuth()), it calls showLogin().
 * An id of 0 from the id getters means the layout has no such view.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private SecurityManager securityManager;
    private Toolbar toolbar;
    private boolean isAuthenticated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());

        if (getToolbarId() != 0)
            toolbar = findViewById(getToolbarId());
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is shown in the getToolbarTitleId() view instead (see onTitleChanged).
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        isAuthenticated = hasAccount();
        if (!isAuthenticated && !ignoreAuth())
            showLogin();
    }

    /**
     * Mirrors the activity title (setTitle) into the toolbar's title view.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (getToolbarTitleId() != 0) {
            TextView titleView = findViewById(getToolbarTitleId());
            if (titleView != null)
                titleView.setText(title);
        }
    }

    protected abstract int getLayoutResourceId();

    protected abstract int getToolbarId();

    /**
     * The container of the toolbar. The base class does not use it.
     */
    protected abstract int getAppBarId();

    protected abstract int getToolbarTitleId();

    /**
     * A logo in the toolbar. The base class does not use it.
     */
    protected abstract int getImageId();

    /**
     * Whether the user has an account; onCreate stores the answer in isAuthenticated.
     */
    protected abstract boolean hasAccount();

    /**
     * True for screens that must not ask for a login, such as the login screen itself.
     */
    protected boolean ignoreAuth() {
        return false;
    }

    /**
     * Called by onCreate when there is no account. Does nothing unless a screen opens its login.
     */
    public void showLogin() {
    }

    public SecurityManager getSecurityManager() {
        if (securityManager == null)
            securityManager = new SecurityManager(this);
        return securityManager;
    }

    /**
     * Null when the screen has no toolbar.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        isAuthenticated = authenticated;
    }
}
