package com.bd.loveguru;

import com.bd.loveguru.Api.ClientApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test helper: an HTTP server on loopback between the app and the stub server that Backend
 * started. It passes each request on and the answer back, and records the decoded paths asked
 * for. For the paths that {@link #refuse} accepts it answers with {@link #status} instead (0
 * drops the connection, as a network failure does; -1 breaks the answer off after its headers),
 * after {@link #delay} milliseconds, and counts them in {@link #refused}. Every body passed back
 * goes through {@link #rewrite}. Requests whose path {@link #hold} accepts wait until
 * {@link #release}; each path goes to {@link #answered} once its request is dealt with.
 */
final class Front {

    final List<String> paths = new CopyOnWriteArrayList<>();
    volatile Predicate<String> refuse = path -> false;
    volatile int status = 500;
    volatile int delay;
    volatile int refused;
    volatile UnaryOperator<String> rewrite = body -> body;
    volatile Predicate<String> hold = path -> false;
    final List<String> answered = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final String target;
    private final OkHttpClient client = new OkHttpClient();

    private Front(String target) throws IOException {
        this.target = target;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a front for the current stub server and points the app's base URL at it. */
    static Front start() throws IOException {
        Front front = new Front(ClientApi.BASE_URL);
        ClientApi.BASE_URL = "http://127.0.0.1:" + front.server.getAddress().getPort() + "/";
        return front;
    }

    /** How many requests so far had this decoded path. */
    int asked(String path) {
        int n = 0;
        for (String p : paths) {
            n += p.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** Lets the held requests go on, and holds no more. */
    synchronized void release() {
        hold = path -> false;
        notifyAll();
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        paths.add(path);
        try {
            synchronized (this) {
                while (hold.test(path)) {
                    wait();
                }
            }
            if (refuse.test(path)) {
                Thread.sleep(delay);
                refused++;
                if (status > 0) {
                    send(ex, status, "{\"message\":\"refused by the test\"}");
                } else if (status < 0) {
                    ex.sendResponseHeaders(200, 100);
                }
                return;
            }
            String method = ex.getRequestMethod();
            byte[] in = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            RequestBody body = method.equals("GET") ? null
                    : RequestBody.create(in, type == null ? null : MediaType.parse(type));
            Request.Builder request = new Request.Builder()
                    .url(target + ex.getRequestURI().getRawPath().substring(1)).method(method, body);
            String token = ex.getRequestHeaders().getFirst("token");
            if (token != null) {
                request.header("token", token);
            }
            try (Response answer = client.newCall(request.build()).execute()) {
                send(ex, answer.code(), rewrite.apply(answer.body().string()));
            }
        } catch (IOException | InterruptedException e) {
            // The connection is dropped, as the stub server's was.
        } finally {
            ex.close();
            answered.add(path);
        }
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
