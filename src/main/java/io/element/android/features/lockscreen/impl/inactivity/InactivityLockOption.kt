package io.element.android.features.lockscreen.impl.inactivity

/**
 * How long the app may stay untouched in front before it locks itself; 0 minutes is off. The
 * settings dropdown labels the options by ordinal, so the order stays as it is.
 */
enum class InactivityLockOption(@JvmField val minutes: Int) {
    OFF(0),
    ONE_MINUTE(1),
    FIVE_MINUTES(5),
    FIFTEEN_MINUTES(15),
    ONE_HOUR(60);

    companion object {
        /** The longest option that does not exceed [minutes]; OFF for 0 or less. */
        fun fromMinutes(minutes: Int): InactivityLockOption =
            entries.lastOrNull { it.minutes in 1..minutes } ?: OFF
    }
}
