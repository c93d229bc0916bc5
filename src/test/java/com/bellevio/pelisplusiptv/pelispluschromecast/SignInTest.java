/*
 * Drives Google sign-in through AuthenticatorActivity and checks how InitActivity routes by the
 * stored session's active value. InitActivity starts the authenticator with request 1, the
 * authenticator starts the sign-in intent with request 100, and the test feeds back a fake
 * account. Sign-in then stores the session and finishes the authenticator. InitActivity's handling
 * of request 1, or of a session already stored at start, maps active 0 to StepActivity (request
 * 4), 1 to MainActivity, 2 to signing out and restarting InitActivity, and 3 to a blocked alert.
 * The static helpers lastStarted, alert, alertOf and setOnline have package access, so other tests
 * in the package can reach them.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.AuthenticatorActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.InitActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MainActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.StepActivity;
import com.lanlalor.framework.managers.SecurityManager;
import com.lanlalor.framework.models.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in through AuthenticatorActivity, and routing by the account's state. */
public class SignInTest extends AppTest {
    /**
     * Provider id for the account that routesByAccountState signs in and then changes through
     * setActive.
     */
    static final String LUIS = "110000000000000000002";

    @Test
    public void signInStoresAccountAndOpensValidation() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        init.findViewById(R.id.signIn).performClick();
        IntentForResult auth = shadowOf(init).getNextStartedActivityForResult();
        assertEquals(1, auth.requestCode);

        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class, auth.intent).setup().get();
        activity.findViewById(R.id.loginWithGoogle).performClick();
        IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", google.intent.getAction());
        // Only the low 16 bits are compared, because a support-library FragmentActivity packs a
        // fragment index above them when a fragment starts the activity for a result.
        assertEquals(100, google.requestCode & 0xffff);
        // The extras play the sign-in result; the id "20000000000000000001" comes back as provider
        // id "l20000000000000000001" on the server and in the session.
        shadowOf(activity).receiveResult(google.intent, RESULT_OK, account("20000000000000000001")
                .putExtra("photoUrl", PHOTO));
        // Sign-in finishes the authenticator only after its work is done, so the checks below wait
        // for that rather than running right after receiveResult.
        waitFor(activity::isFinishing);

        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Sofía", server.user("l20000000000000000001").get("name").getAsString());
        Session session = new SecurityManager(app()).getSession();
        assertEquals("l20000000000000000001", session.providerId);
        assertEquals("sofia.diaz@example.com", session.email);
        assertEquals("Díaz", session.surname);
        assertEquals(PHOTO, session.photo);
        // A first sign-in stores active 0, which is what sends the user on to StepActivity below.
        assertEquals(0, (int) session.active);

        // A new user still has to validate a code.
        shadowOf(init).receiveResult(auth.intent, RESULT_OK, null);
        IntentForResult step = shadowOf(init).getNextStartedActivityForResult();
        assertEquals(StepActivity.class.getName(), step.intent.getComponent().getClassName());
        assertEquals(4, step.requestCode);
    }

    @Test
    public void signInErrorsShowAlerts() {
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();

        activity.findViewById(R.id.loginWithGoogle).performClick();
        IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(google.intent, RESULT_CANCELED, new Intent());
        // A cancelled sign-in shows the general error alert and starts no further work.
        assertEquals(alertOf(R.string.error_general, R.string.error_general_content), alert(activity));

        // With the network shown as disconnected, the sign-in result is accepted but the server
        // call fails with the internet error alert.
        setOnline(activity, false);
        activity.findViewById(R.id.loginWithGoogle).performClick();
        google = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(google.intent, RESULT_OK, account("20000000000000000001"));
        waitFor(() -> alertOf(R.string.error_general, R.string.error_internet).equals(alert(activity)));

        // The failed call leaves nothing behind: no user on the server, no local session, and the
        // screen stays open for another try.
        assertNull(server.user("l20000000000000000001"));
        assertFalse(new SecurityManager(app()).isLogged());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void routesByAccountState() {
        // A stored session with active 0 makes a fresh InitActivity open StepActivity at once; an
        // OK from it opens MainActivity and finishes InitActivity.
        signIn(LUIS, "luis.perez@example.com", 0, 1);
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        IntentForResult step = shadowOf(init).getNextStartedActivityForResult();
        assertEquals(StepActivity.class.getName(), step.intent.getComponent().getClassName());
        assertEquals(4, step.requestCode);
        shadowOf(init).receiveResult(step.intent, RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertTrue(init.isFinishing());

        setActive(1);
        init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertTrue(init.isFinishing());

        // Active 3 is a blocked account: the alert shows, nothing is started and InitActivity
        // stays.
        setActive(3);
        init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals(alertOf(R.string.error_general, R.string.error_login_blocked), alert(init));
        assertNull(lastStarted());
        assertFalse(init.isFinishing());

        // Active 2 drops the local session and restarts InitActivity, which finishes the current
        // one.
        setActive(2);
        init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertFalse(new SecurityManager(app()).isLogged());
        assertEquals(InitActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertTrue(init.isFinishing());

        // After a sign-in: a blocked account gets the alert, an active one the main screen.
        init = Robolectric.buildActivity(InitActivity.class).setup().get();
        init.findViewById(R.id.signIn).performClick();
        IntentForResult auth = shadowOf(init).getNextStartedActivityForResult();
        // Opening the authenticator first matters, since the sign-in screen can be started again
        // only once it has opened.
        Robolectric.buildActivity(AuthenticatorActivity.class, auth.intent).setup();
        signIn(LUIS, "luis.perez@example.com", 3, 1);
        // Drains the starts so far, so the assertNull below sees only what the request 1 result
        // starts.
        lastStarted();
        shadowOf(init).receiveResult(auth.intent, RESULT_OK, null);
        assertEquals(alertOf(R.string.error_general, R.string.error_login_blocked), alert(init));
        assertNull(lastStarted());
        // The same request 1 result now leads to MainActivity, since routing reads the stored
        // session each time.
        setActive(1);
        shadowOf(init).receiveResult(auth.intent, RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    private static Intent account(String id) {
        // Only the id varies between calls; the other extras are fixed, and the test reads them
        // back as the stored session's e-mail and surname.
        return new Intent().putExtra("id", id).putExtra("email", "sofia.diaz@example.com")
                .putExtra("givenName", "Sofía").putExtra("familyName", "Díaz");
    }

    private static void setActive(int active) {
        // Needs a stored session: with no account getSession returns null and the assignment below
        // throws.
        SecurityManager securityManager = new SecurityManager(app());
        Session session = securityManager.getSession();
        session.active = active;
        securityManager.updateSession(session);
    }

    /** The latest activity started since the previous call (older ones are dropped), or null. */
    static Intent lastStarted() {
        Intent last = shadowOf(app()).getNextStartedActivity();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        return last;
    }

    /** "title: text" of the alert banner on top of the activity's content, or null when none shows. */
    static String alert(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With one child the content holds only the layout, so no banner shows.
        if (content.getChildCount() < 2) return null;
        // The banner is the content's last child, and its own last child holds the title and text
        // views.
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ViewGroup texts = (ViewGroup) banner.getChildAt(banner.getChildCount() - 1);
        return ((TextView) texts.getChildAt(0)).getText() + ": " + ((TextView) texts.getChildAt(1)).getText();
    }

    static String alertOf(int title, int text) {
        // Builds the same "title: text" form that alert returns, from string resources, so the two
        // can be compared.
        return app().getString(title) + ": " + app().getString(text);
    }

    static void setOnline(Activity activity, boolean online) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // DISCONNECTED in both detailed state and state is what the network code reads as offline.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
