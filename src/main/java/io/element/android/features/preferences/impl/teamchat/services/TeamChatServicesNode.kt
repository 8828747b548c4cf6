/*
 * Hosts the team chat services screen as an Appyx node. Composition builds localized texts, then a
 * presenter wired to the page input, the catalog store, an order sender and the services callback.
 * It renders the presenter's state through TeamChatServicesView, with the back action mapped to
 * navigateUp.
 */
package io.element.android.features.preferences.impl.teamchat.services

import io.element.android.libraries.matrix.api.core.UserId
import dev.zacsweers.metro.Provider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.preferences.impl.ServicesCallback
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore

class TeamChatServicesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val sessionId: String,
    private val matrixClient: RustMatrixClient,
    private val catalogStore: DefaultTeamChatCatalogStore,
) : Node(buildContext, plugins = plugins) {
    /**
     * Node input choosing which services page this node shows.
     */
    data class Inputs(
        val page: TeamChatServicePage,
    ) : NodeInputs

    /**
     * Read once at construction, so the page stays fixed for this node's whole life.
     */
    private val page = inputs<Inputs>().page
    /**
     * Only its openChat is used here, handed to the presenter as its way to open a chat.
     */
    private val callback = callback<ServicesCallback>()
    /**
     * Lazy, but the bound reference sender::prepare below evaluates it, so it is created when the
     * presenter is first built.
     */
    private val sender by lazy { TeamChatOrderSender(matrixClient) }

    @Composable
    override fun View(modifier: Modifier) {
        // Built during composition because stringResource is composable; these strings are also
        // the key that decides when the presenter is rebuilt.
        val texts = TeamChatOrderTexts(
            title = stringResource(R.string.teamchat_services_order_message_title),
            request = stringResource(R.string.teamchat_services_order_message_request),
            askDescription = stringResource(R.string.teamchat_services_ask_description),
            askLabel = stringResource(R.string.teamchat_services_ask_label),
        )
        // Rebuilt only when the localized texts change
        val presenter = remember(texts) {
            // The session id string arrives from the factory and is wrapped again in SessionId
            // here.
            TeamChatServicesPresenter(
                page = page,
                sessionId = SessionId(sessionId),
                catalogStore = catalogStore,
                texts = texts,
                prepare = sender::prepare,
                onOpenChat = callback::openChat,
            )
        }
        // Called on every recomposition; the returned state is the only input the view gets.
        val state = presenter.present()
        TeamChatServicesView(
            state = state,
            onBack = ::navigateUp,
            modifier = modifier,
        )
    }

    /** The graph's factory of this node. */
    class MetroFactory(
        @JvmField val sessionId: Provider<out UserId>,
        @JvmField val matrixClient: Provider<out RustMatrixClient>,
        @JvmField val catalogStore: Provider<out DefaultTeamChatCatalogStore>,
    ) {
        /**
         * Each call invokes all three providers, and takes the plain string value of the UserId as
         * the session id.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            TeamChatServicesNode(buildContext, plugins, sessionId.invoke().value, matrixClient.invoke(), catalogStore.invoke())
    }
}
