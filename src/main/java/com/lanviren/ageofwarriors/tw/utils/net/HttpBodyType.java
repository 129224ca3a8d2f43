package com.lanviren.ageofwarriors.tw.utils.net;

/**
 * The response formats the engine passes to GlibHttpConnection.setRequsetFormat, numbered from 0
 * in this order. Any other value is EXT_HTTP_UNKNOWN.
 */
enum HttpBodyType {
    EXT_HTTP_UNKNOWN,
    EXT_HTTP_TEXT,
    EXT_HTTP_JSON,
    EXT_HTTP_BINARY;

    static HttpBodyType fromValue(int value)
    {
        if (value >= 0 && value < values().length)
        {
            return values()[value];
        }
        return EXT_HTTP_UNKNOWN;
    }
}
