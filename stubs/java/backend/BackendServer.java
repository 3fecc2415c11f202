// Replacement for the app's backend, for runs and tests on this machine (the real one can't be
// reached here). It keeps the calls that the calling side registers and answers the app's ringing
// and accept requests for them from what it keeps. Listens on 127.0.0.1 only.
//   POST /calls                 registers a call: {"id", "caller": {"id", "name", "picture"},
//                               "project", "session", "token"}
//   POST /calls/{id}/ringing    answers the call as registered
//   POST /calls/{id}/accept     answers {"id"}
// The app's requests must carry a session (NetworkHelper.SESSION_HEADER): else 401; an unknown
// call is 404. Start alone with: java -cp target/classes backend.BackendServer [port]
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public static final String SESSION_HEADER = "X-Session-Id";

    private final Map<String, JsonObject> calls = new ConcurrentHashMap<>();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Registers a call as the calling side does; the JSON object of POST /calls. */
    public void registerCall(JsonObject call) {
        calls.put(call.get("id").getAsString(), call);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (!exchange.getRequestMethod().equals("POST") || path.length < 2 || !path[1].equals("calls")) {
            answer(exchange, 404, null);
        } else if (path.length == 2) {
            registerCall(new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject());
            answer(exchange, 201, null);
        } else if (path.length != 4) {
            answer(exchange, 404, null);
        } else if (exchange.getRequestHeaders().getFirst(SESSION_HEADER) == null) {
            answer(exchange, 401, null);
        } else if (!calls.containsKey(path[2])) {
            answer(exchange, 404, null);
        } else if (path[3].equals("ringing")) {
            answer(exchange, 200, calls.get(path[2]));
        } else if (path[3].equals("accept")) {
            JsonObject accepted = new JsonObject();
            accepted.addProperty("id", path[2]);
            answer(exchange, 200, accepted);
        } else {
            answer(exchange, 404, null);
        }
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement listening on " + backend.getUrl());
    }
}
