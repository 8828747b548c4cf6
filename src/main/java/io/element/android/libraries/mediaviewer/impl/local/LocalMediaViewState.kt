package io.element.android.libraries.mediaviewer.impl.local

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** What a local media view tells the viewer around it: whether its media is ready and whether it plays. */
@Stable
class LocalMediaViewState {
    var isReady by mutableStateOf(false)
    var isPlaying by mutableStateOf(false)
}
