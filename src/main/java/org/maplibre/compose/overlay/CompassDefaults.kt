/*
 * Holds default styling for a compass overlay: a white container colour at 90% opacity.
 */
package org.maplibre.compose.overlay

import androidx.compose.ui.graphics.Color

public object CompassDefaults {
    /**
     * The default container color.
     */
    public val ContainerColor: Color = Color.White.copy(alpha = 0.9f)
}
