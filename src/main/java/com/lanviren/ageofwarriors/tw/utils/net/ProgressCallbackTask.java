package com.lanviren.ageofwarriors.tw.utils.net;

class ProgressCallbackTask implements Runnable {
    final float m_percent;
    final GlibHttpConnection m_connection;

    ProgressCallbackTask(GlibHttpConnection aConnection, float aPercent) {
        m_connection = aConnection;
        m_percent = aPercent;
    }

    public void run()
    {
        // Runs on the GL thread. Download progress carries no data.
        m_connection
                .jniCallLuaProgressCallback(m_percent, null);
    }
}
