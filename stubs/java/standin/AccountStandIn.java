// SKELETON (pairing helper fills in). A plain stand-in for the account/pairing API.
package standin;

import com.sun.net.httpserver.HttpServer;

public final class AccountStandIn {
    public AccountStandIn(String email, String password) {
    }

    /** True when [token] is a server token that a login or QR payload of this stand-in issued. */
    public boolean issuedServerToken(String token) {
        throw new UnsupportedOperationException("TODO");
    }

    public void mount(HttpServer server) {
    }

    /** What the account's web page would show: the paired gateways and their last heartbeats. */
    public String describe() {
        throw new UnsupportedOperationException("TODO");
    }
}
