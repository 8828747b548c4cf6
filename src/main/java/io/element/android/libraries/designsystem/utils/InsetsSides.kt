package io.element.android.libraries.designsystem.utils

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.runtime.Composable

/**
 * [insets] limited to [sides], given as WindowInsetsSides' bits (16 top, 32 bottom, the rest the
 * start/end/left/right bits that make up its Horizontal), for Java, which cannot call [only].
 */
fun limitInsets(insets: WindowInsets, sides: Int): WindowInsets {
    var limit: WindowInsetsSides? = null
    fun add(side: WindowInsetsSides, bit: Int) {
        if (sides and bit == bit) limit = limit?.plus(side) ?: side
    }
    add(WindowInsetsSides.Horizontal, HORIZONTAL)
    add(WindowInsetsSides.Top, 16)
    add(WindowInsetsSides.Bottom, 32)
    return limit?.let { insets.only(it) } ?: WindowInsets(0, 0, 0, 0)
}

/** WindowInsetsSides.Horizontal's bits: start and end on either side of the layout direction. */
const val HORIZONTAL = 15

/** What a screen's top bar keeps clear over content that scrolls under it: the safe drawing area's top. */
val scaffoldScrollableContentInsets: WindowInsets
    @Composable get() = WindowInsets.safeDrawing.only(WindowInsetsSides.Top)
