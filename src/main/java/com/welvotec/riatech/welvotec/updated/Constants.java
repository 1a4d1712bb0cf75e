package com.welvotec.riatech.welvotec.updated;

import java.util.regex.Pattern;

/**
 * Collection for constants used across the application
 */

public class Constants {

    /* Deep link prefix handled by the app */
    public static final String DEEPLINK_PATTERN =
            "welvotec://app";

    /**
     * Holds the OAuth server client ID used when requesting an auth code; it is shared by every
     * sign-in call.
     */
    public static final String SERVER_CLIENT_ID
    ="YOUR_SERVER_CLIENT_ID";

    /* The URL used to add credentials */
    public static final String ADD_CREDENTIALS_URL =
            "https://www.auth-server.example/oauth/index1.php";

    /* The URL used to verify credentials */
    public static final String CHECK_CREDENTIALS_URL =
            "https://www.auth-server.example/oauth/index1.php";
    /**
     * This is the Google OAuth 2.0 token revocation endpoint, not the server used by the add and
     * check URLs above.
     */
    public static final String REVOKE_CREDENTIALS_URL =
            "https://accounts.google.com/o/oauth2/revoke";

    /* A broadcast action used by the app */
    public static final String BROADCAST_ACTION =
            "com.google.api.services.samples.now.nowsampleclient.BROADCAST";

    /* The method used to sign in with the app */
    public static final String GET_AUTH_CODE_METHOD = "GetAuthCode";

    /* The parameters used on a server request. */
    public static final String USER_PARAM = "user";
    /**
     * AUTH_CODE_PARAM and AUTH_CODE_EXTRA share the text "authCode", but one names a request
     * parameter and the other an intent extra. Changing one does not change the other.
     */
    public static final String AUTH_CODE_PARAM = "authCode";
    public static final String AUTH_CODE_EXTRA = "authCode";
    // Parameter key for the OAuth 2.0 access token
    public static final String ACCESS_TOKEN_EXTRA = "accessToken";

    /* The indicator from the server that the credentials are valid. */
    public static final String VALID_CREDENTIALS_SERVER_RESPONSE = "valid";

    /* The indicator from the server that the credentials are invalid. */
    public static final String INVALID_CREDENTIALS_SERVER_RESPONSE = "invalid";

    /* Intent extras categories. */
    public static final String PARAMS_EXTRA = "params";
    public static final String METHOD_EXTRA = "method";

    /* Extras  */
    public static final String DATA_RESPONSE_EXTRA = "responseText";
    /**
     * Read together with DATA_STATUS_VALUE, where 200 is the HTTP success code.
     */
    public static final String DATA_STATUS_EXTRA = "statusCode";

    /* Extra's values */
    public static final int DATA_STATUS_VALUE = 200;

    /* The request code for the alarm service. */
    public static final int ALARM_SERVICE_REQUEST_CODE = 0;

    /**
     * These patterns are compiled once, when the class loads. None contains a regex metacharacter,
     * so each matches its literal text.
     */
    public static final Pattern Referrer_URL_pattern = Pattern.compile("referralurl/");

    /**
     * "openurl/" does not match inside "openurl2/" or "openurlexternally/", because a different
     * character follows "openurl" in each.
     */
    public static final Pattern URL_pattern = Pattern.compile("openurl/");

    public static final Pattern ShareURL_pattern = Pattern.compile("share/");

    public static final Pattern URL_pattern2 = Pattern.compile("openurl2/");

    public static final Pattern URLExternal_pattern = Pattern.compile("openurlexternally/");
}
