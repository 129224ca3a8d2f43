/*
 * Tests the game's push handling under Robolectric. A loopback HttpServer stands in for the push
 * gateway and records method, URI, body and the Robolectric uptime of each request. GCM intents
 * are delivered straight to PushIntentService, and the tests check what each one leads to: a
 * dialog while the game runs, an alert screen or a notification while it is stopped, gateway
 * registration and unregistration, error dialogs and the dropping of foreign or empty messages.
 * Runner swaps Thread.sleep in the push package for an advance of Robolectric's clock, so the
 * gateway retries run instantly but their pauses can still be measured.
 */
package com.lanviren.ageofwarriors.gcm;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.PushIntentService;
import com.lanviren.ageofwarriors.push.R;
import com.lanviren.ageofwarriors.tw.push.PushMessageActivity;
import com.lanviren.ageofwarriors.tw.utils.system.DeviceInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Push: GCM's intents reach PushIntentService as GCM sends them; a server on loopback is the
 * push gateway (the JVM's proxy settings point the gateway's host at it).
 */
@RunWith(PushTest.Runner.class)
public class PushTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry holds "METHOD URI", the body, and SystemClock.uptimeMillis at arrival as text.
     */
    final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    /**
     * Read by the server thread for every response, hence volatile.
     */
    volatile int status = 200;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Reports external storage as mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These statics keep their values between tests in the same sandbox, so they are reset
        // before each one.
        AppActivity.instance = null;
        PushIntentService.disabled = false;
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String[] {exchange.getRequestMethod() + " " + exchange.getRequestURI(),
                    new String(exchange.getRequestBody().readAllBytes(), UTF_8), "" + SystemClock.uptimeMillis()});
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // Every HTTP connection goes through this server, so the gateway's real host is never
        // reached and request URIs arrive as absolute URLs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Cleared so the proxy does not outlive the test.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    static ActivityController<AppActivity> start() throws InterruptedException {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Waits up to 1000 × 10 ms for the activity to create its gameView, idling the main looper
        // between checks.
        for (int i = 0; i < 1000 && controller.get().gameView == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Forgets dialogs shown during start-up, so the tests see only those that a push causes.
        ShadowDialog.reset();
        return controller;
    }

    /** Hands the intent to the service as GCM does and waits until the service has done with it. */
    static PushIntentService deliver(Intent intent) throws InterruptedException {
        PushIntentService service = Robolectric.buildService(PushIntentService.class, intent).create()
                .startCommand(0, 1).get();
        // The service stops itself once it has handled the intent; the wait is capped at 1000 × 10
        // ms.
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        // Runs work the service posted to the main thread, such as showing a dialog.
        shadowOf(getMainLooper()).idle();
        return service;
    }

    static Intent push(String project, String message, String url, String needAlert) {
        // message and url are Base64-encoded and then URI-encoded, the form the service decodes; a
        // null url stays a null extra.
        return new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("project", project).putExtra("message", encode(message))
                .putExtra("url", url == null ? null : encode(url)).putExtra("need_alert", needAlert);
    }

    static String encode(String text) {
        // Base64.DEFAULT output can hold '+', '/', '=' and line breaks, which Uri.encode escapes.
        return Uri.encode(Base64.encodeToString(text.getBytes(UTF_8), Base64.DEFAULT));
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Intent error(String errorId) {
        // A registration intent with an error extra, as GCM sends when registration fails.
        return new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("error", errorId);
    }

    static String message() {
        // The text of the most recent dialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void messageInGameShowsTheDialogWhoseOkOpensTheUrl() throws Exception {
        start();
        // The message carries HTML tags, which the dialog text is expected to drop.
        deliver(push("ageofwarriors", "<b>Gold</b> sale", "http://game.example/sale", null));

        assertEquals("Gold sale", message());
        clickOk();
        // OK starts an activity whose data is the pushed URL.
        assertEquals(Uri.parse("http://game.example/sale"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void messageWhileStoppedShowsTheAlertScreenOrANotification() throws Exception {
        // Pausing and stopping puts the game in the background.
        start().pause().stop();
        // need_alert "TRUE" asks for the full-screen alert activity instead of a notification.
        deliver(push("ageofwarriors", "Come back", null, "TRUE"));
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), alert.getComponent().getClassName());
        PushMessageActivity screen = Robolectric.buildActivity(PushMessageActivity.class, alert).setup().get();
        assertEquals("Come back", message());
        clickOk();
        // OK on the alert screen finishes that screen.
        assertTrue(screen.isFinishing());

        // Without need_alert a background message becomes a notification whose ticker holds the
        // tag-free text.
        deliver(push("ageofwarriors", "Your <i>army</i> is ready", null, null));
        assertEquals("Your army is ready", shadowOf(notifications()).getAllNotifications().get(0).tickerText.toString());
    }

    @Test
    public void otherProjectsAndEmptyMessagesAreDropped() throws Exception {
        // A message for another project is dropped, and so is one without a message extra.
        deliver(push("othergame", "Hi", null, "true"));
        deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("project", "ageofwarriors").putExtra("need_alert", "true"));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void registrationIdAtStartRegistersWithTheGateway() throws Exception {
        start();
        // The game starts this intent while launching; it carries a registration_id and is handed
        // to the service as if GCM had sent it.
        Intent registration = shadowOf(app).getNextStartedService();
        deliver(registration);

        // Waits up to five seconds for the registration request.
        String[] request = requests.poll(5, TimeUnit.SECONDS);
        assertEquals("POST http://push.gateway.example/gcm/register.json", request[0]);
        for (String param : new String[] {"register_id=" + registration.getStringExtra("registration_id"),
                "language=" + DeviceInfo.getLanguage(), "locale=" + DeviceInfo.getCountry2(), "project=ageofwarriors"}) {
            // Wrapping the body in '&' makes each check match a whole parameter, so "b=2" matches
            // "&a=1&b=2&" but not "&ab=2&".
            assertTrue(request[1], ("&" + request[1] + "&").contains("&" + param + "&"));
        }
        // A successful registration is recorded as registered on the server.
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void failingGatewayIsRetriedWithGrowingPausesThenGivenUp() throws Exception {
        // A 503 makes every gateway attempt fail.
        status = 503;
        start();
        deliver(shadowOf(app).getNextStartedService());

        // Exactly 10 attempts are made before registration gives up.
        assertEquals(10, requests.size());
        // The stamps follow Robolectric's clock, which each intercepted sleep moves forward, so
        // the gaps equal the pauses.
        long[] times = requests.stream().mapToLong(request -> Long.parseLong(request[2])).toArray();
        long pause = times[1] - times[0];
        // The first pause falls between 2000 and 3000 ms.
        assertTrue(pause >= 2000 && pause < 3000);
        for (int i = 2; i < 10; i++) {
            // Java evaluates 2 * pause before the assignment, so each gap must double the one
            // before, for example 2500 then 5000 then 10000.
            assertEquals(2 * pause, pause = times[i] - times[i - 1]);
        }
        // After giving up, the app is not marked as registered on the server.
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void unregistrationTellsTheGatewayOnlyWhenRegisteredThere() throws Exception {
        start();
        // An unregistration notice from GCM, carrying the package name.
        Intent unregistered = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", app.getPackageName());
        deliver(unregistered);
        // While not registered with the gateway, unregistration sends nothing.
        assertNull(requests.poll());

        Intent registration = shadowOf(app).getNextStartedService();
        deliver(registration);
        // Drops the registration request so the next poll sees only the unregistration.
        requests.clear();
        deliver(unregistered);
        String[] request = requests.poll(5, TimeUnit.SECONDS);
        assertEquals("POST http://push.gateway.example/gcm/unregister.json", request[0]);
        assertTrue(request[1].contains("register_id=" + registration.getStringExtra("registration_id")));
        // Unregistering clears the registered-on-server flag.
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void gcmErrorsShowTheirDialogs() throws Exception {
        // Without the game running, an error still finishes the service but shows no dialog.
        for (String errorId : new String[] {"ACCOUNT_MISSING", "AUTHENTICATION_FAILED"}) {
            assertTrue("no game: " + errorId, shadowOf(deliver(error(errorId))).isStoppedBySelf());
        }
        assertNull(ShadowDialog.getLatestDialog());
        start();
        // With the game running, each error shows its own message from the string resources.
        deliver(error("ACCOUNT_MISSING"));
        assertEquals(app.getString(R.string.dialog_msg_gcm_error_account_missing), message());
        deliver(error("AUTHENTICATION_FAILED"));
        assertEquals(app.getString(R.string.dialog_msg_gcm_error_authentication_failed), message());
    }

    @Test
    public void installReferrerReachesPartytrackAndPausesPushDialogs() throws Exception {
        start();
        // The install-referrer broadcast; its referrer ends up under "referrer" in the
        // "partytrack" shared preferences.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        shadowOf(getMainLooper()).idle();
        assertEquals("utm_source=ad", app.getSharedPreferences("partytrack", 0).getString("referrer", null));

        // After the referrer arrives, a GCM error shows no dialog.
        deliver(error("ACCOUNT_MISSING"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Runs the game's push code with Robolectric's clock for Thread.sleep: a pause moves it on at once. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Robolectric's own interceptors stay, with Sleep added after them.
            List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new Sleep());
            return interceptors;
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Robolectric rewrites only instrumented packages, so the push package is added for
            // its Thread.sleep calls to reach the interceptor.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedPackage("com.lanviren.ageofwarriors.tw.push").build();
        }
    }

    public static class Sleep extends Interceptor {
        public Sleep() {
            // Intercepts calls to Thread.sleep.
            super(new MethodRef(Thread.class, "sleep"));
        }

        public static void sleep(long millis) {
            // Moves Robolectric's clock forward by the requested time without a real wait, so
            // SystemClock.uptimeMillis jumps by the same amount.
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // params[0] holds the millisecond count boxed as a Long; sleep returns void, hence
            // null.
            return (theClass, value, params) -> {
                sleep((Long) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Resolves to Sleep.sleep with the intercepted call's method type, (long)void for
            // Thread.sleep(long).
            return MethodHandles.lookup().findStatic(Sleep.class, "sleep", type);
        }
    }
}
