/*
 * Lays out, as a JNA structure, the native table of callback slots for a search service results
 * listener: free, clone and onUpdate. The annotated field order sets the native layout, and any
 * null slot becomes a null pointer there.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Structure

// Native vtable for the SearchServiceResultsListener callback interface.
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onUpdate")
internal open class UniffiVTableCallbackInterfaceSearchServiceResultsListener(
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var `onUpdate`: UniffiCallbackInterfaceSearchServiceResultsListenerMethod0? = null,
) : Structure() {
    /**
     * By-value variant, used where the native signature takes the struct contents rather than a
     * pointer.
     */
    class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `onUpdate`: UniffiCallbackInterfaceSearchServiceResultsListenerMethod0? = null,
    ): UniffiVTableCallbackInterfaceSearchServiceResultsListener(`uniffiFree`,`uniffiClone`,`onUpdate`,), Structure.ByValue

    /**
     * Copies every slot reference from other, so both tables share the callbacks.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceSearchServiceResultsListener) {
        `uniffiFree` = other.`uniffiFree`
        `uniffiClone` = other.`uniffiClone`
        `onUpdate` = other.`onUpdate`
    }
}
