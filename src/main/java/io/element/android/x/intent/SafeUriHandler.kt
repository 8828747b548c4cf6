package io.element.android.x.intent

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.core.net.toUri

/**
 * Opens a URI with an [Intent.ACTION_VIEW] intent and reports a missing app for it
 * as an [IllegalArgumentException].
 */
class SafeUriHandler(
    private val activityContext: Context,
) {
    fun openUri(uri: String) {
        try {
            // The URI string is parsed as given; no check is made that it has a scheme.
            val intent = Intent(Intent.ACTION_VIEW, uri.toUri())
            activityContext.startActivity(intent)
        } catch (activityNotFound: ActivityNotFoundException) {
            // The original exception is kept as the cause.
            throw IllegalArgumentException("Can't open $uri.", activityNotFound)
        }
    }
}
