package io.element.android.libraries.di

/**
 * Holds a dependency graph: the application holds the app graph, a node may hold the graph of
 * its scope. The graph may also be a collection of graphs.
 */
interface DependencyInjectionGraphOwner {
    val graph: Any
}
