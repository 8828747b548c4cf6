@file:JvmName("IconKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** A navigation bar item's icon, in the colour the item gives its content (selected or not). */
@Composable
fun NavigationBarIcon(imageVector: ImageVector, modifier: Modifier?) {
    androidx.compose.material3.Icon(imageVector, null, modifier ?: Modifier)
}

/** A navigation bar item's label, in the colour the item gives its content (selected or not). */
@Composable
fun NavigationBarText(text: String, modifier: Modifier?) {
    androidx.compose.material3.Text(text, modifier ?: Modifier)
}
