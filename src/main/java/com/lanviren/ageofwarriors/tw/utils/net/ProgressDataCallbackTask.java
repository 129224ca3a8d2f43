/*
 * Passes a progress value and the bytes read so far to the engine's Lua progress callback; it
 * carries no HTTP code, only the percent fixed when the task was built.
 */
package com.lanviren.ageofwarriors.tw.utils.net;

class ProgressDataCallbackTask implements Runnable {
    final float m_percent;
    final byte[] m_data;
    final GlibHttpConnection m_connection;

    ProgressDataCallbackTask(GlibHttpConnection aConnection, float aPercent, byte[] aData) {
        m_connection = aConnection;
        m_percent = aPercent;
        m_data = aData;
    }

    public void run()
    {
        // Runs on the GL thread with everything read so far.
        m_connection
                .jniCallLuaProgressCallback(m_percent, m_data);
    }
}
