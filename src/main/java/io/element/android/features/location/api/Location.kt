package io.element.android.features.location.api

/** A place on the earth (degrees) and how sure the device is of it (metres). */
data class Location(
    val lat: Double,
    val lon: Double,
    val accuracy: Float,
) {
    /** The place as an RFC 5870 `geo:` URI, the form location events carry. */
    fun toGeoUri(): String = "geo:$lat,$lon;u=$accuracy"

    companion object {
        private val GEO_URI = Regex("""^geo:(-?\d+(?:\.\d+)?),(-?\d+(?:\.\d+)?)(?:,-?\d+(?:\.\d+)?)?(?:;.*?u=(\d+(?:\.\d+)?))?.*$""")

        /** The place a `geo:` URI names, or null when [geoUri] is not one or names no place on the earth. */
        fun fromGeoUri(geoUri: String): Location? {
            val match = GEO_URI.matchEntire(geoUri.trim()) ?: return null
            val lat = match.groupValues[1].toDouble()
            val lon = match.groupValues[2].toDouble()
            if (lat !in -90.0..90.0 || lon !in -180.0..180.0) return null
            return Location(lat, lon, match.groupValues[3].toFloatOrNull() ?: 0f)
        }
    }
}
