package io.element.android.features.teamchatnotes.impl.edit

import dev.zacsweers.metro.Inject

/**
 * Presenter for editing a team chat note.
 *
 * Edits are saved locally after a short delay and the note is then synced.
 */
@Inject
class TeamChatNoteEditPresenter {
    /**
     * Wall-clock source. Default [System.currentTimeMillis] — millisecond granularity.
     */
    internal val clock: () -> Long = { System.currentTimeMillis() }
}
