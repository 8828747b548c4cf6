package io.element.android.x

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.x.di.AppGraph
import kotlinx.coroutines.launch

/**
 * The app's Application, named by the manifest. It holds the app's DI graph ([AppGraph.Impl]), which the start-up
 * initializers, the services and [TeamChatMainActivity] take their bindings from, and runs the graph's start-up hooks.
 */
class ElementXApplication : Application(), DependencyInjectionGraphOwner, Configuration.Provider {
    /** Made on first use: androidx.startup's initializers read it before [onCreate] runs. */
    @Suppress("DEPRECATION")
    override val graph: AppGraph.Impl by lazy { AppGraph.Impl(this) }

    /**
     * WorkManager starts on demand with this configuration: it makes the app's workers with the graph's worker
     * factories ([AppGraph.Impl.getWorkerProviders]), as their constructors take more than WorkManager's two arguments.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                (graph.getWorkerProviders()[Class.forName(workerClassName).kotlin] as TeamChatUpdateWorker.Factory?)?.create(workerParameters)
        }).build()

    override fun onCreate() {
        super.onCreate()
        val appCoroutineScope = graph.providesAppCoroutineScopeProvider()
        graph.appStartupHooks().forEach { hook -> appCoroutineScope.launch { hook.onAppStartup() } }
    }
}
