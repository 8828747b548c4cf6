/*
 * Builds a visual-media picker request, parses an organisation settings JSON object into
 * TeamChatOrgSettings, and lazily creates one executor shared by all callers. fromJson reads every
 * key through fromJsonPrimitive, which returns a usable primitive or null. getInstance and the
 * top-level sInstance and lock fields together form a double-checked lazy initialiser.
 */
package androidx.activity.result

import android.os.Handler
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.impl.utils.executor.HandlerScheduledExecutorService
import androidx.core.os.BundleCompat
import io.element.android.libraries.teamchat.TeamChatOrgSettings
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import java.util.concurrent.ScheduledExecutorService

/**
 * Written only while holding lock in getInstance; being volatile lets the unlocked fast path see a
 * fully constructed executor.
 */
@JvmField
@Volatile
public var sInstance: HandlerScheduledExecutorService? = null
/**
 * Guards creation of sInstance so that at most one executor is built.
 */
private val lock: Any = Any()

@JvmName("PickVisualMediaRequest\$default")
public fun PickVisualMediaRequest(
    mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType,
): PickVisualMediaRequest {
    // The request's item limit comes from BundleCompat.Api33Impl.getMaxItems, read before the
    // request object exists.
    val maxItems: Int = BundleCompat.Api33Impl.getMaxItems()
    BundleCompat.Api33Impl.getMaxItems()
    val pickVisualMediaRequest = PickVisualMediaRequest()
    pickVisualMediaRequest.mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo
    pickVisualMediaRequest.mediaType = mediaType
    BundleCompat.Api33Impl.getMaxItems()
    pickVisualMediaRequest.maxItems = maxItems
    return pickVisualMediaRequest
}

/**
 * Parse an org's settings JSON into [TeamChatOrgSettings]. Lenient on missing
 * or malformed fields: string-typed or unknown values are ignored and that
 * field keeps its default.
 */
public fun fromJson(json: JsonObject?): TeamChatOrgSettings {
    // A null object returns NONE at once, without reading any key.
    if (json == null) {
        return TeamChatOrgSettings.NONE
    }
    // Only a string that exactly equals some level's storageValue is kept; anything else leaves
    // minSec null.
    val minSec: TeamChatSecurityLevel.Level? = fromJsonPrimitive(
        key = "min_security_level",
        json = json,
    )?.contentOrNull?.let { s ->
        TeamChatSecurityLevel.Level.entries.firstOrNull { it.storageValue == s }
    }
    // A quoted number such as "5" is dropped, and so is a non-integer or a value outside
    // AUTO_LOCK_MINUTES, giving null.
    val maxLock: Int? = fromJsonPrimitive(key = "max_auto_lock_minutes", json = json)
        ?.takeIf { !it.isString }
        ?.intOrNull
        ?.takeIf { TeamChatOrgSettings.AUTO_LOCK_MINUTES.contains(it) }
    // Seconds become milliseconds before the membership check: 30 becomes 30000L, which is kept
    // only if MESSAGE_TIMERS_MS contains it. Widening to Long before multiplying stops large
    // inputs from overflowing Int.
    val maxTimerMs: Long? = fromJsonPrimitive(key = "max_message_timer_s", json = json)
        ?.takeIf { !it.isString }
        ?.intOrNull
        ?.let { it.toLong() * 1_000L }
        ?.takeIf { it in TeamChatOrgSettings.MESSAGE_TIMERS_MS }
    val maxWipeDays: Int? = fromJsonPrimitive(key = "max_auto_wipe_days", json = json)
        ?.takeIf { !it.isString }
        ?.intOrNull
        ?.takeIf { TeamChatOrgSettings.AUTO_WIPE_DAYS.contains(it) }
    // Allowed unless explicitly set to false.
    val allowTurningOffTor = fromJsonPrimitive(key = "allow_turning_off_tor", json = json)
        ?.takeIf { !it.isString }
        ?.booleanOrNull != false
    // Only a literal boolean true turns this on; a missing, quoted or non-boolean value gives
    // false.
    val blockScreenshots = fromJsonPrimitive(key = "block_screenshots", json = json)
        ?.takeIf { !it.isString }
        ?.booleanOrNull ?: false
    return TeamChatOrgSettings(
        minSecurityLevel = minSec,
        maxAutoLockMinutes = maxLock,
        maxMessageTimerMs = maxTimerMs,
        allowTurningOffTor = allowTurningOffTor,
        maxAutoWipeDays = maxWipeDays,
        blockScreenshots = blockScreenshots,
    )
}

@JvmName("fromJson\$primitive")
public fun fromJsonPrimitive(key: String, json: JsonObject): JsonPrimitive? {
    // A missing key yields null; objects and arrays fail the cast below.
    val el = json[key]
    // JsonNull is itself a JsonPrimitive, so it is filtered out here, and an explicit null value
    // is read the same as a missing key.
    return (el as? JsonPrimitive)?.takeIf { it !is JsonNull }
}

/** Lazily creates a shared executor backed by the main looper. */
public fun getInstance(): ScheduledExecutorService {
    // Fast path with no locking once the executor exists.
    if (sInstance != null) {
        return sInstance!!
    }
    synchronized(lock) {
        // Checked again under the lock, so two threads that both passed the first check still
        // create a single executor.
        if (sInstance == null) {
            // Tasks are posted to a Handler on the main looper, so they run on the main thread.
            val handler = Handler(Looper.getMainLooper())
            sInstance = HandlerScheduledExecutorService(handler)
        }
        return sInstance!!
    }
}
