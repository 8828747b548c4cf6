@file:JvmName("TeamChatHeroKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Text

/** A bottom sheet of help, one paragraph for each of [paragraphs]; a dismissal (swipe, tap outside, back) calls [onDismiss]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamChatHelpSheet(paragraphs: List<String>, onDismiss: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        paragraphs.forEach {
            Text(text = it, style = ElementTheme.typography.fontBodyMdRegular, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        }
    }
}
