// SKELETON (gateway helper fills in). A plain stand-in for the SMSGate server.
package standin;

import com.sun.net.httpserver.HttpServer;
import java.util.function.Predicate;

public final class GatewayStandIn {
    /** Where the device API is mounted, as in MadriinConfig.gatewayServerUrl. */
    public static final String BASE_PATH = "/api/mobile/v1";

    public GatewayStandIn(Predicate<String> serverTokenAccepted) {
    }

    public void mount(HttpServer server) {
    }
}
