/*
 * Robolectric tests of the account flows against the test server held in `server`. They cover the
 * validation-code screen, logout, push-token registration and incoming push messages. The
 * validation test checks the contact button, which opens a web page or targets an installed
 * messaging package. It then checks the error for a blank code, an unknown user, a wrong code and
 * no network before a successful activation. Steps that call the server are awaited with waitFor
 * polling, while checks that need no request are asserted at once.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.services.CloudMessagingInstanceIdService;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.services.CloudMessagingRegistrationService;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.services.CloudMessagingService;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.utils.AccountUtil;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.InitActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MainActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.StepActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.noLogin.MyLinksNoLoggedFragment;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.lanlalor.framework.managers.SecurityManager;
import com.reactiveandroid.query.Insert;
import com.reactiveandroid.query.Select;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static android.app.Activity.RESULT_OK;
import static com.bellevio.pelisplusiptv.pelispluschromecast.SignInTest.LUIS;
import static com.bellevio.pelisplusiptv.pelispluschromecast.SignInTest.alert;
import static com.bellevio.pelisplusiptv.pelispluschromecast.SignInTest.alertOf;
import static com.bellevio.pelisplusiptv.pelispluschromecast.SignInTest.lastStarted;
import static com.bellevio.pelisplusiptv.pelispluschromecast.SignInTest.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account validation, logout and the push token. */
public class AccountTest extends AppTest {
    /**
     * Provider id used for sign-in; the push test expects the server to store it as the device's
     * provider.
     */
    private static final String ANA = "110000000000000000001";

    @Test
    public void validationCodeActivatesAccount() {
        // This provider id is not known to the server, which is why a well-formed code later gets
        // the user-not-found error.
        signIn("l404", "nadie@example.com", 0, 1);
        StepActivity step = Robolectric.buildActivity(StepActivity.class).setup().get();
        EditText code = step.findViewById(R.id.code);

        // With no messaging package installed, the button opens the page with ACTION_VIEW for any
        // handler. After the package is registered with the shadow package manager, the same
        // button targets that package with the short message link.
        step.findViewById(R.id.request).performClick();
        Intent page = lastStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/ExamplePage", page.getDataString());
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(step.getPackageManager()).installPackage(messenger);
        step.findViewById(R.id.request).performClick();
        page = lastStarted();
        assertEquals("com.facebook.orca", page.getPackage());
        assertEquals("https://m.me/ExamplePage", page.getDataString());

        // A code of only spaces counts as empty: the error is asserted without waiting, so no
        // request is made.
        code.setText("   ");
        step.findViewById(R.id.validate).performClick();
        assertEquals(alertOf(R.string.error_general, R.string.error_input_code), alert(step));

        code.setText("K7Q2M9");
        step.findViewById(R.id.validate).performClick();
        waitFor(() -> alertOf(R.string.error_general, R.string.error_user_no_found).equals(alert(step)));

        // Removing the stored account lets signIn add a different one while the same StepActivity
        // and its code field are reused.
        new SecurityManager(app()).removeAccounts();
        signIn(LUIS, "luis.perez@example.com", 0, 1);
        code.setText("AAAAAA");
        step.findViewById(R.id.validate).performClick();
        waitFor(() -> alertOf(R.string.error_general, R.string.error_token_invalid).equals(alert(step)));

        // The code that succeeds afterwards fails here with the network error, so the connectivity
        // check comes before the server checks the code.
        setOnline(step, false);
        code.setText("K7Q2M9");
        step.findViewById(R.id.validate).performClick();
        waitFor(() -> alertOf(R.string.error_general, R.string.error_internet).equals(alert(step)));

        setOnline(step, true);
        // The field still holds the right code. Success finishes the screen with RESULT_OK and
        // sets active to 1 both in the stored session and on the server.
        step.findViewById(R.id.validate).performClick();
        waitFor(step::isFinishing);
        assertEquals(RESULT_OK, shadowOf(step).getResultCode());
        assertEquals(1, (int) new SecurityManager(app()).getSession().active);
        assertEquals(1, server.user(LUIS).get("active").getAsInt());
    }

    @Test
    public void logoutDeletesLinksAndAccount() {
        signIn(ANA, "ana.garcia@example.com", 1, 1);
        // Rows are inserted straight into the database before MainActivity starts, so logout has
        // stored links to delete.
        Insert.into(Links.class).columns("id", "name", "url", "active").values(1L, "Sports", "http://localhost:8089/playlists/sports.m3u", 1).execute();
        Insert.into(Links.class).columns("id", "name", "url", "active").values(2L, "News", "http://localhost:8089/playlists/news.m3u", 1).execute();
        assertEquals(2, Select.from(Links.class).fetch().size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logout works synchronously: links, account and logged-out state are all checked right
        // after the click with no waiting.
        main.findViewById(R.id.logout).performClick();

        assertTrue(Select.from(Links.class).fetch().isEmpty());
        assertFalse(new SecurityManager(app()).isLogged());
        assertTrue(AccountUtil.INSTANCE.isLoggedOut(main));
        assertTrue(main.isFinishing());
        Intent next = lastStarted();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());

        // The intent that logout started is fed back in, and InitActivity shows the no-login links
        // fragment instead of closing.
        InitActivity init = Robolectric.buildActivity(InitActivity.class, next).setup().get();
        assertTrue(init.getSupportFragmentManager().findFragmentById(R.id.fragments) instanceof MyLinksNoLoggedFragment);
        assertFalse(init.isFinishing());
    }

    @Test
    public void pushTokenIsSentToServer() {
        signIn(ANA, "ana.garcia@example.com", 1, 1);
        // Read before the service runs; this is the token the server must receive.
        String token = FirebaseInstanceId.getInstance().getToken();

        Robolectric.buildService(CloudMessagingInstanceIdService.class).create().get().onTokenRefresh();
        waitFor(() -> server.devices().size() == 1);
        JsonObject device = server.devices().get(0);
        assertEquals(ANA, device.get("provider").getAsString());
        assertEquals(token, device.get("token").getAsString());
        // Calling the sender directly with an empty token throws NullPointerException at once, and
        // the later count of two shows it added no device.
        assertThrows(NullPointerException.class,
                () -> CloudMessagingInstanceIdService.Companion.sendRegistrationToServer(app(), ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting MainActivity only queues the registration service, so the test creates and runs
        // it from that recorded intent.
        Intent registration = shadowOf(main).getNextStartedService();
        assertEquals(CloudMessagingRegistrationService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(CloudMessagingRegistrationService.class, registration).create().startCommand(0, 1);
        // Registering the same token again adds a second device record rather than replacing the
        // first.
        waitFor(() -> server.devices().size() == 2);
        List<JsonObject> devices = server.devices();
        assertEquals(token, devices.get(1).get("token").getAsString());
        // The registration service sets this preference flag once it has sent the token.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("com.lanlalor.mobile.framework:gcm", false));

        assertEquals(2, server.devices().size());
    }

    @Test
    public void pushMessagePostsItsNotification() {
        signIn(ANA, "ana.garcia@example.com", 1, 1);
        CloudMessagingService messaging = Robolectric.buildService(CloudMessagingService.class).create().get();
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // A null message and one with an empty bundle must both post nothing.
        messaging.onMessageReceived(null);
        messaging.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(0, shadowOf(manager).size());

        Bundle extras = new Bundle();
        // These keys are where RemoteMessage reads the notification payload from a bundle, so the
        // message carries a title and a body.
        extras.putString("gcm.notification.title", "Nuevos canales");
        extras.putString("gcm.notification.body", "Ya puedes ver Deportes HD");
        messaging.onMessageReceived(new RemoteMessage(extras));
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Nuevos canales", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ya puedes ver Deportes HD", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
