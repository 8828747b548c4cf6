/*
 * Groups static helpers that choose between newer typed platform calls and older fallbacks based
 * on Build.VERSION.SDK_INT, so callers get one entry point across API levels. The outer object
 * holds an image subsampling check and a typed Bundle lookup that hands off to the nested object
 * on newer releases and checks the type by hand otherwise. The nested object gathers helpers for
 * package info and signing digests, camera encoder profiles and dynamic ranges, the photo picker
 * limit, accessibility, input editors, shortcuts and window protection. Apart from the counter
 * that protect advances, the methods share no state; methods marked RequiresApi need the caller to
 * check the level first.
 */
package androidx.core.os

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ShortcutInfo
import android.hardware.camera2.CameraCharacteristics
import android.media.EncoderProfiles
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.EditorBoundsInfo
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.camera2.compat.DynamicRangeProfilesCompatApi33Impl
import androidx.camera.camera2.compat.DynamicRangeProfilesCompatBaseImpl
import androidx.camera.camera2.internal.DynamicRangeConversions
import androidx.camera.camera2.pipe.CameraMetadata
import androidx.camera.camera2.pipe.compat.Camera2CameraMetadata
import androidx.camera.core.DynamicRange
import androidx.camera.core.`SurfaceRequest$5`
import androidx.camera.core.impl.AutoValue_EncoderProfilesProxy_AudioProfileProxy
import androidx.camera.core.impl.AutoValue_EncoderProfilesProxy_ImmutableEncoderProfilesProxy
import androidx.camera.core.impl.AutoValue_EncoderProfilesProxy_VideoProfileProxy
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.toAndroidRectF
import io.element.android.libraries.androidutils.ui.TeamChatSecureWindow
import io.element.android.libraries.teamchat.TeamChatSecureWindows
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import me.saket.telephoto.subsamplingimage.BufferedSubSamplingImageSource
import me.saket.telephoto.subsamplingimage.ResourceImageSource
import me.saket.telephoto.subsamplingimage.util.exists
import me.saket.telephoto.subsamplingimage.util.isVectorDrawable
import timber.log.Timber

public object BundleCompat {
    @JvmStatic
    public suspend fun canBeSubSampled(source: BufferedSubSamplingImageSource, context: Context): Boolean {
        // Suspends only on the resource branch, where the vector check runs on the IO dispatcher
        // and can be cancelled through thread interruption; a vector resource yields false.
        return when (source) {
            // Vector drawables can't be decoded into tiles.
            is ResourceImageSource -> !runInterruptible(Dispatchers.IO) { source.isVectorDrawable(context) }
            is BufferedSubSamplingImageSource -> source.exists(context)
            else -> true
        }
    }

    @JvmStatic
    @SuppressLint("NewApi", "ClassVerificationFailure")
    public fun <T> getParcelable(
        bundle: Bundle,
        key: String,
        clazz: Class<T>
    ): T? {
        // The typed Bundle.getParcelable overload is used only from API 34, even though the
        // delegate is annotated for 33; API 33 takes the manual path below.
        if (Build.VERSION.SDK_INT >= 34) {
            return Api33Impl.getParcelable(bundle, key, clazz)
        }
        // Older versions fall back to the untyped lookup and check the type by hand.
        val item = bundle.getParcelable<Parcelable>(key)
        // isInstance is false for null, so a missing key and a value of another class both return
        // null rather than throwing.
        return if (clazz.isInstance(item)) {
            item as T
        } else {
            null
        }
    }

    public object Api33Impl {
        @JvmStatic
        fun archivePackageInfo(manager: PackageManager, file: File): PackageInfo? {
            val sdk = Build.VERSION.SDK_INT
            // Signing certificates are requested from API 28 so certificateDigests can read
            // signingInfo; older releases only fill the legacy signatures array.
            val flags = if (sdk >= 28) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
            return runCatching {
                // API 33 and later take flags wrapped in PackageInfoFlags; the int overload serves
                // older releases.
                if (sdk >= 33) {
                    manager.getPackageArchiveInfo(file.path, PackageManager.PackageInfoFlags.of(flags.toLong()))
                } else {
                    manager.getPackageArchiveInfo(file.path, flags)
                }
            }.getOrNull()
        }

        /** Returns the SHA-256 digests of the current signers and of the signing history. */
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun certificateDigests(info: PackageInfo): Pair<Set<String>, Set<String>> {
            // Each digest is SHA-256 of the encoded certificate rendered as two lowercase hex
            // characters per byte, so a byte 0x0A gives "0a" and each string is 64 characters
            // long.
            if (Build.VERSION.SDK_INT >= 28) {
                // Without signing info both sets are empty.
                val signingInfo = info.signingInfo ?: return Pair(emptySet(), emptySet())
                // With several signers every current signer goes in the first set and no history
                // is reported.
                if (signingInfo.hasMultipleSigners()) {
                    val digests = (signingInfo.apkContentsSigners ?: emptyArray()).map { signature ->
                        MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                            .joinToString("") { "%02x".format(it) }
                    }
                    return Pair(digests.toSet(), emptySet())
                }
                val history = (signingInfo.signingCertificateHistory ?: emptyArray()).map { signature ->
                    MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                        .joinToString("") { "%02x".format(it) }
                }
                // With a single signer the first set holds only the last history entry and the
                // second holds the whole history; an empty history gives two empty sets.
                return Pair(setOfNotNull(history.lastOrNull()), history.toSet())
            }
            // Before API 28 the legacy signatures stand in for the current signers and the history
            // set stays empty.
            val digests = (info.signatures ?: emptyArray()).map { signature ->
                MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                    .joinToString("") { "%02x".format(it) }
            }
            return Pair(digests.toSet(), emptySet())
        }

        @JvmStatic
        @RequiresApi(33)
        fun from(profiles: EncoderProfiles): AutoValue_EncoderProfilesProxy_ImmutableEncoderProfilesProxy {
            // Each platform audio and video profile is copied field by field into the proxy value
            // types, keeping the list order.
            val audioProfiles = profiles.audioProfiles.map { profile ->
                AutoValue_EncoderProfilesProxy_AudioProfileProxy(
                    profile.codec,
                    profile.mediaType,
                    profile.bitrate,
                    profile.sampleRate,
                    profile.channels,
                    profile.profile
                )
            }
            val videoProfiles = profiles.videoProfiles.map { profile ->
                AutoValue_EncoderProfilesProxy_VideoProfileProxy(
                    profile.codec,
                    profile.mediaType,
                    profile.bitrate,
                    profile.frameRate,
                    profile.width,
                    profile.height,
                    profile.profile,
                    profile.bitDepth,
                    profile.chromaSubsampling,
                    profile.hdrFormat
                )
            }
            return AutoValue_EncoderProfilesProxy_ImmutableEncoderProfilesProxy.create(
                profiles.defaultDurationSeconds,
                profiles.recommendedFileFormat,
                audioProfiles,
                videoProfiles
            )
        }

        @JvmStatic
        fun fromCameraMetaData(metadata: CameraMetadata): `SurfaceRequest$5` {
            var result: `SurfaceRequest$5`? = null
            if (Build.VERSION.SDK_INT >= 33) {
                // The cast throws ClassCastException for metadata that is not a
                // Camera2CameraMetadata.
                val profiles = (metadata as Camera2CameraMetadata)
                    .get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES)
                if (profiles != null) {
                    check(Build.VERSION.SDK_INT >= 33) {
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher. is not supported on API " +
                            Build.VERSION.SDK_INT + " (requires API 33)"
                    }
                    result = `SurfaceRequest$5`(9, DynamicRangeProfilesCompatApi33Impl(profiles))
                }
            }
            // Below API 33, or when the camera reports no dynamic range profiles, the shared base
            // instance is returned instead.
            return result ?: DynamicRangeProfilesCompatBaseImpl.COMPAT_INSTANCE
        }

        @JvmStatic
        internal fun getMaxItems(): Int {
            val sdk = Build.VERSION.SDK_INT
            // The picker limit exists on API 33, or on API 30 and later with SDK extension level
            // 2; for example API 31 at extension level 1 gets Int.MAX_VALUE, meaning no cap is
            // applied.
            return if (sdk >= 33 || sdk >= 30 && SdkExtensions.getExtensionVersion(30) >= 2) {
                MediaStore.getPickImagesMaxLimit()
            } else {
                Int.MAX_VALUE
            }
        }

        @JvmStatic
        @DoNotInline
        @RequiresApi(33)
        fun <T> getParcelable(bundle: Bundle, key: String, clazz: Class<T>): T? =
            bundle.getParcelable(key, clazz)

        @JvmStatic
        @RequiresApi(33)
        fun getParcelableArrayList(key: String, bundle: Bundle): ArrayList<Bundle>? =
            bundle.getParcelableArrayList(key, Bundle::class.java)

        @JvmStatic
        @RequiresApi(33)
        fun getParcelableArrayListExtra(intent: Intent): ArrayList<Uri>? =
            intent.getParcelableArrayListExtra("android.intent.extra.STREAM", Uri::class.java)

        @JvmStatic
        @RequiresApi(33)
        fun <T> getParcelableExtra(intent: Intent, key: String, clazz: Class<T>): T? =
            intent.getParcelableExtra(key, clazz)

        @JvmStatic
        @RequiresApi(33)
        fun getRecommended10BitDynamicRange(metadata: CameraMetadata): DynamicRange? {
            val profile = (metadata as Camera2CameraMetadata)
                .get(CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE)
            // When the camera does not report a recommended 10-bit profile, null is returned
            // without consulting the conversion map.
            return if (profile != null) {
                DynamicRangeConversions.PROFILE_TO_DR_MAP.get(profile) as DynamicRange?
            } else {
                null
            }
        }

        @JvmStatic
        @RequiresApi(33)
        fun getUniqueId(info: AccessibilityNodeInfo): String? = info.uniqueId

        @JvmStatic
        fun isFreshInstall(context: Context): Boolean {
            // Compares the install and update timestamps, so the result is true only while no
            // update has been installed since the first install.
            return runCatching {
                val packageInfo = if (Build.VERSION.SDK_INT >= 33) {
                    context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0L))
                } else {
                    context.packageManager.getPackageInfo(context.packageName, 0)
                }
                packageInfo.firstInstallTime == packageInfo.lastUpdateTime
            }.onFailure { e ->
                Timber.w(e, "TeamChat: could not read the install time")
            }.getOrDefault(false)
        }

        @JvmStatic
        @RequiresApi(33)
        fun isTextSelectable(info: AccessibilityNodeInfo): Boolean = info.isTextSelectable

        /** Marks the activity's window as secure and returns a callback that releases it again. */
        @JvmStatic
        fun protect(activity: AppCompatActivity): () -> Unit {
            val window = activity.window
            // The post-increment gives each call its own key, so protecting the same window twice
            // keeps two separate entries, for example keys ending in 0 and 1.
            val key = "protected_screen_" + TeamChatSecureWindows.nextProtectedScreen++
            TeamChatSecureWindow.setSecure(window, key, true)
            // Captured by the closure so that repeated calls to the returned callback clear the
            // secure flag only once.
            var released = false
            val release: () -> Unit = {
                if (!released) {
                    released = true
                    TeamChatSecureWindow.setSecure(window, key, false)
                }
            }
            // Recents screenshots are disabled only from API 33, and the returned callback does
            // not turn them back on.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.setRecentsScreenshotEnabled(false)
            }
            return release
        }

        @JvmStatic
        fun queryIntentActivitiesCompat(manager: PackageManager, intent: Intent): List<ResolveInfo> {
            // Both branches ask only for activities that match the default category; API 33 and
            // later need the flag wrapped in ResolveInfoFlags.
            return if (Build.VERSION.SDK_INT >= 33) {
                manager.queryIntentActivities(
                    intent,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
                )
            } else {
                manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            }
        }

        @JvmStatic
        @RequiresApi(34)
        fun setEditorBoundsInfo(builder: CursorAnchorInfo.Builder, rect: Rect) {
            // The same Compose rectangle is converted twice and used for both the editor bounds
            // and the handwriting bounds.
            builder.setEditorBoundsInfo(
                EditorBoundsInfo.Builder()
                    .setEditorBounds(rect.toAndroidRectF())
                    .setHandwritingBounds(rect.toAndroidRectF())
                    .build()
            )
        }

        @JvmStatic
        @RequiresApi(33)
        fun setExcludedFromSurfaces(builder: ShortcutInfo.Builder) {
            builder.setExcludedFromSurfaces(0)
        }
    }
}
