package io.element.android.libraries.teamchat

import io.element.android.appconfig.TeamChatConfig
import okhttp3.CertificatePinner
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Builds the pinner of [TeamChatTlsPinning] from the configured pins; null turns pinning off. */
object TeamChatCertificatePins {
    /** The pins are only enforced up to and including this date. */
    private const val EXPIRES = "2027-10-21"

    @JvmStatic
    fun pinner(): CertificatePinner? {
        val pins = TeamChatConfig.TEAMCHAT_TLS_PINS.filter { pin ->
            (pin.startsWith("sha256/") && pin.length > 7).also {
                if (!it) Timber.e("TeamChat: ignoring a malformed TLS pin in TeamChatConfig.TEAMCHAT_TLS_PINS")
            }
        }
        if (pins.isEmpty()) return null
        // Formatted in UTC with a root locale, so the comparison doesn't change with the zone or locale.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        if (!TeamChatTlsPinning.ISO_DATE.matches(EXPIRES) || today > EXPIRES) {
            Timber.w("TeamChat: the TLS pins expired on $EXPIRES, not enforced")
            return null
        }
        if (pins.size < 2) Timber.w("TeamChat: only one TLS pin, add a backup pin")
        // The pins are for the org's server, which the settings name.
        val host = TeamChatConfig.primaryHomeserverUrl.toHttpUrlOrNull()?.host ?: return null
        // A malformed hash makes the builder throw: pinning is then off rather than the app crashing.
        return runCatching { CertificatePinner.Builder().apply { pins.forEach { add(host, it) } }.build() }
            .onFailure { Timber.e(it, "TeamChat: invalid TLS pins, OkHttp pinning off") }
            .getOrNull()
    }
}
