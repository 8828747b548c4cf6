/*
 * Holds LocalAnchor, a static composition local whose default comes from DefaultValueSupplier id
 * 0, giving Anchor.Top.
 */
package org.maplibre.compose.layers;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

public abstract class AnchorKt {
    public static final StaticProvidableCompositionLocal LocalAnchor;

    static {
        DefaultValueSupplier supplier = new DefaultValueSupplier(0);
        LocalAnchor = new StaticProvidableCompositionLocal(1, supplier);
    }
}
