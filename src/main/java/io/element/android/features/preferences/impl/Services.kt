/*
 * Parcelable NavTarget wrapping one TeamChatServicePage, which must therefore be a type Parcelize
 * can write.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicePage
import kotlinx.parcelize.Parcelize

@Parcelize
data class Services(val page: TeamChatServicePage) : PreferencesFlowNode.NavTarget
