/*
 * Receipt kinds: public read, private read, and the fully-read marker.
 */
package io.element.android.libraries.matrix.api.timeline

enum class ReceiptType {
    READ, READ_PRIVATE, FULLY_READ
}
