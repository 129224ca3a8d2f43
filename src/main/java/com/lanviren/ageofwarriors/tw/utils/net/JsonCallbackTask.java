/*
 * Hands a JSON response string to the engine's Lua callback, with the connection's HTTP code as
 * read when the task runs.
 */
package com.lanviren.ageofwarriors.tw.utils.net;

class JsonCallbackTask implements Runnable {
    final String m_json;
    final GlibHttpConnection m_connection;

    JsonCallbackTask(GlibHttpConnection aConnection, String aJson) {
        m_connection = aConnection;
        m_json = aJson;
    }

    public void run()
    {
        // Runs on the GL thread.
        m_connection
                .jniCallLuaJsonCallback(m_connection.m_httpCode, m_json);
    }
}
