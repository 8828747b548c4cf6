package org.maplibre.compose.resource

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import org.maplibre.nativeffi.resource.ResourceResponse
import org.maplibre.nativeffi.resource.ResourceResponseStatus

private val NETWORK_SCHEMES = setOf("http", "https")

/**
 * Structured failure response. [message] is the bare failure kind; the URL and exception detail
 * are appended by [failure] for the stored [ResourceResponse.errorMessage].
 */
private fun failure(
    url: String,
    requestedUrl: String,
    errorReason: Int,
    message: String,
    e: Throwable? = null,
    logger: Logger? = null,
): ResourceResponse {
    val level = Severity.Warn
    val where = if (requestedUrl == url) url else "$url (requested as $requestedUrl)"
    // Fall back to the exception's class name when its message is null, so the stored detail is
    // never ": null".
    val detail = e?.let { ": ${it.message ?: it::class.simpleName}" } ?: ""
    if (e != null) {
        logger?.log(level, e) { "Resource $where $message" }
    } else {
        logger?.log(level) { "Resource $where $message" }
    }
    return ResourceResponse(ResourceResponseStatus.ERROR).apply {
        this.errorReason = errorReason
        // Logs omit the exception detail, because the throwable is passed to the logger
        // separately.
        this.errorMessage = "$where $message$detail"
    }
}
