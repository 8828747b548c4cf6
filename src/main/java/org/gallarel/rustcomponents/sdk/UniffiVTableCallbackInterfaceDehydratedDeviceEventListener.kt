/*
 * Lays out, as a JNA structure, the native table of callback slots for a dehydrated-device event
 * listener: a free hook, a clone hook and an onEvent handler. The order named in the annotation
 * sets the native memory layout, so it has to match the native side exactly.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Structure

// Native vtable for the DehydratedDeviceEventListener callback interface.
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onEvent")
internal open class UniffiVTableCallbackInterfaceDehydratedDeviceEventListener(
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var `onEvent`: UniffiCallbackInterfaceDehydratedDeviceEventListenerMethod0? = null,
) : Structure() {
    /**
     * Marks the table to be passed and returned by value rather than through a pointer.
     */
    class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `onEvent`: UniffiCallbackInterfaceDehydratedDeviceEventListenerMethod0? = null,
    ): UniffiVTableCallbackInterfaceDehydratedDeviceEventListener(`uniffiFree`,`uniffiClone`,`onEvent`,), Structure.ByValue

    /**
     * Copies each slot reference from other, so both tables then point at the same callback
     * objects.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceDehydratedDeviceEventListener) {
        `uniffiFree` = other.`uniffiFree`
        `uniffiClone` = other.`uniffiClone`
        `onEvent` = other.`onEvent`
    }
}
