/*
 * Checks the app's start-up path: the Application subclass, the upgrade of an old database on
 * first query, the launch activity, the four-slide intro and the signed-out home with its drawer,
 * menu and ad banners. Tests that do not test the intro set the intro preference to false first,
 * so InitActivity shows home instead of starting IntroActivity. The ad test sets the server's
 * advertising type before each fresh InitActivity and waits until the answer has landed. Private
 * helpers find views by id among the banner slots, or by a predicate over the whole view tree.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellevio.pelisplusiptv.pelispluschromecast.core.Applications;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.AuthenticatorActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.InitActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.IntroActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MoreLinkActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.TermsAndConditionsActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.noLogin.MoreLinksNoLoggedFragment;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.noLogin.MyFavoritesNoLoggedFragment;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.noLogin.MyLinksNoLoggedFragment;
import com.reactiveandroid.query.Insert;
import com.reactiveandroid.query.Select;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the first-run intro, the signed-out home and its ads. */
public class StartAndHomeTest extends AppTest {
    /**
     * Preference key; false means the intro has been seen, and a missing key makes InitActivity
     * start the intro.
     */
    private static final String INTRO = "com.lanlalor.mobile.framework:intro";

    @Test
    public void androidCreatesTheApplicationWithItsDatabaseAndLaunchesInitActivity() {
        assertTrue(app() instanceof Applications);
        // An install with a version 1 database: the app's first query steps it up to version 2, keeping its rows.
        File file = app().getDatabasePath("iptv.db");
        // Builds a version 1 file by hand before the app opens it, so the app's open must upgrade
        // rather than create.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE Links (id INTEGER PRIMARY KEY, name TEXT, url TEXT, active INTEGER)");
        v1.execSQL("INSERT INTO Links VALUES (1, 'News', 'http://localhost:8089/playlists/news.m3u', 1)");
        v1.setVersion(1);
        v1.close();
        // This first query opens the database and runs the step from version 1 to 2; the old row
        // must still be read back.
        List<Links> links = Select.from(Links.class).fetch();
        assertEquals("News", links.get(0).getName());
        // Opened read-only just to read the stored version after the upgrade.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, db.getVersion());
        db.close();

        // The manifest's launcher entry must resolve to InitActivity, whose title view shows the
        // app name.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(InitActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(InitActivity.class, launch).setup().get();
        assertEquals(app().getString(R.string.app_name), ((TextView) home.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void introShowsFourSlidesAndSkipOrDoneStopsIt() {
        // Fresh preferences with no intro key, so InitActivity starts IntroActivity.
        Intent intro = shadowOf(Robolectric.buildActivity(InitActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        Activity skipped = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // Skipping finishes the intro and stores false, so the next InitActivity starts nothing.
        withText(skipped.getWindow().getDecorView(), "SALTAR").performClick();
        assertTrue(skipped.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(INTRO, true));
        assertNull(shadowOf(Robolectric.buildActivity(InitActivity.class).setup().get()).getNextStartedActivity());

        // Clearing the preferences lets the intro run again for the done path.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().commit();
        Activity done = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        View root = done.getWindow().getDecorView();
        ViewPager pager = (ViewPager) find(root, v -> v instanceof ViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] titles = {R.string.intro_title_1, R.string.intro_title_2, R.string.intro_title_3, R.string.intro_title_4};
        for (int i = 0; i < 4; i++) {
            waitFor(() -> true);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(withText(root, app().getString(titles[i])).isShown());
            // Slides 0 to 2 carry the next button; only the last carries the done button, which
            // finishes the intro and stores the key.
            withText(root, i < 3 ? "SIGUIENTE" : "LISTO").performClick();
        }
        assertTrue(done.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(INTRO, true));
    }

    @Test
    public void signedOutHomeOffersItsDrawerMenuAndBanner() {
        // Marks the intro as seen so InitActivity shows the signed-out home.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(INTRO, false).commit();
        InitActivity home = Robolectric.buildActivity(InitActivity.class).setup().get();
        // The ad answer arrives late, so the test waits until the banner shows; signed out, the
        // links list fragment shows first.
        waitFor(() -> banner(home, R.id.adView).getVisibility() == View.VISIBLE);
        assertTrue(shown(home) instanceof MyLinksNoLoggedFragment);

        drawer(home, R.id.explorer);
        assertTrue(shown(home) instanceof MoreLinksNoLoggedFragment);
        // The explore fragment's sign-in button opens the same AuthenticatorActivity as the drawer
        // entry below.
        shown(home).getView().findViewById(R.id.loginWithGoogle).performClick();
        signInScreenOpened(home);
        drawer(home, R.id.favorites);
        assertTrue(shown(home) instanceof MyFavoritesNoLoggedFragment);
        drawer(home, R.id.myLinks);
        assertTrue(shown(home) instanceof MyLinksNoLoggedFragment);
        drawer(home, R.id.termAndConditions);
        assertEquals(TermsAndConditionsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer(home, R.id.signIn);
        signInScreenOpened(home);

        // Report error wraps a mail intent in a chooser; the mail's type and first address are
        // checked on the wrapped intent.
        drawer(home, R.id.reportError);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        drawer(home, R.id.moreApps);
        assertEquals("market://search?q=pub:ExampleDeveloper", shadowOf(home).getNextStartedActivity().getDataString());

        // Share sends the Play Store details link as text; rate opens a dialog with a rate button.
        shadowOf(home).clickMenuItem(R.id.action_shared);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
        shadowOf(home).clickMenuItem(R.id.action_rate);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Valorar"));
    }

    @Test
    public void bannerAndLinkTapFollowTheServersAdType() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(INTRO, false).commit();
        // One saved link, so the list has a row 0 to tap in each round.
        Insert.into(Links.class).columns("id", "name", "url", "active")
                .values(1L, "News", "http://localhost:8089/playlists/news.m3u", 1).execute();
        // Each type gets a fresh InitActivity after the server's type is set; 1 shows the AdMob
        // banner, 3 the skippable one, 4 and 0 neither.
        for (int type : new int[]{1, 3, 4, 0}) {
            server.setAdvertisingType(type);
            InitActivity home = Robolectric.buildActivity(InitActivity.class).setup().get();
            View admob = banner(home, R.id.adView), skippables = banner(home, R.id.adViewSkipp);
            // The answer lands when that type's banner is shown (the Facebook one is always in place; 0 shows none).
            waitFor(() -> InitActivity.Companion.getAds() != null && InitActivity.Companion.getAds().getType() == type
                    && (type == 4 || type == 0 || (type == 1 ? admob : skippables).getVisibility() == View.VISIBLE));
            assertEquals(type == 1, admob.getVisibility() == View.VISIBLE);
            assertEquals(type == 3, skippables.getVisibility() == View.VISIBLE);
            View facebook = ((ViewGroup) banner(home, R.id.banner_container)).getChildAt(0);
            assertTrue(facebook instanceof com.facebook.ads.AdView && facebook.getVisibility() == View.VISIBLE);

            // No interstitial ever fills, so a tap on a link opens it at once.
            RecyclerView items = home.findViewById(R.id.items);
            // The tap on the first row must start MoreLinkActivity at once with the row's Links as
            // the details extra.
            items.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(MoreLinkActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("News", ((Links) next.getSerializableExtra("com.lanlalor.mobile.framework:details")).getName());
        }
    }

    private static void drawer(InitActivity home, int entry) {
        // Taps the entry in the navigation view, then waits once so the fragment change has taken
        // place before the caller checks it.
        home.findViewById(R.id.navigation_view).findViewById(entry).performClick();
        waitFor(() -> true);
    }

    /** A view of the screen's banner slots (the list rows below R.id.fragments carry the same ids). */
    private static View banner(InitActivity home, int id) {
        // The banner slots are siblings of R.id.fragments, so searching their parent avoids the
        // list rows that reuse the ids.
        ViewGroup column = (ViewGroup) home.findViewById(R.id.fragments).getParent();
        // No upper bound: with no child of that id the loop runs past the last child, where
        // getChildAt returns null and getId throws.
        for (int i = 0; ; i++)
            if (column.getChildAt(i).getId() == id) return column.getChildAt(i);
    }

    private static Fragment shown(InitActivity home) {
        // The fragment currently placed in the R.id.fragments container.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    /** The sign-in screen was started; it opens (which lets a later tap start it again). */
    private static void signInScreenOpened(InitActivity home) {
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthenticatorActivity.class.getName(), signIn.getComponent().getClassName());
        // Opening the started authenticator is needed for a later tap to start it again.
        Robolectric.buildActivity(AuthenticatorActivity.class, signIn).setup();
    }

    private static View withText(View root, String text) {
        // Matches the text exactly, so the intro buttons are found by their exact labels.
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    private static View find(View view, Predicate<View> match) {
        // Depth-first, parent before children; returns the first match, or null when nothing in
        // the tree matches.
        if (match.test(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }
}
