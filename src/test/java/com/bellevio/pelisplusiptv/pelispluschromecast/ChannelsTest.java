/*
 * Tests a playlist's channel grid in MoreLinkActivity, liking channels into the M3U table, the
 * player dialog that plays a channel, and the favourites list on the signed-out home. Each test
 * first signs in or seeds the database, opens the screen, and then waits with waitFor until the
 * adapter holds the expected number of rows before it touches any of them. details builds the
 * Links extra that MoreLinkActivity reads, pointing at a playlist served by ApiServer. install
 * registers activities with intent filters, so the dialog can tell which players and which store
 * are present.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3U;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.view.DialogInfo;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.InitActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MoreLinkActivity;
import com.reactiveandroid.query.Insert;
import com.reactiveandroid.query.Select;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static com.bellevio.pelisplusiptv.pelispluschromecast.LinksTest.names;
import static com.bellevio.pelisplusiptv.pelispluschromecast.LinksTest.row;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A playlist's channels (DetailsLinksFragment), playing one (DialogInfo) and the favourites. */
public class ChannelsTest extends AppTest {
    /**
     * Expected order of the channels in news.m3u; its size is also the row count that channels
     * waits for.
     */
    static final List<String> NEWS = asList("World News One", "City Today", "Weather Channel", "Market Watch");

    @Test
    public void channelsOfAPlaylist() {
        signIn("110000000000000000001", "ana.garcia@example.com", 1, 1);
        // channels returns only once the adapter reports all four channels, so the rows can be
        // read right away.
        RecyclerView grid = channels("news.m3u", NEWS.size());
        assertEquals(NEWS, names(grid));

        MenuItem search = ((MoreLinkActivity) grid.getContext()).getToolbar().getMenu().findItem(R.id.actionSearch);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("AT", false);
        // Query AT keeps names containing those two letters in any case: Weather Channel and
        // Market Watch match, while World News One and City Today do not.
        assertEquals(asList("Weather Channel", "Market Watch"), names(grid));
        search.collapseActionView();
        assertEquals(NEWS, names(grid));

        // Row 2 is Weather Channel; its heart icon toggles the favourite.
        ImageView like = row(grid, 2).findViewById(R.id.favorites);
        like.performClick();
        // getCreatedFromResId tells which drawable resource the icon was loaded from, which shows
        // the on state.
        assertEquals(R.drawable.ic_like_on, shadowOf(like.getDrawable()).getCreatedFromResId());
        // Liking stores the channel as an M3U row that keeps its stream URL.
        List<M3U> rows = Select.from(M3U.class).where("name = ?", "Weather Channel").fetch();
        assertEquals("http://streams.example.com/news/weather.m3u8", rows.get(0).getUrl());
        like.performClick();
        assertEquals(R.drawable.ic_like_off, shadowOf(like.getDrawable()).getCreatedFromResId());
        // After the second click the table is empty, so the like added exactly one row and the
        // unlike removed it.
        assertEquals(0, Select.from(M3U.class).fetch().size());

        row(grid, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogInfo);
        // With an ad type that has no interstitial, a tap opens the dialog at once too.
        ShadowDialog.getLatestDialog().dismiss();
        // Only the stored session changes; the open grid picks up the new ad type on its next tap,
        // without being rebuilt.
        setAdType(0);
        row(grid, 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Recreated, as on a rotation, the screen keeps its link and lists the channels again.
        MoreLinkActivity rotated = Robolectric.buildActivity(MoreLinkActivity.class, details("news.m3u")).setup().recreate().get();
        RecyclerView again = rotated.findViewById(R.id.items);
        // The recreated activity reloads the playlist, so the test waits for all four rows again.
        waitFor(() -> again.getAdapter().getItemCount() == NEWS.size());
        assertEquals("news.m3u", MainScreenTest.text(rotated, R.id.title));

        // A link with no playlist behind it: the spinner stops on an empty grid.
        RecyclerView none = channels("gone.m3u", 0);
        // channels with count 0 returns at once, because the adapter starts out empty; waiting for
        // the spinner to stop shows that the load has really finished. The SwipeRefreshLayout is
        // the grid's direct parent.
        waitFor(() -> !((SwipeRefreshLayout) none.getParent()).isRefreshing());
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void playAChannel() throws Exception {
        signIn("110000000000000000001", "ana.garcia@example.com", 1, 1);
        // sports.m3u holds five channels; row 2 is Motor Racing, and its stream URL is checked
        // below.
        RecyclerView grid = channels("sports.m3u", 5);
        // With checkActivities on, startActivity throws when no registered activity matches, so
        // every intent that is checked must resolve to an installed component.
        shadowOf(app()).checkActivities(true);
        install(new ComponentName("com.android.vending", "Store"), "market", null);
        install(new ComponentName("org.videolan.vlc", "Player"), "http", "video/*");

        row(grid, 2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView players = dialog.findViewById(R.id.items);
        // Both players are listed whether they are installed or not.
        assertEquals(asList("VLC", "MX Player"), names(players));
        // go acts on the player currently on screen, which starts out as the first one, VLC.
        dialog.findViewById(R.id.go).performClick();
        Intent vlc = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vlc.getAction());
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals(Uri.parse("http://streams.example.com/sports/motor-racing.m3u8"), vlc.getData());
        assertEquals("video/*", vlc.getType());
        assertEquals("Motor Racing", vlc.getStringExtra("title"));
        // The dialog dismisses itself once the player has been started.
        assertFalse(dialog.isShowing());

        // MX Player is not installed: its store page opens instead.
        row(grid, 1).performClick();
        players = ShadowDialog.getLatestDialog().findViewById(R.id.items);
        // Scrolling by one row's width moves the horizontal list on to its second player, MX
        // Player.
        players.scrollBy(row(players, 0).getWidth(), 0); // a swipe to the next player
        ShadowDialog.getLatestDialog().findViewById(R.id.go).performClick();
        // No activity matches the MX package, so the intent goes to its store page, which resolves
        // only because a market handler was installed above.
        assertEquals(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"), shadowOf(app()).getNextStartedActivity().getData());
    }

    @Test
    public void favourites() {
        // Seeds two favourites directly; the second has no icon or team, so rows with null columns
        // must still render.
        Insert.into(M3U.class).columns("id", "name", "url", "icon", "team")
                .values(1, "Hits FM", "http://streams.example.com/music/hits-fm.m3u8", "http://logos.example.com/hits-fm.png", "Music").execute();
        Insert.into(M3U.class).columns("id", "name", "url").values(2, "Jazz Lounge", "http://streams.example.com/music/jazz-lounge.m3u8").execute();
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // Waits until the signed-out home has finished starting, shown by its ad view becoming
        // visible.
        waitFor(() -> init.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
        init.findViewById(R.id.navigation_view).findViewById(R.id.favorites).performClick();
        // The items list exists only once the favourites fragment is attached, so it is checked
        // for null before its adapter is read.
        waitFor(() -> init.findViewById(R.id.items) != null && ((RecyclerView) init.findViewById(R.id.items)).getAdapter().getItemCount() == 2);
        RecyclerView grid = init.findViewById(R.id.items);
        assertEquals(asList("Hits FM", "Jazz Lounge"), names(grid));

        // Unliking inside the favourites list removes the row from the grid and from the table
        // together.
        row(grid, 1).findViewById(R.id.favorites).performClick();
        assertEquals(asList("Hits FM"), names(grid));
        assertEquals(1, Select.from(M3U.class).fetch().size());

        row(grid, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogInfo);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

        // Removing the last favourite switches the screen to its empty view.
        row(grid, 0).findViewById(R.id.favorites).performClick();
        assertEquals(View.VISIBLE, init.findViewById(R.id.emptyView).getVisibility());
    }

    /** Opens a link's channels as the signed-in home does (MoreLinkActivity with the link as its details) and waits for them. */
    private static RecyclerView channels(String playlist, int count) {
        // Built with the link extra as the signed-in home sends it; setup runs the whole lifecycle
        // before the wait starts.
        MoreLinkActivity activity = Robolectric.buildActivity(MoreLinkActivity.class, details(playlist)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.items);
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        return grid;
    }

    private static Intent details(String playlist) {
        Links link = new Links();
        link.setName(playlist);
        // Points at the playlist path of the local server on port 8089; a name the server does not
        // know gives the empty case.
        link.setUrl("http://localhost:8089/playlists/" + playlist);
        return new Intent(app(), MoreLinkActivity.class).putExtra("com.lanlalor.mobile.framework:details", link);
    }

    /** Makes an app that opens ACTION_VIEW for the scheme (and type) present on the device. */
    private static void install(ComponentName app, String scheme, String type) throws Exception {
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity calls only match filters that include CATEGORY_DEFAULT, so
        // without it neither app would resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (type != null) filter.addDataType(type);
        // The component has to be registered before a filter can be added to it; the IfNotPresent
        // form keeps a repeated install harmless.
        packages.addActivityIfNotPresent(app);
        packages.addIntentFilterForActivity(app, filter);
    }
}
