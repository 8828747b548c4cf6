/*
 * Calls one composable chosen by classId and passes it the captured object and the captured
 * integer. Every call casts the first argument to GapComposer. Branches 0–3 and 11 also read the
 * changed flags from the second argument and skip their body when those flags allow. Most other
 * branches pass the captured integer, ORed with 1 and sent through updateChangedFlags, as the
 * callee's flags. The secondary constructors fix classId to 16, 5, 7 or 6 for their argument
 * types, and any other id must come through the primary constructor.
 */
package io.element.android.features.home.impl

import androidx.compose.foundation.lazy.LazyListInterval
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridItemScopeImpl
import androidx.compose.foundation.pager.PagerIntervalContent
import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider
import androidx.compose.foundation.pager.PagerScopeImpl
import androidx.compose.material3.`DatePickerKt$$ExternalSyntheticLambda68`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

import app.teamchat.android.R

import coil3.decode.ImageSource

import com.bumble.appyx.core.composable.ChildRendererImpl
import com.google.android.gms.internal.mlkit_translate.zzdv
import com.google.android.gms.internal.mlkit_translate.zzet
import com.google.android.gms.internal.mlkit_translate.zzqt
import com.google.android.gms.internal.mlkit_translate.zzrp
import com.google.android.gms.internal.mlkit_translate.zzsm

import io.element.android.features.announcement.impl.AnnouncementState
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleState
import io.element.android.features.preferences.impl.developer.appsettings.ElementCallCategory
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsState
import io.element.android.features.preferences.impl.media.MediaSettingsState
import io.element.android.features.preferences.impl.notifications.NotificationSettingsState
import io.element.android.features.preferences.impl.notifications.SoundsPreferenceCategory
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatInvitesState
import io.element.android.features.preferences.impl.teamchat.myphones.Dialogs
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesState
import io.element.android.features.securebackup.impl.setup.views.RecoveryKeyViewState
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.troubleshoot.impl.TroubleshootNotificationsState
import io.element.android.libraries.troubleshoot.impl.RunTestButton
import io.element.android.services.analytics.noop.NoopScreenTracker

import org.maplibre.compose.sources.Source

/**
 * Shared composable lambda; [classId] selects which content is rendered
 * with the captured value and the captured integer.
 */
class HomeViewExternalSyntheticLambda21(
    val position: Int,
    val classId: Int,
    val captured: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * Selects branch 16, which calls the tracker's TrackScreen.
     */
    constructor(tracker: NoopScreenTracker, position: Int, changed: Int) : this(position, 16, tracker)

    /**
     * Selects branch 5, which renders FullscreenAnnouncementView with this state.
     */
    constructor(state: AnnouncementState, position: Int) : this(position, 5, state)

    /**
     * Selects branch 7, which renders InvitePeopleContentView with this state.
     */
    constructor(state: DefaultInvitePeopleState, position: Int) : this(position, 7, state)

    /**
     * Selects branch 6, which renders InvitePeopleViewError with this throwable.
     */
    constructor(e: Throwable, position: Int) : this(position, 6, e)

    override fun invoke(o: Any?, o1: Any?): Any? {
        // The cast runs before the branch is chosen, so every classId needs a GapComposer as the
        // first argument.
        val composer = o as GapComposer
        when (classId) {
            0 -> {
                val vector = captured as ImageVector
                val composerChanged = o1 as Int
                // The icon is skipped only when the low two flag bits equal 2 and the composer
                // permits skipping. Otherwise it is drawn with the text of the string resource
                // whose id is the captured integer.
                if (composer.shouldExecute((composerChanged and 3) != 2, composerChanged and 1)) {
                    Icon(vector, stringResource(position, composer), null, 0L, composer, 0, 12)
                } else {
                    // Skipping to the group end leaves the previous output in place and keeps the
                    // slot table aligned with the last composition.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val provider = captured as LazyListItemProviderImpl
                val composerChanged = o1 as Int
                if (composer.shouldExecute((composerChanged and 3) != 2, composerChanged and 1)) {
                    val content = provider.intervalContent
                    // Finds the interval that holds the absolute item index and turns it into an
                    // index inside that interval. For position 7 in an interval starting at 5, the
                    // item lambda receives 2.
                    val index = content.intervals.get(position)
                    val relativeIndex = position - index.startIndex
                    (index.value as LazyListInterval).item.invoke(provider.itemScope, relativeIndex, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val provider = captured as LazyGridItemProviderImpl
                val composerChanged = o1 as Int
                if (composer.shouldExecute((composerChanged and 3) != 2, composerChanged and 1)) {
                    val content = provider.intervalContent
                    // The interval lookup matches the list branch, but the grid item gets the
                    // shared LazyGridItemScopeImpl instead of a scope held by the provider.
                    val index = content.intervals.get(position)
                    val relativeIndex = position - index.startIndex
                    (index.value as LazyGridInterval).item.invoke(LazyGridItemScopeImpl, relativeIndex, composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val provider = captured as PagerLazyLayoutItemProvider
                val composerChanged = o1 as Int
                if (composer.shouldExecute((composerChanged and 3) != 2, composerChanged and 1)) {
                    val content = provider.intervalContent
                    // Pages resolve the same way and receive the shared PagerScopeImpl as their
                    // scope.
                    val index = content.intervals.get(position)
                    val relativeIndex = position - index.startIndex
                    (index.value as PagerIntervalContent).item.invoke(PagerScopeImpl, relativeIndex, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val renderer = captured as ChildRendererImpl
                // Restarts the child renderer with the captured integer as its flags and the
                // lowest bit set.
                renderer.invoke(updateChangedFlags(position or 1), composer)
                return Unit
            }
            5 -> {
                // Branches 5 to 10 and 12 to 15 each cast the captured value to the state type
                // that branch expects. A captured value of another type throws ClassCastException.
                zzdv.FullscreenAnnouncementView(captured as AnnouncementState, composer, updateChangedFlags(position or 1))
                return Unit
            }
            6 -> {
                zzet.InvitePeopleViewError(captured as Throwable, composer, updateChangedFlags(position or 1))
                return Unit
            }
            7 -> {
                zzet.InvitePeopleContentView(captured as DefaultInvitePeopleState, composer, updateChangedFlags(position or 1))
                return Unit
            }
            8 -> {
                ElementCallCategory(captured as AppDeveloperSettingsState, composer, updateChangedFlags(position or 1))
                return Unit
            }
            9 -> {
                zzqt.ClearCacheDialogs(captured as MediaSettingsState, composer, updateChangedFlags(position or 1))
                return Unit
            }
            10 -> {
                SoundsPreferenceCategory(captured as NotificationSettingsState, composer, updateChangedFlags(position or 1))
                return Unit
            }
            11 -> {
                val function = captured as Function1<*, *>
                val composerChanged = o1 as Int
                if (composer.shouldExecute((composerChanged and 3) != 2, composerChanged and 1)) {
                    val text = stringResource(R.string.teamchat_catalog_remove_category, composer)
                    val icon = vectorResource(R.drawable.ic_compound_delete, 6, composer)
                    // The click handler is rebuilt only when the function or the captured integer
                    // has changed, or when the slot is still empty. Otherwise the remembered
                    // instance is reused, so the row keeps receiving the same lambda.
                    val changed = composer.changed(function) or composer.changed(position)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `DatePickerKt$$ExternalSyntheticLambda68`(position, 7, function)
                        composer.updateRememberedValue(onClick)
                    }
                    // Shows a grouped row with the remove-category text, the delete icon and the
                    // red tile colour, and uses the remembered handler for clicks.
                    TeamChatGroupedRow(text, null, null, icon, TeamChatTileColor.Red, null, null, true, false, null, onClick as () -> Unit, composer, 12607488, 0, 870)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                zzrp.Dialogs(captured as TeamChatInvitesState, composer, updateChangedFlags(position or 1))
                return Unit
            }
            13 -> {
                Dialogs(captured as TeamChatMyPhonesState, composer, updateChangedFlags(position or 1))
                return Unit
            }
            14 -> {
                zzsm.RecoveryKeyFooter(captured as RecoveryKeyViewState, composer, updateChangedFlags(position or 1))
                return Unit
            }
            15 -> {
                RunTestButton(captured as TroubleshootNotificationsState, composer, updateChangedFlags(position or 1))
                return Unit
            }
            // Here the captured integer is TrackScreen's first argument, not a set of flags, and
            // the flags are a fixed constant.
            16 -> {
                (captured as NoopScreenTracker).TrackScreen(position, updateChangedFlags(7), composer)
                return Unit
            }
            else -> {
                // Handles any classId outside 0 to 16, and in that case the captured value must be
                // a Source.
                ImageSource.Metadata.SourceReferenceEffect(captured as Source, composer, updateChangedFlags(position or 1))
                return Unit
            }
        }
    }
}
