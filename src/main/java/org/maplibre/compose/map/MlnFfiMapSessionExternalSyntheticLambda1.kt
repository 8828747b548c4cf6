/*
 * One function object whose kind selects one of five actions. Kinds 0 to 3 write the stored value
 * into one BoundOptions limit and return Unit. Any other kind compares a Length in meters with the
 * value.
 */
package org.maplibre.compose.map

import org.maplibre.nativeffi.camera.BoundOptions
import org.maplibre.spatialk.units.Length

// 0: minZoom, 1: maxPitch, 2: maxZoom, 3: minPitch, else: whether the length is at most value
internal class MlnFfiMapSessionExternalSyntheticLambda1(private val kind: Int, private val value: Double) :
    ( Any?) -> Any? {
    /**
     * Each branch casts p0 on its own, so an argument of the wrong type for the kind throws
     * ClassCastException. The comparison branch returns a Boolean, e.g. a Length of 120 m with
     * value 150.0 gives true.
     */
    override fun invoke(p0: Any?): Any? = when (kind) {
        0 -> {
            (p0 as BoundOptions).minZoom = value
            Unit
        }
        1 -> {
            (p0 as BoundOptions).maxPitch = value
            Unit
        }
        2 -> {
            (p0 as BoundOptions).maxZoom = value
            Unit
        }
        3 -> {
            (p0 as BoundOptions).minPitch = value
            Unit
        }
        else -> (p0 as Length).valueInMeters.compareTo(value) <= 0
    }
}
