/*
 * Sends js requests with nz(client).a to a local JDK HttpServer that echoes what it received,
 * checking the verb, content type, headers and body expected for each method code, and that a
 * request's own read timeout applies. start() and stop() bring the server and the Apache client up
 * and down around every test.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class nzTest {
    private HttpServer server;
    private CloseableHttpClient client;
    private String url;

    // The server answers with what it got: the verb, Content-Type, X-Test and the body.
    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back into url below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Content-Type comes from getFirst, so a missing one prints null; X-Test is the full
            // value list, printed as [own], which shows how many values arrived.
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + exchange.getRequestHeaders().get("X-Test") + " " + body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Method", exchange.getRequestMethod());
            // For HEAD the length -1 means no response body, so send() reads the X-Method header
            // instead.
            exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        client = HttpClients.createDefault();
    }

    @After
    public void stop() throws Exception {
        client.close();
        server.stop(0);
    }

    /**
     * Overrides every getter so a test can tell which content type, j or n, went out and whether
     * the body was sent.
     */
    static js<Void> request(int method, String url, final byte[] body) {
        return new js<Void>(method, url) {
            public Map<String, String> g() {
                return Collections.singletonMap("X-Test", "own");
            }

            public String j() {
                return "text/plain";
            }

            public byte[] k() {
                return body;
            }

            public String n() {
                return "application/json";
            }

            public byte[] o() {
                return body;
            }
        };
    }

    private String send(js<?> request) throws Exception {
        // The extra map also names X-Test, to see which of the two arrives.
        HttpResponse response = new nz(client).a(request, Collections.singletonMap("X-Test", "extra"));
        if (response.getEntity() == null) {
            return response.getFirstHeader("X-Method").getValue();
        }
        return EntityUtils.toString(response.getEntity());
    }

    @Test
    public void eachMethodCodeSendsItsVerbHeadersAndBody() throws Exception {
        byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
        // Expected: -1 is GET without a body and POST with j's type with one; 0, 3, 5 and 6 go
        // without the body; 1, 2 and 7 carry n's type; X-Test arrives once, as own.
        assertEquals("GET null [own] ", send(request(-1, url, null)));
        assertEquals("POST text/plain [own] {}", send(request(-1, url, body)));
        assertEquals("GET null [own] ", send(request(0, url, body)));
        assertEquals("POST application/json [own] {}", send(request(1, url, body)));
        assertEquals("PUT application/json [own] {}", send(request(2, url, body)));
        assertEquals("DELETE null [own] ", send(request(3, url, body)));
        assertEquals("HEAD", send(request(4, url, body)));
        assertEquals("OPTIONS null [own] ", send(request(5, url, body)));
        assertEquals("TRACE null [own] ", send(request(6, url, body)));
        assertEquals("PATCH application/json [own] {}", send(request(7, url, body)));
        // With no headers of its own, the additional ones go out.
        assertEquals("GET null [extra] ", send(new js<Void>(0, url)));
        try {
            // A code past 7 is expected to throw IllegalStateException.
            send(request(8, url, body));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test(expected = SocketTimeoutException.class)
    public void readTimeoutIsTheRequestsOwn() throws Exception {
        // The server waits 1000 ms on /slow, so a 200 ms timeout must end in
        // SocketTimeoutException, where the default 2500 would wait.
        send(new js<Void>(0, url + "/slow") {
            public int r() {
                return 200;
            }
        });
    }
}
