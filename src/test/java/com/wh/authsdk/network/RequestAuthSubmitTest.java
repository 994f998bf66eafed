/*
 * Runs RequestAuthSubmit against a throwaway HttpServer on the loopback address. The server
 * answers /auth/submit with a chosen status and body. The test checks that a non-200 status and a
 * 200 with an unparsable body both end in onRequestFail carrying the HTTP status. Results are
 * posted to Robolectric's paused main looper, so the helper idles it between short sleeps until a
 * code arrives.
 */
package com.wh.authsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wh.authsdk.sharep.AuthSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RequestAuthSubmitTest {

    @Test
    public void badStatusAndUnreadableAnswerGoToOnRequestFail() throws Exception {
        // Fails on the status alone, and the body is never read.
        assertEquals(503, failCodeFor(503, "{}"));
        // new JSONObject throws on this body, and the failure carries status 200.
        assertEquals(200, failCodeFor(200, "<html>not json</html>"));
        // Valid JSON that lacks adult and authMsg still fails, at getBoolean, again with 200.
        assertEquals(200, failCodeFor(200, "{\"authSuccess\":true}"));
    }

    private static int failCodeFor(int status, String answer) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth/submit", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            AuthSP.getInstance().init(RuntimeEnvironment.getApplication());
            AuthSP.getInstance().putRequestHost("http://localhost:" + server.getAddress().getPort());
            // A one-element array lets the anonymous callback write the code. 0 means no answer
            // yet, and it equals neither an HTTP status nor the -1 network code.
            int[] failCode = {0};
            RequestAuthSubmit request = new RequestAuthSubmit(RuntimeEnvironment.getApplication(), "张三", "11010119900307123X");
            request.setOnRequestCallback(new RequestBase.OnRequestCallback() {
                @Override
                public void onRequestSuccess(Object response) {
                    // Runs on the main thread during idle(), so the failure surfaces in the test
                    // thread.
                    fail("answered success for " + status + " " + answer);
                }

                @Override
                public void onRequestFail(int code, String msg) {
                    failCode[0] = code;
                }
            });
            request.postRequest();
            // At most 500 rounds of 20 ms, about 10 s. On a timeout 0 comes back and the caller's
            // assertEquals fails.
            for (int i = 0; i < 500 && failCode[0] == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return failCode[0];
        } finally {
            server.stop(0);
        }
    }
}
