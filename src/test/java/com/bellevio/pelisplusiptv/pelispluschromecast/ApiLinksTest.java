package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.bellevio.pelisplusiptv.pelispluschromecast.core.adapters.LinksAdapter;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.holders.LinksHolder;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MoreLinkActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.home.DetailsLinksFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The API's link list (MoreLinksFragment in MoreLinkActivity). */
public class ApiLinksTest extends AppTest {
    private RecyclerView items;
    private SwipeRefreshLayout loading;

    @Test
    public void pagedListWithAdsSearchAndDetails() {
        signIn(MainScreenTest.ANA, MainScreenTest.ANA_MAIL, 1, 1);
        Intent intent = new Intent(app(), MoreLinkActivity.class).putExtra("com.lanlalor.mobile.framework:owner", false);
        MoreLinkActivity activity = Robolectric.buildActivity(MoreLinkActivity.class, intent).setup().get();
        items = activity.findViewById(R.id.items);
        loading = activity.findViewById(R.id.pullRefresh);

        // Page 1: 10 links, an ad row after every even-indexed one.
        awaitRows(15);
        assertRow(0, "World News 24");
        assertRow(1, null);
        assertRow(2, "Sports Live");
        assertRow(3, "Classic Movies");
        assertRow(4, null);
        // A recycled holder that showed an ad, bound to a link row, shows the link and no ad.
        LinksHolder adHolder = holder(1);
        ((LinksAdapter) items.getAdapter()).onBindViewHolder(adHolder, 2);
        assertEquals(View.VISIBLE, adHolder.getType().getVisibility());
        assertEquals(View.GONE, adHolder.getAdView().getVisibility());
        assertEquals("Sports Live", adHolder.getName().getText().toString());

        // The end of the scroll (size - 5) loads page 2: 4 more links, 2 more ads.
        items.scrollToPosition(14);
        awaitRows(21);
        assertRow(15, "Motor Sports");

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.actionSearch);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        searchView.setQuery("sports", false);
        awaitRows(8);
        // Clearing the text keeps the matches: only collapsing the search ends it.
        searchView.setQuery("", false);
        awaitRows(8);
        assertRow(0, "Sports Live");
        assertRow(6, "Sports Classics");
        assertRow(7, null);
        // A search typed while the one before it still loads: the list ends with the last one typed.
        searchView.setQuery("music", false);
        searchView.setQuery("movies", false);
        awaitRows(5);
        assertRow(0, "Classic Movies");
        assertRow(2, "Action Movies");

        // Collapsing the search lists page 1 of all the links again, with nothing of the search left.
        search.collapseActionView();
        awaitRows(15);
        assertRow(0, "World News 24");

        holder(2).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragments) instanceof DetailsLinksFragment);
        assertEquals("Sports Live", MainScreenTest.text(activity, R.id.title));

        // Back on the list, with an ad type that has no interstitial, a tap opens the details at once too.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        items = activity.findViewById(R.id.items);
        loading = activity.findViewById(R.id.pullRefresh);
        setAdType(0);
        holder(3).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Classic Movies", MainScreenTest.text(activity, R.id.title));
    }

    /** Waits until the list shows count rows, laid out, with no load running (a layout can start the next page). */
    private void awaitRows(int count) {
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return !loading.isRefreshing() && items.getAdapter().getItemCount() == count;
        });
    }

    private LinksHolder holder(int position) {
        items.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return (LinksHolder) items.findViewHolderForAdapterPosition(position);
    }

    /** A link row shows its name and no ad; an ad row (name null) hides the name row and shows the ad. */
    private void assertRow(int position, String name) {
        LinksHolder row = holder(position);
        assertEquals(name == null ? View.GONE : View.VISIBLE, row.getType().getVisibility());
        assertEquals(name == null ? View.VISIBLE : View.GONE, row.getAdView().getVisibility());
        if (name != null) assertEquals(name, row.getName().getText().toString());
    }
}
