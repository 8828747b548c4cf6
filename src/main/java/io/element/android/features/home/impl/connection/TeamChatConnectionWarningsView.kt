package io.element.android.features.home.impl.connection

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.components.TeamChatBanner
import io.element.android.features.home.impl.components.roomListBannerPadding
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.teamchat.`TeamChatDnsLeakCheck$Reason`

/**
 * Home's connection warning, at the foot of home: that no VPN is on (with the address the server sees, when known), with
 * "don't show again" (where the policy lets it be turned off) and close, or that DNS lookups may leak, with the reasons.
 * The first commit also hands it a VPN app's name and an action for it, whose body no first-commit line gives: both are left out.
 */
@Composable
fun TeamChatConnectionWarningsView(state: TeamChatConnectionWarningsState) {
    val warning = state.warning
    if (warning == TeamChatConnectionWarningsState.Warning.None) return
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        if (warning is TeamChatConnectionWarningsState.Warning.DnsLeak) {
            TeamChatInfoCard(
                text = warning.reasons.map { reason ->
                    stringResource(
                        when (reason) {
                            `TeamChatDnsLeakCheck$Reason`.PROVIDER_DNS -> R.string.teamchat_home_dns_leak_provider_dns
                            `TeamChatDnsLeakCheck$Reason`.DNS_OUTSIDE_TUNNEL -> R.string.teamchat_home_dns_leak_outside_tunnel
                        },
                    )
                }.joinToString("\n"),
                modifier = Modifier.roomListBannerPadding(),
                title = stringResource(R.string.teamchat_home_dns_leak_title),
                icon = CompoundIcons.Warning(),
                tone = TeamChatTone.Critical,
                actionText = stringResource(R.string.action_ok),
                onActionClick = remember(state) { `TeamChatConnectionWarningsViewKt$$ExternalSyntheticLambda0`(state, 2) as () -> Unit },
            )
        } else {
            TeamChatBanner(
                title = stringResource(R.string.teamchat_home_no_vpn_title),
                text = stringResource(R.string.teamchat_home_no_vpn_text) +
                    state.publicAddress?.let { " " + stringResource(R.string.teamchat_home_no_vpn_address, it) }.orEmpty(),
                icon = CompoundIcons.Warning(),
                modifier = Modifier.roomListBannerPadding(),
                dismissContentDescription = stringResource(R.string.action_close),
                actionLabel = if (state.canTurnOffNoVpn) stringResource(R.string.teamchat_home_no_vpn_dont_show_again) else null,
                onAction = remember(state) { `TeamChatConnectionWarningsViewKt$$ExternalSyntheticLambda0`(state, 0) as () -> Unit },
                onDismiss = remember(state) { `TeamChatConnectionWarningsViewKt$$ExternalSyntheticLambda0`(state, 1) as () -> Unit },
            )
        }
    }
}
