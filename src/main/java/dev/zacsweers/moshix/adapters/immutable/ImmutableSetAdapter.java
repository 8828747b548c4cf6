/*
 * Reads a JSON array into a persistent collection and writes any Collection back out as an array,
 * with elementAdapter converting each element in both directions. The id given at construction
 * fixes the result type for every read, while toJson ignores it and emits elements in the
 * collection's iteration order.
 */
package dev.zacsweers.moshix.adapters.immutable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.util.Collection;

import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.PersistentList;
import kotlinx.collections.immutable.PersistentSet;

public final class ImmutableSetAdapter extends JsonAdapter {

    // 0 builds an ordered set, any other value a list
    public final int id;
    public final JsonAdapter elementAdapter;

    public ImmutableSetAdapter(JsonAdapter elementAdapter, int id) {
        this.id = id;
        this.elementAdapter = elementAdapter;
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        Object immutableSet;
        reader.beginArray();
        // One filler reads the elements with this adapter into whichever builder id selects, so
        // both branches read elements the same way.
        if (this.id == 0) {
            PersistentSet.Builder persistentOrderedSetBuilder = ExtensionsKt.persistentSetOf().builder();
            fill(reader, persistentOrderedSetBuilder);
            immutableSet = persistentOrderedSetBuilder.build();
        } else {
            PersistentList.Builder listBuilder = ExtensionsKt.persistentListOf().builder();
            fill(reader, listBuilder);
            immutableSet = listBuilder.build();
        }
        // This runs after the builder is built, once the loop has consumed every element up to the
        // closing bracket.
        reader.endArray();
        return immutableSet;
    }

    /**
     * Loops until the reader reports the end of the array. In the set branch, add keeps the first
     * of any equal elements, so [1, 1, 2] reads as a set of two while the list branch keeps all
     * three.
     */
    private void fill(JsonReader reader, Collection builder) throws IOException {
        while (reader.hasNext()) builder.add(elementAdapter.fromJson(reader));
    }

    @Override
    public final void toJson(JsonWriter writer, Object value) throws IOException {
        writer.beginArray();
        for (Object element : (Collection) value) elementAdapter.toJson(writer, element);
        writer.endArray();
    }
}
