package io.element.android.features.preferences.impl.teamchat.travel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import io.element.android.features.lockscreen.api.DeviceUnlockEntryPoint
import io.element.android.libraries.teamchat.TeamChatTravelModeMachine

/**
 * The travel mode flow's main screen: the presenter's state in [TeamChatTravelModeView]. While the PIN is asked for,
 * the flow's lock screen waits for it and tells the presenter whether it was given.
 */
@Composable
fun TeamChatTravelModeMainContent(node: TeamChatTravelModeFlowNode, modifier: Modifier) {
    val state = node.presenter.presentTravelMode()
    val askingPin = state.step == TeamChatTravelModeMachine.Step.AskingPin
    LaunchedEffect(askingPin) {
        if (askingPin) {
            node.deviceUnlockEntryPoint.deviceUnlockCallbackHolder.setCallback(object : DeviceUnlockEntryPoint.Callback {
                override fun onUnlock() = state.eventSink(TeamChatTravelModeMachine.Event.PinGiven)
                override fun onCancel() = state.eventSink(TeamChatTravelModeMachine.Event.PinCancelled)
            })
        }
    }
    TeamChatTravelModeView(state, onBack = { node.navigateUp() }, modifier = modifier)
}
