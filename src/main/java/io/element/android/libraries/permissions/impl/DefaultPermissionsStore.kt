package io.element.android.libraries.permissions.impl

/**
 * The app's record of the runtime permissions it asked for and those the user denied, kept as
 * booleans under "<permission>_asked" and "<permission>_denied" (the keys appnav's
 * RoomFlowNodeGuardTravelModeCollector reads). Compiled files name only its type so far.
 */
class DefaultPermissionsStore
