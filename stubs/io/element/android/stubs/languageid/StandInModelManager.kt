// Stand-in for the phone's on-device model manager (ML Kit's RemoteModelManager, served only outside the registry
// this project reaches): it keeps which language packs were downloaded, for as long as the app runs; nothing is fetched.
package io.element.android.stubs.languageid

object StandInModelManager {
    internal val downloaded = mutableSetOf<String>()

    fun isDownloaded(language: String): Boolean = synchronized(downloaded) { language in downloaded }

    fun download(language: String) {
        synchronized(downloaded) { downloaded.add(language) }
    }
}
