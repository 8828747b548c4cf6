/*
 * Lays out, as a JNA structure, the native table of callback slots for an X.509 signer: free,
 * clone, sign and validityNotAfter. The annotated order fixes where each function pointer sits in
 * native memory, so it must agree with the native struct. Slots left at their null default become
 * null pointers.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Structure

// Native vtable for the RawX509Signer callback interface.
@Structure.FieldOrder("uniffiFree", "uniffiClone", "sign", "validityNotAfter")
internal open class UniffiVTableCallbackInterfaceRawX509Signer(
    @JvmField internal var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var `sign`: UniffiCallbackInterfaceRawX509SignerMethod0? = null,
    @JvmField internal var `validityNotAfter`: UniffiCallbackInterfaceRawX509SignerMethod1? = null,
) : Structure() {
    /**
     * By-value variant, used where the native signature takes or returns the table itself rather
     * than a pointer to it.
     */
    class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `sign`: UniffiCallbackInterfaceRawX509SignerMethod0? = null,
        `validityNotAfter`: UniffiCallbackInterfaceRawX509SignerMethod1? = null,
    ): UniffiVTableCallbackInterfaceRawX509Signer(`uniffiFree`,`uniffiClone`,`sign`,`validityNotAfter`,), Structure.ByValue

    /**
     * Copies all four slot references from other, the two signing slots included, so both tables
     * share the same callbacks.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceRawX509Signer) {
        `uniffiFree` = other.`uniffiFree`
        `uniffiClone` = other.`uniffiClone`
        `sign` = other.`sign`
        `validityNotAfter` = other.`validityNotAfter`
    }
}
