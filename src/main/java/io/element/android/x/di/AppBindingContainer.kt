/*
 * Builds the app scope's values through plain functions, each paired with a Metro factory that the
 * graph invokes. The parameterless factories are single shared instances behind private
 * constructors, while the Context-based ones take Providers and call them on every invoke.
 * BuildMeta takes the build-type binding, so both follow the same BuildConfig.DEBUG flag.
 */
package io.element.android.x.di

import app.teamchat.android.R
import android.content.Context
import android.content.res.Resources
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.x.BuildConfig
import java.io.File

/**
 * The app scope's provided values that no class constructor builds: the dispatchers, the build's
 * type and meta, the session base and cache directories, the resources, the notification and work
 * managers and the sessions' database file. The graph reads each through its Metro factory. (The
 * app coroutine scope is the graph's own provides function.)
 */
@BindingContainer
object AppBindingContainer {
    fun providesCoroutineDispatchers(): CoroutineDispatchers = CoroutineDispatchers()

    /**
     * BuildConfig.DEBUG is the constant false, so this yields RELEASE.
     */
    fun providesBuildType(): BuildType = if (BuildConfig.DEBUG) BuildType.DEBUG else BuildType.RELEASE

    fun providesBuildMeta(context: Context, buildType: BuildType): BuildMeta {
        // Flags of 0 ask for no extra package details; only the version fields are read.
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // versionName may be null, so it becomes an empty string.
        return BuildMeta(
            buildType = buildType,
            isDebuggable = BuildConfig.DEBUG,
            applicationName = context.getString(R.string.app_name),
            versionName = info.versionName.orEmpty(),
            versionCode = info.longVersionCode,
        )
    }

    /**
     * Session data goes in a sessions folder under the app's private files directory; this is only
     * a path, and the folder is not created here.
     */
    fun providesBaseDirectory(context: Context): File = File(context.filesDir, "sessions")

    fun providesCacheDirectory(context: Context): File = context.cacheDir

    fun providesResources(context: Context): Resources = context.resources

    fun providesNotificationManagerCompat(context: Context): NotificationManagerCompat = NotificationManagerCompat.from(context)

    /**
     * When no instance exists yet, WorkManager initialises on demand from the Application's
     * Configuration.Provider.
     */
    fun providesWorkManager(context: Context): WorkManager = WorkManager.getInstance(context)

    /**
     * The database path comes from the session store itself, so the graph is handed that store's
     * file.
     */
    fun providesSessionDatabase(context: Context): File = DatabaseSessionStore.databaseFile(context)

    /**
     * The private constructor keeps INSTANCE the only factory, yet each invoke builds new
     * dispatchers.
     */
    class ProvidesCoroutineDispatchersMetroFactory private constructor() : Factory<CoroutineDispatchers> {
        override fun invoke() = providesCoroutineDispatchers()

        companion object {
            @JvmField val INSTANCE = ProvidesCoroutineDispatchersMetroFactory()
        }
    }

    class ProvidesBuildTypeMetroFactory private constructor() : Factory<BuildType> {
        override fun invoke() = providesBuildType()

        companion object {
            @JvmField val INSTANCE = ProvidesBuildTypeMetroFactory()
        }
    }

    /** The graph also passes its enterprise-build binding; this app's [BuildMeta] holds no such field. */
    class ProvidesBuildMetaMetroFactory(
        private val context: Provider<out Context>,
        private val buildType: Provider<BuildType>,
        @Suppress("unused") private val isEnterpriseBuild: Provider<*>,
    ) : Factory<BuildMeta> {
        /**
         * Both providers are called on every invoke, so each BuildMeta reads the package info
         * afresh.
         */
        override fun invoke() = providesBuildMeta(context(), buildType())
    }

    /**
     * Holding a Provider means nothing is read from the Context until the graph asks for the
     * value.
     */
    class ProvidesBaseDirectoryMetroFactory(private val context: Provider<out Context>) : Factory<File> {
        override fun invoke() = providesBaseDirectory(context())
    }

    class ProvidesCacheDirectoryMetroFactory(private val context: Provider<out Context>) : Factory<File> {
        override fun invoke() = providesCacheDirectory(context())
    }

    class ProvidesResourcesMetroFactory(private val context: Provider<out Context>) : Factory<Resources> {
        override fun invoke() = providesResources(context())
    }

    class ProvidesNotificationManagerCompatMetroFactory(private val context: Provider<out Context>) : Factory<NotificationManagerCompat> {
        override fun invoke() = providesNotificationManagerCompat(context())
    }

    class ProvidesWorkManagerMetroFactory(private val context: Provider<out Context>) : Factory<WorkManager> {
        override fun invoke() = providesWorkManager(context())
    }

    class ProvidesSessionDatabaseMetroFactory(private val context: Provider<out Context>) : Factory<File> {
        override fun invoke() = providesSessionDatabase(context())
    }
}
