package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The space around a banner shown above the chat list's rows. */
fun Modifier.roomListBannerPadding(): Modifier = padding(horizontal = 16.dp, vertical = 8.dp)
