/*
 * Tracks a possible two-finger tap: when it began, both pointer ids, where each finger landed and
 * where each one is now. Equality, hashing and the text form include the changeable current
 * positions. So two candidates compare equal only while their fingers rest at the same places.
 */
package org.maplibre.compose.map

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId

    class TwoFingerTapCandidate(
        val startedAtMillis: Long,
        val firstId: PointerId,
        val secondId: PointerId,
        val firstOrigin: Offset,
        val secondOrigin: Offset,
    ) {
        /**
         * Both current positions start at the origins. Since they are var, they can move while the
         * origins stay fixed, keeping both the first and the latest point of each finger.
         */
        var firstCurrent: Offset = firstOrigin
        var secondCurrent: Offset = secondOrigin
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TwoFingerTapCandidate) return false
            return startedAtMillis == other.startedAtMillis &&
                firstId == other.firstId &&
                secondId == other.secondId &&
                firstOrigin == other.firstOrigin &&
                secondOrigin == other.secondOrigin &&
                firstCurrent == other.firstCurrent &&
                secondCurrent == other.secondCurrent
        }

        /**
         * Folds the same seven values that equals compares, each step multiplying by 31, so
         * candidates that are equal get the same hash.
         */
        override fun hashCode(): Int {
            var result = startedAtMillis.hashCode()
            result = result * 31 + firstId.hashCode()
            result = result * 31 + secondId.hashCode()
            result = result * 31 + firstOrigin.hashCode()
            result = result * 31 + secondOrigin.hashCode()
            result = result * 31 + firstCurrent.hashCode()
            result = result * 31 + secondCurrent.hashCode()
            return result
        }

        override fun toString(): String =
            "TwoFingerTapCandidate(startedAtMillis=$startedAtMillis, firstId=$firstId, secondId=$secondId, " +
                "firstOrigin=$firstOrigin, secondOrigin=$secondOrigin, firstCurrent=$firstCurrent, " +
                "secondCurrent=$secondCurrent)"
    }
