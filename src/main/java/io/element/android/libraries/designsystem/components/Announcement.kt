/*
 * Wraps the theme's ModalBottomSheet with a padded heading over the caller's content. onDismiss is
 * passed straight through as the sheet's dismiss request, with nothing done before or after it.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Text

/** A bottom sheet with [title] above [content]; a dismissal (swipe, tap outside, back) calls [onDismiss]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SimpleModalBottomSheet(title: String, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // Only the title gets padding; the content is laid out edge to edge and must pad itself.
        Text(text = title, style = ElementTheme.typography.fontHeadingSmMedium, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        content()
    }
}
