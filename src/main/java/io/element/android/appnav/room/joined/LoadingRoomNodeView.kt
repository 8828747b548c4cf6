/*
 * Draws the screen of a room that is still being opened. It has a top bar holding only a back
 * button, and below it either a centred spinner or a centred error text, chosen from the given
 * loading state.
 */
package io.element.android.appnav.room.joined

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.ui.room.LoadingRoomState

/** A room that is not open yet: a spinner while it loads, the failure once it can't be opened; back leaves it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoadingRoomNodeView(
    state: LoadingRoomState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = {}, navigationIcon = { BackButton(onClick = onBackClick) }) },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
            // Only the error state shows text. Any other state falls through to the spinner, so
            // the caller decides when to replace this screen.
            if (state is LoadingRoomState.Error) {
                Text(stringResource(R.string.common_error))
            } else {
                CircularProgressIndicator()
            }
        }
    }
}
