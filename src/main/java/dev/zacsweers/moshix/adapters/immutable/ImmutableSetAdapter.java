package dev.zacsweers.moshix.adapters.immutable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonUtf8Reader;

import dev.chrisbanes.haze.BlurEffectKt$$ExternalSyntheticLambda1;

import kotlinx.collections.immutable.implementations.immutableList.PersistentVectorBuilder;
import kotlinx.collections.immutable.implementations.immutableList.SmallPersistentVector;
import kotlinx.collections.immutable.implementations.persistentOrderedSet.PersistentOrderedSet;
import kotlinx.collections.immutable.implementations.persistentOrderedSet.PersistentOrderedSetBuilder;

/**
 * Reads a JSON array into either a persistent ordered set or a persistent list, chosen by id.
 */
public final class ImmutableSetAdapter extends JsonAdapter {

    // 0 builds an ordered set, any other value a list
    public final int id;
    public final JsonAdapter elementAdapter;

    public ImmutableSetAdapter(JsonAdapter elementAdapter, int id) {
        this.id = id;
        this.elementAdapter = elementAdapter;
    }

    @Override
    public final Object fromJson(JsonUtf8Reader reader) {
        Object immutableSet;
        // An empty array [] yields an empty set or list.
        reader.beginArray();
        // One filler is built from this reader and adapter, then handed whichever builder id
        // selects, so both branches read elements the same way.
        BlurEffectKt$$ExternalSyntheticLambda1 collectionFiller = new BlurEffectKt$$ExternalSyntheticLambda1(28, reader, this);
        if (this.id == 0) {
            PersistentOrderedSet setBuilder = PersistentOrderedSet.EMPTY;
            PersistentOrderedSetBuilder persistentOrderedSetBuilder = new PersistentOrderedSetBuilder(setBuilder);
            collectionFiller.invoke(persistentOrderedSetBuilder);
            // The ordered set keeps first-seen element order.
            immutableSet = persistentOrderedSetBuilder.build();
        } else {
            PersistentVectorBuilder listBuilder = SmallPersistentVector.EMPTY.builder();
            collectionFiller.invoke(listBuilder);
            immutableSet = listBuilder.build();
        }
        // The collection is built before endArray, matching the map adapter's order of steps.
        reader.endArray();
        return immutableSet;
    }
}
