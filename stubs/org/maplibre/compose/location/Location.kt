// Stand-in: maplibre-compose's location type (org.maplibre.compose:location-android, which Maven
// Central doesn't serve). The app only hands values of it on; it has none of the library's members.
package org.maplibre.compose.location

/** A device location as the map's location provider reports it. */
class Location
