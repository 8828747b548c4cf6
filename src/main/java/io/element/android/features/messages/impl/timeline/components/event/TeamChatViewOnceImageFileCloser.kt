package io.element.android.features.messages.impl.timeline.components.event

import io.element.android.libraries.matrix.impl.media.RustMediaFile
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that releases a [RustMediaFile] held by the view-once image presenter.
 */
internal fun closeFile(file: RustMediaFile): suspend CoroutineScope.() -> Unit = { file.close() }
