package io.element.android.libraries.push.impl.notifications

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.graphics.drawable.IconCompat
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import timber.log.Timber

/**
 * Loads the pictures a notification shows from the app's files or a content URI: a room's picture as its large icon,
 * and a sender's picture as the icon of the message's person, which Android shows from 9.0 on only.
 */
class DefaultNotificationBitmapLoader(
    private val context: Context,
    private val sdkIntProvider: DefaultBuildVersionSdkIntProvider,
) {
    /** The room's picture at [path], or null when there is none or it can't be read. */
    fun getRoomBitmap(path: String?): Bitmap? = path?.let(::loadBitmap)

    /** The sender's picture at [path] as a person icon, or null before Android 9.0, without picture or when unreadable. */
    fun getUserIcon(path: String?): IconCompat? {
        if (sdkIntProvider.get() < Build.VERSION_CODES.P) return null
        return path?.let(::loadBitmap)?.let(IconCompat::createWithBitmap)
    }

    private fun loadBitmap(path: String): Bitmap? = runCatching {
        val uri = Uri.parse(path).takeIf { it.scheme != null } ?: Uri.fromFile(java.io.File(path))
        context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
    }.onFailure { Timber.w(it, "Unable to load the notification's picture") }.getOrNull()

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val sdkIntProvider: Provider<out DefaultBuildVersionSdkIntProvider>,
    ) : Factory<DefaultNotificationBitmapLoader> {
        override fun invoke(): DefaultNotificationBitmapLoader = DefaultNotificationBitmapLoader(context(), sdkIntProvider())
    }
}
