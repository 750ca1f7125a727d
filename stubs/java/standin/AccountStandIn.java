// A plain stand-in for the account/pairing API (not the real service): the three calls the app's
// MadriinApi makes (login, pair/complete, heartbeat) at MadriinConfig's paths, with one operator
// account, plus the operator's pages (a fresh QR payload, the paired gateways). In memory; every
// answer is computed from what was sent.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import me.melvinor.smsgateway.madriin.config.MadriinConfig;

public final class AccountStandIn {
    /** The operator's page with a fresh QR payload (GET, Basic auth with the operator's account). */
    public static final String QR_PATH = "/operator/qr";
    /** The operator's page with the paired gateways and their last heartbeats (GET, Basic auth). */
    public static final String GATEWAYS_PATH = "/operator/gateways";

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final String email;
    private final String password;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

    private final Map<String, PairingCode> codes = new LinkedHashMap<>();
    private final Set<String> serverTokens = new HashSet<>();
    private final Map<String, Gateway> gateways = new LinkedHashMap<>();
    /** How long a pairing code stays redeemable. */
    private final Duration codeLifetime = Duration.ofMinutes(10);
    private int failingPairCompletes;

    private static final class PairingCode {
        final Instant issuedAt = Instant.now();
        boolean used;
    }

    private static final class Gateway {
        String id, login, password, deviceName, heartbeatToken;
        Instant pairedAt;
        JsonObject lastHeartbeat;
        String lastHeartbeatAuth;
        Instant lastHeartbeatAt;
    }

    public AccountStandIn(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /** Test hook: the next [count] pair/complete calls answer 503, as a briefly failing server. */
    public synchronized void failNextPairCompletes(int count) {
        failingPairCompletes = count;
    }

    /** True when [token] is a server token that a login or QR payload of this stand-in issued. */
    public synchronized boolean issuedServerToken(String token) {
        return serverTokens.contains(token);
    }

    /** A fresh QR payload, the JSON {pairingCode, serverToken} the account's page shows as a QR code. */
    public synchronized String qrPayload() {
        return gson.toJson(issuePairing());
    }

    public void mount(HttpServer server) {
        server.createContext(MadriinConfig.LOGIN_PATH, exchange -> handle(exchange, "POST", this::login));
        server.createContext(MadriinConfig.PAIR_COMPLETE_PATH, exchange -> handle(exchange, "POST", this::pairComplete));
        server.createContext(MadriinConfig.HEARTBEAT_PATH, exchange -> handle(exchange, "POST", this::heartbeat));
        server.createContext(QR_PATH, exchange -> handle(exchange, "GET", this::operatorQr));
        server.createContext(GATEWAYS_PATH, exchange -> handle(exchange, "GET", this::operatorGateways));
    }

    /** What the account's web page would show: the paired gateways and their last heartbeats. */
    public synchronized String describe() {
        JsonArray list = new JsonArray();
        for (Gateway g : gateways.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("gatewayId", g.id);
            o.addProperty("deviceName", g.deviceName);
            o.addProperty("gatewayLogin", g.login);
            o.addProperty("pairedAt", g.pairedAt.toString());
            o.add("lastHeartbeat", g.lastHeartbeat);
            o.addProperty("lastHeartbeatAuth", g.lastHeartbeatAuth);
            o.addProperty("lastHeartbeatAt", g.lastHeartbeatAt == null ? null : g.lastHeartbeatAt.toString());
            list.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("gateways", list);
        return gson.toJson(root);
    }

    // ── Calls ───────────────────────────────────────────────────────────────

    private synchronized Reply login(HttpExchange exchange, JsonObject body) {
        if (!email.equals(string(body, "email")) || !password.equals(string(body, "password"))) {
            return error(401, "INVALID_CREDENTIALS", "Wrong email or password");
        }
        return new Reply(200, issuePairing());
    }

    private synchronized Reply pairComplete(HttpExchange exchange, JsonObject body) {
        if (failingPairCompletes > 0) {
            failingPairCompletes--;
            return error(503, "UNAVAILABLE", "Try again shortly");
        }
        PairingCode code = codes.get(string(body, "pairingCode"));
        if (code == null) return error(404, "PAIRING_CODE_INVALID", "Unknown pairing code");
        if (code.used) return error(409, "PAIRING_CODE_USED", "This pairing code was already used");
        if (Instant.now().isAfter(code.issuedAt.plus(codeLifetime))) {
            return error(410, "PAIRING_CODE_EXPIRED", "This pairing code has expired");
        }
        code.used = true;
        Gateway g = new Gateway();
        g.id = "gw-" + (gateways.size() + 1);
        g.login = string(body, "gatewayLogin");
        g.password = string(body, "gatewayPassword");
        g.deviceName = string(body, "deviceName");
        g.heartbeatToken = token(32);
        g.pairedAt = Instant.now();
        gateways.put(g.id, g);
        JsonObject reply = new JsonObject();
        reply.addProperty("gatewayId", g.id);
        reply.addProperty("heartbeatToken", g.heartbeatToken);
        return new Reply(200, reply);
    }

    private synchronized Reply heartbeat(HttpExchange exchange, JsonObject body) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Gateway gateway = null;
        String scheme = null;
        if (auth != null && auth.startsWith("Bearer ")) {
            scheme = "Bearer";
            String token = auth.substring("Bearer ".length());
            for (Gateway g : gateways.values()) if (g.heartbeatToken.equals(token)) gateway = g;
        } else if (auth != null && auth.startsWith("Basic ")) {
            scheme = "Basic";
            String[] pair = basic(auth);
            for (Gateway g : gateways.values()) {
                if (pair != null && pair[0].equals(g.login) && pair[1].equals(g.password)) gateway = g;
            }
        }
        if (gateway == null) return error(401, "UNAUTHORIZED", "Unknown gateway credentials");
        gateway.lastHeartbeat = body;
        gateway.lastHeartbeatAuth = scheme;
        gateway.lastHeartbeatAt = Instant.now();
        return new Reply(204, null);
    }

    private synchronized Reply operatorQr(HttpExchange exchange, JsonObject body) {
        if (!operator(exchange)) return error(401, "INVALID_CREDENTIALS", "Sign in as the operator");
        return new Reply(200, issuePairing());
    }

    private Reply operatorGateways(HttpExchange exchange, JsonObject body) {
        if (!operator(exchange)) return error(401, "INVALID_CREDENTIALS", "Sign in as the operator");
        return new Reply(200, JsonParser.parseString(describe()));
    }

    // ── Plumbing ────────────────────────────────────────────────────────────

    private interface Call {
        Reply answer(HttpExchange exchange, JsonObject body);
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange, String method, Call call) throws IOException {
        JsonObject body = method.equals("POST") ? readObject(exchange) : null;
        Reply reply;
        if (!method.equals(exchange.getRequestMethod())) {
            reply = error(405, "METHOD_NOT_ALLOWED", "Use " + method);
        } else if (method.equals("POST") && body == null) {
            reply = error(400, "BAD_REQUEST", "Send a JSON object");
        } else {
            reply = call.answer(exchange, body);
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's JSON object, or null when the body is not one. */
    private static JsonObject readObject(HttpExchange exchange) throws IOException {
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement parsed = JsonParser.parseString(raw);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private JsonObject issuePairing() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        codes.put(code.toString(), new PairingCode());
        String serverToken = token(24);
        serverTokens.add(serverToken);
        JsonObject payload = new JsonObject();
        payload.addProperty("pairingCode", code.toString());
        payload.addProperty("serverToken", serverToken);
        return payload;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private boolean operator(HttpExchange exchange) {
        String[] pair = basic(exchange.getRequestHeaders().getFirst("Authorization"));
        return pair != null && pair[0].equals(email) && pair[1].equals(password);
    }

    /** The login and password of a Basic Authorization header, or null. */
    private static String[] basic(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        return colon < 0 ? null : new String[] {decoded.substring(0, colon), decoded.substring(colon + 1)};
    }

    private static String string(JsonObject body, String field) {
        JsonElement e = body.get(field);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static Reply error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        return new Reply(status, root);
    }
}
