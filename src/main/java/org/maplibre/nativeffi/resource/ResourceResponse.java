/*
 * Response record whose status is fixed at construction; body defaults to an empty array, error
 * reason to 0, message to null.
 */
package org.maplibre.nativeffi.resource;

public final class ResourceResponse {
    public final ResourceResponseStatus status;
    public byte[] responseBytes;
    public int errorReason;
    public String errorMessage;

    public ResourceResponse(ResourceResponseStatus status) {
        this.status = status;
        this.errorReason = 0;
        this.responseBytes = new byte[0];
    }
}
