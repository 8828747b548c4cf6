/*
 * Two provider decisions, each paired with an integer code in nativeValue.
 */
package org.maplibre.nativeffi.resource;

public enum ResourceProviderDecision {
    PASS_THROUGH(0),
    HANDLE(1);

    public final int nativeValue;

    ResourceProviderDecision(int nativeValue) {
        this.nativeValue = nativeValue;
    }
}
