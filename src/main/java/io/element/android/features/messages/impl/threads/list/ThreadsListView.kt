/*
 * Draws a ThreadsListState as a titled list of thread rows, where a tap passes the thread's id to
 * onThreadClick and back calls onBackClick. A trailing item, present only when rows exist, sends
 * LoadMore to the presenter each time it comes into view with a new row count.
 */
package io.element.android.features.messages.impl.threads.list

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.ThreadId

/** The threads list's title. */
@Composable
fun ThreadsListTitle(state: ThreadsListState, modifier: Modifier = Modifier) {
    // The count passed to the string is the number of threads loaded so far, so the title grows as
    // pages arrive.
    Text(stringResource(R.string.teamchat_messages_threads_title, state.threads.size), modifier = modifier)
}

/** One thread: its root's sender over its text; a tap opens the thread. */
@Composable
fun ThreadListItemRow(row: ThreadListRowItem, onClick: (ThreadId) -> Unit, modifier: Modifier = Modifier) {
    // The root's text is the headline and the sender sits beneath it; both are empty when the root
    // event isn't in the room's loaded timeline.
    ListItem(
        headlineContent = { Text(row.item.body) },
        supportingContent = { Text(row.item.senderName) },
        onClick = { onClick(row.item.threadId) },
        modifier = modifier,
    )
}

/** The room's threads. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThreadsListView(
    state: ThreadsListState,
    onBackClick: () -> Unit,
    onThreadClick: (ThreadId) -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { ThreadsListTitle(state) },
                navigationIcon = { BackButton(onClick = onBackClick) },
            )
        },
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).fillMaxSize()) {
            // LazyColumn keys must be unique, so each thread id may appear in state.threads only
            // once. The keys also keep each row's place when new rows come in.
            items(state.threads, key = { it.item.threadId.value }) { row ->
                ThreadListItemRow(row, onThreadClick)
            }
            // Composed only once the shown list is scrolled to its end (the first page is the presenter's): asks for the
            // next, older page, again after each load.
            if (state.threads.isNotEmpty()) item { LaunchedEffect(state.threads.size) { state.eventSink(ThreadsListEvent.LoadMore) } }
        }
    }
}
