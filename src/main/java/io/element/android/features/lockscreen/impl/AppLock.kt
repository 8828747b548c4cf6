package io.element.android.features.lockscreen.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.impl.decoy.TeamChatDecoyHomeViewKt
import io.element.android.features.lockscreen.impl.unlock.PinUnlockView

/**
 * The app's lock over its screens ([content]): while the lock screen service is locked and a PIN is set, the PIN unlock
 * screen stands in their place (nothing while it is not yet known whether a PIN is set); the right PIN unlocks, and so
 * does the panic PIN whose outcome is the decoy. While the decoy mode is on ([DefaultLockScreenService.isInDecoyMode]),
 * the decoy home stands in the app's place.
 */
@Composable
fun AppLock(bindings: LockScreenBindings, content: @Composable () -> Unit) {
    val service = remember { bindings.lockScreenService() as DefaultLockScreenService }
    val lockState by service.lockState.collectAsState()
    val hasPin by remember { service.isPinSet() }.collectAsState(null)
    val isInDecoyMode by service.decoyMode.isActive.collectAsState()
    when {
        lockState == LockScreenLockState.Locked && hasPin != false -> if (hasPin == true) AppPinUnlock(service, bindings)
        isInDecoyMode -> TeamChatDecoyHomeViewKt.TeamChatDecoyHomeView(Modifier, currentComposer, 0)
        else -> content()
    }
}

@Composable
private fun AppPinUnlock(service: DefaultLockScreenService, bindings: LockScreenBindings) {
    val state = remember { bindings.pinUnlockPresenterFactory().create(false) }.present()
    DisposableEffect(Unit) {
        service.pinScreenVisibility.onShown()
        onDispose { service.pinScreenVisibility.onHidden() }
    }
    // The right PIN unlocks the service itself (the PIN manager's verified); the decoy's panic PIN unlocks only here.
    LaunchedEffect(state.isUnlocked) {
        if (state.isUnlocked) service.unlock()
    }
    PinUnlockView(state, isInAppUnlock = false, onCancel = {})
}
