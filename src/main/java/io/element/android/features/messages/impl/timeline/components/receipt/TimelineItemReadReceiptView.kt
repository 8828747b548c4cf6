package io.element.android.features.messages.impl.timeline.components.receipt

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The row under a message that holds its read receipts ([content]: who read it), at the row's end. */
@Composable
fun ReadReceiptsRow(modifier: Modifier, content: @Composable () -> Unit) {
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) { content() }
}
