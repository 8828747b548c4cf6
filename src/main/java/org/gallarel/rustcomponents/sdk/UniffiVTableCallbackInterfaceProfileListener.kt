/*
 * Lays out, as a JNA structure, the native table of callback slots for a profile listener: free,
 * clone and onUpdate. The annotated field order fixes the memory layout, and a reordering would
 * send native calls to the wrong slot.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Structure

// Native vtable for the ProfileListener callback interface.
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onUpdate")
internal open class UniffiVTableCallbackInterfaceProfileListener(
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var `onUpdate`: UniffiCallbackInterfaceProfileListenerMethod0? = null,
) : Structure() {
    /**
     * Passed by value, so the native side receives a copy of the whole table.
     */
    class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `onUpdate`: UniffiCallbackInterfaceProfileListenerMethod0? = null,
    ): UniffiVTableCallbackInterfaceProfileListener(`uniffiFree`,`uniffiClone`,`onUpdate`,), Structure.ByValue

    /**
     * Assigns each slot from other in turn, sharing its callback objects.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceProfileListener) {
        `uniffiFree` = other.`uniffiFree`
        `uniffiClone` = other.`uniffiClone`
        `onUpdate` = other.`onUpdate`
    }
}
