/*
 * Shows one library's licences, which it receives as node input. The page title is the library's
 * display name, followed by a line with its group:artifact:version coordinates. After that comes
 * one text block per licence, with its name and URL. When the item lists no licences, a "none"
 * message takes their place.
 */
package io.element.android.features.licenses.impl.details

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.licenses.impl.model.DependencyLicenseItem
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.Text

/** One library's licences, as the build's list names them. */
class DependenciesDetailsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : Node(buildContext = buildContext, plugins = plugins) {
    data class Inputs(val licenseItem: DependencyLicenseItem) : NodeInputs

    /**
     * Read once, when the node is constructed. The Inputs must be among the plugins the node was
     * created with.
     */
    private val licenseItem = inputs<Inputs>().licenseItem

    @Composable
    override fun View(modifier: Modifier) {
        TeamChatPage(modifier = modifier, onBack = ::navigateUp, title = { Text(licenseItem.safeName) }) {
            Text("${licenseItem.groupId}:${licenseItem.artifactId}:${licenseItem.version}", modifier = Modifier.padding(vertical = 8.dp))
            if (licenseItem.licenses.isEmpty()) {
                Text(stringResource(R.string.teamchat_licenses_none))
            }
            // listOfNotNull drops a missing name or URL. A licence with only a URL shows just that
            // line, and one with neither shows an empty text.
            licenseItem.licenses.forEach { license ->
                Text(listOfNotNull(license.name, license.url).joinToString("\n"), modifier = Modifier.padding(vertical = 8.dp))
            }
        }
    }
}
