package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanlalor.framework.managers.SecurityManager;
import com.lanlalor.framework.models.Advertising;
import com.lanlalor.framework.models.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API stand-in runs in-process on the port the host string names, and
 * background tasks are awaited by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A photo that really loads (file URL of a 37x23 image among the test data). */
    protected static final String PHOTO = AppTest.class.getResource("/photo.png").toString();
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(8089);
        createProviders();
    }

    /** Creates the content providers that the merged manifest declares, as Android does when the app starts. */
    static void createProviders() throws Exception {
        for (ProviderInfo provider : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (background tasks post their results there). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Gives the stored session another advertising type, as SplashActivity stores the server's. */
    protected static void setAdType(int type) {
        SecurityManager security = new SecurityManager(app());
        Session session = security.getSession();
        session.advertising = new Gson().fromJson("{\"type\":" + type + "}", Advertising.class);
        security.updateSession(session);
    }

    /** Stores an account as the sign-in flow does (AuthenticatorActivity.finishAuthentication). */
    protected static Session signIn(String providerId, String email, int active, Integer adType) {
        Session session = new Session();
        session.providerId = providerId;
        session.email = email;
        session.name = "Ana";
        session.surname = "García";
        session.photo = PHOTO;
        session.active = active;
        if (adType != null)
            session.advertising = new Gson().fromJson("{\"type\":" + adType + "}", Advertising.class);
        Bundle data = new Bundle();
        data.putString("com.lanlalor.mobile.framework:session", new Gson().toJson(session));
        new SecurityManager(app()).registerAccount(email, "12345", data);
        return session;
    }
}
