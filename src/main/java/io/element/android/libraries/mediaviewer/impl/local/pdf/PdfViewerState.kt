package io.element.android.libraries.mediaviewer.impl.local.pdf

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Stable
import io.element.android.libraries.mediaviewer.api.local.LocalMedia

/** The PDF file [localMedia] the viewer shows, page under page, scrolled as [lazyListState] tells. */
@Stable
class PdfViewerState(
    val localMedia: LocalMedia,
    val lazyListState: LazyListState,
)
