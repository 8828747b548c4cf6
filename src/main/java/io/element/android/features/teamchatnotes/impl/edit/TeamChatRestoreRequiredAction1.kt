package io.element.android.features.teamchatnotes.impl.edit

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.material3.SnackbarHostState
import app.teamchat.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The note menu's copy click (mode 10, the one its caller builds): puts the note's title and text on
 * the clipboard under [title] and tells so in the snackbar, as the editor's copy button does.
 */
class TeamChatRestoreRequiredAction1(
    private val context: Context,
    private val state: TeamChatNoteEditState,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val title: String,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        val text = listOf(state.title, state.body).filter { it.isNotBlank() }.joinToString("\n\n")
        context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(title, text))
        scope.launch { snackbarHostState.showSnackbar(context.getString(R.string.common_copied_to_clipboard)) }
    }
}
