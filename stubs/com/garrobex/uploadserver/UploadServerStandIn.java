package com.garrobex.uploadserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * STAND-IN for the log upload server that iScanListUploadFileActivity posts to, which cannot be
 * reached here. It listens on loopback only, on a free port, and takes the POST to
 * /upload_scanlist.php: the Isl-* headers are Base64 but for Isl-Methodname and Isl-Filesize,
 * which come plain. A wrong method gives "Invalid request", a log login or password other than the
 * ones it was started with gives an "Error:" text, a body whose length is not Isl-Filesize gives
 * "Wrong file size."; otherwise the body is stored under Isl-Filename in its folder and it answers
 * OK. Point the app at it with the "upload_server" setting, set to getAddress().
 */
public class UploadServerStandIn {
    private final HttpServer server;
    private final String login;
    private final String password;
    private final File folder;

    public UploadServerStandIn(String login, String password, File folder) throws IOException {
        this.login = login;
        this.password = password;
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload_scanlist.php", this::handle);
        server.start();
    }

    /** scheme://host:port of this server, the value for the "upload_server" setting. */
    public String getAddress() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String decode(String value) {
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Headers headers = exchange.getRequestHeaders();
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())
                || !"iscanlist.uploadLog".equals(headers.getFirst("Isl-Methodname"))) {
            answer = "<string>Invalid request</string>";
        } else if (!login.equals(decode(headers.getFirst("Isl-Login")))
                || !password.equals(decode(headers.getFirst("Isl-Password")))) {
            answer = "<string>Error: wrong log login or password</string>";
        } else if (!String.valueOf(body.length).equals(headers.getFirst("Isl-Filesize"))) {
            answer = "<string>Wrong file size.</string>";
        } else {
            String name = decode(headers.getFirst("Isl-Filename"));
            Files.write(new File(folder, new File(name == null ? "" : name).getName()).toPath(), body);
            answer = "<value>OK</value>";
        }
        byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
