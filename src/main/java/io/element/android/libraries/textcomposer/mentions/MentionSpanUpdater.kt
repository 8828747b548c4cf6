package io.element.android.libraries.textcomposer.mentions

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** Brings the mention pills of the composer's text up to date; the messages flow is handed one. */
interface MentionSpanUpdater

/** Leaves the mention pills as they are. */
object NoOpMentionSpanUpdater : MentionSpanUpdater

/** The updater the composer's text uses; the no-op one unless a screen provides another. */
@JvmField
val LocalMentionSpanUpdater: ProvidableCompositionLocal<MentionSpanUpdater> = staticCompositionLocalOf { NoOpMentionSpanUpdater }
