/*
 * Lays out, as a JNA structure, the native table of callback slots for a search service pagination
 * state listener: free, clone and onUpdate. The annotated order fixes where each function pointer
 * lies in native memory and must match the native struct.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Structure

// Native vtable for the SearchServicePaginationStateListener callback interface.
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onUpdate")
internal open class UniffiVTableCallbackInterfaceSearchServicePaginationStateListener(
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var `onUpdate`: UniffiCallbackInterfaceSearchServicePaginationStateListenerMethod0? = null,
) : Structure() {
    /**
     * By-value variant, so the whole table is copied across the native boundary instead of being
     * referenced by pointer.
     */
    class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `onUpdate`: UniffiCallbackInterfaceSearchServicePaginationStateListenerMethod0? = null,
    ): UniffiVTableCallbackInterfaceSearchServicePaginationStateListener(`uniffiFree`,`uniffiClone`,`onUpdate`,), Structure.ByValue

    /**
     * Copies each slot reference from other into this table.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceSearchServicePaginationStateListener) {
        `uniffiFree` = other.`uniffiFree`
        `uniffiClone` = other.`uniffiClone`
        `onUpdate` = other.`onUpdate`
    }
}
