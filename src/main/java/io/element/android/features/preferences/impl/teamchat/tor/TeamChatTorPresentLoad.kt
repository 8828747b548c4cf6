package io.element.android.features.preferences.impl.teamchat.tor

import android.content.Context
import androidx.compose.runtime.MutableState
import io.element.android.libraries.teamchat.TeamChatTorPlugin
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

private fun checkLibrary(context: Context) = TeamChatTorPlugin.verifiedLibrary(context)

/**
 * Verifies the downloaded Tor library off the main thread and stores the result.
 * With [repair], the existing download is removed first.
 */
internal suspend fun load(context: Context, torLocal: MutableState<TeamChatTorPlugin.Local?>, repair: Boolean)
{
    // Both the deletion and the check run on the IO dispatcher, so disk work never blocks the
    // caller; only the final assignment happens back in the calling context.
    val local = withContext(Dispatchers.IO) {

        if (repair)
        {
            val directory = File(context.noBackupFilesDir, "teamchat-tor")
            // A missing folder or a partial delete is only logged, never thrown, so the check
            // below still runs and reports what remains.
            val removed = directory.deleteRecursively()
            Timber.i("TeamChat: the Tor download was removed ($removed)")
        }

        checkLibrary(context)
    }

    // The state is written once, after the check, so observers never see the intermediate deleted
    // state.
    torLocal.value = local
}
