package io.element.android.features.viewfolder.impl.file

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.qrcode.startSharePlainTextIntent
import java.io.File
import kotlinx.coroutines.withContext

/**
 * The file viewer's sharer of a file, over what sharing a file needs (as the media viewer's share does): the app's
 * context, the dispatchers and the build's metadata. The graph builds it for [ViewFilePresenter] (R8's
 * `MatrixSessionCache` #19).
 */
class FileSharer(
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
    private val buildMeta: BuildMeta,
) {
    /** Hands the text of the file at [path] to the app the user picks to send it with. */
    suspend fun share(path: String): Result<Unit> = runCatching {
        val text = withContext(dispatchers.io) { File(path).readText() }
        context.startSharePlainTextIntent(buildMeta.applicationName, text)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
        private val buildMeta: Provider<out BuildMeta>,
    ) : Factory<FileSharer> {
        override fun invoke(): FileSharer = FileSharer(context(), dispatchers(), buildMeta())
    }
}
