package io.element.android.features.ftue.impl.notifications

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/** The first run's notifications prompt: "Allow" asks the system for the permission, "Not now" goes on without. */
class NotificationsOptInNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: NotificationsOptInPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onNotificationsOptInFinished()
    }

    private fun onFinished() = plugins.filterIsInstance<Callback>().forEach { it.onNotificationsOptInFinished() }

    @Composable
    override fun View(modifier: Modifier) {
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            presenter.onAnswered(granted, ::onFinished)
        }
        Column(modifier = modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(stringResource(R.string.teamchat_ftue_notifications_title), style = ElementTheme.typography.fontHeadingMdBold)
            Text(stringResource(R.string.teamchat_ftue_notifications_subtitle))
            Button(
                text = stringResource(R.string.teamchat_ftue_notifications_allow),
                onClick = { launcher.launch(Manifest.permission.POST_NOTIFICATIONS) },
                modifier = Modifier.fillMaxWidth(),
            )
            TextButton(
                text = stringResource(R.string.teamchat_ftue_not_now),
                onClick = { presenter.onAnswered(false, ::onFinished) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
