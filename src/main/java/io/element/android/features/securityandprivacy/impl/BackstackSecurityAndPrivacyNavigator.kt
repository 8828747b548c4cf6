package io.element.android.features.securityandprivacy.impl

import com.bumble.appyx.navmodel.backstack.BackStack

/**
 * How the security and privacy screen moves within its flow: it pushes the flow's other screens on [backStack], and
 * tells [callback] once it is done (saved, or left), which closes the flow.
 */
class BackstackSecurityAndPrivacyNavigator(
    val callback: Callback,
    val backStack: BackStack<SecurityAndPrivacyFlowNode.NavTarget>,
) {
    fun interface Callback {
        fun onDone()
    }
}
