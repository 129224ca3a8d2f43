/*
 * Wraps one HttpURLConnection for a script layer reached through native callbacks. The caller
 * builds it, configures it with the setters, then calls start, which launches a ConnectionThread
 * and an optional timeout timer. That thread streams the body through readResponse or
 * downloadToFile. Each result, progress update and error is wrapped in a task object and posted to
 * the game view's GL thread, where it calls one of the jniCallLua methods. m_finished, m_canceled
 * and m_abortNoProgress are volatile because the network thread, the timer and the caller share
 * them.
 */
package com.lanviren.ageofwarriors.tw.utils.net;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class GlibHttpConnection {
    HttpURLConnection m_httpURLConnection;
    /**
     * Destination file for download mode, set by setLocalPath; downloadToFile needs it before
     * start.
     */
    String m_localPath;
    private String m_httpName = "";
    private volatile boolean m_canceled = false;
    volatile boolean m_finished = false;
    /**
     * Chooses between readResponse and downloadToFile on the network thread, and decides whether
     * setTimeOut arms a timer.
     */
    HttpMode m_httpModeType = HttpMode.EXT_HTTP_MODE_NORMAL;
    /**
     * While it is left at EXT_HTTP_UNKNOWN, readResponse takes the type from the response's
     * Content-Type.
     */
    private HttpBodyType m_responseType = HttpBodyType.EXT_HTTP_UNKNOWN;
    int m_httpCode = 0;
    private boolean m_hasAuthCallBack = false;
    private boolean m_hasProgressCallBack = false;
    boolean m_hasCommonCallBack = false;
    String m_httpData = "";
    /**
     * Timeout in milliseconds; 0 means no timeout timer is started.
     */
    int m_timeout = 0;
    private Timer m_timer = null;
    private TimerTask m_timerTask = null;
    /**
     * When set, the read loops stop at the next chunk and no finish or callback is issued, so the
     * request ends without notifying the script.
     */
    volatile boolean m_abortNoProgress = false;
    public native void jniLuaLError(String str);
    public native void jniCallLuaJsonCallback(int i, String str);
    public native void jniCallLuaTextCallback(int i, String str);
    public native void jniCallLuaBinaryCallback(int i, byte[] bArr);
    public native void jniCallLuaErrorCallback(int i, String str);
    public native void jniCallLuaProgressCallback(float f, byte[] bArr);
    public native void jniCallLuaDownloadCallback(int i, String str);
    /**
     * Shared by all connections. It is created by initialize and cleared by release, and the
     * constructor applies it to each new connection, so initialize must run first.
     */
    static CookieStore cookieStore;
    
    private static String normalizeUrl(String oldUrl)
    {
        String newUrl = "";
        if (oldUrl.startsWith("http://") || oldUrl.startsWith("https://") || oldUrl.startsWith("market://"))
        {
            newUrl = oldUrl;
        }
        else
        {
            newUrl = String.format("http://%s", oldUrl);
        }
        return newUrl;
    }
    
    public GlibHttpConnection(String url, String name)
    {
        url = normalizeUrl(url);
        try {
            m_httpURLConnection = (HttpURLConnection)(new URL(url)).openConnection();
            // Caches are bypassed, and cookieStore is applied while the connection is still
            // unconnected.
            m_httpURLConnection.setUseCaches(false);
            cookieStore.applyCookies(m_httpURLConnection);
            m_httpName = name;
        }
        catch (MalformedURLException exception)
        {
            // On a bad address or an open failure, m_httpURLConnection stays null and the error is
            // reported to the script through jniLuaLError.
            LogUtils.logException("GlibHttpConnection", exception);
            jniLuaLError(exception.getMessage());
        }
        catch (IOException exception)
        {
            LogUtils.logException("GlibHttpConnection", exception);
            jniLuaLError(exception.getMessage());
        }
    }

    public static void initialize()
    {
        cookieStore = new CookieStore();
        initJNI();
    }
    private void callLuaProgressCallback(int begin, int total)
    {
        float progressPercent = 0.0f;
        if (total > 0) {
            // Long arithmetic keeps begin * 100 from overflowing int, and the division is
            // whole-number: 5000 of 20000 bytes gives 25.0, and 1 of 3 gives 33.0. A total of 0 or
            // -1 (unknown length) reports 0.
            progressPercent = (begin * 100L) / total;
        }

        LogUtils.logInfo("GlibHttpConnection", 
                String.format("callLuaProgressCallback, progressPercent: %f", progressPercent));
        AppActivity.instance.gameView.runOnGLThread(new ProgressCallbackTask(this, progressPercent));
    }

    void readResponse(int contentLength, InputStream content) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Each chunk is appended. When progress is wanted, the whole body so far is copied and
        // sent with the percentage, so after 1024 of 4096 bytes the callback gets 25.0 and those
        // 1024 bytes.
        byte[] buffer = new byte[1024];
        while (true)
        {
            int len = content.read(buffer);
            if (-1 == len || m_abortNoProgress)
            {
                break;
            }

            baos.write(buffer, 0, len);
            if (m_hasProgressCallBack)
            {
                callLuaProgressCallbackByBytes(baos.toByteArray(), contentLength);
            }
        }

        // On abort nothing is marked finished and nothing is dispatched; otherwise the timer is
        // cancelled before the body is delivered.
        if (!m_abortNoProgress)
        {
            markFinished();

            if (m_hasCommonCallBack)
            {
                // The type is sniffed only when none was set, so an explicit setRequsetFormat wins
                // over the header.
                if (m_responseType.equals(HttpBodyType.EXT_HTTP_UNKNOWN))
                {
                    String contentType = m_httpURLConnection.getHeaderField("Content-Type");
                    setResponseTypeFromContentType(contentType);
                }

                dispatchResponse(baos.toByteArray());
            }
        }

        baos.close();
        content.close();
    }

    private void dispatchResponse(byte[] responseData)
    {
        // An empty body gets no callback at all, neither success nor error, even though the
        // request is already marked finished.
        if (responseData.length == 0)
        {
            return;
        }

        switch (m_responseType)
        {
            case EXT_HTTP_JSON:
            {
                // JSON bodies go through NetUtils.aesDefaultDecrypt before dispatch; an empty
                // result is reported as an error instead of being dispatched.
                String jsonString = NetUtils.aesDefaultDecrypt(responseData);
                if (0 == jsonString.length())
                {
                    notifyError("Connection get null json, maybe AES Decryption Error");
                }
                else
                {
                    dispatchJson(jsonString);
                }
            }
            break;

            case EXT_HTTP_TEXT:
            {
                String resultStr = null;
                try
                {
                    // UTF-8 is a required charset on every Java platform, so the fallback below is
                    // not normally reached.
                    resultStr = new String(responseData, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    LogUtils.logWarning("GlibHttpConnection",
                            "UTF-8 encoding is not supported, will use ISO-Latin-1 or ASCII");
                    resultStr = new String(responseData);
                }
                dispatchText(resultStr);
            }
            break;

            case EXT_HTTP_BINARY:
            {
                dispatchBinary(responseData);
            }
            break;

            // Any type other than JSON, text or binary ends with an "Error format" error callback.
            default:
                notifyError("Error format");
                break;
        }
    }

    private void callLuaProgressCallbackByBytes(byte[] responseData, int contentLength)
    {
        float progressPercent = 0.0f;
        if (contentLength > 0)
        {
            // The same whole-number percentage as callLuaProgressCallback, but this variant also
            // carries the bytes received so far.
            progressPercent = (responseData.length * 100L) / contentLength;
        }

        LogUtils.logInfo("GlibHttpConnection", 
                String.format("callLuaProgressCallback, progressPercent: %f", progressPercent));
        AppActivity.instance.gameView.runOnGLThread(new ProgressDataCallbackTask(this, progressPercent, responseData));
    }
    public static void release()
    {
        AppActivity.instance.gameView.runOnGLThread(new ReleaseNetTask());
        // The native release is only queued while the cookie store is cleared at once, so
        // initialize must run again before new connections are created.
        cookieStore = null;
    }

    private static native void initJNI();
    public static void openURL(String theURL)
    {
        theURL = normalizeUrl(theURL);
        AppActivity.messageHandler.post(new OpenUrlTask(theURL));
    }

    final void downloadToFile(int contentLength, InputStream content) throws IOException
    {
        // Missing parent directories and the file itself are created first, and FileOutputStream
        // then truncates any existing content.
        File downloadFile = new File(m_localPath);
        File dirPath = downloadFile.getParentFile();
        if (!dirPath.exists())
        {
            dirPath.mkdirs();
        }
        if (!downloadFile.exists())
        {
            downloadFile.createNewFile();
        }

        BufferedOutputStream fileOut = new BufferedOutputStream(new FileOutputStream(downloadFile));
        byte[] temp = new byte[1024 * 10];
        int len;
        int totalLengh = 0;
        boolean bNeedFinalCallBack = true;
        try
        {
            // The abort flag is checked after each read, so a chunk read just as the flag is set
            // is dropped without being written.
            while ((len = content.read(temp)) != -1 && !m_abortNoProgress)
            {
                totalLengh += len;
                fileOut.write(temp, 0, len);

                if (m_hasProgressCallBack)
                {
                    // Download progress carries only the percentage, not the data.
                    callLuaProgressCallback(totalLengh, contentLength);
                }
            }
        }
        finally
        {
            // The file is closed even if a read or write throws; the exception then reaches
            // ConnectionThread's catch.
            fileOut.close();
        }
        content.close();
        LogUtils.logInfo("GlibHttpConnection", 
                String.format("Connection download file finished, file: %s", m_localPath));
        // An aborted download leaves the partial file in place and issues neither a finish nor a
        // callback.
        if (m_abortNoProgress)
        {
            bNeedFinalCallBack = false;
        }
        if (bNeedFinalCallBack)
        {
            markFinished();

            if (m_hasCommonCallBack && !m_abortNoProgress)
            {
                callLuaDownloadCallback();
            }
        }
    }

    private void setResponseTypeFromContentType(String contentType)
    {
        // Matches by prefix, so "application/json; charset=utf-8" counts as JSON. JavaScript is
        // treated as JSON, and anything unrecognised, or no Content-Type at all, becomes text.
        if (contentType == null || contentType.startsWith("application/xml")
                || contentType.startsWith("text/xml"))
        {
            m_responseType = HttpBodyType.EXT_HTTP_TEXT;
        }
        else if (contentType.startsWith("application/json") || contentType.startsWith("text/json"))
        {
            m_responseType = HttpBodyType.EXT_HTTP_JSON;
        }
        else if (contentType.startsWith("application/javascript")
                || contentType.startsWith("text/javascript"))
        {
            m_responseType = HttpBodyType.EXT_HTTP_JSON;
        }
        else if (contentType.startsWith("image/") || contentType.startsWith("audio/")
                || contentType.startsWith("application/octet-stream"))
        {
            m_responseType = HttpBodyType.EXT_HTTP_BINARY;
        }
        else
        {
            m_responseType = HttpBodyType.EXT_HTTP_TEXT;
        }
    }

    private void callLuaDownloadCallback()
    {
        AppActivity.instance.gameView.runOnGLThread(new DownloadCallbackTask(this));
    }

    private void dispatchBinary(byte[] responseBody)
    {
        AppActivity.instance.gameView.runOnGLThread(new BinaryCallbackTask(this, responseBody));
    }

    private void dispatchJson(String jsonString)
    {
        AppActivity.instance.gameView.runOnGLThread(new JsonCallbackTask(this, jsonString));
    }

    private void dispatchText(String formattedResponse)
    {
        AppActivity.instance.gameView.runOnGLThread(new TextCallbackTask(this, formattedResponse));
    }

    /**
     * The timer runs on a daemon thread named after the connection and fires TimeoutTask once,
     * after m_timeout milliseconds; markFinished cancels it.
     */
    private void startTimeout()
    {
        if (m_timeout > 0)
        {
            m_timer = new Timer(m_httpName + "_timeroutTimer", true);
            m_timerTask = new TimeoutTask(this);
            m_timer.schedule(m_timerTask, m_timeout);
        }
    }

    final void notifyError(String aErrorMsg)
    {
        // Cancelled requests still get the error callback; m_canceled only suppresses the error
        // log line.
        if (!m_canceled)
        {
            LogUtils.logError("GlibHttpConnection", 
                    "Connection failed without initiative cancellation, errorMsg: " + aErrorMsg);
        }

        AppActivity.instance.gameView.runOnGLThread(new ErrorCallbackTask(this, aErrorMsg));
    }

    /**
     * Called on the network thread when a request ends. Cancelling and purging the timer stops a
     * pending timeout task from running after completion.
     */
    final void markFinished()
    {
        m_finished = true;

        if (m_timerTask != null)
        {
            m_timerTask.cancel();
            m_timerTask = null;
        }

        if (m_timer != null)
        {
            m_timer.cancel();
            m_timer.purge();
            m_timer = null;
        }
    }
    
    static native void releaseJNI();

    /**
     * Interface
     */
    public void cancle() {
        // Cancelling does not set m_abortNoProgress, so if the network thread then fails, an error
        // callback can still follow.
        m_httpURLConnection.disconnect();
        LogUtils.logWarning("GlibHttpConnection", 
                String.format("Canceling connection: Method: %s, URL: %s", 
                m_httpURLConnection.getRequestMethod(), 
                m_httpURLConnection.getURL().toExternalForm()));
        m_canceled = true;
    }

    public boolean isCanceled()
    {
        return m_canceled;
    }

    public boolean isFinished()
    {
        return m_finished;
    }

    public void setHasAuthCallBack(boolean hasAuthCallBack)
    {
        m_hasAuthCallBack = hasAuthCallBack;
    }

    public void setHasCommonCallBack(boolean hasCommonCallBack)
    {
        // Without this flag, readResponse, downloadToFile and ConnectionThread skip the success
        // and error callbacks; progress uses its own flag.
        m_hasCommonCallBack = hasCommonCallBack;
    }

    public void setHasProgressCallBack(boolean hasProgressCallBack)
    {
        m_hasProgressCallBack = hasProgressCallBack;
    }

    public void setHeaderValue(String key, String value)
    {
        m_httpURLConnection.setRequestProperty(key, value);
    }

    public void setLocalPath(String localPath)
    {
        m_localPath = localPath;
    }

    public void setRequestBody(String aData)
    {
        String curRequestMethod = m_httpURLConnection.getRequestMethod();
        // The body is stored only for POST, so setRequestMethod("POST") must come first; for any
        // other method the data is ignored. The fixed length is the byte count in the platform's
        // default encoding.
        if (curRequestMethod.equals("POST"))
        {
            m_httpURLConnection.setDoOutput(true);
            m_httpURLConnection.setFixedLengthStreamingMode(aData.getBytes().length);
            m_httpData = aData;
        }
    }

    public void setRequestMethod(String method)
    {
        try
        {
            // Upper-cased, so "post" is accepted as POST.
            m_httpURLConnection.setRequestMethod(method.toUpperCase());
        }
        catch (ProtocolException e)
        {
            LogUtils.logException("GlibHttpConnection", e);
            jniLuaLError(e.getMessage());
        }
    }

    public void setRequestMode(int mode)
    {
        // HttpMode.fromValue maps the script's integer; values other than the two handled leave
        // the current mode.
        switch (HttpMode.fromValue(mode))
        {
            case EXT_HTTP_MODE_DOWNLOAD:
                m_httpModeType = HttpMode.EXT_HTTP_MODE_DOWNLOAD;
                break;

            case EXT_HTTP_MODE_NORMAL:
                m_httpModeType = HttpMode.EXT_HTTP_MODE_NORMAL;
                break;

            default:
                break;
        }
    }

    /**
     * An explicit format skips the Content-Type sniffing in readResponse.
     */
    public void setRequsetFormat(int responseType)
    {
        m_responseType = HttpBodyType.fromValue(responseType);
    }

    /**
     * Reads m_httpModeType, so setRequestMode must come first. Seconds become milliseconds, so 2.5
     * gives 2500. Downloads always get 0, which means no timer, and any other mode keeps the old
     * value.
     */
    public void setTimeOut(double aTimeout)
    {
        switch (m_httpModeType)
        {
            case EXT_HTTP_MODE_DOWNLOAD:
                m_timeout = 0;
                break;

            case EXT_HTTP_MODE_NORMAL:
                m_timeout = (int)(aTimeout * 1000);
                break;

            default:
                break;
        }
    }

    public void start()
    {
        // The request thread starts just before the timer is armed, so the timeout counts from
        // this call.
        ConnectionThread connectionThread = new ConnectionThread(this, m_httpName);
        connectionThread.start();
        startTimeout();
    }
}
