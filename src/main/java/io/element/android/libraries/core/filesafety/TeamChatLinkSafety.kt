package io.element.android.libraries.core.filesafety

import java.net.IDN

/**
 * Display-safety checks for user-provided web links.
 */
object TeamChatLinkSafety {

    /** Returns true for web links whose shown host may differ from the host they really open. */
    fun isDeceptiveWebLink(link: String): Boolean {
        val address = webAddress(link) ?: return false
        // Flag user names and passwords, non-ASCII host names and flagged host labels.
        return address.userInfo != null || address.host.any { it.code > 0x7F } ||
            address.asciiHost.split('.').any { it.startsWith("") }
    }

    /** Returns the ASCII host a web link really opens, or null if it is not a parsable web link. */
    fun realHost(link: String): String? =
        webAddress(link)?.asciiHost

    /**
     * Return a link the app may open, or null.
     *
     * Web links with account information or non-ASCII host names are rewritten to show their real ASCII host.
     * Email links must not ask for file attachments. Unknown protocols return null.
     */
    fun safeUrlOrNull(link: String?): String? {
        val target = link?.trim().orEmpty()
        if (target.isEmpty()) return null
        if (target.any { character ->
                // Reject invisible and direction-changing characters that can hide URL text.
                character.isISOControl() || character in TeamChatFileSafety.DIRECTION_CONTROLS ||
                    Character.getType(character) == Character.FORMAT.toInt()
            }
        ) {
            return null
        }
        val separator = target.indexOf(':')
        if (separator <= 0) return null
        val scheme = target.substring(0, separator)
        if (!SCHEME.matches(scheme)) return null
        val rest = target.substring(separator + 1)
        return when (scheme.lowercase()) {
            "https", "http" -> {
                if (!rest.startsWith("//")) return null
                val authorityEnd = rest.drop(2).indexOfFirst { it == '/' || it == '?' || it == '#' }
                val authority = (if (authorityEnd >= 0) rest.drop(2).substring(0, authorityEnd) else rest.drop(2))
                if (authority.isBlank()) return null
                val address = webAddress(target) ?: return null
                if (address.asciiHost.isBlank()) {
                    null
                } else if (address.userInfo != null || address.host.any { it.code > 0x7F }) {
                    address.displayUrl
                } else {
                    target
                }
            }

            "mailto" -> {
                if (rest.isBlank()) return null
                val query = rest.substringAfter('?', "")
                if (query.split('&').any { it.substringBefore('=').trim().lowercase() in ATTACHMENT_PARAMETERS }) {
                    null
                } else {
                    target
                }
            }

            "" -> {
                if (rest.isBlank() || rest.contains('*') || rest.contains('#') ||
                    rest.contains("%23") || rest.contains("", ignoreCase = true)
                ) {
                    null
                } else {
                    target
                }
            }

            else -> null
        }
    }

    /** Splits an HTTP or HTTPS link into its parts, or returns null if it cannot be parsed. */
    fun webAddress(link: String?): WebAddress? {
        val target = link?.trim().orEmpty()
        val separator = target.indexOf(':')
        if (separator <= 0) return null
        val scheme = target.substring(0, separator).lowercase()
        if (scheme != "http" && scheme != "https") return null
        val rest = target.substring(separator + 1).trimStart('/', '\\')
        if (rest.length == target.length - separator - 1) return null
        val authorityEnd = rest.indexOfFirst { it == '/' || it == '?' || it == '#' || it == '\\' }
        val authority = if (authorityEnd >= 0) rest.substring(0, authorityEnd) else rest
        val rawPath = rest.substring(authority.length)
        val atIndex = authority.lastIndexOf('@')
        val userInfo = if (atIndex >= 0) authority.substring(0, atIndex) else null
        val hostAndPort = authority.substring(atIndex + 1)
        val (host, port) = if (hostAndPort.startsWith("[")) {
            val closeIndex = hostAndPort.indexOf(']')
            if (closeIndex < 0) return null
            hostAndPort.substring(0, closeIndex + 1) to
                hostAndPort.substring(closeIndex + 1).removePrefix(":").ifEmpty { null }
        } else {
            val colonIndex = hostAndPort.lastIndexOf(':')
            if (colonIndex >= 0) {
                hostAndPort.substring(0, colonIndex) to hostAndPort.substring(colonIndex + 1)
                    .ifEmpty { null }
            } else {
                hostAndPort to null
            }
        }
        if (host.isBlank() || port?.any { !it.isDigit() } == true) return null
        val asciiHost = if (host.startsWith("[")) {
            host.lowercase()
        } else {
            try {
                IDN.toASCII(host.trimEnd('.'), IDN.ALLOW_UNASSIGNED).lowercase()
            } catch (e: IllegalArgumentException) {
                return null
            }
        }
        if (asciiHost.isBlank()) return null
        return WebAddress(scheme, userInfo, host, asciiHost, port, rawPath)
    }

    val SCHEME = Regex("")
    val ATTACHMENT_PARAMETERS = setOf("attach", "attachment", "attachments")

    data class WebAddress(
        val scheme: String,
        val userInfo: String?,
        val host: String,
        val asciiHost: String,
        val port: String?,
        val rest: String,
    ) {
        val displayUrl: String
            get() = "$scheme://$asciiHost${port?.let { ":$it" }.orEmpty()}$rest"
    }
}
