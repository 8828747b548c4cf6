/*
 * Whenever either search field changes to non-blank text, the text is hashed with a stored salt
 * and compared with a stored hash; on a match both fields are emptied and the callback runs.
 */
package io.element.android.features.home.impl

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import io.element.android.features.home.impl.secretfolder.hashWord
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.merge

/**
 * Watches both search fields and opens the secret folder when the secret word is typed in one of them.
 */
@Composable
internal fun SecretWordEffect(
    roomListQuery: TextFieldState,
    globalQuery: TextFieldState,
    state: HomeState,
    onSecretFolderClick: () -> Unit,
) {
    // The long-running collector reads the newest state and callback through these, so a
    // recomposition does not restart it.
    val latestState by rememberUpdatedState(state)
    val latestOnSecretFolderClick by rememberUpdatedState(onSecretFolderClick)
    // Collection restarts only when a different field object is passed in.
    LaunchedEffect(roomListQuery, globalQuery) {
        merge(
            snapshotFlow { roomListQuery.text.toString() }.filter { it.isNotBlank() },
            snapshotFlow { globalQuery.text.toString() }.filter { it.isNotBlank() },
        ).collect { query ->
            val folder = latestState.secretFolder
            // If no salt is stored, the text is skipped.
            val salt = folder.secretWordSalt ?: return@collect
            if (hashWord(salt, query) == folder.secretWordHash) {
                // Clearing the fields sends blank text, which the filters drop, so it cannot match
                // again.
                globalQuery.clearText()
                roomListQuery.clearText()
                latestOnSecretFolderClick()
            }
        }
    }
}
