/*
 * Draws a stateless card with an icon, title, explanatory text and a column of full-width buttons.
 * Two flags, canDeleteForEveryone and isDm, together decide which text and buttons appear and how
 * they are styled. Each button only calls the matching callback passed in, so any deleting,
 * leaving or dismissing is left to the caller.
 */
package io.element.android.features.leaveroom.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroIcon
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatCardBackground

/**
 * Card shown by the delete chat dialog: delete for everyone (when allowed),
 * delete for me, leave group (groups only) and cancel.
 */
@Composable
internal fun TeamChatDeleteChatDialogContent(
    canDeleteForEveryone: Boolean,
    isDm: Boolean,
    onDeleteForEveryone: () -> Unit,
    onDeleteForMe: () -> Unit,
    onLeaveGroup: () -> Unit,
    onCancel: () -> Unit,
) {
    // The card's corners are 28dp and its colour comes from the theme.
    Surface(
        shape = RoundedCornerShape(28.dp),
        color = ElementTheme.colors.teamChatCardBackground,
    ) {
        // spacedBy puts 10dp between every pair of children. Between the icon and the title the
        // gap is therefore 10 + 4 (Spacer) + 10 = 24dp.
        Column(
            modifier = Modifier.padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The delete icon uses the Critical tone and is the same in every flag combination.
            TeamChatHeroIcon(
                icon = ImageVector.vectorResource(R.drawable.ic_compound_delete),
                tone = TeamChatTone.Critical,
                size = 56.dp,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The title does not depend on either flag.
            Text(
                text = stringResource(R.string.teamchat_delete_chat_title),
                color = ElementTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontHeadingSmMedium,
            )
            // canDeleteForEveryone is checked first, so isDm matters here only when deleting for
            // everyone is allowed. For example, canDeleteForEveryone=false and isDm=true still
            // picks the for-me text.
            Text(
                text = stringResource(
                    if (!canDeleteForEveryone) {
                        R.string.teamchat_delete_chat_text_for_me
                    } else if (isDm) {
                        R.string.teamchat_delete_chat_text_dm
                    } else {
                        R.string.teamchat_delete_chat_text_group
                    }
                ),
                modifier = Modifier.padding(bottom = 8.dp),
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
            // This button exists only when canDeleteForEveryone is true.
            if (canDeleteForEveryone) {
                // The label comes from isDm: for_both when it is true, for_everyone otherwise. The
                // button is always drawn as destructive.
                TeamChatPrimaryButton(
                    stringResource(if (isDm) R.string.teamchat_delete_chat_for_both else R.string.teamchat_delete_chat_for_everyone),
                    onDeleteForEveryone,
                    Modifier.fillMaxWidth(),
                    destructive = true,
                )
            }
            // The styling flips with canDeleteForEveryone. When the for-everyone button is absent,
            // this one becomes the destructive button. When it is present, this one is outlined so
            // it reads as secondary.
            TeamChatSecondaryButton(
                stringResource(R.string.teamchat_delete_chat_for_me),
                onDeleteForMe,
                Modifier.fillMaxWidth(),
                destructive = !canDeleteForEveryone,
                outlined = canDeleteForEveryone,
            )
            // This depends only on isDm, not on canDeleteForEveryone. A group without
            // delete-for-everyone rights still shows both delete-for-me and leave.
            if (!isDm) {
                TeamChatSecondaryButton(
                    stringResource(R.string.teamchat_leave_group),
                    onLeaveGroup,
                    Modifier.fillMaxWidth(),
                    outlined = true,
                )
            }
            // Cancel is shown in every case and only calls onCancel. Closing the dialog is up to
            // the caller.
            TeamChatTextButton(
                stringResource(R.string.action_cancel),
                onCancel,
                Modifier.fillMaxWidth(),
            )
        }
    }
}
