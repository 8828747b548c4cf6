package io.element.android.features.preferences.impl.teamchat.services

import android.os.Parcelable
import io.element.android.libraries.teamchat.TeamChatCatalog
import kotlinx.parcelize.Parcelize

/**
 * The services an organisation orders through the app, one page each: every catalog category's
 * icon key matches one page (the catalog editor and the services screen find a category's page by it).
 */
@Parcelize
enum class TeamChatServicePage(val iconKey: TeamChatCatalog.IconKey) : Parcelable {
    Brand(TeamChatCatalog.IconKey.Brand),
    Print(TeamChatCatalog.IconKey.Print),
    Cnc(TeamChatCatalog.IconKey.Cnc),
    Medical(TeamChatCatalog.IconKey.Medical),
    Mold(TeamChatCatalog.IconKey.Mold),
    Training(TeamChatCatalog.IconKey.Training),
    Service(TeamChatCatalog.IconKey.Service),
    Finance(TeamChatCatalog.IconKey.Finance),
    Logistics(TeamChatCatalog.IconKey.Logistics),
    Technology(TeamChatCatalog.IconKey.Technology),
}
