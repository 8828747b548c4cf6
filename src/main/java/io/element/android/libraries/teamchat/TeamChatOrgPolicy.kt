package io.element.android.libraries.teamchat

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

import timber.log.Timber

/**
 * The currently active organisation settings, as a process-wide, hot [StateFlow].
 *
 * [TeamChatOrgSettings.NONE] is exposed until a value is loaded or published.
 *
 * The value is persisted in SharedPreferences and restored on [attach]; `fetched_at` records
 * the time the value was last published.
 */
object TeamChatOrgPolicy {

    /**
     * Ignoring unknown keys lets settings stored with extra fields still load.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @JvmField
    val mutableSettings = MutableStateFlow(TeamChatOrgSettings.NONE)

    val settings: StateFlow<TeamChatOrgSettings> = mutableSettings.asStateFlow()

    @Volatile
    @JvmField
    var preferences: SharedPreferences? = null

    /** Publishes [settings] as the active value and persists it. */
    fun update(settings: TeamChatOrgSettings) {
        // Taken before publishing, so fetched_at records when this value became active.
        val fetchedAt = System.currentTimeMillis()
        mutableSettings.value = settings
        runCatching {
            // Before attach the preferences are null, so the value is only published in memory and
            // not persisted.
            preferences?.edit {
                putString(KEY_SETTINGS, settings.toJson().toString())
                putLong(KEY_FETCHED_AT, fetchedAt)
            }
        }.onFailure { throwable ->
            Timber.w(throwable, "TeamChat: could not save the organisation settings")
        }
        if (settings != TeamChatOrgSettings.NONE) {
            Timber.i("TeamChat: organisation settings apply: $settings")
        }
    }

    /**
     * Loads the persisted value, falling back to [TeamChatOrgSettings.NONE].
     * Called once from [TeamChatOrgPolicyInitializer]; later calls do nothing.
     */
    fun attach(context: Context) {
        if (preferences != null) return
        synchronized(this) {
            // Second check under the lock, so that two concurrent first calls read the preferences
            // only once.
            if (preferences != null) return
            val appContext = context.applicationContext
            val prefs = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            // A missing key, unparsable JSON or a failing fromJson all fall back to NONE instead
            // of crashing startup.
            mutableSettings.value = runCatching {
                prefs.getString(KEY_SETTINGS, null)
                    ?.let { json.parseToJsonElement(it).jsonObject }
                    ?.let(TeamChatOrgSettings::fromJson)
            }.onFailure { throwable ->
                Timber.w(throwable, "TeamChat: could not read the organisation settings")
            }.getOrNull() ?: TeamChatOrgSettings.NONE
            // Assigned last, so update never writes before the stored value has been loaded, and
            // the early return above only fires once loading is done.
            preferences = prefs
        }
    }

    private const val PREFERENCES_NAME = "teamchat_org_settings"
    private const val KEY_SETTINGS = "settings"
    private const val KEY_FETCHED_AT = "fetched_at"
}
