package io.element.android.features.lockscreen.impl.panic;

/**
 * Only DefaultPanicWiper is handled, since the handler casts to it.
 */
public interface PanicWiper {
}
