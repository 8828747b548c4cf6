/*
 * Makes and deletes voice recording files, each named by a random UUID with the configured
 * extension, inside a per-room folder under the cache subfolder.
 */
package io.element.android.libraries.voicerecorder.impl.file

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.room.BaseRoom
import java.io.File
import java.util.UUID

/** The files of a room's voice recordings, in a folder of the cache of their own per room. */
class VoiceFileManager(
    private val cacheDir: File,
    private val config: VoiceFileConfig,
    private val room: BaseRoom,
) {
    fun createFile(): File {
        // The room's folder is named by the room ID string's hash code, read as unsigned and
        // written in hexadecimal; mkdirs creates it and any missing parents.
        val folder = File(File(cacheDir, config.cacheSubdir), room.roomId.value.hashCode().toUInt().toString(16))
        folder.mkdirs()
        return File(folder, "${UUID.randomUUID()}.${config.fileExt}")
    }

    fun deleteFile(file: File) {
        file.delete()
    }

    class MetroFactory(
        private val cacheDir: Provider<out File>,
        private val config: Provider<VoiceFileConfig>,
        private val room: Provider<out BaseRoom>,
    ) : Factory<VoiceFileManager> {
        override fun invoke() = VoiceFileManager(cacheDir(), config(), room())
    }
}
