/*
 * Holds one Metro provider as a public field for each dependency a TimelinePresenter needs, apart
 * from the controller and the navigator. Building an instance resolves nothing.
 * TimelinePresenter$Factory$Impl calls invoke() on these fields each time it creates a presenter,
 * so each dependency is produced only when a presenter is made. Whether repeated invoke calls
 * return the same object is decided by each provider's binding, not here.
 */
package io.element.android.features.messages.impl.timeline

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory

import io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager
import io.element.android.features.messages.impl.timeline.factories.TimelineItemsFactory
import io.element.android.features.messages.impl.voicemessages.timeline.DefaultRedactedVoiceMessageManager
import io.element.android.features.poll.impl.actions.DefaultEndPollAction
import io.element.android.features.poll.impl.actions.DefaultSendPollResponseAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.TeamChatContentRestriction
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages
import io.element.android.libraries.teamchat.TeamChatSharedNotesInbox
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessageAutoPlay
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService

import kotlinx.coroutines.CoroutineScope

/**
 * room is the one field typed InstanceFactory rather than Provider, although the factory reads it
 * through invoke() like the others. The four presenter fields
 * (resolveVerifiedUserSendFailurePresenter, typingNotificationPresenter, roomCallStatePresenter,
 * timelineProtectionPresenter) are Provider<Presenter<*>>, so their state type is not checked
 * here; the matching TimelinePresenter parameters decide what they must be. Several fields name
 * concrete Default classes, so a different implementation needs a change to the field type as well
 * as to the binding. All fields are vals, so no provider can be replaced after construction.
 */
public class `TimelinePresenter$MetroFactory`(
    public val timelineItemsFactoryCreator: Provider<TimelineItemsFactory.Creator>,
    public val room: InstanceFactory<JoinedRustRoom>,
    public val dispatchers: Provider<CoroutineDispatchers>,
    public val sessionCoroutineScope: Provider<CoroutineScope>,
    public val redactedVoiceMessageManager: Provider<DefaultRedactedVoiceMessageManager>,
    public val sendPollResponseAction: Provider<DefaultSendPollResponseAction>,
    public val endPollAction: Provider<DefaultEndPollAction>,
    public val sessionPreferencesStore: Provider<DefaultSessionPreferencesStore>,
    public val resolveVerifiedUserSendFailurePresenter: Provider<Presenter<*>>,
    public val typingNotificationPresenter: Provider<Presenter<*>>,
    public val roomCallStatePresenter: Provider<Presenter<*>>,
    public val featureFlagService: Provider<DefaultFeatureFlagService>,
    public val analyticsService: Provider<AnalyticsService>,
    public val liveLocationShareManager: Provider<DefaultActiveLiveLocationShareManager>,
    public val markAsFullyRead: Provider<DefaultMarkAsFullyRead>,
    public val timelineProtectionPresenter: Provider<Presenter<*>>,
    public val disappearingMessages: Provider<TeamChatDisappearingMessages>,
    public val hiddenMessages: Provider<DefaultTeamChatHiddenMessages>,
    public val deletedChats: Provider<DefaultTeamChatDeletedChats>,
    public val appForegroundStateService: Provider<DefaultAppForegroundStateService>,
    public val contentRestriction: Provider<TeamChatContentRestriction>,
    public val expiredMessagesRedactor: Provider<TeamChatExpiredMessagesRedactor>,
    public val adminInsights: Provider<DefaultTeamChatAdminInsights>,
    public val voiceMessageAutoPlay: Provider<DefaultVoiceMessageAutoPlay>,
    public val sharedNotesInbox: Provider<TeamChatSharedNotesInbox>,
)
