package io.element.android.libraries.androidutils.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.PersistableBundle
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

/**
 * Puts text on the system clipboard as the security level's policy says: flagged sensitive where it asks, and
 * taken off again (in [appCoroutineScope], unless copied over meanwhile) once its time is up.
 */
class AndroidClipboardHelper(
    private val context: Context,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val appCoroutineScope: CoroutineScope,
) {
    fun copyPlainText(text: String) {
        val clipboard = context.getSystemService(ClipboardManager::class.java) ?: return
        val policy = securityLevel.currentPolicy
        val tag = UUID.randomUUID().toString()
        val clip = ClipData.newPlainText("", text)
        clip.description.extras = PersistableBundle().apply {
            putString(TeamChatClips.TAG_EXTRA, tag)
            if (policy.marksCopiedTextSensitive) putBoolean("android.content.extra.IS_SENSITIVE", true)
        }
        clipboard.setPrimaryClip(clip)
        policy.clearsCopiedTextAfter?.let { TeamChatClipboardCleaner(appCoroutineScope, TeamChatClips.access(clipboard)).onCopied(tag, text, it) }
    }
}
