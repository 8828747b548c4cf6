package io.element.android.x

import android.app.Application

/**
 * The app's Application, named by the manifest. The DI graph's bindings take it as the app's
 * context ([io.element.android.x.shortcuts.TeamChatAppShortcuts], AppGraph.Impl). Creating that
 * graph (io.element.android.x.di.AppGraph) and running its start-up hooks belong here and wait
 * for the graph to compile.
 */
class ElementXApplication : Application()
