// SKELETON (pairing helper fills in). A plain stand-in for the device's AndroidKeyStore.
package standin;

public final class KeystoreStandIn {
    /** Registers a JCA provider named "AndroidKeyStore"; calling it again does nothing. */
    public static void install() {
        throw new UnsupportedOperationException("TODO");
    }
}
