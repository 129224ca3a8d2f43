/*
 * Hands a binary response body to the engine's Lua callback, with the connection's HTTP code as
 * read when the task runs, not when it was built.
 */
package com.lanviren.ageofwarriors.tw.utils.net;

class BinaryCallbackTask implements Runnable {
    final byte[] m_data;
    final GlibHttpConnection m_connection;

    BinaryCallbackTask(GlibHttpConnection aConnection, byte[] aData) {
        m_connection = aConnection;
        m_data = aData;
    }

    public void run()
    {
        // Runs on the GL thread.
        m_connection
                .jniCallLuaBinaryCallback(m_connection.m_httpCode, m_data);
    }
}
