package io.element.android.libraries.dateformatter.api

/** How much of a moment a formatted date shows. */
enum class DateFormatterMode {
    /** The date and the time. */
    Full,

    /** The time for a moment of today, else the date. */
    TimeOrDate,

    /** The date alone. */
    Day,
}
