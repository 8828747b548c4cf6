/*
 * Hosts one of several admin screens inside a single Appyx node, choosing the screen from the tool
 * carried by the TeamChatAdminToolParams plugin. Each branch of View builds its presenter once
 * with remember, collects its state through present() and hands that state to the matching view.
 * Back actions go to navigateUp, while person, PIN and room requests go to the host through the
 * Callback plugin. MetroFactory resolves every dependency when it builds the node. The constructor
 * fails unless the plugins hold a params entry and exactly one Callback.
 */
package io.element.android.features.preferences.impl.teamchat.admin

import dev.zacsweers.metro.Provider
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsPresenter
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsView
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.FileTeamChatBroadcastStore
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastEvent
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastPresenter
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastView
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorPresenter
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorView
import io.element.android.features.preferences.impl.teamchat.admin.compromised.TeamChatCompromisedPresenter
import io.element.android.features.preferences.impl.teamchat.admin.compromised.TeamChatCompromisedView
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyPresenter
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyView
import io.element.android.features.preferences.impl.teamchat.admin.messaging.TeamChatAdminPhotoSender
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgSettingsPresenter
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgSettingsView
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomePresenter
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomeView
import io.element.android.features.preferences.impl.teamchat.admin.security.TeamChatSecurityScorePresenter
import io.element.android.features.preferences.impl.teamchat.admin.security.TeamChatSecurityScoreView
import io.element.android.features.preferences.impl.teamchat.admin.stats.TeamChatUsageStatsPresenter
import io.element.android.features.preferences.impl.teamchat.admin.stats.TeamChatUsageStatsView
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatAdminInvitesPresenter
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatAdminInvitesView
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Most arguments are stored for the presenters that View builds. The two media arguments are used
 * only to build photoSending. sessionId is the plain string form of the session's user id, because
 * MetroFactory unwraps it with .value.
 */
class TeamChatAdminToolNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val context: Context,
    private val appScope: CoroutineScope,
    private val sessionId: String,
    private val admin: DefaultTeamChatAdmin,
    private val orgApi: DefaultTeamChatOrgApi,
    private val catalogStore: DefaultTeamChatCatalogStore,
    private val workAppsApi: DefaultTeamChatWorkAppsApi,
    private val workApps: TeamChatWorkApps,
    private val invitesApi: DefaultTeamChatInvitesApi,
    private val broadcastRunner: TeamChatBroadcastRunner,
    private val broadcastStore: FileTeamChatBroadcastStore,
    private val welcomeRunner: TeamChatWelcomeRunner,
    mediaSenderRoomFactory: DefaultMediaSenderRoomFactory,
    mediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider,
    private val pickerProvider: DefaultPickerProvider,
    private val buildMeta: BuildMeta,
    private val matrixClient: RustMatrixClient,
) : Node(buildContext, plugins = plugins) {

    // Media sender used by the broadcast presenter for photos.
    private val photoSending = TeamChatAdminPhotoSender(mediaSenderRoomFactory, mediaOptimizationConfigProvider)

    /**
     * The host supplies this as one of the node's plugins, and the node looks it up there instead
     * of taking it as a constructor argument.
     */
    interface Callback : Plugin {
        /** Opens the person with [userId]. */
        fun openPerson(userId: UserId)

        /** Asks for the PIN before a sensitive action. */
        fun requestPin(onVerified: () -> Unit, onCancel: () -> Unit)

        /** Opens the room [roomId]. */
        fun openRoom(roomId: RoomId)
    }

    /**
     * The lookup runs during construction, so a node built without the params plugin throws
     * straight away. If several params plugins are passed, only the first one counts.
     */
    private val params: TeamChatAdminToolParams = this.plugins.filterIsInstance<TeamChatAdminToolParams>().firstOrNull()
        ?: error("Make sure to actually pass NodeInputs plugin to your node")
    /**
     * singleOrNull means that both a missing Callback and two or more Callbacks end in the same
     * error during construction.
     */
    private val callback: Callback = this.plugins.filterIsInstance<Callback>().singleOrNull()
        ?: error("Make sure to actually pass a Callback plugin to your node")

    /**
     * Reads the whole picked content into memory on the IO dispatcher. It returns null when the
     * resolver gives no stream, and it lets read errors propagate to the caller. The broadcast
     * presenter receives it as a function reference so that it can turn a picked Uri into bytes
     * itself.
     */
    private suspend fun copyPhoto(uri: Uri): ByteArray? = withContext(Dispatchers.IO) {
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }

    /**
     * Looks up an existing direct chat and never creates one. Both a failed lookup and a missing
     * room only log a warning. The work runs on lifecycleScope, so it is cancelled when the node's
     * lifecycle ends.
     */
    fun openChatWith(userId: UserId) {
        lifecycleScope.launch {
            val roomId = matrixClient.findDM(userId).getOrNull()
            if (roomId == null) {
                Timber.w("TeamChat: no direct chat with ${userId.value} to open")
            } else {
                callback.openRoom(roomId)
            }
        }
    }

    /**
     * The when is exhaustive over params.tool. Presenters remembered without a key survive
     * recomposition but are rebuilt if this branch leaves composition and comes back.
     */
    @Composable
    override fun View(modifier: Modifier) {
        when (params.tool) {
            TeamChatAdminTool.SecurityScore -> {
                // The version code lets the score check whether this build is up to date.
                val presenter = remember { TeamChatSecurityScorePresenter(orgApi, sessionId, buildMeta.versionCode) }
                // The checklist action hands a UserId straight to the host's openPerson.
                TeamChatSecurityScoreView(
                    state = presenter.present(),
                    onBackClick = ::navigateUp,
                    onOpenChecklist = callback::openPerson,
                    modifier = modifier,
                )
            }
            TeamChatAdminTool.Broadcast -> {
                val presenter = remember {
                    // The broadcast presenter gets the runner, the photo sender and copyPhoto, so
                    // picking, reading and sending a photo all go through it.
                    TeamChatBroadcastPresenter(admin, sessionId, broadcastRunner, photoSending, ::copyPhoto)
                }
                val state = presenter.present()
                // The picked gallery image is forwarded to the presenter as a SetPhoto event.
                val onPickPhoto = remember(state) {
                    { uri: Uri? -> if (uri != null) state.eventSink(TeamChatBroadcastEvent.SetPhoto(uri)) }
                }
                // The picker is registered on every composition with the latest onPickPhoto.
                // Because that lambda is re-keyed on state, a picked image goes to the current
                // eventSink, and a cancelled pick (null uri) sends nothing.
                val pickPhotoLauncher = pickerProvider.registerGalleryImagePicker(onResult = onPickPhoto)
                // Keyed on the launcher so the view keeps the same lambda until the launcher
                // itself changes.
                val onAttachPhoto = remember(pickPhotoLauncher) {
                    { pickPhotoLauncher.launch() }
                }
                TeamChatBroadcastView(
                    state = state,
                    onBackClick = ::navigateUp,
                    onAttachPhoto = onAttachPhoto,
                    modifier = modifier,
                )
            }
            TeamChatAdminTool.Welcome -> {
                // The presenter runs its work on appScope.
                val presenter = remember {
                    // callback closes this screen through navigateUp, and openChat reuses
                    // openChatWith. profileOf turns a failed profile fetch into null instead of
                    // throwing.
                    TeamChatWelcomePresenter(
                        orgApi = orgApi,
                        sessionId = sessionId,
                        callback = { navigateUp() },
                        runner = welcomeRunner,
                        appScope = appScope,
                        profileOf = { userId: UserId -> matrixClient.getProfile(userId).getOrNull() },
                        openChat = ::openChatWith,
                    )
                }
                TeamChatWelcomeView(
                    state = presenter.present(),
                    onBackPressed = ::navigateUp,
                    modifier = modifier,
                )
            }
            TeamChatAdminTool.Stats -> {
                // Built once from the org API and the session id; the view only adds back
                // navigation.
                val presenter = remember { TeamChatUsageStatsPresenter(orgApi, sessionId) }
                TeamChatUsageStatsView(
                    state = presenter.present(),
                    onBackClick = ::navigateUp,
                    modifier = modifier,
                )
            }
            TeamChatAdminTool.OrgSettings -> {
                // Built once from the org API and the session id, in the same way as the stats
                // screen.
                val presenter = remember { TeamChatOrgSettingsPresenter(orgApi, sessionId) }
                TeamChatOrgSettingsView(
                    state = presenter.present(),
                    onBackPressed = ::navigateUp,
                    modifier = modifier,
                )
            }
            TeamChatAdminTool.Emergency -> {
                // Localised confirmation phrase.
                val confirmation = stringResource(R.string.teamchat_adminhub_em_phrase)
                // Keyed on the phrase, so if the resolved string changes (for example after a
                // locale change) a new presenter is built and the old presenter's state is
                // dropped.
                val presenter = remember(confirmation) { TeamChatEmergencyPresenter(orgApi, sessionId, confirmation) }
                // The PIN request goes straight to the host. The presenter decides what to run in
                // onVerified and onCancel.
                TeamChatEmergencyView(
                    state = presenter.present(),
                    onBackClick = ::navigateUp,
                    onRequestPin = callback::requestPin,
                    modifier = modifier,
                )
            }
            TeamChatAdminTool.Compromised -> {
                // Nothing is shown without a user id; without a name, the user id is used.
                val userId = params.userId ?: return
                val personName = params.name ?: userId
                // The person's name is filled into the default text. For example, with no name and
                // userId "@a:b", the notice is formatted with "@a:b".
                val defaultNotice = stringResource(R.string.teamchat_adminhub_cp_notice_default, personName)
                // No remember key is used, so the presenter keeps the notice and name from its
                // first composition even if defaultNotice is later resolved again.
                val presenter = remember {
                    // The broadcast runner is shared with the Broadcast tool, so this screen can
                    // send its notice through the same runner.
                    TeamChatCompromisedPresenter(orgApi, broadcastRunner, sessionId, userId, personName, defaultNotice)
                }
                TeamChatCompromisedView(
                    state = presenter.present(),
                    onBackClick = ::navigateUp,
                    onRequestPin = callback::requestPin,
                    modifier = modifier,
                )
            }
            TeamChatAdminTool.Invites -> {
                // The invites screen talks only to the invites API and the session id.
                val presenter = remember { TeamChatAdminInvitesPresenter(invitesApi, sessionId) }
                TeamChatAdminInvitesView(
                    state = presenter.present(),
                    onBackClick = ::navigateUp,
                    modifier = modifier,
                )
            }
            TeamChatAdminTool.Catalog -> {
                // The catalog editor gets both the org API and the local catalog store.
                val presenter = remember { TeamChatCatalogEditorPresenter(orgApi, catalogStore, sessionId) }
                TeamChatCatalogEditorView(
                    state = presenter.present(),
                    onBackClick = ::navigateUp,
                    modifier = modifier,
                )
            }
            TeamChatAdminTool.Apps -> {
                val presenter = remember {
                    // The session id is passed as orgUserId. The admin API and the member-side
                    // work apps are passed as separate dependencies.
                    TeamChatAdminAppsPresenter(
                        adminApi = workAppsApi,
                        memberApi = workApps,
                        orgUserId = sessionId,
                    )
                }
                TeamChatAdminAppsView(
                    state = presenter.present(),
                    onBackClick = ::navigateUp,
                    modifier = modifier,
                )
            }
        }
    }

    /** The graph's factory of this node: it holds the providers and builds the node for the flow's build context. */
    class MetroFactory(
        @JvmField val context: Provider<out Context>,
        @JvmField val appScope: Provider<out CoroutineScope>,
        @JvmField val sessionId: Provider<out UserId>,
        @JvmField val admin: Provider<out DefaultTeamChatAdmin>,
        @JvmField val orgApi: Provider<out DefaultTeamChatOrgApi>,
        @JvmField val catalogStore: Provider<out DefaultTeamChatCatalogStore>,
        @JvmField val workAppsApi: Provider<out DefaultTeamChatWorkAppsApi>,
        @JvmField val workApps: Provider<out TeamChatWorkApps>,
        @JvmField val invitesApi: Provider<out DefaultTeamChatInvitesApi>,
        @JvmField val broadcastRunner: Provider<out TeamChatBroadcastRunner>,
        @JvmField val broadcastStore: Provider<out FileTeamChatBroadcastStore>,
        @JvmField val welcomeRunner: Provider<out TeamChatWelcomeRunner>,
        @JvmField val mediaSenderRoomFactory: Provider<out DefaultMediaSenderRoomFactory>,
        @JvmField val mediaOptimizationConfigProvider: Provider<out DefaultMediaOptimizationConfigProvider>,
        @JvmField val pickerProvider: Provider<out DefaultPickerProvider>,
        @JvmField val buildMeta: Provider<out BuildMeta>,
        @JvmField val matrixClient: Provider<out RustMatrixClient>,
    ) {
        /**
         * Each provider is invoked once per create call, so every node gets the values current at
         * its creation. The arguments are positional and must stay in the constructor's order, and
         * sessionId is unwrapped to its string value here.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) = TeamChatAdminToolNode(
            buildContext, plugins, context.invoke(), appScope.invoke(), sessionId.invoke().value, admin.invoke(), orgApi.invoke(),
            catalogStore.invoke(), workAppsApi.invoke(), workApps.invoke(), invitesApi.invoke(), broadcastRunner.invoke(), broadcastStore.invoke(),
            welcomeRunner.invoke(), mediaSenderRoomFactory.invoke(), mediaOptimizationConfigProvider.invoke(), pickerProvider.invoke(), buildMeta.invoke(),
            matrixClient.invoke(),
        )
    }
}
