/*
 * Starts the server on a fixed port and sends three raw FastCGI requests that carry only a query
 * string, checking for the JSON result or the 400 status.
 */
package com.solbevik.server;

import org.junit.Test;

import java.net.ConnectException;
import java.net.Socket;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

public class FcgiServerTest {

    @Test(timeout = 10000)
    public void answersWhetherThePointHits() throws Exception {
        // Under the German locale a locale-dependent format would print 2,00, so the first
        // assertion requires a dot.
        Locale.setDefault(Locale.GERMANY);
        System.setProperty("FCGI_PORT", "9871");
        FcgiServer.main(new String[0]);
        assertTrue(ask("x=2&y=1&r=2").contains("\"r\": 2.00,\n\"result\": true"));
        assertTrue(ask("x=1&y=1.5&r=2").contains("\"result\": false"));
        assertTrue(ask("x=2&y=1").contains("Status: 400"));
    }

    private static String ask(String query) throws Exception {
        try (Socket socket = new Socket("localhost", 9871)) {
            // Begin-request, one params record, empty params and empty stdin; params length 14 +
            // query is two one-byte lengths plus the 12-character name, so 25 for an 11-character
            // query.
            socket.getOutputStream().write(("\1\1\0\1\0\10\0\0\0\1\0\0\0\0\0\0\1\4\0\1\0" + (char) (14 + query.length())
                    + "\0\0\14" + (char) query.length() + "QUERY_STRING" + query
                    + "\1\4\0\1\0\0\0\0\1\5\0\1\0\0\0\0").getBytes());
            // readAllBytes returns only once the worker closes the socket after its reply.
            return new String(socket.getInputStream().readAllBytes());
        } catch (ConnectException e) {
            Thread.sleep(50);
            return ask(query);
        }
    }
}
