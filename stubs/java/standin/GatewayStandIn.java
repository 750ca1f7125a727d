// A plain stand-in for the SMSGate server, not the real one: the device API under BASE_PATH
// (register, device, queued messages, events stream) and one operator call to queue an SMS.
// Everything is kept in memory and every answer is computed from what it was sent.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Paths under BASE_PATH:
 * POST /device (Bearer server token, {name, pushToken}) → {id, token, login, password};
 * GET /device (Bearer device token) → {id, name, login}; GET /message → the queued messages
 * [{id, message, phoneNumbers}], each handed out once; GET /events → text/event-stream, one
 * "message" event per queued message; POST /operator/messages ({login or deviceId, phoneNumbers,
 * text}) → {id}. An unknown token gets 401.
 */
public final class GatewayStandIn {
    /** Where the device API is mounted, as in MadriinConfig.gatewayServerUrl. */
    public static final String BASE_PATH = "/api/mobile/v1";

    private static final long KEEP_ALIVE_SECONDS = 15;

    private final Predicate<String> serverTokenAccepted;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devicesByToken = new LinkedHashMap<>();
    private long lastMessageId;

    private static final class Device {
        final String id;
        final String name;
        final String token;
        final String login;
        final String password;
        final Queue<Map<String, Object>> queue = new ArrayDeque<>();
        final List<BlockingQueue<String>> listeners = new CopyOnWriteArrayList<>();

        Device(String id, String name, String token, String login, String password) {
            this.id = id;
            this.name = name;
            this.token = token;
            this.login = login;
            this.password = password;
        }
    }

    public GatewayStandIn(Predicate<String> serverTokenAccepted) {
        this.serverTokenAccepted = serverTokenAccepted;
    }

    public void mount(HttpServer server) {
        server.createContext(BASE_PATH + "/device", this::device);
        server.createContext(BASE_PATH + "/message", this::messages);
        server.createContext(BASE_PATH + "/events", this::events);
        server.createContext(BASE_PATH + "/operator/messages", this::operatorQueue);
    }

    /**
     * Queues an SMS of [text] to [phones] for the device registered with [deviceLogin] and tells its
     * open event streams. Returns the message id, or null when no device has that login.
     */
    public String queue(String deviceLogin, List<String> phones, String text) {
        Device device;
        Map<String, Object> message = new LinkedHashMap<>();
        synchronized (this) {
            device = find(deviceLogin);
            if (device == null) return null;
            // Ids grow with time, also across restarts, so they sort by time and never repeat.
            lastMessageId = Math.max(lastMessageId + 1, System.currentTimeMillis());
            message.put("id", String.format("%015d", lastMessageId));
            message.put("message", text);
            message.put("phoneNumbers", new ArrayList<>(phones));
            device.queue.add(message);
        }
        String event = "event: message\ndata: " + gson.toJson(Map.of("id", message.get("id"))) + "\n\n";
        for (BlockingQueue<String> listener : device.listeners) listener.add(event);
        return (String) message.get("id");
    }

    /** How many messages wait to be claimed by the device with [deviceLogin]. */
    public synchronized int queuedCount(String deviceLogin) {
        Device device = find(deviceLogin);
        return device == null ? 0 : device.queue.size();
    }

    private Device find(String loginOrId) {
        for (Device device : devicesByToken.values()) {
            if (device.login.equals(loginOrId) || device.id.equals(loginOrId)) return device;
        }
        return null;
    }

    private void device(HttpExchange exchange) throws IOException {
        try {
            String token = bearer(exchange);
            if ("POST".equals(exchange.getRequestMethod())) {
                if (token == null || !serverTokenAccepted.test(token)) {
                    send(exchange, 401, Map.of("message", "Unknown server token"));
                    return;
                }
                JsonObject body = readJson(exchange);
                String name = body != null && body.has("name") ? body.get("name").getAsString() : "";
                Device device;
                synchronized (this) {
                    device = new Device(randomHex(10), name, randomHex(16), randomHex(6).toUpperCase(), randomHex(8));
                    devicesByToken.put(device.token, device);
                }
                send(exchange, 201, Map.of(
                        "id", device.id, "token", device.token, "login", device.login, "password", device.password));
            } else {
                Device device = authorized(exchange, token);
                if (device != null) {
                    send(exchange, 200, Map.of("id", device.id, "name", device.name, "login", device.login));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void messages(HttpExchange exchange) throws IOException {
        try {
            Device device = authorized(exchange, bearer(exchange));
            if (device == null) return;
            List<Map<String, Object>> claimed;
            synchronized (this) {
                claimed = new ArrayList<>(device.queue);
                device.queue.clear();
            }
            send(exchange, 200, claimed);
        } finally {
            exchange.close();
        }
    }

    /** Keeps the stream open, writing each event as it comes and a comment when idle. */
    private void events(HttpExchange exchange) throws IOException {
        try {
            Device device = authorized(exchange, bearer(exchange));
            if (device == null) return;
            BlockingQueue<String> listener = new LinkedBlockingQueue<>();
            device.listeners.add(listener);
            try {
                exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
                exchange.getResponseHeaders().set("Cache-Control", "no-cache");
                exchange.sendResponseHeaders(200, 0);
                OutputStream out = exchange.getResponseBody();
                String chunk = ": connected\n\n";
                while (true) {
                    out.write(chunk.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    String event = listener.poll(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                    chunk = event != null ? event : ": keep-alive\n\n";
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (IOException e) {
                // The phone closed the stream.
            } finally {
                device.listeners.remove(listener);
            }
        } finally {
            exchange.close();
        }
    }

    private void operatorQueue(HttpExchange exchange) throws IOException {
        try {
            JsonObject body = readJson(exchange);
            if (!"POST".equals(exchange.getRequestMethod()) || body == null
                    || !body.has("phoneNumbers") || !body.has("text")) {
                send(exchange, 400, Map.of("message", "POST {login or deviceId, phoneNumbers, text}"));
                return;
            }
            String device = body.has("login") ? body.get("login").getAsString()
                    : body.has("deviceId") ? body.get("deviceId").getAsString() : "";
            List<String> phones = new ArrayList<>();
            body.getAsJsonArray("phoneNumbers").forEach(phone -> phones.add(phone.getAsString()));
            String id = queue(device, phones, body.get("text").getAsString());
            if (id == null) {
                send(exchange, 404, Map.of("message", "No device " + device));
            } else {
                send(exchange, 201, Map.of("id", id));
            }
        } finally {
            exchange.close();
        }
    }

    private Device authorized(HttpExchange exchange, String token) throws IOException {
        Device device;
        synchronized (this) {
            device = token == null ? null : devicesByToken.get(token);
        }
        if (device == null) send(exchange, 401, Map.of("message", "Unknown device token"));
        return device;
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    private JsonObject readJson(HttpExchange exchange) {
        try {
            return gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void send(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
