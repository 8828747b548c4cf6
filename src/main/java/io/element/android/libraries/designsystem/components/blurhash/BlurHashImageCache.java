/*
 * Shares one static LruCache that evicts its least recently used entries past 64.
 */
package io.element.android.libraries.designsystem.components.blurhash;

import android.util.LruCache;

public abstract class BlurHashImageCache {
    public static final LruCache images = new LruCache<>(64);
}
