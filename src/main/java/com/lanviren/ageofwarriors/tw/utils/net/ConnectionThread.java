/*
 * Performs one GlibHttpConnection request on its own thread. It connects, uploads any pending POST
 * body, and reads the status, cookies and headers. It then unwraps gzip and hands the body to
 * readResponse or downloadToFile according to the request mode. It reads and writes the
 * connection's package-private fields directly, so those must be configured before start. Any
 * exception ends the request through markFinished and an error callback, unless the connection was
 * aborted.
 */
package com.lanviren.ageofwarriors.tw.utils.net;

import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;

class ConnectionThread extends Thread {
    final GlibHttpConnection m_connection;
    ConnectionThread(GlibHttpConnection aConnection, String aHttpName) {
        super(aHttpName);
        m_connection = aConnection;
    }

    public void run()
    {
        try
        {
            m_connection.m_httpURLConnection.connect();

            boolean needUpload = m_connection.m_httpURLConnection.getDoOutput();
            // The body is written only when setRequestBody switched on output (which it does only
            // for POST) and left non-empty data.
            if (needUpload && m_connection.m_httpData.length() > 0)
            {
                LogUtils.logDebug("GlibHttpConnection", 
                        String.format("Connection Need Upload Data String: %s", m_connection.m_httpData));
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                        m_connection.m_httpURLConnection.getOutputStream(), "UTF-8"));
                try
                {
                    out.write(m_connection.m_httpData);
                }
                finally
                {
                    out.close();
                }
            }

            // A value of -1 means the server sent no Content-Length, which the readers then treat
            // as unknown progress.
            int contentLength = m_connection.m_httpURLConnection.getContentLength();
            LogUtils.logDebug("GlibHttpConnection", 
                    "Connection Content-Length is:" + contentLength);

            if (contentLength <= 0)
            {
                LogUtils.logWarning("GlibHttpConnection", 
                        "Connection Content-Lenght Unknown");
            }
            // The status is stored before the body is read, so an ErrorCallbackTask reports the
            // real status even when getInputStream throws, which HttpURLConnection does for status
            // codes of 400 and above.
            m_connection.m_httpCode = m_connection.m_httpURLConnection
                    .getResponseCode();
            if (m_connection.m_httpURLConnection.getHeaderField("Set-Cookie") != null)
            {
                GlibHttpConnection.cookieStore.saveCookies(m_connection.m_httpURLConnection);
            }
            InputStream originStream = m_connection.m_httpURLConnection.getInputStream();
            if (originStream == null)
            {
                throw new RuntimeException("Connection Content Null");
            }
            String encoding = m_connection.m_httpURLConnection.getContentEncoding();
            // A case-insensitive substring test, so "GZIP" or "x-gzip" are both unwrapped. Any
            // other named encoding is read raw with a warning, and a missing header is read raw
            // silently.
            if (encoding != null && encoding.toLowerCase().contains("gzip"))
            {
                originStream = new GZIPInputStream(originStream);
            }
            else if (encoding != null)
            {
                LogUtils.logWarning("GlibHttpConnection", 
                    "Connection Content Not Gzipped");
            }
            
            BufferedInputStream content = new BufferedInputStream(originStream);

            switch (m_connection.m_httpModeType)
            {
                case EXT_HTTP_MODE_NORMAL:
                    m_connection.readResponse(contentLength, content);
                    break;

                case EXT_HTTP_MODE_DOWNLOAD:
                    m_connection.downloadToFile(contentLength, content);
                    break;

                default:
                    break;
            }
        }
        catch (Exception exception)
        {
            // An aborted request fails quietly: there is no finish flag and no callback, only the
            // log entry below.
            if (!m_connection.m_abortNoProgress)
            {
                m_connection.markFinished();

                if (m_connection.m_hasCommonCallBack)
                {
                    m_connection.notifyError(exception.getMessage());
                }
            }
            LogUtils.logException("GlibHttpConnection", exception);
        }
    }
}
