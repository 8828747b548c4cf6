package io.element.android.features.preferences.impl.teamchat.myphones

import android.app.Application
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation

/**
 * What the device guard's start and the alerts' trampoline take from the application's graph
 * ([deviceGuardBindings] finds it).
 */
interface TeamChatDeviceGuardBindings {
    fun teamChatDeviceGuard(): TeamChatDeviceGuard?

    fun teamChatMyPhonesNavigation(): DefaultTeamChatMyPhonesNavigation?
}

/** Starts the application's device guard, once its graph holds one. */
object TeamChatOrgDeviceGuard {
    fun start(application: Application) {
        deviceGuardBindings(application)?.teamChatDeviceGuard()?.start()
    }
}
