/*
 * Draws parts of the storage settings from one MediaSettingsState: the media optimization items
 * (kind 0), the clear cache row (kind 1), or a fresh call of the storage section (kind 2). The
 * two-argument constructor always gives kind 2, and the three-argument one copies its Int into
 * kind. The clear cache row builds its trailing content from the cache size and the clearing
 * action. Its click sends ClearCache through a remembered
 * MediaSettingsViewKtExternalSyntheticLambda4.
 */
package io.element.android.features.preferences.impl.media

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_translate.zzqt
import com.squareup.moshi.`JsonReader$Token$EnumUnboxingLocalUtility`
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

/**
 * Content of the media optimization items (kind 0), the clear cache row (kind 1)
 * or the restart of the storage section (kind 2).
 */
@Suppress("UNCHECKED_CAST")
class MediaSettingsViewKtExternalSyntheticLambda3 : (Any?, Any?) -> Any? {
    val kind: Int
    val state: MediaSettingsState

    constructor(state: MediaSettingsState, i: Int) {
        kind = 2
        this.state = state
    }

    /**
     * Any Int other than 0 or 1 reaches the else branch, the same as kind 2.
     */
    constructor(state: MediaSettingsState, i: Int, b: Byte) {
        kind = i
        this.state = state
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        val unit = Unit
        val state = state
        when (kind) {
            0 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    zzqt.MediaOptimizationItems(state, state.mediaOptimizationState, composer, 8)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // Only AsyncAction.Loading counts as clearing; every other action state leaves
                    // the row enabled.
                    val isClearing = state.clearCacheAction == AsyncAction.Loading
                    val cacheSize = state.cacheSize
                    var trailing: TeamChatRowTrailing? = null
                    val data: String?
                    if (cacheSize is AsyncData.Success) {
                        composer.startReplaceGroup(-958125634)
                        composer.end(false)
                        data = cacheSize.data as String?
                    } else if (cacheSize !is AsyncData.Loading && cacheSize != AsyncData.Uninitialized) {
                        if (cacheSize !is AsyncData.Failure) {
                            throw `JsonReader$Token$EnumUnboxingLocalUtility`.m(-958128137, composer, false)
                        }
                        composer.startReplaceGroup(363058947)
                        composer.end(false)
                        data = null
                    } else {
                        data = `JsonReader$Token$EnumUnboxingLocalUtility`.m(
                            composer, -958123073,
                            R.string.teamchat_data_storage_cache_size_calculating, composer, false
                        )
                    }
                    val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_data_storage_clear_cache, composer)
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_delete, 6, composer)
                    // Progress takes priority over a known size, so while clearing, the value is
                    // hidden even when data is set. With a Failure size and no clearing, trailing
                    // stays null and the row shows no trailing content.
                    if (isClearing) {
                        trailing = TeamChatRowTrailing.Progress
                    } else if (data != null) {
                        trailing = TeamChatRowTrailing.Value(data, false)
                    }
                    val enabled = !isClearing
                    // changedInstance compares by identity, so a new state object rebuilds the
                    // click handler even if it is equal to the old one.
                    val changedInstance = composer.changedInstance(state)
                    var remembered = composer.rememberedValue()
                    if (changedInstance || remembered === Composer.Empty) {
                        // Kind 1 of that class sends ClearCache directly, without the confirm
                        // event.
                        remembered = MediaSettingsViewKtExternalSyntheticLambda4(state, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    TeamChatGroupedRow(
                        title, null, null, vector, TeamChatTileColor.Teal, null,
                        trailing, false, enabled, null, onClick, composer, 24576, 0, 678
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val composer = o as GapComposer
                // Calls the section again with the captured state and flags from
                // updateChangedFlags; o1 is not read.
                zzqt.StorageSection(state, composer, updateChangedFlags(9))
                return unit
            }
        }
    }
}
