package dev.zacsweers.moshix.adapters.immutable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.util.Map;

import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.PersistentMap;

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
    public final Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();

        // Starting from the empty map means an empty object {} yields an empty map, not null.
        PersistentMap.Builder mutableMap = ExtensionsKt.persistentMapOf().builder();

        while (reader.hasNext()) {
            // Buffer the next name so the key adapter can read it as a plain string value
            reader.promoteNameToValue();
            Object key = keyAdapter.fromJson(reader);
            if (key == null) {
                // A null key or value fails the whole read; endObject is not reached on this path.
                throw new JsonDataException("Null key at " + reader.getPath());
            }

            Object value = valueAdapter.fromJson(reader);
            if (value == null) {
                throw new JsonDataException("Null value at " + reader.getPath());
            }

            // Null values are rejected above, so a non-null previous value means the key was
            // already present. For {"a":1,"a":2}, the second "a" throws here instead of replacing
            // 1.
            Object previous = mutableMap.put(key, value);
            if (previous != null) {
                String path = reader.getPath();
                throw new JsonDataException("Duplicate element '" + key + "' with value '" + previous + "' at " + path);
            }
        }

        // The map is built before endObject, so the result is independent of the closing brace.
        PersistentMap persistentMap = mutableMap.build();
        reader.endObject();
        return persistentMap;
    }

    @Override
    public final void toJson(JsonWriter writer, Object value) throws IOException {
        writer.beginObject();
        for (Object entry : ((Map) value).entrySet()) {
            writer.promoteValueToName();
            keyAdapter.toJson(writer, ((Map.Entry) entry).getKey());
            valueAdapter.toJson(writer, ((Map.Entry) entry).getValue());
        }
        writer.endObject();
    }
}
