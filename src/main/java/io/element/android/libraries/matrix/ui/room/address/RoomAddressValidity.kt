package io.element.android.libraries.matrix.ui.room.address

/** What is known of a room address being typed: not checked yet, holding characters an address may not, taken by another room, or free. */
enum class RoomAddressValidity {
    Unknown,
    InvalidSymbols,
    NotAvailable,
    Valid,
}
