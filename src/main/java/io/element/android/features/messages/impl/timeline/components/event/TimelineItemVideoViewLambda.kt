/*
 * Renders a video timeline item's content: invoke builds a caption string, wraps a
 * JoinRoomViewKtVideoContentLambda made from the click, enablement and validation fields in a
 * remembered composable lambda, and passes both to zzqd.ProtectedView with hideContent and
 * onShowContentClick.
 */
package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.Expect_jvmKt
import com.google.android.gms.internal.mlkit_common.zzbv
import com.google.android.gms.internal.mlkit_translate.zzqd
import io.element.android.features.joinroom.impl.JoinRoomViewKtVideoContentLambda
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.libraries.matrix.ui.media.contentvalidation.NoopContentValidationState

/**
 * Content of the video timeline item: wraps the video in a protected view whose caption shows
 * the positive duration and the non-empty file size.
 */
internal class TimelineItemVideoViewKtProtectedContent(
    private val hideContent: Boolean,
    private val onShowContentClick: () -> Unit,
    private val content: TimelineItemVideoContent,
    private val onContentClick: () -> Unit,
    private val isEnabled: Boolean,
    private val onLongClick: () -> Unit,
    private val contentDescription: String,
    private val contentValidationState: NoopContentValidationState,
    private val isValidationEnabled: Boolean,
) : Function3<BoxScope, GapComposer, Int, Unit> {
    override fun invoke(scope: BoxScope, composer: GapComposer, changed: Int) {
        // Runs the body only when the composer reports that this group must execute; otherwise the
        // else branch skips to the group end.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // A zero or negative duration yields null, so no duration appears in the caption.
            val formattedDuration = content.duration.takeIf { it.isPositive() }?.let { zzbv.formatShort(it) }
            val formattedFileSize = content.formattedFileSize
            // Drops null parts and joins the rest with a middle dot; for example, a formatted
            // duration and "2 MB" give "<duration> · 2 MB", while no duration and an empty size
            // give an empty string.
            val details = arrayOf(formattedDuration, if (formattedFileSize.length > 0) formattedFileSize else null)
                .filterNotNull()
                .joinToString(" · ")
            val body = Expect_jvmKt.rememberComposableLambda(
                -1273664983,
                true,
                JoinRoomViewKtVideoContentLambda(
                    isEnabled,
                    onLongClick,
                    onContentClick,
                    content,
                    contentDescription,
                    contentValidationState,
                    isValidationEnabled,
                ),
                composer,
            )
            // onContentClick is passed here as well as inside the body lambda, so both the wrapper
            // and the video receive the same callback.
            zzqd.ProtectedView(
                hideContent,
                onShowContentClick,
                null,
                details,
                onContentClick,
                body,
                composer,
                196608,
                4,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
