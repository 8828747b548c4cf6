/*
 * Four response statuses, each mapped to an integer code from 0 to 3.
 */
package org.maplibre.nativeffi.resource;

public enum ResourceResponseStatus {
    OK(0),
    ERROR(1),
    NO_CONTENT(2),
    NOT_MODIFIED(3);

    public final int nativeValue;

    ResourceResponseStatus(int nativeValue) {
        this.nativeValue = nativeValue;
    }
}
