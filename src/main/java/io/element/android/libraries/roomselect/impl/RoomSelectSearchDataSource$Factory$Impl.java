/*
 * Lets callers build a search data source from a coroutine scope alone by handing that scope
 * straight to the wrapped factory's invoke.
 */
package io.element.android.libraries.roomselect.impl;

import kotlinx.coroutines.CoroutineScope;

public final class RoomSelectSearchDataSource$Factory$Impl {
    public final RoomSelectSearchDataSource$MetroFactory delegateFactory;

    public RoomSelectSearchDataSource$Factory$Impl(final RoomSelectSearchDataSource$MetroFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public RoomSelectSearchDataSource create(final CoroutineScope coroutineScope) {
        // Each call yields a new data source.
        return delegateFactory.invoke(coroutineScope);
    }
}
