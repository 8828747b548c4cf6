package io.element.android.x.shortcuts

import android.content.ComponentName
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.teamchat.android.R
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.TeamChatAppShortcut
import io.element.android.x.ElementXApplication
import io.element.android.x.TeamChatMainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import timber.log.Timber

/**
 * Publishes the "New chat" and "Secure notes" dynamic shortcuts of the home screen
 * icon while no disguise is active, and removes them while one is.
 */
class TeamChatAppShortcuts(
    private val context: ElementXApplication,
    private val disguise: DefaultTeamChatDisguise,
) {

    suspend fun onAppStartup() {
        // collectLatest cancels an update still retrying when the disguise changes, so a late
        // publish cannot follow a switch to disguised.
        disguise.current.collectLatest { kind -> update(disableAll = kind.isDisguised()) }
    }

    /**
     * With [disableAll] the shortcuts are removed and disabled. Otherwise they are
     * published, with up to [MAX_ATTEMPTS] attempts and a growing delay after each
     * failure, as long as no disguise is active.
     */
    internal suspend fun update(disableAll: Boolean) {
        if (disableAll) {
            // The ids must match the "teamchat_" prefix used in shortcut(), or the disable call
            // misses them.
            val ids = TeamChatAppShortcut.Target.entries.map { "teamchat_" + it.id }
            try {
                // Failures are only logged; removal is not retried, unlike publishing.
                ShortcutManagerCompat.removeAllDynamicShortcuts(context)
                ShortcutManagerCompat.disableShortcuts(context, ids, null)
            } catch (e: Exception) {
                Timber.w(e, "TeamChat: could not remove the shortcuts of the home screen icon")
            }
            return
        }

        repeat(MAX_ATTEMPTS) { attempt ->
            if (disguise.current.value.isDisguised()) return
            try {
                val shortcuts = listOf(
                    shortcut(TeamChatAppShortcut.Target.NEW_CHAT, R.string.teamchat_shortcut_new_chat, R.drawable.teamchat_shortcut_new_chat, rank = 0),
                    shortcut(TeamChatAppShortcut.Target.SECURE_NOTES, R.string.teamchat_shortcut_secure_notes, R.drawable.teamchat_shortcut_secure_notes, rank = 1),
                )
                // Re-enable the shortcuts before pushing them.
                ShortcutManagerCompat.enableShortcuts(context, shortcuts)
                // Each shortcut is pushed on its own; if one fails, the whole list is rebuilt and
                // pushed again on the next attempt.
                shortcuts.forEach { ShortcutManagerCompat.pushDynamicShortcut(context, it) }
                return
            } catch (e: Exception) {
                Timber.w(e, "TeamChat: could not publish the shortcuts of the home screen icon")
                // Delays grow as 2 s, 4 s, 6 s; the delay also follows the final failed attempt.
                delay((attempt + 1) * 2_000L)
            }
        }
    }

    private fun shortcut(target: TeamChatAppShortcut.Target, labelRes: Int, iconRes: Int, rank: Int): ShortcutInfoCompat {
        // The shortcut target travels as an extra; CLEAR_TOP reuses a running TeamChatMainActivity
        // instead of stacking a new one.
        val intent = Intent("io.element.android.x.teamchat.OPEN_SHORTCUT")
            .setClass(context, TeamChatMainActivity::class.java)
            .putExtra("teamchat_shortcut_target", target.id)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return ShortcutInfoCompat.Builder(context, "teamchat_" + target.id)
            .setShortLabel(context.getString(labelRes))
            .setIcon(IconCompat.createWithResource(context, iconRes))
            .setIntent(intent)
            .setActivity(ComponentName(context.packageName, MAIN_ACTIVITY))
            .setRank(rank)
            .build()
    }

    private companion object {
        // Activity the shortcuts are bound to, given by class name: the launcher entry shown while no disguise is active.
        const val MAIN_ACTIVITY = "io.element.android.x.alias.TeamChat"
        const val MAX_ATTEMPTS = 3
    }
}
