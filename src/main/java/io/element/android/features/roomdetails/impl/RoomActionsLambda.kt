/*
 * Renders the action rows of a room's details screen as a composable lambda, or re-invokes
 * OtherActionsSection with the captured arguments. The constructor chosen decides which branch
 * invoke takes: the four-argument one sets classId 0, and the one with a trailing changed argument
 * sets classId 1. In branch 0, a block-user row appears only when a profile is given, and a report
 * row appears only when canReport is true. A delete row always follows. The report and delete rows
 * both use the red tile color and call the stored callbacks when tapped.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_translate.zztm

import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor

class RoomActionsLambda private constructor(
    private val profile: UserProfileState?,
    private val canReport: Boolean,
    private val onReport: () -> Unit,
    private val onDelete: () -> Unit,
    private val classId: Int
) : (GapComposer, Int) -> Unit {
    constructor(profile: UserProfileState?, canReport: Boolean, onReport: () -> Unit, onDelete: () -> Unit) : this(profile, canReport, onReport, onDelete, 0)

    override operator fun invoke(composer: GapComposer, changed: Int) {
        when (classId) {
            0 -> {
                // With changed = 2 the first argument is false and the second is 0, so the
                // composer may skip and keep its earlier rows. With changed = 0 or 1, (changed and
                // 3) is not 2, so the rows are emitted again.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val userProfile = profile
                    if (userProfile != null) {
                        composer.startReplaceGroup(2096780540)
                        zztm.BlockUserGroupedRow(userProfile, null, composer, 8)
                        composer.end(false)
                    } else {
                        // This empty group keeps the group structure in step whether or not a
                        // profile is present, because each branch opens a group under its own key.
                        composer.startReplaceGroup(2096847810)
                        composer.end(false)
                    }

                    val color = TeamChatTileColor.Red
                    if (canReport) {
                        composer.startReplaceGroup(2096885351)
                        TeamChatGroupedRow(
                            stringResource(R.string.action_report_room, composer),
                            null, null, vectorResource(R.drawable.ic_compound_chat_problem, 6, composer),
                            color, null, null, true, false, null, onReport, composer, 12607488, 0, 870
                        )
                        composer.end(false)
                    } else {
                        // As with the profile check, an empty group stands in for the report row
                        // when reporting is not allowed.
                        composer.startReplaceGroup(2097188066)
                        composer.end(false)
                    }
                    TeamChatGroupedRow(
                        stringResource(R.string.teamchat_delete_chat, composer),
                        null, null, vectorResource(R.drawable.ic_compound_delete, 6, composer),
                        color, null, null, true, false, null, onDelete, composer, 12607488, 0, 870
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Branch 1 ignores the incoming changed value and passes fixed flags from
                // updateChangedFlags instead.
                OtherActionsSection(canReport, onReport, onDelete, profile, composer, updateChangedFlags(4097))
            }
        }
    }

    constructor(canReport: Boolean, onReport: () -> Unit, onDelete: () -> Unit, profile: UserProfileState?, changed: Int) : this(profile, canReport, onReport, onDelete, 1)
}
