package io.element.android.x

import android.app.Application
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.x.di.AppGraph
import kotlinx.coroutines.launch

/**
 * The app's Application, named by the manifest. It holds the app's DI graph ([AppGraph.Impl]), which the start-up
 * initializers, the services and [TeamChatMainActivity] take their bindings from, and runs the graph's start-up hooks.
 */
class ElementXApplication : Application(), DependencyInjectionGraphOwner {
    /** Made on first use: androidx.startup's initializers read it before [onCreate] runs. */
    @Suppress("DEPRECATION")
    override val graph: AppGraph.Impl by lazy { AppGraph.Impl(this) }

    override fun onCreate() {
        super.onCreate()
        val appCoroutineScope = graph.providesAppCoroutineScopeProvider()
        graph.appStartupHooks().forEach { hook -> appCoroutineScope.launch { hook.onAppStartup() } }
    }
}
