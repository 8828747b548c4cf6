/*
 * A Compose presenter for the naming step. It holds the typed room name, reads the flow's picked
 * users from the shared store as state, and tracks room creation as an AsyncAction. Events come
 * back through ConfigureRoomState's sink. CreateRoom trims the name, maps the invitees to user
 * ids, and calls the client's createRoom in the composition's coroutine scope. The outcome is
 * written into the tracked action, which the view reads. Factory.Impl hands creation to
 * MetroFactory, which resolves every graph value from untyped providers; the store comes from the
 * caller.
 */
package io.element.android.features.createroom.impl.configureroom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.startchat.impl.userlist.UserListDataStore
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * The last step of a new room: its name, the people picked before (who get invited), and creating it. The graph also
 * passes the media pieces of a room avatar, the permissions, the feature flags, the address checker and the
 * enterprise service; the screen has no avatar or address yet.
 */
class ConfigureRoomPresenter(
    private val userListDataStore: UserListDataStore,
    private val client: RustMatrixClient,
    @Suppress("unused") private val pickerProvider: DefaultPickerProvider,
    @Suppress("unused") private val mediaPreProcessor: AndroidMediaPreProcessor,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    @Suppress("unused") private val permissionsPresenterFactory: DefaultPermissionsPresenter.Factory,
    @Suppress("unused") private val featureFlagService: DefaultFeatureFlagService,
    @Suppress("unused") private val roomAliasHelper: DefaultRoomAliasHelper,
    @Suppress("unused") private val mediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider,
    @Suppress("unused") private val sessionEnterpriseService: DefaultSessionEnterpriseService,
) : Presenter<ConfigureRoomState> {
    /**
     * Called on each recomposition. The remembered values keep the state between calls.
     */
    @Composable
    override fun present(): ConfigureRoomState {
        // Tied to the composition, so leaving the screen cancels a creation still running.
        val scope = rememberCoroutineScope()
        // Saved with the instance state, so the name survives recreation. The action below is only
        // remembered and starts Uninitialized again after recreation.
        var roomName by rememberSaveable { mutableStateOf("") }
        // Removals from the store recompose the screen with the shorter list.
        val invitees by userListDataStore.selectedUsers().collectAsState()
        // Starts Uninitialized. It changes only through the CreateRoom and CancelCreateRoom events
        // below.
        val createRoomAction = remember { mutableStateOf<AsyncAction<RoomId>>(AsyncAction.Uninitialized) }

        // A local function, so it reads the current name and invitees of this composition.
        fun handleEvent(event: ConfigureRoomEvent) {
            when (event) {
                is ConfigureRoomEvent.RoomNameChanged -> roomName = event.name
                is ConfigureRoomEvent.RemoveUserFromSelection -> userListDataStore.removeUserFromSelection(event.user)
                // Clears a failure so the error dialog closes and Create works again.
                ConfigureRoomEvent.CancelCreateRoom -> createRoomAction.value = AsyncAction.Uninitialized
                ConfigureRoomEvent.CreateRoom -> {
                    // Trimmed before sending. For example, "  Team  " is created as "Team". The
                    // button's isNotBlank check keeps a whitespace-only name from getting here
                    // through the button.
                    val name = roomName.trim()
                    // The invitees as of this event, sent as user ids.
                    val invite = invitees.map { it.userId }
                    // No check here stops a second CreateRoom while one runs; only the disabled
                    // button prevents it.
                    scope.launch {
                        // getOrThrow turns a failed Result into an exception, so a failure reaches
                        // runCatchingUpdatingState. That call writes the outcome into
                        // createRoomAction.
                        suspend { client.createRoom(name, null, false, invite).getOrThrow() }.runCatchingUpdatingState(createRoomAction)
                    }
                }
            }
        }

        // A new state on every recomposition. The sink is the local handler, bound to this
        // composition's values.
        return ConfigureRoomState(
            roomName = roomName,
            invitees = invitees.toImmutableList(),
            createRoomAction = createRoomAction.value,
            eventSink = ::handleEvent,
        )
    }

    /** The people picked before come with the flow's store. */
    fun interface Factory {
        /**
         * Only the store comes from the caller; all other values come from the graph.
         */
        fun create(userListDataStore: UserListDataStore): ConfigureRoomPresenter

        /**
         * Adapts the Metro factory to the Factory interface the node is given.
         */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(userListDataStore: UserListDataStore): ConfigureRoomPresenter = delegateFactory.create(userListDataStore)
        }
    }

    /**
     * Holds a provider for each graph value; they are resolved and cast once per presenter.
     */
    class MetroFactory(
        @JvmField val client: Provider<*>,
        @JvmField val pickerProvider: Provider<*>,
        @JvmField val mediaPreProcessor: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val permissionsPresenterFactory: Provider<*>,
        @JvmField val featureFlagService: Provider<*>,
        @JvmField val roomAliasHelper: Provider<*>,
        @JvmField val mediaOptimizationConfigProvider: Provider<*>,
        @JvmField val sessionEnterpriseService: Provider<*>,
    ) {
        /**
         * Any provider yielding the wrong type fails with a ClassCastException when the presenter
         * is created.
         */
        fun create(userListDataStore: UserListDataStore): ConfigureRoomPresenter = ConfigureRoomPresenter(
            userListDataStore,
            client() as RustMatrixClient,
            pickerProvider() as DefaultPickerProvider,
            mediaPreProcessor() as AndroidMediaPreProcessor,
            analyticsService() as AnalyticsService,
            permissionsPresenterFactory() as DefaultPermissionsPresenter.Factory,
            featureFlagService() as DefaultFeatureFlagService,
            roomAliasHelper() as DefaultRoomAliasHelper,
            mediaOptimizationConfigProvider() as DefaultMediaOptimizationConfigProvider,
            sessionEnterpriseService() as DefaultSessionEnterpriseService,
        )
    }
}

/**
 * What the view draws. Example: a name of " " with no action in progress leaves Create disabled;
 * "Team" while Loading also leaves it disabled.
 */
data class ConfigureRoomState(
    val roomName: String,
    val invitees: ImmutableList<MatrixUser>,
    val createRoomAction: AsyncAction<RoomId>,
    val eventSink: (ConfigureRoomEvent) -> Unit,
) {
    /** A room needs its name. */
    val isCreateButtonEnabled: Boolean get() = roomName.isNotBlank() && createRoomAction !is AsyncAction.Loading
}

/**
 * Every event the view sends to the presenter; handleEvent covers each one.
 */
sealed interface ConfigureRoomEvent {
    data class RoomNameChanged(val name: String) : ConfigureRoomEvent
    /**
     * Removes the user from the shared store, so the flow's first step sees the same selection.
     */
    data class RemoveUserFromSelection(val user: MatrixUser) : ConfigureRoomEvent
    data object CreateRoom : ConfigureRoomEvent
    /**
     * Sent when the error dialog is dismissed.
     */
    data object CancelCreateRoom : ConfigureRoomEvent
}
