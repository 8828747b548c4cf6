/*
 * Renders one of many unrelated Compose UI pieces, picked by classId, as a two-argument function
 * that takes a composer and a changed mask. Each constructor fixes classId and stores up to three
 * captured values in first, second and third. invoke casts those slots back to the types its
 * branch expects, so a caller must put each value in the exact slot that branch reads. Most
 * branches hand off to a single composable with a fixed changed mask. Branches 7, 10, 11, 12, 14,
 * 20, 22 and 27 build their own rows, skip their body when the composer reports nothing changed,
 * and cache click lambdas in the composer's remembered slots. A call that completes returns Unit.
 */
package io.element.android.features.space.impl.root

import android.text.format.DateUtils
import androidx.compose.animation.TransformScopeImpl
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.features.messages.impl.translate.TeamChatTranslationBlock
import io.element.android.features.messages.impl.translate.TeamChatTranslationItem
import io.element.android.features.poll.impl.history.PollHistoryFilterButtons
import io.element.android.features.poll.impl.history.model.PollHistoryFilter
import io.element.android.features.preferences.impl.account.PreferencesAccountState
import io.element.android.features.preferences.impl.account.ManageAccountRows
import io.element.android.features.preferences.impl.advanced.VideoQualitySelectorDialog
import io.element.android.features.preferences.impl.blockedusers.BlockedUserItem
import io.element.android.features.preferences.impl.labs.LabsState
import io.element.android.features.preferences.impl.labs.LabsView
import io.element.android.features.preferences.impl.notifications.NotificationSettingsState
import io.element.android.features.preferences.impl.notifications.getTitleForRoomNotificationMode
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastJob
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastProgress
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastState
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.ProgressSection
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.Editor
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorEvent
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorState
import io.element.android.features.preferences.impl.teamchat.admin.catalog.reorderTrailing
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyEvents
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyState
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomeActivity
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomeActivitySections
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckup
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupEvents
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupState
import io.element.android.features.preferences.impl.teamchat.checkup.tone
import io.element.android.features.preferences.impl.teamchat.checkup.CheckRow
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupCard
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatScreenGuardsState
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatScreenGuardsSection
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicePage
import io.element.android.features.preferences.impl.teamchat.services.title
import io.element.android.features.preferences.impl.teamchat.services.icon
import io.element.android.features.preferences.impl.teamchat.services.tileColor
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatWorkAppCard
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatWorkAppItem
import io.element.android.features.preferences.impl.userstatus.UserStatusState
import io.element.android.features.preferences.impl.userstatus.UserStatusView
import io.element.android.features.roomdetails.impl.RoomDetailsState
import io.element.android.features.roomdetails.impl.RoomDetailsTopBar
import io.element.android.features.roomdetails.impl.MediaGalleryItem
import io.element.android.features.roomdetails.impl.PinnedMessagesItem
import io.element.android.features.roomdetails.impl.members.RoomMemberListItem
import io.element.android.features.roomdetails.impl.members.RoomMemberWithIdentityState
import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryContent
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryRoomRow
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryState
import io.element.android.features.securebackup.impl.reset.password.ResetIdentityPasswordState
import io.element.android.features.securebackup.impl.reset.password.ResetIdentityPasswordView
import io.element.android.features.securebackup.impl.root.SecureBackupRootEvents
import io.element.android.features.securebackup.impl.root.SecureBackupRootState
import io.element.android.features.securebackup.impl.root.backupErrorTrailingContent
import io.element.android.features.securebackup.impl.root.backupLoadingTrailingContent
import io.element.android.features.securebackup.impl.root.backupPendingTrailingContent
import io.element.android.features.space.impl.addroom.SaveActionView
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow_AB3OxVY
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatSmallButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import io.element.android.libraries.teamchat.TeamChatEmergencyStatus

/**
 * Shared composable body for several screens; [classId] selects which one is rendered.
 */
class SpaceViewLambda12 : Function2<Any?, Any?, Any?> {
    /**
     * Chooses the branch of invoke that runs. Values 0 to 28 each have their own branch, and any
     * other value falls through to the avatar-and-name branch at the end.
     */
    val classId: Int
    /**
     * first, second and third are untyped slots whose meaning depends on classId. They are not
     * always in argument order: branch 3 reads its profile callback from third and its
     * remove-account callback from second.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(
        onMediaGalleryClick: Function0<*>,
        state: RoomDetailsState,
        onPinnedMessagesClick: Function0<*>,
        ignoredCallback: Function0<*>,
    ) {
        // Fixes classId to 22 and puts state in first, the media gallery callback in second and
        // the pinned messages callback in third, which are the slots branch 22 reads.
        classId = 22
        second = onMediaGalleryClick
        first = state
        third = onPinnedMessagesClick
    }

    /**
     * Stores the trailing function in second and the other two values in first and third. A branch
     * that expects a callback in second can be built this way.
     */
    constructor(unused: Int, classId: Int, first: Any?, third: Any?, function: Function0<*>) {
        this.classId = classId
        this.first = first
        this.third = third
        second = function
    }

    /**
     * Same slot layout as the overload above without the leading Int: first and third come from
     * the arguments, and the function goes into second.
     */
    constructor(classId: Int, first: Any?, third: Any?, function: Function0<*>) {
        this.classId = classId
        this.first = first
        this.third = third
        second = function
    }

    /**
     * classId comes last here, and the three values go into first, second and third in argument
     * order. Callers using this overload must not confuse it with the ones where classId comes
     * first.
     */
    constructor(first: Any?, second: Any?, third: Any?, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Stores first, second and third in argument order after the two leading Ints. The second Int
     * becomes classId.
     */
    constructor(unused: Int, classId: Int, first: Any?, second: Any?, third: Any?) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * composerArg must be a GapComposer, and each slot must hold the type its branch casts to;
     * otherwise a cast throws ClassCastException. changedArg is only cast to Int in the branches
     * that compose their own body.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // rememberedValue returns this sentinel when the slot holds nothing yet. The identity
        // checks against it make each cached lambda get built on the first composition even if no
        // input reports a change.
        val empty = Composer.Empty
        // Each branch opens the composable from its own slots. There is no shared code between
        // branches apart from the final return.
        when (classId) {
            0 -> {
                val shown = first as TopicViewerState.Shown
                val onClose = second as Function0<Unit>
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                // Passes a fixed mask through updateChangedFlags instead of forwarding changedArg.
                // The branches that only delegate follow the same pattern, each with its own
                // constant.
                TopicViewerBottomSheet(shown, onClose, modifier, composer, updateChangedFlags(1))
            }
            1 -> {
                val item = first as TeamChatTranslationItem
                val onClick = second as Function0<Unit>
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                TeamChatTranslationBlock(item, onClick, modifier, composer, updateChangedFlags(1))
            }
            2 -> {
                val filter = first as PollHistoryFilter
                val onSelectFilter = second as Function1<Any?, Unit>
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                // The filter in first marks the current selection. The Function1 in second
                // receives the chosen filter.
                PollHistoryFilterButtons(filter, onSelectFilter, modifier, composer, updateChangedFlags(385))
            }
            3 -> {
                val state = first as PreferencesAccountState
                // The slots are swapped compared with the argument order of ManageAccountRows: the
                // Function1 comes from third and the Function0 from second.
                val onShowMyProfile = third as Function1<Any?, Unit>
                val onRemoveMyAccount = second as Function0<Unit>
                val composer = composerArg as GapComposer
                ManageAccountRows(state, onShowMyProfile, onRemoveMyAccount, composer, updateChangedFlags(9))
            }
            4 -> {
                val user = first as MatrixUser
                val onUserClick = second as Function1<Any?, Unit>
                val onUnblock = third as Function1<Any?, Unit>
                val composer = composerArg as GapComposer
                BlockedUserItem(user, onUserClick, onUnblock, composer, updateChangedFlags(1))
            }
            5 -> {
                val state = first as LabsState
                val onBack = second as Function0<Unit>
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                LabsView(state, onBack, modifier, composer, updateChangedFlags(1))
            }
            6 -> {
                val selection = first as VideoCompressionPreset
                // The selection callback is read from third and the dismiss callback from second,
                // so the constructor call must place them the same way.
                val onSelect = third as Function1<Any?, Unit>
                val onDismiss = second as Function0<Unit>
                val composer = composerArg as GapComposer
                VideoQualitySelectorDialog(selection, onSelect, onDismiss, composer, updateChangedFlags(385))
            }
            7 -> {
                val valid = first as NotificationSettingsState.MatrixSettings.Valid
                val onOpenGroupChats = second as Function0<Unit>
                val onOpenDirectChats = third as Function0<Unit>
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                // shouldExecute looks at the changed mask and the force bit to decide whether the
                // body must run. When it does not, the else branch calls skipToGroupEnd so the
                // rows composed earlier stay on screen.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The group chats row uses the title of the default group notification mode as
                    // its subtitle. Tapping it calls onOpenGroupChats.
                    val groupChatsTitle = stringResource(R.string.screen_notification_settings_group_chats, composer)
                    val groupChatsMode = getTitleForRoomNotificationMode(valid.defaultGroupNotificationMode, composer)
                    val groupChatsIcon = vectorResource(R.drawable.ic_compound_group, 6, composer)
                    // One colour and one chevron trailing are reused by both rows, so the group
                    // and direct chat entries look the same and differ only in text, icon and
                    // callback.
                    val color = TeamChatTileColor.Indigo
                    val chevron = TeamChatRowTrailing.Chevron
                    TeamChatGroupedRow_AB3OxVY(
                        groupChatsTitle, null, groupChatsMode, groupChatsIcon, color,
                        null, chevron, false, false, null, onOpenGroupChats, composer, 1597440, 0, 930
                    )
                    // The direct chats row reads defaultOneToOneNotificationMode instead of the
                    // group mode, and it routes taps to onOpenDirectChats from third.
                    TeamChatGroupedRow_AB3OxVY(
                        stringResource(R.string.screen_notification_settings_direct_chats, composer), null,
                        getTitleForRoomNotificationMode(valid.defaultOneToOneNotificationMode, composer),
                        vectorResource(R.drawable.ic_compound_chat_solid, 6, composer),
                        color, null, chevron, false, false, null, onOpenDirectChats, composer, 1597440, 0, 930
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> {
                val job = first as TeamChatBroadcastJob
                val progress = second as TeamChatBroadcastProgress
                val onDiscard = third as Function1<Any?, Unit>
                val composer = composerArg as GapComposer
                ProgressSection(job, progress, onDiscard, composer, updateChangedFlags(1))
            }
            // The room list is read from third and the send callback from second. Both pass to
            // Editor along with the state from first.
            9 -> {
                val state = first as TeamChatBroadcastState
                val rooms = third as List<*>
                val onSend = second as Function0<Unit>
                val composer = composerArg as GapComposer
                Editor(state, rooms, onSend, composer, updateChangedFlags(9))
            }
            // Builds one row per draft category, followed by an optional add row. Row events go to
            // onEvent. fallbackTitle is shown for categories whose title is blank.
            10 -> {
                val state = first as TeamChatCatalogEditorState
                val onEvent = second as Function1<TeamChatCatalogEditorEvent, Unit>
                val fallbackTitle = third as String
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Wraps the whole category loop in one replaceable group, which the end call
                    // after the loop closes. Rows from successive loop passes all live inside it.
                    composer.startReplaceGroup(-2011418993)
                    val draft = state.draft
                    draft.forEachIndexed { index, category ->
                        val iconKey = category.iconKey
                        val items = category.items
                        // Every category's iconKey must match a TeamChatServicePage entry. If none
                        // matches, first throws NoSuchElementException and composition stops.
                        val page = TeamChatServicePage.entries.first { it.iconKey == iconKey }
                        val categoryTitle = category.title
                        // A title that is empty or only whitespace counts as blank. For example, a
                        // category titled "   " shows fallbackTitle.
                        val rowTitle = if (categoryTitle.isBlank()) fallbackTitle else categoryTitle
                        // The subtitle joins the page title, a separator and the plural product
                        // count. A category with 3 items gets the plural string chosen for 3, with
                        // 3 passed as its format argument.
                        val subtitle = title(page, composer) + " \u00b7 " +
                            pluralStringResource(
                                R.plurals.teamchat_catalog_products_count,
                                items.size,
                                arrayOf<Any>(items.size),
                                composer
                            )
                        val rowIcon = icon(page, composer)
                        val color = tileColor(page)
                        val size = draft.size
                        // The move lambda captures both index and onEvent, so it is rebuilt
                        // whenever either changes. Otherwise a reordered row would keep sending
                        // events with its old position.
                        val moveChanged = composer.changed(onEvent) or composer.changed(index)
                        var onMove = composer.rememberedValue()
                        if (moveChanged || onMove === empty) {
                            onMove = { offset: Int -> onEvent(TeamChatCatalogEditorEvent.MoveCategory(index, offset)) }
                            composer.updateRememberedValue(onMove)
                        }
                        // reorderTrailing receives the row's position and the total draft size
                        // together with the move callback. Each offset it reports becomes
                        // MoveCategory for this index.
                        val trailing = reorderTrailing(index, size, onMove as Function1<Int, Unit>)
                        // The click lambda is cached separately from the move lambda, under the
                        // same change test. Editing a category therefore always names the index of
                        // the row that was tapped.
                        val clickChanged = composer.changed(onEvent) or composer.changed(index)
                        var onClick = composer.rememberedValue()
                        if (clickChanged || onClick === empty) {
                            onClick = { onEvent(TeamChatCatalogEditorEvent.EditCategory(index)) }
                            composer.updateRememberedValue(onClick)
                        }
                        TeamChatGroupedRow_AB3OxVY(
                            rowTitle, null, subtitle, rowIcon, color, null, trailing,
                            false, false, null, onClick as Function0<Unit>, composer, 0, 0, 930
                        )
                    }
                    // Closes the group opened before the loop. The add-row decision that follows
                    // sits outside it.
                    composer.end(false)
                    // The add row shows only while fewer than 12 categories exist. With 11 the row
                    // is shown; once the draft reaches 12 it disappears.
                    if (draft.size < 12) {
                        composer.startReplaceGroup(2071265868)
                        val addTitle = stringResource(R.string.teamchat_catalog_add_category, composer)
                        val addIcon = vectorResource(R.drawable.ic_compound_plus, 6, composer)
                        val addChanged = composer.changed(onEvent)
                        var onAdd = composer.rememberedValue()
                        // Rebuilt only when onEvent changes or on first use. The event carries no
                        // index, so the list size does not need to be part of the change test.
                        if (addChanged || onAdd === empty) {
                            onAdd = { onEvent(TeamChatCatalogEditorEvent.AddCategory) }
                            composer.updateRememberedValue(onAdd)
                        }
                        TeamChatGroupedRow_AB3OxVY(
                            addTitle, null, null, addIcon, null, null, null, false,
                            false, null, onAdd as Function0<Unit>, composer, 0, 0, 1014
                        )
                        composer.end(false)
                    } else {
                        // Opens and closes an empty group under its own key. The composer still
                        // sees a distinct group when the add row is absent, and switching between
                        // the two cases replaces the group instead of mixing their contents.
                        composer.startReplaceGroup(2071808833)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Shows an active emergency row and a lift action. The text explaining why it is
            // active comes from first, the status from second and the state whose eventSink
            // receives Lift from third.
            11 -> {
                val activeBecause = first as String
                val status = second as TeamChatEmergencyStatus
                val state = third as TeamChatEmergencyState
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The reason string from first is the single format argument of the title.
                    // lockedAccounts chooses the plural form of the subtitle and is also its
                    // format argument.
                    val activeTitle = stringResource(R.string.teamchat_adminhub_em_active, arrayOf<Any>(activeBecause), composer)
                    val lockedAccounts = status.lockedAccounts
                    // This row is red and passes null where the other rows pass a click callback,
                    // so it carries no tap action of its own.
                    TeamChatGroupedRow_AB3OxVY(
                        activeTitle, null,
                        pluralStringResource(
                            R.plurals.teamchat_adminhub_em_active_locked,
                            lockedAccounts,
                            arrayOf<Any>(lockedAccounts),
                            composer
                        ),
                        vectorResource(R.drawable.ic_compound_error_solid, 6, composer),
                        TeamChatTileColor.Red, null, null, false, false, null, null, composer, 24576, 0, 2018
                    )
                    val liftTitle = stringResource(R.string.teamchat_adminhub_em_lift, composer)
                    val liftIcon = vectorResource(R.drawable.ic_compound_key, 6, composer)
                    // changedInstance compares the state by identity. A new state object rebuilds
                    // the lambda, so Lift is sent to the eventSink of the current state.
                    val stateChanged = composer.changedInstance(state)
                    var onLift = composer.rememberedValue()
                    if (stateChanged || onLift === empty) {
                        onLift = { state.eventSink(TeamChatEmergencyEvents.Lift) }
                        composer.updateRememberedValue(onLift)
                    }
                    // The lift row is green with a chevron. Tapping it runs the cached lambda,
                    // which sends TeamChatEmergencyEvents.Lift.
                    TeamChatGroupedRow_AB3OxVY(
                        liftTitle, null, null, liftIcon, TeamChatTileColor.Green, null,
                        TeamChatRowTrailing.Chevron, false, false, null, onLift as Function0<Unit>, composer, 1597440,
                        0, 934
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Shows a summary row for the welcome runner followed by one row per result in the
            // report. Only results marked Sent get a tap action, which hands the result to the
            // callback in third.
            12 -> {
                val activity = first as TeamChatWelcomeActivity
                val report = second as TeamChatWelcomeRunner.Report
                // running is read once before the body. It drives the waiting text, which takes
                // priority, and the progress trailing.
                val running = report.running
                val onClearResult = third as Function1<Any?, Unit>
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val waitingCount = activity.waitingCount
                    val waitingText: String
                    // The cases are checked in order. A running report shows the sending text even
                    // when waitingCount is known, and only a stopped report falls through to the
                    // count cases.
                    if (running) {
                        composer.startReplaceGroup(-1384596981)
                        waitingText = stringResource(R.string.teamchat_adminhub_wl_sending, composer)
                        composer.end(false)
                    } else if (waitingCount == null) {
                        // A null count opens and closes an empty group and shows a fixed
                        // placeholder string. No resource is loaded in this case.
                        composer.startReplaceGroup(27261517)
                        composer.end(false)
                        waitingText = "\u2026"
                    } else if (waitingCount != 0) {
                        // A non-zero count picks the plural form and fills in the number. For
                        // example, 4 waiting people gives the plural string for 4.
                        composer.startReplaceGroup(-1384590294)
                        waitingText = pluralStringResource(
                            R.plurals.teamchat_adminhub_wl_waiting_count,
                            waitingCount,
                            arrayOf<Any>(waitingCount),
                            composer
                        )
                        composer.end(false)
                    } else {
                        // A count of exactly zero uses the dedicated none string instead of the
                        // zero form of the plural.
                        composer.startReplaceGroup(-1384592976)
                        waitingText = stringResource(R.string.teamchat_adminhub_wl_waiting_none, composer)
                        composer.end(false)
                    }
                    val finishedAt = report.finishedAt
                    val lastRunText: String?
                    if (finishedAt == null) {
                        // Without a finishedAt value the subtitle is null, so the summary row
                        // shows only the waiting text.
                        composer.startReplaceGroup(27514463)
                        composer.end(false)
                        lastRunText = null
                    } else {
                        composer.startReplaceGroup(27514464)
                        // DateUtils formats the gap between finishedAt and the current clock with
                        // a minimum resolution of 60000 milliseconds. A run that finished 30
                        // seconds ago is therefore reported in minutes, not seconds.
                        lastRunText = stringResource(
                            R.string.teamchat_adminhub_wl_last_run,
                            arrayOf<Any>(
                                DateUtils.getRelativeTimeSpanString(
                                    finishedAt.toLong(),
                                    System.currentTimeMillis(),
                                    60000L
                                ).toString()
                            ),
                            composer
                        )
                        composer.end(false)
                    }
                    val timeIcon = vectorResource(R.drawable.ic_compound_time, 6, composer)
                    // The progress trailing is attached only while running. A stopped report shows
                    // the summary row with no trailing element.
                    val progress = if (running) TeamChatRowTrailing.Progress else null
                    TeamChatGroupedRow_AB3OxVY(
                        waitingText, null, lastRunText, timeIcon, TeamChatTileColor.Orange, null,
                        progress, false, false, null, null, composer, 24576, 0, 1954
                    )
                    // Each result yields one row, in the order the report lists them. Every row
                    // opens its own replaceable groups for the text, the icon and the click.
                    for (result in report.results) {
                        val status = result.status
                        val sent = TeamChatWelcomeRunner.PersonStatus.Sent
                        val isSent = status == sent
                        // A display name that is null or blank falls back to userId. For example,
                        // a display name of "" shows the user ID instead.
                        val displayName = result.displayName?.takeUnless { it.isBlank() } ?: result.userId
                        val resultText: String
                        if (status == sent) {
                            composer.startReplaceGroup(700813278)
                            resultText = stringResource(R.string.teamchat_adminhub_wl_result_sent, composer)
                            composer.end(false)
                        } else {
                            // Any status that is neither Sent nor NotSent opens and closes its
                            // group and then throws NoWhenBranchMatchedException, ending
                            // composition.
                            if (status !is TeamChatWelcomeRunner.PersonStatus.NotSent) {
                                composer.startReplaceGroup(700810411)
                                composer.end(false)
                                throw NoWhenBranchMatchedException()
                            }
                            composer.startReplaceGroup(700818143)
                            // The problem's ordinal, 0 through 6, picks one of seven problem
                            // strings. Any other ordinal throws NoWhenBranchMatchedException.
                            val problemRes = when (status.problem.ordinal) {
                                0 -> R.string.teamchat_adminhub_wl_problem_account
                                1 -> R.string.teamchat_adminhub_wl_problem_chat
                                2 -> R.string.teamchat_adminhub_wl_problem_not_ready
                                3 -> R.string.teamchat_adminhub_wl_problem_not_joined
                                4 -> R.string.teamchat_adminhub_wl_problem_not_encrypted
                                5 -> R.string.teamchat_adminhub_wl_problem_refused
                                6 -> R.string.teamchat_adminhub_wl_problem_other
                                else -> throw NoWhenBranchMatchedException()
                            }
                            // The problem text is resolved first and then used as the single
                            // format argument of the not-sent string.
                            resultText = stringResource(
                                R.string.teamchat_adminhub_wl_result_not_sent,
                                arrayOf<Any>(stringResource(problemRes, composer)),
                                composer
                            )
                            composer.end(false)
                        }
                        // Each branch opens a group with its own key. The shared end call below
                        // closes whichever one was opened.
                        val resultIcon = if (isSent) {
                            composer.startReplaceGroup(700823095)
                            vectorResource(R.drawable.ic_compound_check_circle_solid, 6, composer)
                        } else {
                            composer.startReplaceGroup(700824305)
                            vectorResource(R.drawable.ic_compound_error_solid, 6, composer)
                        }
                        composer.end(false)
                        val color = if (isSent) TeamChatTileColor.Green else TeamChatTileColor.Red
                        val onResultClick: Function0<Unit>?
                        if (isSent) {
                            // Sent rows become clickable. The lambda is rebuilt when onClearResult
                            // changes or when the result is a different instance.
                            composer.startReplaceGroup(250857376)
                            val resultChanged = composer.changed(onClearResult) or composer.changedInstance(result)
                            var onClick = composer.rememberedValue()
                            if (resultChanged || onClick === empty) {
                                onClick = { onClearResult(result) }
                                composer.updateRememberedValue(onClick)
                            }
                            onResultClick = onClick as Function0<Unit>
                            composer.end(false)
                        } else {
                            // Rows that were not sent get a null click, so tapping them does
                            // nothing.
                            composer.startReplaceGroup(250892312)
                            composer.end(false)
                            onResultClick = null
                        }
                        TeamChatGroupedRow_AB3OxVY(
                            displayName, null, resultText, resultIcon, color, null, null,
                            false, false, null, onResultClick, composer, 0, 0, 994
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            13 -> {
                val activity = first as TeamChatWelcomeActivity
                val onRunWelcome = second as Function0<Unit>
                val onOpenResult = third as Function1<Any?, Unit>
                val composer = composerArg as GapComposer
                // Delegates with the activity, the run callback and the result callback, read from
                // first, second and third.
                TeamChatWelcomeActivitySections(activity, onRunWelcome, onOpenResult, composer, updateChangedFlags(1))
            }
            // Renders the action button for one checkup item. The callback in second is used
            // unless the item is the app update check.
            14 -> {
                val item = first as SecurityCheckup.Item
                val state = third as SecurityCheckupState
                var onClick = second as Function0<Unit>
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val check = item.check
                    val appUpToDate = SecurityCheckup.Check.APP_UP_TO_DATE
                    // The label is the update string for APP_UP_TO_DATE and the fix string for
                    // every other check. The button tone comes from the item's status, not from
                    // its check.
                    val label = stringResource(
                        if (check == appUpToDate) R.string.teamchat_checkup_update else R.string.teamchat_checkup_fix,
                        composer
                    )
                    val buttonTone: TeamChatTone = tone(item.status)
                    // For the app update check, the onClick passed in second is replaced by a
                    // cached lambda that sends SecurityCheckupEvents.UpdateApp to the current
                    // state's eventSink.
                    if (item.check == appUpToDate) {
                        composer.startReplaceGroup(-1312212587)
                        val stateChanged = composer.changedInstance(state)
                        var onUpdate = composer.rememberedValue()
                        if (stateChanged || onUpdate === empty) {
                            onUpdate = { state.eventSink(SecurityCheckupEvents.UpdateApp) }
                            composer.updateRememberedValue(onUpdate)
                        }
                        onClick = onUpdate as Function0<Unit>
                        composer.end(false)
                    } else {
                        // Other checks keep the caller's callback unchanged. The empty group keeps
                        // the group structure distinct from the update path.
                        composer.startReplaceGroup(-1312112953)
                        composer.end(false)
                    }
                    TeamChatSmallButton(label, onClick, null, buttonTone, false, null, composer, 0, 52)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            15 -> {
                val item = first as SecurityCheckup.Item
                val state = second as SecurityCheckupState
                val scope = third as TransformScopeImpl
                val composer = composerArg as GapComposer
                // The item, the checkup state and the animation scope come from first, second and
                // third in that order.
                CheckRow(item, state, scope, composer, updateChangedFlags(1))
            }
            16 -> {
                val state = first as SecurityCheckupState
                val onOpenBackup = second as Function0<Unit>
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                SecurityCheckupCard(state, onOpenBackup, modifier, composer, updateChangedFlags(1))
            }
            17 -> {
                val state = first as TeamChatScreenGuardsState
                val onRefresh = second as Function0<Unit>
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                // Passes a different fixed mask from the branches around it. The mask belongs to
                // this call, so changing the slot types here means checking it against
                // TeamChatScreenGuardsSection.
                TeamChatScreenGuardsSection(state, onRefresh, modifier, composer, updateChangedFlags(9))
            }
            18 -> {
                val item = first as TeamChatWorkAppItem
                val onOpenMaintainerUrl = second as Function0<Unit>
                val onConfirmPendingInstall = third as Function0<Unit>
                val composer = composerArg as GapComposer
                TeamChatWorkAppCard(item, onOpenMaintainerUrl, onConfirmPendingInstall, composer, updateChangedFlags(9))
            }
            19 -> {
                val state = first as UserStatusState
                val emojiPickerRenderer = second as DefaultEmojiPickerRenderer
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                UserStatusView(state, emojiPickerRenderer, modifier, composer, updateChangedFlags(385))
            }
            // Builds the room details top bar from the state's room name. The scroll state comes
            // from third and the back callback from second.
            20 -> {
                val state = first as RoomDetailsState
                val scrollState = third as ScrollState
                val onBackClick = second as Function0<Unit>
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val roomName = state.roomName
                    val scrollChanged = composer.changed(scrollState)
                    var isScrolledPast = composer.rememberedValue()
                    if (scrollChanged || isScrolledPast === empty) {
                        // The cached predicate reports whether the scroll position is past a given
                        // offset. For example, a scroll value of 120 checked against offset 100
                        // gives true, and against 150 gives false.
                        isScrolledPast = { offset: Int -> scrollState.value > offset }
                        composer.updateRememberedValue(isScrolledPast)
                    }
                    // Passes 0 as the changed mask. This differs from branch 21, which sends a
                    // precomputed predicate through updateChangedFlags.
                    RoomDetailsTopBar(roomName, isScrolledPast as Function1<Int, Boolean>, onBackClick, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            21 -> {
                val roomName = first as String
                // The predicate is taken ready-made from third and the back callback from second,
                // so no scroll state is involved in this branch.
                val isScrolledPast = third as Function1<Int, Boolean>
                val onBackClick = second as Function0<Unit>
                val composer = composerArg as GapComposer
                RoomDetailsTopBar(roomName, isScrolledPast, onBackClick, composer, updateChangedFlags(1))
            }
            22 -> {
                val onMediaGalleryClick = second as Function0<Unit>
                val state = first as RoomDetailsState
                val onPinnedMessagesClick = third as Function0<Unit>
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                // Composes the media gallery entry and then the pinned messages entry, which shows
                // the count taken from the state. An empty group follows them.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    MediaGalleryItem(onMediaGalleryClick, composer, 0)
                    PinnedMessagesItem(state.pinnedMessagesCount, onPinnedMessagesClick, composer, 0)
                    composer.startReplaceGroup(777419488)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            23 -> {
                val state = first as RoomMemberWithIdentityState
                val onClick = second as Function0<Unit>
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                // The member state, the click callback and the modifier are read from first,
                // second and third.
                RoomMemberListItem(state, onClick, modifier, composer, updateChangedFlags(385))
            }
            24 -> {
                val description = first as RoomDescription
                val onRoomClick = second as Function0<Unit>
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                RoomDirectoryRoomRow(description, onRoomClick, modifier, composer, updateChangedFlags(1))
            }
            25 -> {
                val state = first as RoomDirectoryState
                val onJoinRoom = second as Function1<Any?, Unit>
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                // The Function1 in second is the room-join callback passed to
                // RoomDirectoryContent.
                RoomDirectoryContent(state, onJoinRoom, modifier, composer, updateChangedFlags(1))
            }
            26 -> {
                val state = first as ResetIdentityPasswordState
                val onBack = second as Function0<Unit>
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                ResetIdentityPasswordView(state, onBack, modifier, composer, updateChangedFlags(1))
            }
            // Builds the key storage toggle row and a learn more row. The trailing control depends
            // on the backup state and on whether a backup exists on the server.
            27 -> {
                val state = first as SecureBackupRootState
                val onDisableClick = second as Function0<Unit>
                val onLearnMoreClick = third as Function0<Unit>
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The toggle lambda reads state.backupState at the moment it is tapped. It is
                    // rebuilt when the state instance or onDisableClick changes, so it always acts
                    // on the current state.
                    val toggleChanged = composer.changedInstance(state) or composer.changed(onDisableClick)
                    var onToggleValue = composer.rememberedValue()
                    if (toggleChanged || onToggleValue === empty) {
                        // When the backup is ENABLED, tapping calls onDisableClick. In any other
                        // state it sends EnableKeyStorage to the state's eventSink instead.
                        onToggleValue = {
                            if (state.backupState == BackupState.ENABLED) {
                                onDisableClick()
                            } else {
                                state.eventSink(SecureBackupRootEvents.EnableKeyStorage)
                            }
                        }
                        composer.updateRememberedValue(onToggleValue)
                    }
                    val onToggle = onToggleValue as Function0<Unit>
                    val toggleTitle = stringResource(R.string.teamchat_backup_toggle_title, composer)
                    val toggleText = stringResource(R.string.teamchat_backup_toggle_text, composer)
                    val cloudIcon = vectorResource(R.drawable.ic_compound_cloud_solid, 6, composer)
                    val backupState = state.backupState
                    val doesBackupExistOnServer = state.doesBackupExistOnServer
                    val trailing: TeamChatRowTrailing
                    // The trailing control is chosen by the ordinal of backupState. Ordinals 0 and
                    // 7 show pending content, 1 depends on the server check, 2 through 6 show a
                    // switch, and anything else throws.
                    when (backupState.ordinal) {
                        0, 7 -> {
                            composer.startReplaceGroup(-1978074042)
                            composer.end(false)
                            trailing = TeamChatRowTrailing.Custom(backupPendingTrailingContent)
                        }
                        // This branch nests a replaceable group, closed at the end of the branch,
                        // around the choice made from the server lookup result.
                        1 -> {
                            composer.startReplaceGroup(-1190632008)
                            // A successful lookup gives a switch whose Boolean argument is the
                            // server's answer. The data is cast to Boolean, so Success must carry
                            // a Boolean.
                            if (doesBackupExistOnServer is AsyncData.Success) {
                                composer.startReplaceGroup(-1978067317)
                                val backupExists = doesBackupExistOnServer.data as Boolean
                                val switchChanged = composer.changed(onToggle)
                                var onCheckedChange = composer.rememberedValue()
                                if (switchChanged || onCheckedChange === empty) {
                                    // The switch callback ignores the Boolean it receives and runs
                                    // onToggle. Flipping the switch therefore behaves exactly like
                                    // tapping the row.
                                    onCheckedChange = { _: Boolean -> onToggle() }
                                    composer.updateRememberedValue(onCheckedChange)
                                }
                                val switch = TeamChatRowTrailing.Switch(
                                    onCheckedChange as Function1<Boolean, Unit>,
                                    backupExists
                                )
                                composer.end(false)
                                trailing = switch
                            } else if (doesBackupExistOnServer !is AsyncData.Loading &&
                                doesBackupExistOnServer != AsyncData.Uninitialized
                            ) {
                                // A result that is not Success, Loading or Uninitialized must be a
                                // Failure. Anything else throws NoWhenBranchMatchedException.
                                if (doesBackupExistOnServer !is AsyncData.Failure) {
                                    composer.startReplaceGroup(-1978070134)
                                    composer.end(false)
                                    throw NoWhenBranchMatchedException()
                                }
                                // A failed lookup shows the error trailing content instead of a
                                // switch.
                                composer.startReplaceGroup(-1978053947)
                                composer.end(false)
                                trailing = TeamChatRowTrailing.Custom(backupErrorTrailingContent)
                            } else {
                                // Both Loading and Uninitialized reach this branch and show the
                                // loading trailing content.
                                composer.startReplaceGroup(-1978057402)
                                composer.end(false)
                                trailing = TeamChatRowTrailing.Custom(backupLoadingTrailingContent)
                            }
                            // Closes the outer group opened for ordinal 1. This happens only after
                            // exactly one inner group has been opened and closed.
                            composer.end(false)
                        }
                        // For ordinals 2 through 6 the switch is always built with true, without
                        // consulting the server lookup.
                        2, 3, 4, 5, 6 -> {
                            composer.startReplaceGroup(-1978033202)
                            val switchChanged = composer.changed(onToggle)
                            var onCheckedChange = composer.rememberedValue()
                            if (switchChanged || onCheckedChange === empty) {
                                onCheckedChange = { _: Boolean -> onToggle() }
                                composer.updateRememberedValue(onCheckedChange)
                            }
                            trailing = TeamChatRowTrailing.Switch(onCheckedChange as Function1<Boolean, Unit>, true)
                            composer.end(false)
                        }
                        else -> {
                            // An ordinal outside 0 to 7 opens and closes its own group and then
                            // throws NoWhenBranchMatchedException.
                            composer.startReplaceGroup(-1978077111)
                            composer.end(false)
                            throw NoWhenBranchMatchedException()
                        }
                    }
                    // The row click also runs onToggle, so the row and its switch share one
                    // action.
                    TeamChatGroupedRow_AB3OxVY(
                        toggleTitle, null, toggleText, cloudIcon, TeamChatTileColor.Green, null,
                        trailing, false, false, null, onToggle, composer, 24576, 0, 930
                    )
                    // The learn more row is gray with a chevron. Its tap goes straight to
                    // onLearnMoreClick from third, with no cached lambda.
                    TeamChatGroupedRow_AB3OxVY(
                        stringResource(R.string.teamchat_backup_learn_more, composer), null, null,
                        vectorResource(R.drawable.ic_compound_help_solid, 6, composer),
                        TeamChatTileColor.Gray, null, TeamChatRowTrailing.Chevron, false, false, null,
                        onLearnMoreClick, composer, 1597440, 0, 934
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            28 -> {
                val saveAction = first as AsyncAction<*>
                val onCancel = second as Function0<Unit>
                val onConfirm = third as Function0<Unit>
                val composer = composerArg as GapComposer
                // The save action, the cancel callback and the confirm callback are read from
                // first, second and third.
                SaveActionView(saveAction, onCancel, onConfirm, composer, updateChangedFlags(1))
            }
            else -> {
                // Reached for any classId outside 0 to 28. It expects a String name in first,
                // AvatarData in second and a Modifier in third.
                val name = first as String
                val avatarData = second as AvatarData
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                SpaceAvatarAndNameRow(name, avatarData, modifier, composer, updateChangedFlags(1))
            }
        }
        // Unit is returned on every path that does not throw, including when a body was skipped.
        return Unit
    }
}
