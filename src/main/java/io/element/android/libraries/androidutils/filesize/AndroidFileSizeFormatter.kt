package io.element.android.libraries.androidutils.filesize

import android.content.Context
import android.text.format.Formatter
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider

/** Formats a file size in bytes for the screens, in the device's language ("1.5 MB"). */
class AndroidFileSizeFormatter(
    private val context: Context,
    private val sdkIntProvider: DefaultBuildVersionSdkIntProvider,
) {
    fun format(fileSize: Long, useShortFormat: Boolean = true): String =
        if (useShortFormat) Formatter.formatShortFileSize(context, fileSize) else Formatter.formatFileSize(context, fileSize)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val sdkIntProvider: Provider<out DefaultBuildVersionSdkIntProvider>,
    ) : Factory<AndroidFileSizeFormatter> {
        override fun invoke(): AndroidFileSizeFormatter = AndroidFileSizeFormatter(context(), sdkIntProvider())
    }
}
