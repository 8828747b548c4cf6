package io.element.android.libraries.androidutils.clipboard

import android.content.ClipboardManager

/**
 * The system clipboard as the app's own copies see it: each copy carries a tag in its clip extras
 * ([TAG_EXTRA]), so that a later check can tell whether what is on the clipboard is still that copy.
 */
interface TeamChatClips {
    /** The tag of the clip now on the clipboard, or null when it carries none. */
    fun currentTag(): String?

    /** The text of the clip now on the clipboard. */
    fun currentText(): String?

    fun clear()

    companion object {
        const val TAG_EXTRA = "app.teamchat.clip_tag"

        @JvmStatic
        fun access(clipboardManager: ClipboardManager): TeamChatClips = object : TeamChatClips {
            override fun currentTag(): String? = clipboardManager.primaryClip?.description?.extras?.getString(TAG_EXTRA)

            override fun currentText(): String? = clipboardManager.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()

            override fun clear() = clipboardManager.clearPrimaryClip()
        }
    }
}
