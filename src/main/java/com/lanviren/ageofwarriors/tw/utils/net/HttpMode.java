package com.lanviren.ageofwarriors.tw.utils.net;

/**
 * The request modes the engine passes to GlibHttpConnection.setRequestMode, numbered from 0 in
 * this order. Any other value is EXT_HTTP_MODE_UNKNOWN.
 */
enum HttpMode {
    EXT_HTTP_MODE_NORMAL,
    EXT_HTTP_MODE_DOWNLOAD,
    EXT_HTTP_MODE_UNKNOWN;

    static HttpMode fromValue(int value)
    {
        if (value >= 0 && value < EXT_HTTP_MODE_UNKNOWN.ordinal())
        {
            return values()[value];
        }
        return EXT_HTTP_MODE_UNKNOWN;
    }
}
