/*
 * Runs one of several unrelated bodies, chosen by lambdaId, inside one SuspendLambda: preference
 * edits, a ringtone title lookup, first-seen bookkeeping, nickname writes, a manifest size query,
 * an icon download, voice-message state updates and bitmap region decoding. The three captured
 * fields carry each body's inputs and are cast to different types for each id. Callers use it as a
 * two-argument function: invoke builds a fresh instance through create and then runs invokeSuspend
 * once with a successful Unit result. The bodies have no suspension points, so each one runs to
 * completion on the calling thread.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package org.maplibre.compose.sources

import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.unit.IntRect
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.tracing.trace
import androidx.webkit.internal.AssetHelper
import com.google.android.gms.internal.mlkit_vision_document_scanner.zztc
import io.element.android.libraries.core.filesafety.TeamChatDisplayNames
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatChatSafety
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatChatSafetyRules
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatTorPlugin
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import io.element.android.libraries.voiceplayer.impl.PreferencesPlayedVoiceMessagesStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.maplibre.compose.style.StyleNode
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.util.concurrent.CancellationException

/**
 * Bodies of several suspend lambdas sharing one class; [lambdaId] selects which one runs.
 */
public class `SourceKt$rememberUserSource$1$1`(
    @JvmField public var `$node`: Any?,
    @JvmField public val `$update`: Any?,
    @JvmField public val `$source`: Any?,
    continuation: Continuation<Any?>?,
    @JvmField public val lambdaId: Int,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    /**
     * Leaves $node null; create fills it with the lambda's first argument for the ids that read it
     * from there.
     */
    public constructor(
        update: Any?,
        source: Any?,
        continuation: Continuation<Any?>?,
        lambdaId: Int,
    ) : this(null, update, source, continuation, lambdaId)

    /**
     * For ids 1 to 6 and 8 to 12 the first argument becomes $node of the new instance. Ids 0 and
     * 7, and any other id, keep the $node captured when this instance was built and ignore value.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        val created = when (lambdaId) {
            1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12 ->
                `SourceKt$rememberUserSource$1$1`(`$update`, `$source`, continuation, lambdaId).also {
                    it.`$node` = value
                }
            else -> `SourceKt$rememberUserSource$1$1`(`$node`, `$update`, `$source`, continuation, lambdaId)
        }
        return created as Continuation<Unit>
    }

    /**
     * Each call runs on its own instance made by create, so $node written for one call is not seen
     * by another.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val value = (create(p1, p2 as Continuation<*>) as `SourceKt$rememberUserSource$1$1`)
            .invokeSuspend(Result.success(Unit))
        return when (lambdaId) {
            // These ids return Unit from invoke. Every other id passes back what its body
            // produced, such as a title, a Result, a Boolean, a Long, a size or a bitmap.
            0, 1, 2, 4, 8, 11, 12 -> Unit
            else -> value
        }
    }

    /**
     * Every branch calls result.getOrThrow() before any side effect, so a failed resume result is
     * rethrown; ids 1, 2, 3, 4, 11 and 12 perform a cast before that call.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (lambdaId) {
            // Applies the update to the source only while the node's style is still loaded; once
            // it is unloaded the call is skipped.
            0 -> {
                result.getOrThrow()
                if (!(`$node` as StyleNode).style.isUnloaded) {
                    (`$update` as (Source) -> Unit)(`$source` as Source)
                }
                Unit
            }
            1 -> {
                val preferences = `$node` as MutablePreferences
                result.getOrThrow()
                // The key and the value are cast unchecked, so nothing here checks that the
                // value's type matches the key.
                preferences[`$update` as Preferences.Key<Any?>] = `$source`
                Unit
            }
            2 -> {
                val preferences = `$node` as MutablePreferences
                result.getOrThrow()
                val wallpaper = `$update` as TeamChatWallpaper?
                val key = `$source` as Preferences.Key<String>
                // A null wallpaper removes the key rather than storing a value; otherwise the
                // wallpaper's id string is stored.
                if (wallpaper == null) {
                    preferences.remove(key)
                } else {
                    preferences[key] = wallpaper.id
                }
                Unit
            }
            // Returns the ringtone title for a URI string, or null when the string cannot be
            // parsed, the lookup throws, or getRingtone returns null.
            3 -> {
                val context = (`$update` as AssetHelper).mContext
                result.getOrThrow()
                // CancellationException is rethrown in both try blocks so cancellation still
                // propagates, while every other exception becomes null.
                val uri = try {
                    Uri.parse(`$source` as String)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }
                // Sounds served by the app's own file provider have no ringtone title.
                if (uri == null || uri.authority == zztc.notificationSoundFileProviderAuthority(context)) {
                    null
                } else {
                    try {
                        RingtoneManager.getRingtone(context, uri)?.getTitle(context)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            4 -> {
                val preferences = `$node` as MutablePreferences
                result.getOrThrow()
                // If no preference has that name, the preferences stay unchanged.
                preferences.remove(stringPreferencesKey(`$source` as String))
                Unit
            }
            5 -> {
                result.getOrThrow()
                val store = `$update` as DefaultTeamChatCatalogStore
                val sessionId = `$source` as String
                // Returns runCatching's Result, so a failure to delete the session's catalog file
                // is reported to the caller rather than thrown.
                runCatching { store.file_gv_vgKQ(sessionId).delete() }
            }
            // Returns when a contact was first seen, in epoch milliseconds or 0, looking first in
            // the in-memory cache, then in stored preferences, and recording a new value only if
            // both are empty.
            6 -> {
                result.getOrThrow()
                val safety = `$update` as DefaultTeamChatChatSafety
                val keyPrefix = safety.keyPrefix
                val contactId = `$source` as String
                // A cached entry skips all preference access. Any failure is logged and reported
                // as 0, the same value a contact seen during the baseline period gets, and that
                // fallback is not cached.
                safety.firstSeenCache[contactId] ?: runCatching {
                    val prefs = safety.prefs
                    val seenKey = keyPrefix + "seen|" + contactId
                    // The contains check is needed because getLong alone cannot tell a missing key
                    // from a stored 0.
                    val stored = if (prefs.contains(seenKey)) prefs.getLong(seenKey, 0L) else null
                    val firstSeen = if (stored != null) {
                        stored
                    } else {
                        val now = System.currentTimeMillis()
                        val baselineKey = keyPrefix + "baseline"
                        val baseline = if (prefs.contains(baselineKey)) {
                            prefs.getLong(baselineKey, 0L)
                        } else {
                            // On the very first lookup the baseline is set to now, so now minus
                            // baseline is about 0 and that contact falls inside the baseline
                            // period.
                            System.currentTimeMillis().also { prefs.edit().putLong(baselineKey, it).apply() }
                        }
                        // Contacts first seen within the baseline period are stored as 0.
                        val value = if (now - baseline < TeamChatChatSafetyRules.BASELINE_PERIOD_MS) 0L else now
                        prefs.edit().putLong(seenKey, value).apply()
                        value
                    }
                    // Both stored and newly recorded values are cached, so later calls for this
                    // contact skip preferences.
                    safety.firstSeenCache[contactId] = firstSeen
                    firstSeen
                }.getOrElse {
                    Timber.w(it, "TeamChat: could not read when a contact was first seen")
                    0L
                }
            }
            7 -> {
                result.getOrThrow()
                val nicknames = `$node` as DefaultTeamChatNicknames
                val store = nicknames.store
                val sessionId = nicknames.sessionId
                val userId = `$update` as String
                val nickname = `$source` as String?
                synchronized(store) {
                    // Locking the store keeps this read, change and write of flow.value from
                    // interleaving with other calls that lock the same store.
                    val flow = store.flowOf_gv_vgKQ(sessionId)
                    val cleaned = nickname?.trim()
                        ?.let { TeamChatDisplayNames.forDisplay(64, it) }
                        ?.takeIf { it.isNotEmpty() }
                    // A null nickname, or one that is empty after trimming and forDisplay with 64,
                    // removes the user's entry; any other nickname replaces it.
                    val updated = if (cleaned == null) {
                        flow.value - UserId(userId)
                    } else {
                        flow.value + (UserId(userId) to cleaned)
                    }
                    // An unchanged map returns true without writing, for example when the same
                    // nickname is set twice.
                    if (updated == flow.value) {
                        true
                    } else {
                        // The flow is updated only after a successful write, so observers never
                        // see a nickname that failed to persist; the write's result is returned.
                        store.write_a4Af_BQ(sessionId, updated).also { written ->
                            if (written) flow.value = updated
                        }
                    }
                }
            }
            8 -> {
                result.getOrThrow()
                val securityLevel = `$update` as DefaultTeamChatSecurityLevel
                val level = `$source` as TeamChatSecurityLevel.Level
                runCatching {
                    // apply() writes to disk asynchronously, so runCatching only sees failures
                    // thrown while editing, not failures of the disk write.
                    securityLevel.preferences.edit().putString("level", level.storageValue).apply()
                }.onFailure { Timber.w(it, "TeamChat: could not save the security level") }
                Unit
            }
            9 -> {
                result.getOrThrow()
                val abi = `$update` as String?
                val client = `$source` as OkHttpClient
                // Returns null for a null ABI, an ABI missing from the manifest, or a failed
                // fetch, which is logged.
                if (abi == null) {
                    null
                } else {
                    runCatching { TeamChatTorPlugin.fetchManifest(client).first.files[abi]?.size }
                        .onFailure { Timber.w(it, "TeamChat: could not read the Tor download's size") }
                        .getOrNull()
                }
            }
            // Downloads an icon under the apps path and returns a Result with its bytes; any
            // failure except CancellationException becomes a failed Result.
            10 -> {
                result.getOrThrow()
                val path = `$update` as String
                val api = `$source` as DefaultTeamChatWorkAppsApi
                runCatching {
                    // addPathSegments splits on slashes, so a path such as a/b.png adds two
                    // segments after apps.
                    val url = "https://workapps.example/teamchat/android/".toHttpUrl()
                        .newBuilder()
                        .addPathSegment("apps")
                        .addPathSegments(path)
                        .build()
                    val request = Request.Builder().url(url).get().build()
                    // execute() blocks the calling thread, and use closes the response even when a
                    // check throws.
                    api.httpClient.newCall(request).execute().use { response ->
                        check(response.isSuccessful) { "HTTP ${response.code}" }
                        // contentLength() is -1 when the length is unknown, which passes the first
                        // check, so the size is checked again after reading.
                        val body = response.body
                        // Icons are limited to 64 KiB.
                        check(body.contentLength() <= 65536L) { "Icon too large" }
                        body.byteStream().use { stream ->
                            val output = ByteArrayOutputStream()
                            val buffer = ByteArray(8192)
                            // Read one byte past the limit so oversized bodies can be detected.
                            while (output.size() < 65537) {
                                // Each read asks for at most 65537 minus the bytes already
                                // buffered; with 65000 buffered, the next read asks for at most
                                // 537, so output never grows past 65537.
                                val read = stream.read(buffer, 0, minOf(8192, 65537 - output.size()))
                                if (read < 0) break
                                output.write(buffer, 0, read)
                            }
                            val bytes = output.toByteArray()
                            // A body of exactly 65536 bytes passes, while 65537 bytes shows there
                            // was at least one byte more and fails.
                            check(bytes.size <= 65536) { "Icon too large" }
                            bytes
                        }
                    }
                }.onFailure { if (it is CancellationException) throw it }
            }
            11 -> {
                val state = `$source` as MutableState<VoiceMessageState>
                result.getOrThrow()
                val newState = `$node` as VoiceMessageState
                // The old value is compared before it is replaced, so the callback runs only when
                // the state goes from non-Idle to Idle; Idle to Idle does not call it.
                if (newState is VoiceMessageState.Idle && state.value !is VoiceMessageState.Idle) {
                    (`$update` as () -> Unit)()
                }
                state.value = newState
                Unit
            }
            12 -> {
                val preferences = `$node` as MutablePreferences
                result.getOrThrow()
                val playedKey = (`$update` as PreferencesPlayedVoiceMessagesStore).playedKey
                // The stored value holds newline-joined event ids and is passed as stored,
                // including null when the key has never been written.
                val eventIds = PreferencesPlayedVoiceMessagesStore.toEventIds(preferences[playedKey])
                val eventId = `$source` as String
                // An id already present is not appended again, so replaying a message does not
                // move it to the end. With 500 ids stored, adding a new one drops the oldest.
                if (!eventIds.contains(eventId)) {
                    // Only the 500 most recently played messages are kept.
                    preferences[playedKey] = (eventIds + eventId).takeLast(500).joinToString("\n")
                }
                Unit
            }
            else -> {
                // Decodes the given region with the given options inside a trace section named
                // decodeRegion, and calls prepareToDraw on the bitmap before returning it.
                result.getOrThrow()
                val decoder = `$node` as AndroidImageRegionDecoder
                val rect = `$update` as IntRect
                val options = `$source` as BitmapFactory.Options
                trace("decodeRegion") {
                    decoder.decoder.decodeRegion(rect.toAndroidRect(), options).also { it.prepareToDraw() }
                }
            }
        }
    }
}
