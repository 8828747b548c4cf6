package dev.zacsweers.moshix.adapters.immutable;

import androidx.camera.view.PreviewView$$ExternalSyntheticLambda2;

import coil3.network.HttpException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonUtf8Reader;

import kotlinx.collections.immutable.PersistentMap;
import kotlinx.collections.immutable.implementations.persistentOrderedMap.PersistentOrderedMap;
import kotlinx.collections.immutable.implementations.persistentOrderedMap.PersistentOrderedMapBuilder;

/**
 * Reads a JSON object into a persistent ordered map, so keys keep the order they appear in the
 * input.
 */
public final class ImmutableMapAdapter extends JsonAdapter {

    public final JsonAdapter keyAdapter;
    public final JsonAdapter valueAdapter;

    public ImmutableMapAdapter(JsonAdapter keyAdapter, JsonAdapter valueAdapter) {
        this.keyAdapter = keyAdapter;
        this.valueAdapter = valueAdapter;
    }

    @Override
    public final Object fromJson(JsonUtf8Reader reader) {
        reader.beginObject();

        // Starting from EMPTY means an empty object {} yields an empty map, not null.
        PersistentOrderedMap map = PersistentOrderedMap.EMPTY;
        PersistentOrderedMapBuilder mutableMap = new PersistentOrderedMapBuilder(map);

        while (reader.hasNext()) {
            // Buffer the next name so the key adapter can read it as a plain string value
            if (reader.hasNext()) {
                reader.peekedString = reader.nextName();
                reader.peeked = 11;
            }
            Object key = keyAdapter.fromJson(reader);
            if (key == null) {
                // A null key stops the read and returns null for the whole map; endObject is not
                // reached on this path.
                PreviewView$$ExternalSyntheticLambda2.m("Null key at " + reader.getPath());
                return null;
            }

            Object value = valueAdapter.fromJson(reader);
            if (value == null) {
                PreviewView$$ExternalSyntheticLambda2.m("Null value at " + reader.getPath());
                return null;
            }

            // Null values are rejected above, so a non-null previous value means the key was
            // already present. For {"a":1,"a":2}, the second "a" throws here instead of replacing
            // 1.
            Object previous = mutableMap.put(key, value);
            if (previous != null) {
                String path = reader.getPath();
                throw new HttpException("Duplicate element '" + key + "' with value '" + previous + "' at " + path, 0);
            }
        }

        // The map is built before endObject, so the result is independent of the closing brace.
        PersistentMap persistentMap = mutableMap.build();
        reader.endObject();
        return persistentMap;
    }
}
