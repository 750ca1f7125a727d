// A plain stand-in, not the real servers: starts the account-API stand-in and the SMSGate-server
// stand-in on one loopback port, and points the app's server settings at them.
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StandIns implements AutoCloseable {
    public final AccountStandIn account;
    public final GatewayStandIn gateway;
    private final HttpServer server;

    private StandIns(HttpServer server, AccountStandIn account, GatewayStandIn gateway) {
        this.server = server;
        this.account = account;
        this.gateway = gateway;
    }

    /** Starts both stand-ins on an ephemeral 127.0.0.1 port. */
    public static StandIns start(String email, String password) throws IOException {
        return start(0, email, password);
    }

    /**
     * Starts both stand-ins on 127.0.0.1 and sets the JVM system properties that MadriinConfig
     * reads (madriin.api.url, madriin.gateway.url), so the app calls them.
     */
    public static StandIns start(int port, String email, String password) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AccountStandIn account = new AccountStandIn(email, password);
        GatewayStandIn gateway = new GatewayStandIn(account::issuedServerToken);
        account.mount(server);
        gateway.mount(server);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        StandIns standIns = new StandIns(server, account, gateway);
        System.setProperty("madriin.api.url", standIns.baseUrl());
        System.setProperty("madriin.gateway.url", standIns.baseUrl() + GatewayStandIn.BASE_PATH);
        return standIns;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the stand-ins alone: java ... standin.StandIns [port] [email] [password]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String email = args.length > 1 ? args[1] : "operator@example.com";
        String password = args.length > 2 ? args[2] : "operator-password";
        StandIns standIns = start(port, email, password);
        System.out.println("Stand-ins on " + standIns.baseUrl() + " (operator " + email + ")");
    }
}
