package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3U;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3UPlaylist;
import com.bellevio.pelisplusiptv.pelispluschromecast.core.utils.M3UParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.exceptions.BadRequestException;
import com.lanlalor.framework.exceptions.ForbiddenException;
import com.lanlalor.framework.exceptions.InternetAccessException;
import com.lanlalor.framework.exceptions.NotFoundException;
import com.lanlalor.framework.exceptions.NotImplementedException;
import com.lanlalor.framework.exceptions.ServerErrorException;
import com.lanlalor.framework.exceptions.UnAuthorizeException;
import com.lanlalor.framework.exceptions.ValidationException;
import com.lanlalor.framework.managers.NetworkManager;
import com.lanlalor.framework.managers.SecurityManager;
import com.lanlalor.framework.models.Session;
import com.lanlalor.framework.workers.BackgroundTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on, through the framework's and the app's own classes. */
public class RulesTest extends AppTest {

    private static M3UPlaylist parse(String text) {
        return M3UParser.Companion.parseFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static void assertChannel(M3U m3u, String name, String url, String icon, String group) {
        assertEquals(name, m3u.getName());
        assertEquals(url, m3u.getUrl());
        assertEquals(icon, m3u.getIcon());
        assertEquals(group, m3u.getGroup());
    }

    @Test
    public void m3uParser() {
        // The header example of the parser's own comment: params between #EXTM3U and #PLAYLIST, name after it.
        M3UPlaylist named = parse("#EXTM3U x=1 #PLAYLIST:News");
        assertEquals("News", named.getPlaylistName());
        assertEquals(" x=1 ", named.getPlaylistParams());
        assertTrue(named.getPlaylistItems().isEmpty());
        assertTrue(parse("").getPlaylistItems().isEmpty());

        M3UPlaylist list = parse("#EXTM3U\n\n"
                + "#EXTINF:-1 tvg-name=\"One\" tvg-logo=\"http://logos/1.png\" group-title=\"News\",Channel One HD\n"
                + "http://s/1.m3u8\n\n"
                + "#EXTINF:0 group-title=\"Kids\",Cartoons\n\nhttp://s/2.m3u8\n"
                + "#EXTINF:180,Canal 10, HD\nhttp://s/3.m3u8 backup\n"
                + "#EXTINF:-1 tvg-logo=\"http://logos/4.png\"\nhttp://s/4.m3u8\n"
                + "#EXTINF:-1,No stream\n\n\n");
        assertEquals("Noname Playlist", list.getPlaylistName());
        assertEquals("No Params", list.getPlaylistParams());
        List<M3U> items = list.getPlaylistItems();
        assertEquals(5, items.size());
        // tvg-name wins over the title; logo and group are read from their attributes.
        assertChannel(items.get(0), "One", "http://s/1.m3u8", "http://logos/1.png", "News");
        // The title follows the duration's comma; a blank line before the URL is dropped from it.
        assertChannel(items.get(1), "Cartoons", "http://s/2.m3u8", null, "Kids");
        // A positive duration and a comma in the title: data[1] has no "http", so the catch path takes the URL
        // up to the space.
        assertChannel(items.get(2), "Canal 10, HD", "http://s/3.m3u8", null, "");
        // No comma at all (no data[1]): the catch path takes the stream URL, not the logo's.
        assertEquals("http://s/4.m3u8", items.get(3).getUrl());
        assertEquals("http://logos/4.png", items.get(3).getIcon());
        // A line with no "http" still adds its entry, with no URL; trailing blank lines add none.
        assertChannel(items.get(4), "No stream", null, null, "");

        // An entry longer than 2000 characters: each value still ends at its quote, line break or space.
        String tail = new String(new char[2100]).replace('\0', 'x');
        M3U longEntry = parse("#EXTM3U\n#EXTINF:-1 tvg-logo=\"L\" group-title=\"G\",Title, X\nhttp://s/5.m3u8 " + tail + "\n")
                .getPlaylistItems().get(0);
        assertChannel(longEntry, "Title, X", "http://s/5.m3u8", "L", "G");
    }

    @Test
    public void networkManagerMapsStatuses() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            hits.incrementAndGet();
            int code = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            byte[] body = (code == 200 ? "{\"email\":\"ana@example.com\",\"active\":1}" : "err " + code)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, code == 204 ? -1 : body.length);
            if (code != 204) exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            NetworkManager network = new NetworkManager(app());

            Session session = network.get(base + "200", null, Session.class);
            assertEquals("ana@example.com", session.email);
            assertEquals(Integer.valueOf(1), session.active);
            // Asking for int gives the status itself; an empty 204 body parses to null.
            assertEquals(Integer.valueOf(201), network.get(base + "201", null, int.class));
            assertNull(network.get(base + "204", null, Session.class));
            // A list asked for and answered with no body is an empty list.
            assertTrue(network.<Session>get(base + "204", null, new TypeToken<List<Session>>() {}.getType()).isEmpty());

            Object[][] errors = {{400, BadRequestException.class}, {401, UnAuthorizeException.class},
                    {403, ForbiddenException.class}, {404, NotFoundException.class}, {422, ValidationException.class},
                    {500, ServerErrorException.class}, {501, NotImplementedException.class}, {409, IOException.class}};
            for (Object[] error : errors) {
                try {
                    network.get(base + error[0], null, Session.class);
                    fail("no exception for " + error[0]);
                } catch (Exception e) {
                    assertSame(error[0] + " -> " + e, error[1], e.getClass());
                    assertEquals("err " + error[0], e.getMessage());
                }
            }

            // Offline, with no active network or one not connected: nothing is sent.
            ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            int sent = hits.get();
            NetworkInfo[] offline = {null, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)};
            for (NetworkInfo info : offline) {
                shadowOf(connectivity).setActiveNetworkInfo(info);
                try {
                    network.get(base + "200", null, Session.class);
                    fail("no exception offline");
                } catch (Exception e) {
                    assertSame(String.valueOf(e), InternetAccessException.class, e.getClass());
                }
            }
            assertEquals(sent, hits.get());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void securityManagerKeepsTheSession() {
        SecurityManager security = new SecurityManager(app());
        Session session = new Session();
        session.email = "ana.garcia@example.com";
        session.providerId = "110000000000000000001";
        session.active = 0;

        // No account: no session, not logged, and an update stores nothing.
        assertNull(security.getSession());
        assertFalse(security.isLogged());
        security.updateSession(session);
        assertNull(security.getSession());
        assertEquals(0, AccountManager.get(app()).getAccounts().length);

        Bundle data = new Bundle();
        data.putString("com.lanlalor.mobile.framework:session", new Gson().toJson(session));
        security.registerAccount(session.email, "12345", data);
        assertEquals("110000000000000000001", security.getSession().providerId);
        assertEquals(Integer.valueOf(0), security.getSession().active);
        assertTrue(security.isLogged());

        session.active = 1;
        security.updateSession(session);
        assertEquals(Integer.valueOf(1), security.getSession().active);
        // A session without e-mail is not logged in.
        session.email = "";
        security.updateSession(session);
        assertFalse(security.isLogged());

        security.removeAccounts();
        assertNull(security.getSession());
        assertFalse(security.isLogged());
    }

    /** Records which overload got what, and whether on the main thread. */
    private static class Delivery implements BackgroundTaskCallBack<Object> {
        final List<String> got = new ArrayList<>();

        @Override
        public void runOnUIThread(Object result) {
            got.add((Looper.getMainLooper().isCurrentThread() ? "result " : "off the UI thread ") + result);
        }

        @Override
        public void runOnUIThread(Exception e) {
            got.add((Looper.getMainLooper().isCurrentThread() ? "exception " : "off the UI thread ") + e.getMessage());
        }
    }

    private static class Task extends BackgroundTask<Object> {
        private final Callable<Object> body;

        Task(Context context, Delivery delivery, Callable<Object> body) {
            super(context, delivery);
            this.body = body;
        }

        @Override
        protected Object doInBackground() throws Exception {
            return body.call();
        }
    }

    /** Runs a task as the app does (execute()) and returns the thread that ran it, once it has delivered. */
    private static Thread runAlone(Context context) {
        Delivery delivery = new Delivery();
        Thread[] worker = new Thread[1];
        new Task(context, delivery, () -> worker[0] = Thread.currentThread()).execute();
        waitFor(() -> !delivery.got.isEmpty());
        return worker[0];
    }

    /** Runs a task to its end on an executor of the test's own, then lets the UI thread run what it posted. */
    private static List<String> run(Context context, Callable<Object> body) throws InterruptedException {
        Delivery delivery = new Delivery();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new Task(context, delivery, body).execute(executor);
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        assertTrue("delivered before the UI thread ran", delivery.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return delivery.got;
    }

    @Test
    public void backgroundTaskDelivery() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(Collections.singletonList("result done"), run(activity, () -> "done"));
        assertEquals(Collections.singletonList("exception boom"), run(activity, () -> { throw new IOException("boom"); }));
        // A result that is itself an Exception goes to the exception overload.
        assertEquals(Collections.singletonList("exception as result"), run(activity, () -> new IllegalStateException("as result")));

        // Not an Activity: the result is dropped.
        assertTrue(run(app(), () -> "done").isEmpty());

        // A task started with execute() leaves no thread behind once it has delivered its result.
        Thread worker = runAlone(activity);
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
