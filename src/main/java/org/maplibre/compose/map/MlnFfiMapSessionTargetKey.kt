/*
 * A value key pairing a generation number with a MapExtent. Two keys are equal only when both the
 * generation and the extent match.
 */
package org.maplibre.compose.map

internal data class TargetKey(val generation: Long, val extent: MapExtent)
