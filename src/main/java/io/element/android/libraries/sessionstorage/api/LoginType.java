package io.element.android.libraries.sessionstorage.api;

/**
 * Declaration order fixes each constant's ordinal, so reordering or inserting constants changes
 * ordinal values.
 */
public enum LoginType {
    /** Login with username and password. */
    PASSWORD,
    /** Login via OIDC. */
    OIDC,
    /** Login via SSO. */
    SSO,
    /** Unsupported login type. */
    UNSUPPORTED,
    /** Custom login type. */
    CUSTOM,
    /** Direct login. */
    DIRECT,
    /** Unknown login type. */
    UNKNOWN,
    /** Qr Code login. */
    QR;

    public static final Companion Companion = new Companion();

    /** Holds the enum's static members; the app calls none. */
    public static final class Companion {
    }
}
