/*
 * Sends one payload per call to a given URL. It reads the ad network's public key from a system
 * property, encrypts the payload's UTF-8 bytes with that key, and posts the result as Base64 text
 * in a POST body with a version header. getInstance hands out one shared instance, created when
 * the class loads; it keeps no state, so calls do not depend on each other. Each request builds
 * its own HTTP client.
 */
package activation;

import com.d.ads.AdException;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * Posts a payload to the ad network: RSA-encrypted in blocks with the network's public key (the
 * setting adnet.publicKey, X.509 in Base64), sent as Base64 text.
 */
public final class AdHttpClient {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AdHttpClient instance = new AdHttpClient();

    private AdHttpClient() {
    }

    public static AdHttpClient getInstance() {
        return instance;
    }

    public final HttpResponse sendData(String payload, String url, String version)
            throws IOException, URISyntaxException, AdException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key must be set as a JVM system property before the first call; if it is missing,
        // AdException is thrown before any encryption or network work.
        String key = System.getProperty("adnet.publicKey");
        if (key == null) {
            throw new AdException("no public key for the ad network");
        }
        byte[] encrypted = CryptoUtils.encryptInBlocks(payload.getBytes("UTF-8"),
                CryptoUtils.createRsaCipher(CryptoUtils.parsePublicKey(Base64Codec.decode(key))));
        HttpPost post = new HttpPost(new URI(url));
        post.setHeader("X-ADON-VERSION", version);
        post.setEntity(new StringEntity(Base64Codec.encodeToString(encrypted, true)));
        // A fresh client per call means no connection pool or cookies carry over from one send to
        // the next.
        DefaultHttpClient client = new DefaultHttpClient();
        // Android's DefaultHttpClient routes through the system proxy; this does the same on a JVM.
        client.setRoutePlanner(new ProxySelectorRoutePlanner(
                client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        // The finally shuts the connection manager down whether execute returns a response or
        // throws.
        try {
            return client.execute(post);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
