/*
 * Tests the signed-in MainActivity and the My list screen. MainActivity first starts
 * SplashActivity for a result, which syncs the session's advertising; only after RESULT_OK comes
 * back does it show the ad and the HomeFragment. The tests also cover the home carousel of links
 * from the server, its empty views for errors, and the tabs of FavoritesLinkActivity. Each test
 * stores an account with signIn, and home feeds the RESULT_OK back; network state and server data
 * are changed through the connectivity shadow and server.setLinks.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.services.CloudMessagingRegistrationService;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.FavoritesLinkActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.InitActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MainActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MoreLinkActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.SplashActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.TermsAndConditionsActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.favoritesAndList.MyFavoritesFragment;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.favoritesAndList.MyLinksFragment;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.home.HomeFragment;
import com.google.gson.JsonArray;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.reactiveandroid.query.Insert;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lanlalor.framework.managers.SecurityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import apiserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in main screen, its home carousel and the My list screen. */
public class MainScreenTest extends AppTest {
    /**
     * Provider id and mail of the account that the server treats as validated.
     */
    static final String ANA = "110000000000000000001", ANA_MAIL = "ana.garcia@example.com";

    @Test
    public void mainScreenSyncsAdvertisingThenShowsHomeAndDrawer() throws Exception {
        // The ad type is left null, so the session has no advertising until the splash stores it.
        signIn(ANA, ANA_MAIL, 1, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before anything else, MainActivity starts SplashActivity for a result with request code
        // 2.
        IntentForResult sync = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SplashActivity.class.getName(), sync.intent.getComponent().getClassName());
        assertEquals(2, sync.requestCode);
        assertEquals(CloudMessagingRegistrationService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        // The header joins the stored name and surname with a space.
        assertEquals("Ana García", text(main, R.id.name));
        assertEquals(ANA_MAIL, text(main, R.id.email));
        // The profile photo is photo.png, 37 by 23, loaded through its file URL.
        RoundedImageView photo = main.findViewById(R.id.imageProfile);
        waitFor(() -> {
            // Picasso hands its results on after a delay of its clock.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.getDrawable() instanceof RoundedDrawable
                    && ((RoundedDrawable) photo.getDrawable()).getSourceBitmap().getWidth() == 37;
        });
        assertEquals(23, ((RoundedDrawable) photo.getDrawable()).getSourceBitmap().getHeight());
        // The ad stays hidden until the sync result arrives.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        // The splash is built from the intent that MainActivity sent; it fetches the advertising
        // and stores it in the session.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, sync.intent).setup().get();
        waitFor(() -> new SecurityManager(app()).getSession().advertising != null);
        // The server gives type 1.
        assertEquals(1, (int) new SecurityManager(app()).getSession().advertising.getType());
        // Four seconds of looper clock let the splash's delayed finish run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        // With the server down (an error other than no internet) the splash ends too, without a result.
        server.stop();
        // A fresh splash, run while the server is stopped.
        Activity failed = Robolectric.buildActivity(SplashActivity.class, sync.intent).setup().get();
        waitFor(() -> {
            // Each round moves the clock on one second, so delayed steps of the failing splash get
            // to run.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return failed.isFinishing();
        });
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        // Restarted so the later steps and the @After stopServer have a running server.
        server = ApiServer.start(8089);

        // Feeding RESULT_OK back is what shows the ad and attaches the HomeFragment.
        shadowOf(main).receiveResult(sync.intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragments) instanceof HomeFragment);

        // Each drawer entry starts exactly one activity, and tap reads it back.
        assertEquals(TermsAndConditionsActivity.class.getName(), tap(main, R.id.termAndConditions).getComponent().getClassName());
        assertEquals("market://search?q=pub:ExamplePublisher", tap(main, R.id.moreApps).getDataString());
        assertEquals(FavoritesLinkActivity.class.getName(), tap(main, R.id.myLinks).getComponent().getClassName());
        Intent report = tap(main, R.id.reportError);
        // Report error wraps a mail intent in a chooser, so the mail intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, report.getAction());
        Intent mail = report.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void homeShowsTheApiLinksAndOpensThem() {
        signIn(ANA, ANA_MAIL, 1, 1);
        MainActivity main = home();
        RecyclerView items = main.findViewById(R.id.items);
        // The server's default list has ten links, and the carousel shows all of them.
        waitFor(() -> items.getAdapter().getItemCount() == 10);
        // The welcome line formats the full name into the welcome string.
        assertEquals(main.getString(R.string.welcome, "Ana García"), text(main, R.id.welcome));
        assertEquals(View.VISIBLE, main.findViewById(R.id.more).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.emptyView).getVisibility());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder second = items.findViewHolderForAdapterPosition(1);
        assertEquals("Sports Live", ((TextView) second.itemView.findViewById(R.id.name)).getText().toString());
        second.itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreLinkActivity.class.getName(), details.getComponent().getClassName());
        // The tapped link travels as a Serializable extra under the details key.
        Links link = (Links) details.getSerializableExtra("com.lanlalor.mobile.framework:details");
        assertEquals("Sports Live", link.getName());
        assertEquals("http://localhost:8089/playlists/sports.m3u", link.getUrl());

        Intent list = tap(main, R.id.more);
        assertEquals(MoreLinkActivity.class.getName(), list.getComponent().getClassName());
        // The default here is true, so this passes only if the extra was really set to false.
        assertFalse(list.getBooleanExtra("com.lanlalor.mobile.framework:owner", true));
    }

    @Test
    public void homeErrorViews() {
        signIn(ANA, ANA_MAIL, 1, 1);
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        // A disconnected wifi network gives the no-internet title, with the validate button
        // hidden.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEmptyView(home(), R.string.empty_title_internet, View.GONE);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // An empty links array gives the no-links title.
        server.setLinks(new JsonArray());
        assertEmptyView(home(), R.string.empty_title_no_links, View.GONE);

        // Stored as validated, but the server still has Luis waiting for his code: 401.
        new SecurityManager(app()).removeAccounts();
        // removeAccounts clears the first account, so this one becomes the only stored session.
        signIn("110000000000000000002", "luis.perez@example.com", 1, 1);
        MainActivity main = home();
        // A 401 shows the validate title and its button, then signs out and returns to
        // InitActivity.
        assertEmptyView(main, R.string.empty_title_validate, View.VISIBLE);
        assertFalse(new SecurityManager(app()).isLogged());
        assertEquals(InitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myListTabsSwitchFragments() {
        // An ad type with no interstitial: a tap on a link opens it at once.
        signIn(ANA, ANA_MAIL, 1, 0);
        // One link row, marked active, for the My links tab to show.
        Insert.into(Links.class).columns("id", "name", "url", "active").values(1L, "News", LinksTest.NEWS, 1).execute();
        FavoritesLinkActivity activity = Robolectric.buildActivity(FavoritesLinkActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Mis enlaces", tabs.getTabAt(0).getText().toString());
        assertEquals("Favoritos", tabs.getTabAt(1).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragments) instanceof MyLinksFragment);

        // The first child of TabLayout is the strip that holds the tab views; clicking one of them
        // selects that tab.
        ViewGroup tabViews = (ViewGroup) tabs.getChildAt(0);
        tabViews.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragments) instanceof MyFavoritesFragment);
        tabViews.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragments) instanceof MyLinksFragment);

        // Ad type 0 has no interstitial, so the tap starts MoreLinkActivity at once.
        LinksTest.row(activity.findViewById(R.id.items), 0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("News", ((Links) details.getSerializableExtra("com.lanlalor.mobile.framework:details")).getName());
    }

    /** The main screen once SplashActivity has returned RESULT_OK (the stored session already has its ad type). */
    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Answers the pending splash request with RESULT_OK, the way a successful sync does.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * Waits for the empty view with the given title, then checks the validate button's visibility
     * and that the more link is hidden.
     */
    private static void assertEmptyView(Activity main, int title, int validate) {
        waitFor(() -> main.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE
                && text(main, R.id.titleEmpty).equals(main.getString(title)));
        assertEquals(validate, main.findViewById(R.id.validate).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.more).getVisibility());
    }

    /**
     * Returns null when the click started no activity.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
