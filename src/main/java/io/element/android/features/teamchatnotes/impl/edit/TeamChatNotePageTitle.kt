package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.Composable

/** The editor bar's title slot: it shows no title, as the current editor view's bar (`title = {}`). */
@Composable
internal fun TeamChatNotePageTitle() = Unit
