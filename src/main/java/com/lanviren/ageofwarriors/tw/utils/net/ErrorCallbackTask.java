/*
 * Runnable posted to the GL thread by notifyError. It passes the connection's HTTP status, which
 * is still 0 if no response code was read, together with the message to the script's error
 * callback.
 */
package com.lanviren.ageofwarriors.tw.utils.net;

class ErrorCallbackTask implements Runnable {
    final String m_errorMsg;
    final GlibHttpConnection m_connection;

    ErrorCallbackTask(GlibHttpConnection aConnection, String aErrorMsg) {
        m_connection = aConnection;
        m_errorMsg = aErrorMsg;
    }

    public void run()
    {
        m_connection
                .jniCallLuaErrorCallback(m_connection.m_httpCode, m_errorMsg);
    }
}
