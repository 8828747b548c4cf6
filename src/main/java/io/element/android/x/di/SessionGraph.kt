package io.element.android.x.di

import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.matrix.impl.RustMatrixClient

/** The graph of one signed-in session: the node factories of the screens that need its client. */
interface SessionGraph : NodeFactoriesBindings {
    /** Creates a session's graph from its client (the app graph is one). */
    interface Factory {
        fun create(matrixClient: RustMatrixClient): SessionGraph
    }
}
