package me.melvinor.smsgateway;

/**
 * Build-time constants.
 *
 * `GATEWAY_SERVER_URL` is the SMS gateway this app pairs with, mounted under
 * `/api/mobile/v1`.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.smsgateway";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0.0";
    public static final int VERSION_CODE = 9;
    public static final String GATEWAY_SERVER_URL = "https://sms2.gateway.example/api/mobile/v1";
    public static final String MADRIIN_API_BASE_URL = "https://api.gateway.example";
}
