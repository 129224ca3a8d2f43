package com.lanviren.ageofwarriors.tw.utils.net;

class DownloadCallbackTask implements Runnable {
    final GlibHttpConnection m_connection;

    DownloadCallbackTask(GlibHttpConnection aConnection) {
        m_connection = aConnection;
    }

    public void run()
    {
        // Runs on the GL thread with the path the file was written to.
        m_connection
                .jniCallLuaDownloadCallback(m_connection.m_httpCode, m_connection.m_localPath);
    }
}
