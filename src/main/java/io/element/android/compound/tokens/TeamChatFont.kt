package io.element.android.compound.tokens

import androidx.compose.ui.text.TextStyle

/** This style with tabular (equal width) digits, so changing numbers don't shift. */
fun TextStyle.teamChatTabularNumbers(): TextStyle = copy(fontFeatureSettings = "tnum")
