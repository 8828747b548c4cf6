/*
 * Re-runs one of three composables with its captured arguments, acting as a restart callback that
 * takes a composer and a changed value. Branch 0 renders stale map content, branch 1 an async
 * indicator view, and any other id a score ring. The two float fields carry the sizes each call
 * needs. Every branch sets bit 0 of the stored flags and passes them through updateChangedFlags
 * before calling.
 */
package io.element.android.features.location.api

import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import com.google.android.gms.internal.mlkit_translate.zzmx
import io.element.android.libraries.designsystem.components.PinVariant
import io.element.android.libraries.designsystem.components.async.AsyncFailureKt
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatTone

/**
 * Shared restart lambda that recomposes one of several composables; [classId] selects which.
 */
class StaticMapViewKtLambda5(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val firstSize: Float,
    val secondSize: Float,
    val changedFlags: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Maps to id 1 with modifier first, content second and text third, the slots from which branch
     * 1 casts them back.
     */
    constructor(
        text: String,
        firstSize: Float,
        modifier: Modifier,
        secondSize: Float,
        content: Function2<*, *, *>,
        changedFlags: Int,
    ) : this(modifier, content, text, firstSize, secondSize, changedFlags, 1)

    /**
     * changedArg is never read; the flags come from changedFlags, captured when the lambda was
     * made.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                val impl = first as BoxWithConstraintsScopeImpl
                val variant = second as PinVariant
                val userId = third as String?
                val composer = composerArg as GapComposer
                // For example, stored flags 6 become 7 before updateChangedFlags adjusts them.
                val updatedFlags = EffectsKt.updateChangedFlags(changedFlags or 1)
                zzmx.StaleMapContent_BMayB_o(impl, variant, userId, firstSize, secondSize, composer, updatedFlags)
                return unit
            }
            1 -> {
                val text = third as String?
                val modifier = first as Modifier
                val content = second as Function2<*, *, *>?
                val composer = composerArg as GapComposer
                val updatedFlags = EffectsKt.updateChangedFlags(changedFlags or 1)
                AsyncFailureKt.AsyncIndicatorView_JkgoBcI(text, firstSize, modifier, secondSize, content, composer, updatedFlags)
                return unit
            }
            else -> {
                // Any id other than 0 and 1 expects a nullable Int score, a tone and a modifier,
                // in that slot order.
                val score = first as Int?
                val tone = second as TeamChatTone
                val modifier = third as Modifier
                val composer = composerArg as GapComposer
                val updatedFlags = EffectsKt.updateChangedFlags(changedFlags or 1)
                TeamChatHeroKt.TeamChatScoreRing_nSlTg7c(score, tone, modifier, firstSize, secondSize, composer, updatedFlags)
                return unit
            }
        }
    }
}
