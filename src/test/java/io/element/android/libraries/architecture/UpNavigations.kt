package io.element.android.libraries.architecture

import com.bumble.appyx.core.integrationpoint.activitystarter.ActivityStarter
import com.bumble.appyx.core.integrationpoint.IntegrationPoint
import com.bumble.appyx.core.integrationpoint.permissionrequester.PermissionRequester
import com.bumble.appyx.core.node.Node
import java.util.concurrent.atomic.AtomicInteger

/** Gives this root node a host that counts its up navigations (a node without one throws when it goes up). */
fun Node.countUpNavigations(): AtomicInteger {
    val count = AtomicInteger()
    integrationPoint = object : IntegrationPoint(null) {
        override val activityStarter: ActivityStarter get() = error("not used")
        override val permissionRequester: PermissionRequester get() = error("not used")
        override val isChangingConfigurations = false
        override fun onRootFinished() = Unit
        override fun handleUpNavigation() {
            count.incrementAndGet()
        }
    }
    return count
}
