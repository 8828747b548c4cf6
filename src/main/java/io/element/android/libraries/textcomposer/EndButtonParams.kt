/*
 * Holds what the composer's end button shows, its accessibility label resource, click and optional
 * long-click handlers, and whether it sends.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.runtime.Composable

data class EndButtonParams(
    val endButtonContentDescriptionResId: Int,
    val endButtonClick: () -> Unit,
    val endButtonContent: @Composable () -> Unit,
    val endButtonLongClick: (() -> Unit)? = null,
    val isSendButton: Boolean = false,
)
