/*
 * Shows a modal bottom sheet with one tappable text row per avatar action, in list order, and
 * passes the chosen action back to the caller after asking to close the sheet. Whether the sheet
 * shows depends only on the caller's isVisible flag.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.ui.media.AvatarAction
import kotlinx.collections.immutable.ImmutableList

/** The ways to change an avatar, in a bottom sheet while [isVisible]; picking one closes it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AvatarActionBottomSheet(
    actions: ImmutableList<AvatarAction>,
    isVisible: Boolean,
    onSelectAction: (AvatarAction) -> Unit,
    onDismiss: () -> Unit,
) {
    // While the sheet is hidden nothing is composed, so it leaves the screen as soon as the caller
    // sets isVisible to false.
    if (!isVisible) return
    ModalBottomSheet(onDismissRequest = onDismiss) {
        actions.forEach { action ->
            Text(
                text = stringResource(
                    when (action) {
                        // The when has no else branch, so a new AvatarAction kind won't build
                        // until it gets a label here.
                        AvatarAction.TakePhoto -> R.string.teamchat_avatar_action_take_photo
                        AvatarAction.ChoosePhoto -> R.string.teamchat_avatar_action_choose_photo
                        AvatarAction.Remove -> R.string.teamchat_avatar_action_remove
                    }
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // The dismiss runs before the selection, so the caller hears that the
                        // sheet should close before it acts on the choice.
                        onDismiss()
                        onSelectAction(action)
                    }
                    .padding(horizontal = 24.dp, vertical = 16.dp),
            )
        }
    }
}
