/*
 * Stand-in for the school's upload page, which can't be had here: a small HTTP server on
 * 127.0.0.1 that stores each file posted (multipart) to /upload and answers its URL, and serves
 * that URL back from /files/.
 */
package com.miriria.in.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadStandin {
    static HttpServer server;
    static Path dir;
    static int count;

    /** Starts the server once and points upload.url at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            dir = Files.createTempDirectory("uploads");
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/upload", UploadStandin::upload);
            server.createContext("/files/", UploadStandin::serve);
            server.start();
        }
        System.setProperty("upload.url", base() + "/upload");
    }

    static String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
        int start = body.indexOf("\r\n\r\n");
        int end = boundary.find() ? body.indexOf("\r\n--" + boundary.group(1), start) : -1;
        if (!file.find() || start < 0 || end < 0) {
            answer(ex, 400, "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = (++count) + "-" + Path.of(file.group(1)).getFileName();
        Files.write(dir.resolve(name), body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        answer(ex, 200, (base() + "/files/" + name).getBytes(StandardCharsets.UTF_8));
    }

    static void serve(HttpExchange ex) throws IOException {
        Path file = dir.resolve(ex.getRequestURI().getPath().substring("/files/".length()));
        if (!Files.isRegularFile(file)) {
            answer(ex, 404, new byte[0]);
        } else {
            answer(ex, 200, Files.readAllBytes(file));
        }
    }

    static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
