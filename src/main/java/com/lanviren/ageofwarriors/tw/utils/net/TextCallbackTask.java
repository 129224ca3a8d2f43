/*
 * Hands a text response to the engine's Lua callback, with the connection's HTTP code as read when
 * the task runs.
 */
package com.lanviren.ageofwarriors.tw.utils.net;

class TextCallbackTask implements Runnable {
    final String m_text;
    final GlibHttpConnection m_connection;

    TextCallbackTask(GlibHttpConnection aConnection, String aText) {
        m_connection = aConnection;
        m_text = aText;
    }

    public void run()
    {
        // Runs on the GL thread.
        m_connection
                .jniCallLuaTextCallback(m_connection.m_httpCode, m_text);
    }
}
