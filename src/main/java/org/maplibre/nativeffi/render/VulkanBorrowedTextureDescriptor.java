/*
 * Empty abstract base with no members, state or behaviour of its own.
 */
package org.maplibre.nativeffi.render;

public abstract class VulkanBorrowedTextureDescriptor {
}
