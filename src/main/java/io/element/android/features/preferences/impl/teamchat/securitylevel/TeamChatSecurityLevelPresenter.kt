/*
 * Two presenters back the security level screen, each turning collected flows into one state
 * object whose event sink writes choices back. TeamChatSecurityLevelPresenter reads the level, the
 * organisation policy settings and the watermark switch; a picked level is published and then
 * saved, and a watermark change is saved and then pushed into the watermark's mutable flow.
 * TeamChatScreenGuardsPresenter does the same for the face-down lock and privacy blur choices, and
 * adds the user's travel state and secret folder size. Each MetroFactory builds its presenter from
 * providers when the graph invokes it.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.DefaultTeamChatScreenGuards
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.DefaultTeamChatWatermark
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatTravelState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The security level screen: the level in force (kept in the level's preferences), the
 * organisation's minimum, below which no level is taken, and the watermark switch, which a level
 * that forces the watermark turns on for good.
 */
class TeamChatSecurityLevelPresenter(
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val watermark: DefaultTeamChatWatermark,
) : Presenter<TeamChatSecurityLevelState> {
    @Composable
    override fun present(): TeamChatSecurityLevelState {
        val level by securityLevel.level.collectAsState()
        val orgSettings by TeamChatOrgPolicy.settings.collectAsState()
        @Suppress("UNCHECKED_CAST")
        val watermarkEnabled by (watermark.enabled as StateFlow<Boolean>).collectAsState()
        // A null minimum means the organisation sets none, so every level can be picked; a level
        // below a non-null minimum is dropped without being published or saved.
        val minimum = orgSettings.minSecurityLevel

        fun handleEvent(event: TeamChatSecurityLevelEvent) {
            when (event) {
                is `TeamChatSecurityLevelEvent$SelectLevel` -> if (minimum == null || event.level >= minimum) select(event.level)
                is `TeamChatSecurityLevelEvent$SetWatermark` -> {
                    // A failed write is only logged; the in-memory value below is still set, so
                    // the switch follows the tap for this run.
                    runCatching { watermark.preferences.edit().putBoolean("enabled", event.enabled).apply() }
                        .onFailure { Timber.w(it, "TeamChat: could not save the watermark switch") }
                    // Setting the mutable flow makes the collected enabled flow emit, which
                    // recomposes with the new switch value.
                    watermark.mutableEnabled.value = event.enabled
                }
            }
        }

        // watermarkForced is true only when a level is set and its policy forces the watermark; a
        // null level or policy gives false.
        return TeamChatSecurityLevelState(
            level = level,
            eventSink = ::handleEvent,
            organisationMinimum = minimum,
            watermarkEnabled = watermarkEnabled,
            watermarkForced = level?.policy?.forcesWatermark == true,
        )
    }

    private fun select(level: TeamChatSecurityLevel.Level) {
        // Publishing before saving lets collectors of the level see the change even when the
        // preference write fails.
        securityLevel.publish(level)
        runCatching {
            // The level is stored by its storageValue under "level"; apply() writes in the
            // background.
            securityLevel.preferences.edit().putString("level", level.storageValue).apply()
        }.onFailure { Timber.w(it, "TeamChat: could not save the security level") }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>,
        private val watermark: Provider<out DefaultTeamChatWatermark>,
    ) : Factory<TeamChatSecurityLevelPresenter> {
        override fun invoke(): TeamChatSecurityLevelPresenter = TeamChatSecurityLevelPresenter(securityLevel(), watermark())
    }
}

/** The screen guards of the security level screen: face-down lock, privacy blur, and the account's travel mode. */
class TeamChatScreenGuardsPresenter(
    private val screenGuards: DefaultTeamChatScreenGuards,
    private val travelMode: DefaultTeamChatTravelMode,
    private val userId: UserId,
) : Presenter<TeamChatScreenGuardsState> {
    @Composable
    override fun present(): TeamChatScreenGuardsState {
        @Suppress("UNCHECKED_CAST")
        val faceDown by (screenGuards.faceDownLockChoice as StateFlow<Boolean?>).collectAsState()
        @Suppress("UNCHECKED_CAST")
        val blur by (screenGuards.privacyBlurChoice as StateFlow<Boolean?>).collectAsState()
        // remember keeps one flow per composition so collection is not restarted on each
        // recomposition, and the synchronous state(userId) read seeds the first frame with the
        // current travel state.
        @Suppress("UNCHECKED_CAST")
        val travel by remember { travelMode.stateFlow(userId) as Flow<TeamChatTravelState> }.collectAsState(travelMode.state(userId))
        // The secret folder's chats, which travel mode always takes off this phone too.
        val folder by remember { travelMode.hiddenChats.folderFlow(userId) }.collectAsState(travelMode.hiddenChats.folder(userId))

        fun handleEvent(event: TeamChatScreenGuardsEvent) {
            when (event) {
                is `TeamChatScreenGuardsEvent$SetFaceDownLock` -> {
                    // The choice is written under its key first, then the mutable flow is set so
                    // the switch updates at once.
                    screenGuards.writeChoice("face_down_lock", event.enabled)
                    screenGuards.mutableFaceDown.value = event.enabled
                }
                is `TeamChatScreenGuardsEvent$SetPrivacyBlur` -> {
                    screenGuards.writeChoice("privacy_blur", event.enabled)
                    screenGuards.mutableBlur.value = event.enabled
                }
            }
        }

        // A choice that was never made (null) shows as off, since only true counts.
        return TeamChatScreenGuardsState(
            faceDownLock = faceDown == true,
            privacyBlur = blur == true,
            travelMode = travel,
            secretFolderCount = folder.roomIds.size,
            eventSink = ::handleEvent,
        )
    }

    /** Metro's factory in the form the graph calls; the providers this class does not take stay unused. */
    class MetroFactory(
        private val screenGuards: Provider<out DefaultTeamChatScreenGuards>,
        private val securityLevel: Provider<out Any>,
        private val travelMode: Provider<out DefaultTeamChatTravelMode>,
        private val userId: Provider<out UserId>,
    ) : Factory<TeamChatScreenGuardsPresenter> {
        /**
         * The securityLevel provider is never invoked; only the screen guards, travel mode and
         * user id are passed on.
         */
        override fun invoke(): TeamChatScreenGuardsPresenter = TeamChatScreenGuardsPresenter(screenGuards(), travelMode(), userId())
    }
}
