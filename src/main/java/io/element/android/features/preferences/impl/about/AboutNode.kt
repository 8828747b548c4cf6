/*
 * Shows a one-section page with the app's name and the installed version name, whose back button
 * navigates up.
 */
package io.element.android.features.preferences.impl.about

import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage

/** The About screen of the settings (written from its name; the graph gives it nothing): the app's name and installed version. */
class AboutNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        val context = LocalContext.current
        // Read once per context and kept across recompositions.
        val versionName = remember(context) {
            // API 33 and above need the PackageInfoFlags overload, and older versions take the
            // int-flag one. Both ask for no flags.
            val info = if (Build.VERSION.SDK_INT >= 33) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0L))
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
            // A missing version name is formatted as no text rather than failing.
            info.versionName.orEmpty()
        }
        TeamChatListPage(
            title = stringResource(R.string.teamchat_settings_about),
            modifier = modifier,
            onBackClick = ::navigateUp,
        ) {
            TeamChatGroupedSection {
                TeamChatGroupedRow(
                    title = stringResource(R.string.app_name),
                    subtitle = stringResource(R.string.teamchat_settings_version, versionName),
                )
            }
        }
    }
}
