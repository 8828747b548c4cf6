/*
 * Draws one section of the app draft editor, chosen by classId: a switch for the required flag,
 * chips for the source kind, or chips for the resolver. Each control reads the captured draft to
 * show its current value. When used, a control sends a changed draft to the event function through
 * a remembered callback object. The draft and function are remember keys, so a callback keeps the
 * draft it was built with and is replaced once the draft changes.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.space.impl.root.SpaceViewKtExternalSyntheticLambda0
import io.element.android.libraries.designsystem.teamchat.TeamChatFilterChip
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp

class TeamChatAdminAppsViewLambda31(
    private val draft: TeamChatWorkAppDraft,
    private val function: (TeamChatAdminAppsEvent) -> Unit,
    // 0: required switch, 1: source kind chips, otherwise resolver chips.
    private val classId: Int,
) : Function2<Composer?, Int, Unit> {
    @Composable
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) = when (classId) {
        0 -> {
            TeamChatGroupedRow(
                title = stringResource(R.string.teamchat_admin_apps_field_required),
                subtitle = stringResource(
                    R.string.teamchat_admin_apps_field_required_subtitle,
                ),
                trailing = TeamChatRowTrailing.Switch(
                    checked = draft.required,
                    onCheckedChange = remember(function, draft) {
                        // Id 16 falls into the else branch of TeamChatAdminAppsViewLambda10, which
                        // casts the switch value to Boolean and stores it in required.
                        TeamChatAdminAppsViewLambda10(
                            draft,
                            function,
                            16,
                        )
                    },
                ),
            )
            // Gives this branch a Unit value like the other branches, which end in forEach.
            Unit
        }
        1 -> {
            // Shows one chip per enum entry in declaration order. A chip is selected when its kind
            // equals draft.sourceKind, so at most one chip is selected.
            TeamChatWorkAppSourceKind.entries.forEach { kind ->
                TeamChatFilterChip(
                    label = stringResource(
                        when (kind) {
                            // The when has no else, so a new TeamChatWorkAppSourceKind entry will
                            // not compile until it is given a label here.
                            TeamChatWorkAppSourceKind.SYNAPSE_APP -> R.string.teamchat_admin_apps_source_server
                            TeamChatWorkAppSourceKind.PLAY_APP -> R.string.teamchat_admin_apps_source_play
                            TeamChatWorkAppSourceKind.WEB_APP -> R.string.teamchat_admin_apps_source_web
                        },
                    ),
                    selected = draft.sourceKind == kind,
                    onClick = remember(function, draft, kind) {
                        // The kind is also a remember key, so each chip keeps its own callback
                        // holding that kind together with the draft and function.
                        SpaceViewKtExternalSyntheticLambda0(
                            draft,
                            kind,
                            function,
                            12,
                        )
                    },
                )
            }
        }
        else -> {
            // Follows the same pattern for resolvers: one chip per Resolver entry, selected when
            // it equals draft.resolver.
            TeamChatWorkApp.Resolver.entries.forEach { resolver ->
                TeamChatFilterChip(
                    label = stringResource(
                        when (resolver) {
                            // This when is also exhaustive without an else, so any new Resolver
                            // entry needs a label here.
                            TeamChatWorkApp.Resolver.DIRECT -> R.string.teamchat_admin_apps_resolver_direct
                            // MX_ID shows the signal label and REGEX the html label. These label
                            // names do not match the enum names.
                            TeamChatWorkApp.Resolver.MX_ID -> R.string.teamchat_admin_apps_resolver_signal
                            TeamChatWorkApp.Resolver.GITHUB_RELEASE -> R.string.teamchat_admin_apps_resolver_github
                            TeamChatWorkApp.Resolver.REGEX -> R.string.teamchat_admin_apps_resolver_html
                            TeamChatWorkApp.Resolver.JSON_URL -> R.string.teamchat_admin_apps_resolver_json
                            TeamChatWorkApp.Resolver.LINK_MINT -> R.string.teamchat_admin_apps_resolver_link
                        },
                    ),
                    selected = draft.resolver == resolver,
                    onClick = remember(function, draft, resolver) {
                        // Passes id 11 with the resolver, where the source kind chips pass id 12
                        // with the kind.
                        SpaceViewKtExternalSyntheticLambda0(
                            draft,
                            resolver,
                            function,
                            11,
                        )
                    },
                )
            }
        }
    }
}
