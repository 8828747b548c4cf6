/*
 * Routes one call to one of three composables by classId, passing each the stored callback,
 * modifier and flags plus the composer taken from the first argument. The second argument is
 * ignored, and Unit is returned.
 */
package io.element.android.features.joinroom.impl

import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import io.element.android.features.home.impl.components.BannerPaddingKt

// classId selects which footer or row composable this shared lambda class renders.
class JoinRoomViewLambda39(
    private val function: () -> Unit,
    private val modifier: Modifier,
    private val flags: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        when (classId) {
            0 -> {
                // Setting the low bit before updateChangedFlags turns stored flags 6 into 7, while
                // 7 stays 7.
                JoinRoomViewKt.JoinUnauthorizedFooter(
                    function,
                    modifier,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }

            1 -> {
                BannerPaddingKt.TeamChatSecretFolderRow(
                    function,
                    modifier,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }

            else -> {
                // Every classId other than 0 and 1, negative values included, lands here.
                JoinRoomViewKt.JoinRestrictedFooter(
                    function,
                    modifier,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }
        }
    }
}
