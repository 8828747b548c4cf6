package io.element.android.features.preferences.impl.teamchat.services

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The services an organisation orders through the app, one page each, in the order the services list shows them. */
@Parcelize
enum class TeamChatServicePage : Parcelable {
    Esims,
    Numbers,
    Vpn,
}
