package org.maplibre.compose.util

import org.maplibre.spatialk.geojson.Position
import java.util.Arrays

/**
 * Describes the geographical area currently visible on the screen.
 *
 * @property farLeft The geographical coordinate of the left edge of the top of the visible region.
 * @property farRight The geographical coordinate of the right edge of the top of the visible
 *   region.
 * @property nearLeft The geographical coordinate of the left edge of the bottom of the visible
 *   region.
 * @property nearRight The geographical coordinate of the right edge of the bottom of the visible
 *   region.
 */
public class VisibleRegion(
    public val farLeft: Position,
    public val farRight: Position,
    public val nearLeft: Position,
    public val nearRight: Position,
) {
    /**
     * Hashes coordinate array contents rather than identities so that regions equal under equals
     * produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = Arrays.hashCode(farLeft.coordinates)
        result = 31 * result + Arrays.hashCode(farRight.coordinates)
        result = 31 * result + Arrays.hashCode(nearLeft.coordinates)
        result = 31 * result + Arrays.hashCode(nearRight.coordinates)
        return result
    }

    /**
     * Equality compares all four corners; two regions with the same corners are equal regardless
     * of instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisibleRegion) return false

        if (farLeft != other.farLeft) return false
        if (farRight != other.farRight) return false
        if (nearLeft != other.nearLeft) return false
        if (nearRight != other.nearRight) return false
        return true
    }

    override fun toString(): String =
        "VisibleRegion(farLeft=$farLeft, farRight=$farRight, nearLeft=$nearLeft, " +
            "nearRight=$nearRight)"
}
