/*
 * Accepts FastCGI connections and answers one request per connection. Records are read until the
 * empty stdin record, and the params records are collected and decoded into name/value properties.
 * The query string's key=value pairs are added to those properties, and the result passes through
 * the converter's encode and validate, the subclass's process, and the converter's decode. The
 * reply goes back as stdout records followed by an end-request record.
 */
package com.solbevik.server.fcgi.worker;

import com.solbevik.server.fcgi.message.converter.FcgiConverter;
import com.solbevik.server.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Properties;

/**
 * Serves FastCGI on the port in FCGI_PORT (default 9000), one connection at a time.
 */
public abstract class FcgiWorker<RQ, RS> implements FcgiConverter<RQ, RS>, Runnable {

    private final Logger logger = System.err::println;

    protected abstract RS process(RQ data);

    @Override
    public void run() {
        try (ServerSocket server = new ServerSocket(Integer.getInteger("FCGI_PORT", 9000))) {
            while (true) {
                // The socket closes after each serve, so the next client waits until the current
                // reply has been written.
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    logger.log("Connection failed: " + e);
                }
            }
        } catch (IOException e) {
            logger.log("Cannot listen: " + e);
        }
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        ByteArrayOutputStream params = new ByteArrayOutputStream();
        // version, type, id (2 bytes), length (2 bytes), padding, reserved
        byte[] header = new byte[8];
        byte[] content;
        do {
            in.readFully(header);
            // Content length is big-endian over bytes 4 and 5; for example 0x01, 0x2C gives 300.
            content = in.readNBytes((header[4] & 0xff) << 8 | header[5] & 0xff);
            in.skipNBytes(header[6] & 0xff);
            if (header[1] == 4) {
                params.write(content);
            }
        } while (header[1] != 5 || content.length > 0);
        Properties properties = new Properties();
        ByteBuffer pairs = ByteBuffer.wrap(params.toByteArray());
        while (pairs.hasRemaining()) {
            byte[] name = new byte[length(pairs)];
            byte[] value = new byte[length(pairs)];
            pairs.get(name).get(value);
            properties.setProperty(new String(name), new String(value));
        }
        // Replacing & with newlines lets "x=2&y=1" load as two lines; a query key equal to a param
        // name overwrites it.
        properties.load(new StringReader(properties.getProperty("QUERY_STRING", "").replace('&', '\n')));
        String answer;
        try {
            RQ request = encode(properties);
            validate(request);
            answer = "Content-Type: application/json\n\n{\n" + decode(process(request)) + "}";
        } catch (Exception e) {
            logger.log("Bad request: " + e);
            // Any failure, including one thrown by process, becomes a 400 whose body is the
            // exception's text.
            answer = "Status: 400 Bad Request\n\n" + e;
        }
        write(socket, header, 6, answer.getBytes());
        write(socket, header, 6, new byte[0]);
        // Type 3 is end-request, and its eight zero bytes mean app status 0 and request complete.
        write(socket, header, 3, new byte[8]);
    }

    private static int length(ByteBuffer pairs) {
        // Peeking at the current byte leaves the position unchanged; if the high bit is clear the
        // byte is the length (0x0C gives 12), otherwise four bytes are read with the flag bit
        // masked (0x80,0,1,0 gives 256).
        return pairs.get(pairs.position()) >= 0 ? pairs.get() : pairs.getInt() & 0x7fffffff;
    }

    private static void write(Socket socket, byte[] header, int type, byte[] content) throws IOException {
        socket.getOutputStream().write(new byte[]{1, (byte) type, header[2], header[3],
                (byte) (content.length >> 8), (byte) content.length, 0, 0});
        socket.getOutputStream().write(content);
    }
}
