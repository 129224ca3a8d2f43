package com.lanviren.ageofwarriors.tw.utils.net;

import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cookies of all GlibHttpConnections: those a response sets are sent with the later requests
 * to the same site, by domain, path and expiry.
 */
class CookieStore {
    private final CookieManager m_cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    void applyCookies(HttpURLConnection connection) throws IOException
    {
        Map<String, List<String>> headers = m_cookieManager.get(
                URI.create(connection.getURL().toString()), new HashMap<String, List<String>>());
        for (Map.Entry<String, List<String>> header : headers.entrySet())
        {
            if (!header.getValue().isEmpty())
            {
                connection.setRequestProperty(header.getKey(), TextUtils.join("; ", header.getValue()));
            }
        }
    }

    void saveCookies(HttpURLConnection connection) throws IOException
    {
        m_cookieManager.put(URI.create(connection.getURL().toString()), connection.getHeaderFields());
    }
}
