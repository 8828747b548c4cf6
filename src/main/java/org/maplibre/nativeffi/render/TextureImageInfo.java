/*
 * Immutable value holding a texture image's width, height, stride and byte length, compared and
 * hashed by all four fields.
 */
package org.maplibre.nativeffi.render;

public final class TextureImageInfo {
    public final int width;
    public final int height;
    public final int stride;
    public final long byteLength;

    public TextureImageInfo(int width, int height, int stride, long byteLength) {
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.byteLength = byteLength;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiply-by-31 mix; for (1, 2, 3, 4) the running result is
        // 1, 33, 1026, then 31810.
        int result = Integer.hashCode(width);
        result = 31 * result + Integer.hashCode(height);
        result = 31 * result + Integer.hashCode(stride);
        return 31 * result + Long.hashCode(byteLength);
    }

    @Override
    public String toString() {
        return "TextureImageInfo(width=" + width + ", height=" + height + ", stride=" + stride
                + ", byteLength=" + byteLength + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Also rejects null, since instanceof is false for null.
        if (!(o instanceof TextureImageInfo)) {
            return false;
        }
        TextureImageInfo other = (TextureImageInfo) o;
        return width == other.width
                && height == other.height
                && stride == other.stride
                && byteLength == other.byteLength;
    }
}
