package com.lanviren.ageofwarriors.tw.utils.net;

import java.util.TimerTask;

/**
 * Scheduled by GlibHttpConnection.startTimeout. If the request has not finished when it fires, the
 * request is aborted, so its connection thread sends nothing more, and the engine gets one error.
 */
class TimeoutTask extends TimerTask {
    final GlibHttpConnection m_connection;

    TimeoutTask(GlibHttpConnection aConnection) {
        m_connection = aConnection;
    }

    public void run()
    {
        if (!m_connection.m_finished)
        {
            m_connection.m_abortNoProgress = true;
            m_connection.markFinished();
            m_connection.m_httpURLConnection.disconnect();
            m_connection.notifyError("Connection timed out");
        }
    }
}
