package io.element.android.features.preferences.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.preferences.api.PreferencesEntryPoint
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.teamchat.TeamChatTourDestination

/**
 * How the signed-in app opens the settings: the flow starts on the screen [PreferencesEntryPoint.InitialTarget] names;
 * [servicesCallback] opens the chat an order, an admin tool or a push leads to.
 */
class DefaultPreferencesEntryPoint : PreferencesEntryPoint {
    fun createNode(
        parentNode: Node,
        buildContext: BuildContext,
        initialTarget: PreferencesEntryPoint.InitialTarget = io.element.android.features.preferences.api.Root,
        servicesCallback: ServicesCallback? = null,
    ): Node = parentNode.createNode<PreferencesFlowNode>(buildContext, listOfNotNull(PreferencesFlowNode.Inputs(initialTarget), servicesCallback))

    /** The settings screen that the place picked at the tour's end opens, after the first run or from the settings. */
    fun tourTarget(place: TeamChatTourDestination): PreferencesEntryPoint.InitialTarget = when (place) {
        TeamChatTourDestination.ScreenLock -> io.element.android.features.preferences.api.LockScreenSettings
        TeamChatTourDestination.SecureNotes -> io.element.android.features.preferences.api.SecureNotes
        TeamChatTourDestination.SecurityCheckup -> io.element.android.features.preferences.api.SecurityCheckup
        TeamChatTourDestination.Settings -> io.element.android.features.preferences.api.Root
    }

    /** Metro's factory of this binding, built from nothing (the graph's R8 form is DefaultCacheService.MetroFactory.INSTANCE$1). */
    object MetroFactory : Factory<DefaultPreferencesEntryPoint> {
        override fun invoke(): DefaultPreferencesEntryPoint = DefaultPreferencesEntryPoint()
    }
}
