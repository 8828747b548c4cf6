package io.element.android.libraries.teamchat.apps

/**
 * One work-app catalog entry.
 */
data class TeamChatWorkApp(
    val id: String,
    val name: String,
    val description: String,
    val packageName: String,
    val source: Source,
    /** Whether the app is marked as required. */
    val required: Boolean,
    val icon: Icon?,
    val order: Int,
    /** Optional freeform note about the app. */
    val note: String?,
    /** The server's revision of this entry; 0 for an entry set on this device. */
    val revision: Long = 0,
) {
    /** Where the work app comes from. */
    sealed interface Source {
        /** A store listing. */
        data class Play(val url: String) : Source

        /** An APK hosted on the server, with its expected hash, size and certificate pins. */
        data class Server(
            val apkPath: String,
            val sha256: String,
            val size: Long,
            val versionCode: Long,
            val versionName: String,
            val certSha256: List<String>,
        ) : Source

        /**
         * A web app. The [resolver] decides how the app's URL is derived.
         */
        data class Web(
            val resolver: Resolver,
            val url: String,
            // Hosts the web app is allowed to use.
            val allowedHosts: List<String>,
            // SHA-256 certificate pins.
            val certSha256: List<String>,
            // Optional suffix for the app URL.
            val assetSuffix: String?,
            // Optional suffix for the link returned by the resolver.
            val linkSuffix: String?,
        ) : Source
    }

    /** The identity-binding strategies a [Source.Web] can use. */
    enum class Resolver {
        /**
         * Resolver named by the bare Matrix ID; how the URL is built from it is decided by code
         * that reads this value, not here.
         */
        MX_ID,
        /**
         * Resolver that mints a link; its result may carry [Source.Web.linkSuffix].
         */
        LINK_MINT,

        /** The URL is the APK itself. */
        DIRECT,

        /** The URL answers a JSON object naming the APK's `url` and, optionally, its `sha256`. */
        JSON_URL,

        /** The URL is a GitHub release; the asset whose name ends in [Source.Web.assetSuffix] is the APK. */
        GITHUB_RELEASE,

        /** The URL is a page; the first allowed link on it ending in [Source.Web.linkSuffix] is the APK. */
        REGEX,
    }

    /** App icon, inline or by path. */
    sealed interface Icon {
        /**
         * Icon carried in the catalog itself; [mime] labels the encoded [data] so it can be shown
         * without a further fetch.
         */
        data class Inline(val mime: String, val data: String) : Icon

        /**
         * Icon stored elsewhere and referenced by [path], so it needs a separate load before it
         * can be shown.
         */
        data class Path(val path: String) : Icon
    }
}
