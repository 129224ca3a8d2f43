/*
 * Drives AdManager end to end under Robolectric. A local HttpServer answers every request, reached
 * through the JVM's HTTP proxy properties, and sends back an X-ADON-STATUS header. Each request
 * body is Base64 of RSA-encrypted JSON, which the test opens with the private half of a key pair
 * whose public half it passes in a system property. The tests show that a first launch posts a
 * Conversion and a later one an Activation. They cover what failures do to the first-launch flag
 * and how lat and networkInfo fall back without permission or network. They also check the codec,
 * crypto, goalId and URL helpers.
 */
package com.d.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activation.Base64Codec;
import activation.CryptoUtils;
import activation.EndpointUrl;
import activation.GoalIdValidator;
import activation.LocationTracker;
import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * 36 characters long, the length the validator's error text asks for.
     */
    static final String GOAL = "75730000-0000-0000-0000-000000000000";
    /**
     * Generated once and shared by all tests, because making a 2048-bit RSA pair is slow.
     */
    static KeyPair keys;
    final Application app = RuntimeEnvironment.getApplication();
    final List<String[]> requests = new CopyOnWriteArrayList<>();
    /**
     * Sent back as the X-ADON-STATUS header; null leaves the header out.
     */
    volatile String status = "7";
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        // The code under test gets the RSA public key through this property, Base64-encoded.
        System.setProperty("adnet.publicKey", Base64Codec.encodeToString(keys.getPublic().getEncoded(), true));
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each entry keeps the request URI and the raw body; through a proxy the URI is the
            // full absolute URL, which lets the tests check the endpoint.
            requests.add(new String[] {exchange.getRequestURI().toString(), new String(exchange.getRequestBody().readAllBytes())});
            if (status != null) {
                exchange.getResponseHeaders().add("X-ADON-STATUS", status);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Routes HTTP connections for any host to this server, so the real endpoint host is never
        // contacted.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Binding to the advertising-id service returns this fake, which the tests steer with the
        // gms.adId and gms.limitAdTracking properties.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdService());
        // LocationTracker keeps a static instance; clearing it makes each test build a new tracker
        // under its own permissions and location.
        Field tracker = LocationTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // System properties outlive a test, so every one set here or in a test is cleared.
        for (String name : new String[] {"http.proxyHost", "http.proxyPort", "adnet.publicKey", "gms.adId", "gms.limitAdTracking"}) {
            System.clearProperty(name);
        }
    }

    /** Starts AdManager as an app does, with a location fix on hand, and waits for the result. */
    List<String> start(String goalId) throws Exception {
        // Records every listener callback in order, prefixed with its kind.
        List<String> calls = new CopyOnWriteArrayList<>();
        AdManager manager = new AdManager(app, goalId, new AdListener() {
            public void onSuccess(String info) { calls.add("success " + info); }
            public void onError(String info) { calls.add("error " + info); }
            public void onStart(String info) { calls.add("start " + info); }
        });
        // A simulated GPS fix whose latitude is expected in the payload as the text "25.5".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        manager.start2();
        // Waits until a callback other than onStart arrives, up to 3000 × 10 ms = 30 s, idling the
        // main looper so posted callbacks run.
        for (int i = 0; i < 3000 && (calls.isEmpty() || calls.get(calls.size() - 1).startsWith("start")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls;
    }

    /**
     * A 2048-bit RSA key works in 256-byte blocks, so the sealed data is decrypted block by block
     * and the plain parts are joined.
     */
    static byte[] open(byte[] sealed) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < sealed.length; i += 256) {
            out.write(rsa.doFinal(sealed, i, 256));
        }
        return out.toByteArray();
    }

    JSONObject payload(int i) throws Exception {
        // Decodes the recorded body from Base64, decrypts it and parses the UTF-8 JSON.
        return new JSONObject(new String(open(Base64Codec.decode(requests.get(i)[1])), "UTF-8"));
    }

    @Test
    public void firstLaunchSendsConversionAndLaterLaunchActivation() throws Exception {
        System.setProperty("gms.adId", "ad-id-1");
        System.setProperty("gms.limitAdTracking", "true");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // The header value 7 reaches onSuccess as its argument.
        assertEquals("[success 7]", start(GOAL).toString());
        assertEquals("http://us.api.adnet.example/api/goalAdConversion", requests.get(0)[0]);
        JSONObject payload = payload(0);
        assertEquals("Conversion", payload.get("method"));
        assertEquals(GOAL, payload.get("goalId"));
        assertEquals("ad-id-1", payload.get("advertising_id"));
        assertEquals(true, payload.get("limit_ad_tracking"));
        assertEquals("25.5", payload.get("lat"));
        assertEquals(Build.MODEL, payload.get("deviceName"));
        // A successful conversion clears the first-launch flag, so the next start reports an
        // Activation.
        assertFalse(FirstLaunchPrefs.isFirstLaunch(app));

        assertEquals("[success 7]", start(GOAL).toString());
        assertEquals("http://us.api.adnet.example/api/goalAdActivation", requests.get(1)[0]);
        assertEquals("Activation", payload(1).get("method"));
    }

    @Test
    public void missingStatusOrServerGivesErrorAndKeepsFirstLaunch() throws Exception {
        // Without the status header the request is still made once, but the listener gets error
        // -1002.
        status = null;
        assertEquals("[error -1002]", start(GOAL).toString());
        assertEquals(1, requests.size());
        server.stop(0);
        // With the server stopped and a 35-character goalId, onStart carries the validator's text
        // and the run still ends in the same error code.
        assertEquals("[start The goalId length is not 36, please check adnet goalId, error -1002]",
                start(GOAL.substring(1)).toString());
        // Neither failure clears the first-launch flag.
        assertTrue(FirstLaunchPrefs.isFirstLaunch(app));
    }

    @Test
    public void withoutLocationPermissionOrNetworkItStillSends() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("[success 7]", start(GOAL).toString());
        // Without location permission the latitude is "0.0", and with no active network the
        // network field is "NONE".
        assertEquals("0.0", payload(0).get("lat"));
        assertEquals("NONE", payload(0).get("networkInfo"));
    }

    @Test
    public void codecCryptoGoalIdAndUrlRules() throws Exception {
        // Lengths 2, 3 and 4 cover Base64 output with one padding character, none and two.
        for (String text : new String[] {"ab", "abc", "abcd"}) {
            assertEquals(text, new String(Base64Codec.decode(Base64Codec.encodeToString(text.getBytes(), true))));
        }
        assertEquals("YWI=", Base64Codec.encodeToString("ab".getBytes(), true));
        // With PKCS1 padding a 2048-bit key seals at most 256 − 11 = 245 bytes per block, so 246
        // bytes need two blocks: 512 bytes.
        byte[] data = new byte[246];
        data[245] = 9;
        byte[] sealed = CryptoUtils.encryptInBlocks(data,
                CryptoUtils.createRsaCipher(CryptoUtils.parsePublicKey(keys.getPublic().getEncoded())));
        assertEquals(512, sealed.length);
        assertArrayEquals(data, open(sealed));
        // DESede takes a 24-byte key.
        String key = "0123456789abcdef01234567";
        Cipher des = Cipher.getInstance("DESede");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "DESede"));
        // Encrypted with the provider's default DESede mode and Base64-encoded, then
        // decryptTripleDes takes the key text and that Base64 text.
        assertEquals("hi", CryptoUtils.decryptTripleDes(key, Base64Codec.encodeToString(des.doFinal("hi".getBytes()), true)));
        assertEquals("Please Enter goalId", GoalIdValidator.validateGoalId(null));
        assertEquals("", GoalIdValidator.validateGoalId(GOAL));
        // The boolean picks the conversion or activation path, while the host's first label
        // depends on the goalId and is empty for "7".
        assertEquals("http://us.api.adnet.example/api/goalAdActivation", EndpointUrl.buildUrl(GOAL, false));
        assertEquals("http://.api.adnet.example/api/goalAdConversion", EndpointUrl.buildUrl("7", true));
    }
}
