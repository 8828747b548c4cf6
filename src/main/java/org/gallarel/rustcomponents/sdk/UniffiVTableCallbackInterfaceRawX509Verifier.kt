/*
 * Lays out, as a JNA structure, the native table of callback slots for an X.509 verifier: free,
 * clone and verify. The annotated field order sets the native memory layout and must match the
 * native struct.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Structure

// Native vtable for the RawX509Verifier callback interface.
@Structure.FieldOrder("uniffiFree", "uniffiClone", "verify")
internal open class UniffiVTableCallbackInterfaceRawX509Verifier(
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var `verify`: UniffiCallbackInterfaceRawX509VerifierMethod0? = null,
) : Structure() {
    /**
     * By-value variant, so JNA copies the table's contents instead of passing a pointer.
     */
    class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `verify`: UniffiCallbackInterfaceRawX509VerifierMethod0? = null,
    ): UniffiVTableCallbackInterfaceRawX509Verifier(`uniffiFree`,`uniffiClone`,`verify`,), Structure.ByValue

    /**
     * Copies each slot reference from other into this table.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceRawX509Verifier) {
        `uniffiFree` = other.`uniffiFree`
        `uniffiClone` = other.`uniffiClone`
        `verify` = other.`verify`
    }
}
