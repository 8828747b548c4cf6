/*
 * Tracks the user's media auto-download choices and the events whose media was already downloaded,
 * keeping both in a private SharedPreferences file. At construction, one coroutine on a
 * single-threaded storage dispatcher loads the stored ids and choices. A second coroutine combines
 * the user's choice with the security policy and the data-saver flag to produce the effective
 * settings. Writes run on that same storage dispatcher, so they never overlap the read or each
 * other.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.core.content.edit
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.EventId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Preferências de download automático de mídia e a lista de eventos
 * cuja mídia já foi baixada.
 */
class DefaultTeamChatMediaDownloads(
    private val context: Context,
    private val appCoroutineScope: CoroutineScope,
    dispatchers: CoroutineDispatchers,
    securityLevel: DefaultTeamChatSecurityLevel,
    dataSaver: DefaultTeamChatDataSaver,
) {
    /** Um único despachante serializa todo o I/O do armazenamento. */
    private val storageDispatcher = dispatchers.io.limitedParallelism(1)
    private val preferences by lazy {
        context.getSharedPreferences(TeamChatSessionKeys.PREFERENCES_FILE, Context.MODE_PRIVATE)
    }

    private val mutableUserSettings = MutableStateFlow<TeamChatMediaDownloads.Settings?>(null)
    val userSettings = mutableUserSettings.asStateFlow()

    private val mutableSettings = MutableStateFlow<TeamChatMediaDownloads.Settings?>(null)
    val settings = mutableSettings.asStateFlow()

    private val mutableDownloadedEventIds = MutableStateFlow<Set<EventId>>(emptySet())
    val downloadedEventIds = mutableDownloadedEventIds.asStateFlow()

    init {
        appCoroutineScope.launch(storageDispatcher) {
            // Ids are stored joined by newlines; empty pieces are skipped, and any id that the
            // EventId constructor throws on is dropped instead of failing the load.
            val stored = preferences.getString("downloaded_event_ids", null)
                .orEmpty()
                .split("\n")
                .filter { it.isNotEmpty() }
                .mapNotNull { id -> runCatching { EventId(id) }.getOrNull() }
                .toCollection(LinkedHashSet())
            // Ids marked before this load finished are kept and placed after the stored ones, so
            // they count as newest when the 1000-entry cap trims.
            mutableDownloadedEventIds.update { current -> stored + current }
            mutableUserSettings.value = TeamChatMediaDownloads.Settings(
                autoDownloadPhotos = preferences.getBoolean("auto_download_photos", true),
                autoDownloadVideos = preferences.getBoolean("auto_download_videos", true),
            )
        }
        // Unconfined runs the collection on whichever thread emits, with no dispatch hop.
        appCoroutineScope.launch(Dispatchers.Unconfined) {
            combine(
                userSettings,
                securityLevel.policy,
                dataSaver.isSavingData,
            ) { user, policy, dataSaver ->
                effectiveMediaDownloadSettings(
                    user,
                    policy,
                    dataSaver,
                )
            }.collect {
                // Stays null until the stored choice is loaded and the policy is non-null.
                mutableSettings.value = it
            }
        }
    }

    /**
     * The user's own choice from the media settings; kept in the preferences that the start reads.
     * Set on the storage dispatcher, after the stored choice was read.
     */
    fun setUserSettings(settings: TeamChatMediaDownloads.Settings) {
        appCoroutineScope.launch(storageDispatcher) {
            mutableUserSettings.value = settings
            preferences.edit {
                putBoolean("auto_download_photos", settings.autoDownloadPhotos)
                putBoolean("auto_download_videos", settings.autoDownloadVideos)
            }
        }
    }

    fun markDownloaded(eventId: EventId) {
        mutableDownloadedEventIds.update { current ->
            if (eventId in current) {
                // Returning the same set leaves the flow unchanged, though the save below still
                // runs.
                current
            } else {
                // Mantemos no máximo as 1000 entradas mais recentes, para a
                // preferência não crescer sem limite.
                val updated = LinkedHashSet(current)
                updated.add(eventId)
                while (updated.size > 1000) {
                    // Insertion order makes the first element the oldest; for example, 1000 ids
                    // plus a new one drops the first and leaves 1000.
                    updated.remove(updated.first())
                }
                updated
            }
        }
        // Saves the set as it is when this write runs, so a later write also includes earlier
        // marks; a failed save is only logged and the in-memory set keeps the id.
        appCoroutineScope.launch(storageDispatcher) {
            runCatching {
                preferences.edit {
                    putString(
                        "downloaded_event_ids",
                        mutableDownloadedEventIds.value.joinToString("\n") { it.value },
                    )
                }
            }.onFailure {
                Timber.w(it, "TeamChat: could not save the downloaded media")
            }
        }
    }
}
