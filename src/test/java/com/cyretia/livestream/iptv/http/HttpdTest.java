/*
 * Starts Httpd on a free local port and fetches pages from it with HttpRequest.
 * Httpd.isPortAvailable tells whether the port is free before and after the start. Any path
 * returns the same home page, which holds the form posting to /channel.
 */
package com.cyretia.livestream.iptv.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.kevinsawicki.http.HttpRequest;

import org.junit.Test;

import java.net.ServerSocket;

/**
 * The local HTTP server serves its home page for every address, on the port it is given.
 */
public class HttpdTest {

    @Test
    public void servesHomePageOnLocalPort() throws Exception {
        int port;
        // Binding port 0 asks the system for a free port, and try-with-resources closes the probe
        // so Httpd can bind that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        assertTrue(Httpd.isPortAvailable(port));
        Httpd httpd = new Httpd(port);
        httpd.start();
        try {
            // getPort is static and reports the port of the started server.
            assertEquals(port, Httpd.getPort());
            assertFalse(Httpd.isPortAvailable(port));
            String page = HttpRequest.get("http://127.0.0.1:" + port + "/").body();
            assertTrue(page.contains("<form method=\"post\" action=\"/channel\">"));
            // A second, arbitrary path returns exactly the body of the root page.
            assertEquals(page, HttpRequest.get("http://127.0.0.1:" + port + "/any/where").body());
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            httpd.stop();
        }
    }
}
