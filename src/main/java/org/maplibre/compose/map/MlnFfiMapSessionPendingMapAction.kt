/*
 * Pairs a run callback that takes a MapHandle with a no-argument abandon callback.
 */
package org.maplibre.compose.map

import org.maplibre.nativeffi.map.MapHandle

internal class MlnFfiMapSessionPendingMapAction(
    val abandon: () -> Unit,
    val run: (MapHandle) -> Unit,
)
