/*
 * Offers four Icon overloads, taking a vector, a drawable resource, a painter or a bitmap. Each
 * one resolves its tint through resolveTint before reaching Material's Icon.
 */
@file:JvmName("IconKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.theme.components

import androidx.annotation.DrawableRes
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import io.element.android.compound.theme.ElementTheme

/** An icon tinted with the primary icon colour unless [tint] says otherwise. */
@Composable
@JvmName("Icon_ww6aTOc_2")
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier, resolveTint(tint))
}

/** [Icon] from a drawable resource. */
@Composable
fun Icon(
    @DrawableRes resourceId: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    // Loads the resource as a painter and hands it to the painter overload, which resolves the
    // tint.
    Icon(painterResource(resourceId), contentDescription, modifier, tint)
}

/** [Icon] from a painter. */
@Composable
fun Icon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    androidx.compose.material3.Icon(painter, contentDescription, modifier, resolveTint(tint))
}

/** [Icon] from a bitmap. */
@Composable
fun Icon(
    bitmap: ImageBitmap,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    androidx.compose.material3.Icon(bitmap, contentDescription, modifier, resolveTint(tint))
}

/**
 * An explicit tint wins; otherwise the provided content colour is used, with black treated as
 * unset because black is Material's LocalContentColor default when no parent provides one. If
 * neither applies, the theme's primary icon colour is used. Example: inside IconButton the content
 * colour is iconPrimary or iconDisabled, so an untinted icon follows it.
 */
@Composable
private fun resolveTint(tint: Color): Color = when {
    tint != Color.Unspecified -> tint
    LocalContentColor.current != Color.Black -> LocalContentColor.current
    else -> ElementTheme.colors.iconPrimary
}
