package io.element.android.features.securebackup.impl.reset

import com.bumble.appyx.core.plugin.Plugin

/**
 * The reset flow's callback to its root step (named as the first commit's root node names it): continuing to the
 * reset, or entering the recovery key instead.
 */
class `ResetIdentityFlowNode$resolve$callback$1`(
    private val continueReset: () -> Unit,
    private val enterRecoveryKey: () -> Unit,
) : Plugin {
    fun onContinue() = continueReset()

    fun onEnterRecoveryKey() = enterRecoveryKey()
}
