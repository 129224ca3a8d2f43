/*
 * Runs GlibHttpConnection requests against a LocalServer and checks which engine callback each
 * outcome produces: text, JSON, binary, download, progress or error. Each test first starts and
 * unpacks the app, builds a connection for a path on game.test with the common callback on, and
 * starts it. It then awaits the matching callback in EngineCalls, which must arrive on the GL
 * thread. Other tests cover cookies, cancelling, timeouts, opening URLs and native releases, and
 * tearDown closes any server a test left open.
 */
package com.lanviren.ageofwarriors.push;

import static com.lanviren.ageofwarriors.LocalServer.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lanviren.ageofwarriors.LocalServer;
import com.lanviren.ageofwarriors.engine.EngineCalls;
import com.lanviren.ageofwarriors.tw.utils.net.GlibHttpConnection;
import com.lanviren.ageofwarriors.tw.utils.net.NetUtils;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GlibHttpConnectionTest {
    AppActivity activity;
    LocalServer server;

    /**
     * Waits 2.5 seconds before answering, long enough to outlast a 0.5 second timeout or to be
     * cancelled while the request is still in flight.
     */
    static final HttpHandler SLOW = exchange -> {
        LockSupport.parkNanos(2500000000L);
        reply(200, "text/plain", "late".getBytes()).handle(exchange);
    };

    @Before
    public void setUp() throws Exception {
        EngineCalls.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = AppActivityStartTest.startAndUnpack();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    static GlibHttpConnection connection(String path) {
        GlibHttpConnection c = new GlibHttpConnection("game.test" + path, "test");
        // Every connection built here has the common callback enabled, and the awaited callbacks
        // in these tests are checked with it on.
        c.setHasCommonCallBack(true);
        return c;
    }

    /**
     * Waits up to 5 seconds for the named call and fails if it never came or came from a thread
     * not named GLThread; returns its arguments.
     */
    static List<Object> await(String name) throws Exception {
        EngineCalls.Call call = EngineCalls.await(name, 5000);
        assertNotNull(name, call);
        assertTrue(call.thread.startsWith("GLThread"));
        return call.args;
    }

    @Test
    public void gzippedTextWithProgress() throws Exception {
        server = new LocalServer(exchange -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write("zip".getBytes());
            }
            // The body is gzipped and labelled so. The text callback must get the decompressed
            // text, and the progress callback carries the same bytes as its second argument.
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            reply(200, "text/html", zipped.toByteArray()).handle(exchange);
        });
        GlibHttpConnection c = connection("/news");
        c.setRequestMode(9);
        c.setRequsetFormat(9);
        c.setHasProgressCallBack(true);
        c.start();
        assertEquals(List.of(200, "zip"), await("jniCallLuaTextCallback"));
        assertArrayEquals("zip".getBytes(), (byte[]) await("jniCallLuaProgressCallback").get(1));
    }

    @Test
    public void postSendsItsBody() throws Exception {
        server = new LocalServer(reply(200, "text/plain", "ok".getBytes()));
        GlibHttpConnection c = connection("/save");
        c.setRequestMethod("post");
        c.setRequestBody("gold=5");
        c.start();
        // requests queues what the server received; take blocks until the POST arrives, and its
        // body must match what was set.
        assertEquals("gold=5", server.requests.take().body);
    }

    @Test
    public void jsonIsDecryptedOrAnError() throws Exception {
        String json = "{\"gold\":5}";
        // The server sends JSON encrypted with tempKey, and the JSON callback must get the plain
        // JSON. With format set to 2, a plain body fails to decrypt and gives an error that
        // mentions AES.
        server = new LocalServer(reply(200, "application/json",
                NetUtils.aesDefaultEncryptNoURL(json, NetUtils.tempKey()).getBytes()));
        connection("/ok").start();
        assertEquals(List.of(200, json), await("jniCallLuaJsonCallback"));
        server.close();
        server = new LocalServer(reply(200, "text/plain", json.getBytes()));
        GlibHttpConnection c = connection("/bad");
        c.setRequsetFormat(2);
        c.start();
        assertTrue(((String) await("jniCallLuaErrorCallback").get(1)).contains("AES"));
    }

    @Test
    public void binaryOrTextByContentType() throws Exception {
        server = new LocalServer(reply(200, "image/png", "PNG".getBytes()));
        connection("/icon").start();
        // An image content type goes to the binary callback; the second server sends no content
        // type and must reach the text callback.
        assertArrayEquals("PNG".getBytes(), (byte[]) await("jniCallLuaBinaryCallback").get(1));
        server.close();
        server = new LocalServer(exchange -> {
            // Sending the headers directly leaves Content-Type unset.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
        });
        connection("/untyped").start();
        assertEquals(List.of(200, "ok"), await("jniCallLuaTextCallback"));
    }

    @Test
    public void downloadWritesTheFile() throws Exception {
        byte[] data = new byte[25000];
        server = new LocalServer(reply(200, "application/zip", data));
        // The target lies in nested folders under filesDir, which the download must be able to
        // write into.
        File file = new File(activity.getFilesDir(), "patch/1/data.zip");
        GlibHttpConnection c = connection("/data.zip");
        c.setRequestMode(1);
        c.setLocalPath(file.getPath());
        c.setHasProgressCallBack(true);
        c.start();
        assertEquals(List.of(200, file.getPath()), await("jniCallLuaDownloadCallback"));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        // The second-to-last call must be a progress report of 100 percent, coming just before the
        // download callback.
        List<EngineCalls.Call> calls = EngineCalls.all();
        assertEquals(100f, calls.get(calls.size() - 2).args.get(0));
    }

    @Test
    public void errorStatusAndUnreachableServer() throws Exception {
        server = new LocalServer(reply(404, "text/plain", "gone".getBytes()));
        connection("/missing").start();
        // A 404 is passed as the first error argument; once the server is stopped, the status
        // reported is 0.
        assertEquals(404, await("jniCallLuaErrorCallback").get(0));
        EngineCalls.clear();
        server.server.stop(0);
        connection("/missing").start();
        assertEquals(0, await("jniCallLuaErrorCallback").get(0));
    }

    @Test
    public void timeoutGivesOneError() throws Exception {
        server = new LocalServer(SLOW);
        GlibHttpConnection c = connection("/slow");
        c.setTimeOut(0.5);
        c.start();
        assertTrue(((String) await("jniCallLuaErrorCallback").get(1)).contains("timed out"));
        // Waiting past the slow reply shows that the late answer triggers no second callback:
        // exactly one jniCall call in total.
        Thread.sleep(2500);
        assertEquals(1, EngineCalls.all().stream().filter(x -> x.name.startsWith("jniCall")).count());
    }

    @Test
    public void cookiesGoWithTheNextRequest() throws Exception {
        server = new LocalServer(exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc");
            reply(200, "text/plain", "ok".getBytes()).handle(exchange);
        });
        connection("/login").start();
        await("jniCallLuaTextCallback");
        connection("/me").start();
        // The first taken request is the login; the second must carry the cookie set by the login
        // reply.
        server.requests.take();
        assertEquals("sid=abc", server.requests.take().headers.getFirst("Cookie"));
    }

    @Test
    public void cancleStopsARunningRequest() throws Exception {
        server = new LocalServer(SLOW);
        GlibHttpConnection c = connection("/slow");
        c.start();
        // Waiting until the server holds the request makes cancle hit a request in flight, which
        // must still end in an error callback.
        server.requests.take();
        c.cancle();
        await("jniCallLuaErrorCallback");
    }

    /**
     * Opens the URL, runs the looper, and returns the started intent's data, prefixed with chooser
     * when the intent wraps another one.
     */
    String opened(String url) {
        GlibHttpConnection.openURL(url);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return chosen == null ? intent.getDataString() : "chooser " + chosen.getDataString();
    }

    @Test
    public void openUrlChooserOrStore() {
        String market = "market://details?id=game";
        ShadowPackageManager apps = shadowOf(activity.getPackageManager());
        apps.addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new ResolveInfo());
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("chooser http://www.example.com/news", opened("www.example.com/news"));
        assertEquals("chooser http://play.google.com/store/apps/details?id=game", opened(market));
        apps.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), new ResolveInfo());
        assertEquals(market, opened(market));
    }

    @Test
    public void releasesRunOnTheGlThread() throws Exception {
        // Each release must run its native release on the GL thread.
        NetUtils.release();
        GlibHttpConnection.release();
        await("NetUtils.releaseJNI");
        await("GlibHttpConnection.releaseJNI");
    }
}
