/*
 * Loads the app's dependency list from a JSON asset and shows it as clickable rows.
 * LicensesProvider reads and parses the asset on the IO dispatcher. The presenter runs that load
 * once inside produceState and exposes Loading, then Success or Failure. The node renders that
 * state and hands a tapped item to the Callback plugin its parent supplied. Each class has a
 * factory that builds it from providers of its dependencies.
 */
package io.element.android.features.licenses.impl.list

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.licenses.impl.model.DependencyLicenseItem
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/** Reads the libraries the app is built with from the build's list in the assets. */
class LicensesProvider(
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
) {
    /**
     * ignoreUnknownKeys lets entries carry fields the model lacks without failing the whole parse.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Runs on the IO dispatcher because opening and reading the asset blocks. The whole file is
     * read into one string before decoding. A missing file or malformed JSON throws to the caller.
     */
    suspend fun provideLicenses(): List<DependencyLicenseItem> = withContext(dispatchers.io) {
        context.assets.open("licensee/artifacts.json").use { json.decodeFromString<List<DependencyLicenseItem>>(it.reader().readText()) }
    }

    /**
     * invoke resolves both providers on every call and returns a new LicensesProvider each time.
     */
    class MetroFactory(
        private val context: Provider<Context>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<LicensesProvider> {
        override fun invoke(): LicensesProvider = newInstance(context.invoke(), dispatchers.invoke())

        companion object {
            fun create(context: Provider<Context>, dispatchers: Provider<CoroutineDispatchers>) = MetroFactory(context, dispatchers)

            fun newInstance(context: Context, dispatchers: CoroutineDispatchers) = LicensesProvider(context, dispatchers)
        }
    }
}

/**
 * licenses moves from Loading to Success with the parsed list, or to Failure with the thrown
 * error.
 */
data class DependencyLicensesListState(val licenses: AsyncData<List<DependencyLicenseItem>>)

class DependencyLicensesListPresenter(
    private val licensesProvider: LicensesProvider,
) : Presenter<DependencyLicensesListState> {
    @Composable
    override fun present(): DependencyLicensesListState {
        // produceState starts in Loading and runs its block once when it enters composition.
        // runCatching turns a failed read or parse into Failure, so the view can show its error
        // text.
        val licenses by produceState<AsyncData<List<DependencyLicenseItem>>>(AsyncData.Loading()) {
            value = runCatching { licensesProvider.provideLicenses() }.fold({ AsyncData.Success(it) }, { AsyncData.Failure(it) })
        }
        return DependencyLicensesListState(licenses)
    }

    class MetroFactory(
        private val licensesProvider: Provider<LicensesProvider>,
    ) : Factory<DependencyLicensesListPresenter> {
        override fun invoke(): DependencyLicensesListPresenter = newInstance(licensesProvider.invoke())

        companion object {
            fun create(licensesProvider: Provider<LicensesProvider>) = MetroFactory(licensesProvider)

            fun newInstance(licensesProvider: LicensesProvider) = DependencyLicensesListPresenter(licensesProvider)
        }
    }
}

/** The list of the libraries the app is built with; a row opens its licence. */
class DependencyLicensesListNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: DependencyLicensesListPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * The parent supplies this as a plugin. callback<Callback>() finds it by type when the view
     * composes.
     */
    interface Callback : Plugin {
        fun navigateToLicense(license: DependencyLicenseItem)
    }

    @Composable
    override fun View(modifier: Modifier) {
        val callback = callback<Callback>()
        // present() is called inside View, so the load belongs to this node's composition.
        val state = presenter.present()
        TeamChatPage(modifier = modifier, onBack = ::navigateUp, title = { Text(stringResource(R.string.teamchat_licenses_title)) }) {
            // Loading falls to else and leaves the page body empty. On success, every item becomes
            // a row titled by its safe name, with its coordinates underneath.
            when (val licenses = state.licenses) {
                is AsyncData.Success -> licenses.data.forEach { item ->
                    ListItem(
                        headlineContent = { Text(item.safeName) },
                        supportingContent = { Text("${item.groupId}:${item.artifactId}:${item.version}") },
                        onClick = { callback.navigateToLicense(item) },
                    )
                }
                is AsyncData.Failure -> Text(stringResource(R.string.teamchat_licenses_error))
                else -> Unit
            }
        }
    }

    /**
     * Unlike the other factories here, this one takes the build context and plugins at call time
     * and only pulls the presenter from its provider.
     */
    class MetroFactory(@JvmField val presenter: Provider<DependencyLicensesListPresenter>) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): DependencyLicensesListNode = newInstance(buildContext, plugins, presenter.invoke())

        companion object {
            fun create(presenter: Provider<DependencyLicensesListPresenter>) = MetroFactory(presenter)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenter: DependencyLicensesListPresenter) =
                DependencyLicensesListNode(buildContext, plugins, presenter)
        }
    }
}
