/*
 * Declares an abstract, member-less FfiConverterRustBuffer for StateEventContent values.
 */
package org.gallarel.rustcomponents.sdk;

public abstract class FfiConverterTypeStateEventContent implements FfiConverterRustBuffer<StateEventContent> {
}
