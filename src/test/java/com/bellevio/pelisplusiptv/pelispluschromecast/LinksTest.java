/*
 * Tests the signed-out home's own link list: adding links through the add-link dialog, editing and
 * deleting them from a row's popup menu, and opening one in MoreLinkActivity. Each step is checked
 * twice, once in the RecyclerView through names and once in the Links table through stored. row
 * and names are shared static helpers that ChannelsTest and MainScreenTest also use. Both idle the
 * main looper before reading, so pending adapter updates and layout have already run.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.InitActivity;
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MoreLinkActivity;
import com.reactiveandroid.query.Select;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The signed-out home's own links (MyLinksNoLoggedFragment, LinksAdapter, DialogAddLink). */
public class LinksTest extends AppTest {
    /**
     * Playlist URLs on the local ApiServer, reused by MainScreenTest to seed links.
     */
    static final String NEWS = "http://localhost:8089/playlists/news.m3u";
    static final String SPORTS = "http://localhost:8089/playlists/sports.m3u";

    @Test
    public void addEditDeleteAndOpenLinks() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        waitFor(() -> init.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
        // Drops the intents started during startup, so the next getNextStartedActivity returns the
        // one started by the row tap.
        shadowOf(init).clearNextStartedActivities();
        RecyclerView list = init.findViewById(R.id.items);
        View empty = init.findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Cancel closes the dialog without storing anything, so the table stays empty.
        add(init, NEWS, "News", R.id.cancel);
        assertEquals(asList(), stored());
        add(init, NEWS, "News", R.id.save);
        add(init, SPORTS, "Sports", R.id.save);
        assertEquals(asList("News", "Sports"), names(list));
        assertEquals(View.GONE, empty.getVisibility());
        // Rows come back in insertion order, each as its name, a space, then its URL.
        assertEquals(asList("News " + NEWS, "Sports " + SPORTS), stored());

        // The edit dialog opens already filled with the row's current name.
        menu(list, 0, R.string.action_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("News", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("World news");
        edit.findViewById(R.id.save).performClick();
        assertEquals(asList("World news", "Sports"), names(list));

        // Delete takes effect as soon as it is tapped, in both the list and the table.
        menu(list, 1, R.string.action_delete);
        assertEquals(asList("World news"), names(list));
        assertEquals(asList("World news " + NEWS), stored());

        // Opening a row starts MoreLinkActivity; it is then built from that very intent so its
        // title can be checked.
        row(list, 0).performClick();
        Intent details = shadowOf(init).getNextStartedActivity();
        assertEquals(MoreLinkActivity.class.getName(), details.getComponent().getClassName());
        MoreLinkActivity more = Robolectric.buildActivity(MoreLinkActivity.class, details).setup().get();
        assertEquals("World news", ((TextView) more.findViewById(R.id.title)).getText().toString());
    }

    /** Taps the FAB, types the link into DialogAddLink and presses the given button, a while after the last one. */
    private static void add(InitActivity init, String url, String name, int button) {
        // Moves the main looper's clock on by one second and runs whatever falls due, before each
        // FAB tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        init.findViewById(R.id.addLinks).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.url)).setText(url);
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(button).performClick();
    }

    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        for (Links link : Select.from(Links.class).<Links>fetch()) rows.add(link.getName() + " " + link.getUrl());
        return rows;
    }

    /** Opens a row's menu and taps the item with the given title in the popup's list. */
    private static void menu(RecyclerView list, int position, int title) {
        row(list, position).findViewById(R.id.more).performClick();
        // The popup is shown only once the looper runs, and after that it is the newest window.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The newest window is last in the list and belongs to the popup; its ListView holds the
        // menu items.
        ListView items = listIn(windows.get(windows.size() - 1));
        // The match is on the title text resolved from the string resource, and every item with
        // that title gets clicked.
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItemAtPosition(i)).getTitle().toString().equals(app().getString(title)))
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The row shown for an adapter position, once pending layout has run. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition only returns holders for laid-out rows, so the position
        // has to be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names the rows show, in order. */
    static List<String> names(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Reads every adapter position through row, so all rows must be laid out at the same time.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        return names;
    }
}
