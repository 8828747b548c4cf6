package io.element.android.libraries.teamchat;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

/**
 * The manifest published with the built-in Tor's library: its version and, per supported ABI, the
 * file to download with its size and SHA-256 and those of the library it holds.
 */
public final class TeamChatTorPluginManifest {
    public static final Json json = Json.Default;
    /** A dotted version such as 0.4.8.13. */
    public static final Regex VERSION = new Regex("[0-9]{1,4}(\\.[0-9]{1,4}){1,3}");
    /** A plain file name, no folders. */
    public static final Regex FILE_NAME = new Regex("[A-Za-z0-9._-]{1,128}");
    /** A lowercase hex SHA-256. */
    public static final Regex SHA256 = new Regex("[0-9a-f]{64}");

    public final String version;
    public final Map<String, Entry> files;

    public TeamChatTorPluginManifest(String version, Map<String, Entry> files) {
        this.version = version;
        this.files = files;
    }

    /** One ABI's download. */
    public static final class Entry {
        public final String file;
        public final long size;
        public final String sha256;
        public final long soSize;
        public final String soSha256;

        public Entry(String file, long size, String sha256, long soSize, String soSha256) {
            this.file = file;
            this.size = size;
            this.sha256 = sha256;
            this.soSize = soSize;
            this.soSha256 = soSha256;
        }
    }

    /**
     * Parses a plugin manifest from UTF-8 JSON bytes and returns null on any missing, mistyped or
     * out-of-range field. Exceptions from parsing or casting are caught and also become null, so
     * callers only ever see a manifest or null.
     */
    public static TeamChatTorPluginManifest parse(byte[] bytes) {
        try {
            JsonElement jsonElement = json.parseToJsonElement(new String(bytes, Charsets.UTF_8));
            jsonElement.getClass();
            // A top-level array or primitive fails this cast with ClassCastException, which the
            // catch below turns into a null result.
            JsonObject jsonObject = (JsonObject) jsonElement;
            JsonElement jsonElement2 = (JsonElement) jsonObject.get("format");
            if (jsonElement2 == null) {
                return null;
            }
            Integer num = JsonElementKt.getIntOrNull(JsonElementKt.getJsonPrimitive(jsonElement2));
            // Only format 1 is accepted; a string such as "1" also parses through getIntOrNull,
            // but 2 or a non-numeric value rejects the manifest.
            if (num == null || num.intValue() != 1) {
                return null;
            }
            JsonElement jsonElement3 = (JsonElement) jsonObject.get("version");
            if (jsonElement3 == null) {
                return null;
            }
            String contentOrNull = JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(jsonElement3));
            if (contentOrNull == null) {
                return null;
            }
            // A version string that fails the VERSION pattern rejects the whole manifest rather
            // than being dropped.
            if (!VERSION.matches(contentOrNull)) {
                contentOrNull = null;
            }
            if (contentOrNull == null) {
                return null;
            }
            Object obj = jsonObject.get("files");
            // A "files" value that is an array or primitive rejects the manifest instead of
            // yielding an empty map.
            JsonObject jsonObject2 = obj instanceof JsonObject ? (JsonObject) obj : null;
            if (jsonObject2 == null) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            // Entries for unsupported ABIs are skipped; a malformed entry for a supported ABI rejects the manifest.
            for (Map.Entry entry : jsonObject2.entrySet()) {
                String key = (String) entry.getKey();
                JsonElement jsonElement4 = (JsonElement) entry.getValue();
                Pair pair;
                if (!TeamChatTorPlugin.SUPPORTED_ABIS.contains(key)) {
                    pair = null;
                } else {
                    JsonObject entryObject = jsonElement4 instanceof JsonObject ? (JsonObject) jsonElement4 : null;
                    if (entryObject == null) {
                        return null;
                    }
                    JsonElement fileElement = (JsonElement) entryObject.get("file");
                    if (fileElement == null) {
                        return null;
                    }
                    String file = JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(fileElement));
                    if (file == null) {
                        return null;
                    }
                    // The ".." check runs in addition to FILE_NAME, so a name is rejected for
                    // containing ".." even if the pattern would allow it.
                    if (!FILE_NAME.matches(file) || StringsKt.contains(file, "..", false)) {
                        file = null;
                    }
                    if (file == null) {
                        return null;
                    }
                    JsonElement sizeElement = (JsonElement) entryObject.get("size");
                    if (sizeElement == null) {
                        return null;
                    }
                    Long size = JsonElementKt.getLongOrNull(JsonElementKt.getJsonPrimitive(sizeElement));
                    if (size == null) {
                        return null;
                    }
                    // Sizes must lie between 1 byte and 64 MiB inclusive.
                    if (size.longValue() < 1L || size.longValue() > 67108864L) {
                        size = null;
                    }
                    if (size == null) {
                        return null;
                    }
                    JsonElement sha256Element = (JsonElement) entryObject.get("sha256");
                    if (sha256Element == null) {
                        return null;
                    }
                    String sha256 = JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(sha256Element));
                    if (sha256 == null) {
                        return null;
                    }
                    Locale locale = Locale.ROOT;
                    // Hashes are lowercased with Locale.ROOT before matching, so uppercase hex is
                    // accepted and stored in lowercase form.
                    String sha256Lower = sha256.toLowerCase(locale);
                    Regex regex = SHA256;
                    if (!regex.matches(sha256Lower)) {
                        sha256Lower = null;
                    }
                    if (sha256Lower == null) {
                        return null;
                    }
                    JsonElement soSizeElement = (JsonElement) entryObject.get("soSize");
                    if (soSizeElement == null) {
                        return null;
                    }
                    Long soSize = JsonElementKt.getLongOrNull(JsonElementKt.getJsonPrimitive(soSizeElement));
                    if (soSize == null) {
                        return null;
                    }
                    // soSize uses the same 1 to 67108864 byte range as size.
                    if (soSize.longValue() < 1L || soSize.longValue() > 67108864L) {
                        soSize = null;
                    }
                    if (soSize == null) {
                        return null;
                    }
                    JsonElement soSha256Element = (JsonElement) entryObject.get("soSha256");
                    if (soSha256Element == null) {
                        return null;
                    }
                    String soSha256 = JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(soSha256Element));
                    if (soSha256 == null) {
                        return null;
                    }
                    String soSha256Lower = soSha256.toLowerCase(locale);
                    if (!regex.matches(soSha256Lower)) {
                        soSha256Lower = null;
                    }
                    if (soSha256Lower == null) {
                        return null;
                    }
                    Entry manifestEntry = new Entry(file,
                            size.longValue(), sha256Lower, soSize.longValue(), soSha256Lower);
                    pair = new Pair(key, manifestEntry);
                }
                if (pair != null) {
                    arrayList.add(pair);
                }
            }
            // If two keys were equal, toMap would keep the later pair; JSON object keys are
            // already unique here, so each supported ABI maps to one entry. An empty "files"
            // object gives a manifest with an empty map.
            return new TeamChatTorPluginManifest(contentOrNull, MapsKt.toMap(arrayList));
        } catch (Throwable th) {
            return null;
        }
    }
}
