/*
 * Renders the instructions for linking a computer: a header naming the app, three numbered steps
 * and a highlighted warning, with one footer button. The button only sends Submit to the state's
 * sink. Whether the camera permission is asked for, and when the scan opens, is decided by whoever
 * built the state. Back goes straight to the caller's onBackClick.
 */
package io.element.android.features.linknewdevice.impl.screens.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.theme.components.Text

@Composable
fun DesktopNoticeView(
    state: DesktopNoticeState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once and put into both the title and the first step, so the two always name the same
    // app.
    val appName = stringResource(R.string.app_name)
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            TeamChatPrimaryButton(
                text = stringResource(R.string.screen_link_new_device_desktop_submit),
                onClick = { state.eventSink(DesktopNoticeEvent.Submit) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            )
        },
    ) {
        TeamChatHeroHeader(title = stringResource(R.string.screen_link_new_device_desktop_title, appName))
        Spacer(Modifier.height(40.dp))
        // The second step reuses the mobile screen's step2 string, filled with that screen's step2
        // action text, so editing those strings changes both screens.
        val steps = listOf(
            stringResource(R.string.screen_link_new_device_desktop_step1, appName),
            stringResource(R.string.screen_link_new_device_mobile_step2, stringResource(R.string.screen_link_new_device_mobile_step2_action)),
            stringResource(R.string.screen_link_new_device_desktop_step3),
        )
        // Numbers come from the list position, so the three steps read "1. …", "2. …", "3. …".
        // Adding or removing a step renumbers the rest.
        steps.forEachIndexed { index, step ->
            Text(text = "${index + 1}. $step", modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp))
        }
        Spacer(Modifier.height(32.dp))
        // Modifier order shapes the box. The first 24dp padding insets it from the page edges. The
        // clip and background then paint only the inset area with rounded corners. The inner 16dp
        // padding keeps the text off the box's edge. Moving the background before the first
        // padding would paint up to the page edges.
        Text(
            text = stringResource(R.string.screen_link_new_device_desktop_warning),
            color = ElementTheme.colors.textCriticalPrimary,
            style = ElementTheme.typography.fontBodyMdMedium,
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(ElementTheme.colors.bgCriticalSubtle)
                .padding(16.dp)
                .fillMaxWidth(),
        )
    }
}
