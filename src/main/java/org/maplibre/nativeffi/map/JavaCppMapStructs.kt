/*
 * Holds immutable snapshots of map, animation and style-image option values, each with
 * hand-written equality, hashing and text form. Equality compares every constructor field, and
 * hashing folds in those same fields, so two snapshots built from identical values can serve as
 * map keys or be checked for changes.
 */
package org.maplibre.nativeffi.map

internal object JavaCppMapStructs {

  class MapOptionsSnapshot(
    val width: Int,
    val height: Int,
    val scaleFactor: Double,
    val mapMode: Int,
    val fastPforEnabled: Boolean,
  ) {
    /**
     * Doubles are compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0, matching
     * Double.hashCode so that equal snapshots always hash equally.
     */
    override fun equals(other: Any?): Boolean =
      this === other ||
        (other is MapOptionsSnapshot &&
          width == other.width &&
          height == other.height &&
          scaleFactor.compareTo(other.scaleFactor) == 0 &&
          mapMode == other.mapMode &&
          fastPforEnabled == other.fastPforEnabled)

    /**
     * Folds each field into the result with multiplier 31 in declaration order; for example, width
     * 1 and height 2 give 1, then 31*1+2 = 33, before the remaining fields are added.
     */
    override fun hashCode(): Int {
      var result = width.hashCode()
      result = 31 * result + height.hashCode()
      result = 31 * result + scaleFactor.hashCode()
      result = 31 * result + mapMode.hashCode()
      result = 31 * result + fastPforEnabled.hashCode()
      return result
    }

    override fun toString(): String =
      "MapOptionsSnapshot(width=$width, height=$height, scaleFactor=$scaleFactor, mapMode=$mapMode, fastPforEnabled=$fastPforEnabled)"
  }

  class AnimationOptionsSnapshot(
    val fields: Int,
    val durationMs: Double,
    val velocity: Double,
    val transitionId: Long,
  ) {
    /**
     * The same compareTo rule applies to durationMs and velocity, while transitionId is compared
     * as a plain Long.
     */
    override fun equals(other: Any?): Boolean =
      this === other ||
        (other is AnimationOptionsSnapshot &&
          fields == other.fields &&
          durationMs.compareTo(other.durationMs) == 0 &&
          velocity.compareTo(other.velocity) == 0 &&
          transitionId == other.transitionId)

    override fun hashCode(): Int {
      var result = fields.hashCode()
      result = 31 * result + durationMs.hashCode()
      result = 31 * result + velocity.hashCode()
      result = 31 * result + transitionId.hashCode()
      return result
    }

    override fun toString(): String =
      "AnimationOptionsSnapshot(fields=$fields, durationMs=$durationMs, velocity=$velocity, transitionId=$transitionId)"
  }

  class StyleImageOptionsSnapshot(
    val fields: Int,
    val pixelRatio: Float,
    val sdf: Boolean,
  ) {
    /**
     * pixelRatio uses Float.compareTo, so two NaN ratios match and hashCode stays consistent with
     * equality.
     */
    override fun equals(other: Any?): Boolean =
      this === other ||
        (other is StyleImageOptionsSnapshot &&
          fields == other.fields &&
          pixelRatio.compareTo(other.pixelRatio) == 0 &&
          sdf == other.sdf)

    override fun hashCode(): Int {
      var result = fields.hashCode()
      result = 31 * result + pixelRatio.hashCode()
      result = 31 * result + sdf.hashCode()
      return result
    }

    override fun toString(): String =
      "StyleImageOptionsSnapshot(fields=$fields, pixelRatio=$pixelRatio, sdf=$sdf)"
  }
}
