/*
 * Checks AdRecorder.sendRecord against a LoopbackServer: the query it sends, the URL it returns,
 * and the code it leaves in lastStatus for an HTTP status, a refused connection, another failure
 * and a read timeout.
 */
package com.ads.report;

import static org.junit.Assert.assertEquals;

import com.ads.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRecorderTest {
    private LoopbackServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void sendRecordSendsEncodedQueryAndKeepsHttpStatus() throws Exception {
        server = new LoopbackServer();
        server.status = 404;
        AdRecorder recorder = new AdRecorder();
        String url = recorder.sendRecord("ad 1", "dev&2", null, "2031-3-4 5:6:7");
        // Spaces become %20, '&' becomes %26 and ':' becomes %3A, while the null MAC is sent as
        // the text "null".
        String query = "ver=1.0&dt=2&adid=ad%201&deviceid=dev%262&time=2031-3-4%205%3A6%3A7"
                + "&actiontype=4&mac=null&cy=4&SDKI=1.2&ext=5";
        // take gives the request path and its query, separated by one space.
        assertEquals("/record.php " + query, server.take());
        assertEquals("http://api.records.example/record.php?" + query, url);
        assertEquals(404, recorder.lastStatus);
    }

    @Test
    public void refusedConnectionGives2AndOtherFailureGives0() throws Exception {
        AdRecorder recorder = new AdRecorder();
        // No server is running yet, so the connection is refused.
        assertEquals("2", recorder.sendRecord("a", "d", "m", "t"));
        assertEquals(AdRecorder.STATUS_CONNECT_FAILED, recorder.lastStatus);
        server = new LoopbackServer();
        server.body = "ok";
        // Even a server answering with the body "ok" yields "0".
        assertEquals("0", recorder.sendRecord("a", "d", "m", "t"));
        assertEquals(AdRecorder.STATUS_ERROR, recorder.lastStatus);
    }

    @Test
    public void readTimeoutGives1() throws Exception {
        server = new LoopbackServer();
        // The 31-second delay is expected to end in a read timeout.
        server.delayMs = 31000;
        AdRecorder recorder = new AdRecorder();
        assertEquals("1", recorder.sendRecord("a", "d", "m", "t"));
        assertEquals(AdRecorder.STATUS_TIMEOUT, recorder.lastStatus);
    }
}
