package io.element.android.libraries.androidutils.clipboard

import android.content.Context
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** The clipboard helper as the app builds it, over the stored security level, for tests of the screens that copy. */
fun clipboardHelper(context: Context) = AndroidClipboardHelper(context, DefaultTeamChatSecurityLevel(context), CoroutineScope(SupervisorJob()))
