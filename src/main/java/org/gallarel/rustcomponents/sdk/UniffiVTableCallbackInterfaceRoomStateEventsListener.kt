/*
 * Lays out, as a JNA structure, the native table of callback slots for a room state events
 * listener: free, clone and onUpdate. The field order given in the annotation fixes the native
 * layout; changing it would misplace the function pointers.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Structure

// Native vtable for the RoomStateEventsListener callback interface.
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onUpdate")
internal open class UniffiVTableCallbackInterfaceRoomStateEventsListener(
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var `onUpdate`: UniffiCallbackInterfaceRoomStateEventsListenerMethod0? = null,
) : Structure() {
    /**
     * By-value variant of the table, used when the native side expects the struct contents rather
     * than a pointer.
     */
    class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `onUpdate`: UniffiCallbackInterfaceRoomStateEventsListenerMethod0? = null,
    ): UniffiVTableCallbackInterfaceRoomStateEventsListener(`uniffiFree`,`uniffiClone`,`onUpdate`,), Structure.ByValue

    /**
     * Assigns every slot from other, sharing its callback objects.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceRoomStateEventsListener) {
        `uniffiFree` = other.`uniffiFree`
        `uniffiClone` = other.`uniffiClone`
        `onUpdate` = other.`onUpdate`
    }
}
