package io.element.android.libraries.teamchat;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.Regex;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * Pinning the TLS certificate of the TeamChat server.
 *
 * OkHttp's CertificatePinner pins one or more SPKI SHA-256 hashes taken from
 * TeamChatConfig.TEAMCHAT_TLS_PINS; pins beyond the first serve as backups.
 */
public abstract class TeamChatTlsPinning {

    /**
     * Dates are only accepted in the four-digit-year, two-digit-month, two-digit-day form, so
     * plain string comparison orders them correctly.
     */
    public static final Regex ISO_DATE = new Regex("\\d{4}-\\d{2}-\\d{2}");

    /** Built lazily; null when no valid pins are configured or the pins have expired. */
    public static final Lazy certificatePinner$delegate = LazyKt.lazy(new TeamChatLazyFactory(0));

    /**
     * Does nothing when no pinner is available, leaving the builder's existing pinning in place.
     */
    public static void applyTo(OkHttpClient.Builder builder) {
        CertificatePinner value = (CertificatePinner) certificatePinner$delegate.getValue();
        if (value == null) return;
        // The route database is dropped only when the pinner actually changes, so routes chosen
        // under different pinning are not reused.
        builder.certificatePinner(value);
    }
}
