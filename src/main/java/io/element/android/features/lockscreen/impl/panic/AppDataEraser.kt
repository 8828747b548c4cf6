package io.element.android.features.lockscreen.impl.panic

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import android.content.Context
import java.security.KeyStore

/**
 * Erases what the panic wiper leaves after signing out: the app's keys in the Android key store
 * (which makes the encrypted stores unreadable) and the disk caches.
 */
class AppDataEraser(val context: Context) {
    fun eraseEncryptionKey() {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        keyStore.aliases().toList().forEach { keyStore.deleteEntry(it) }
    }

    fun eraseDiskCaches() {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.codeCacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<AppDataEraser> {
        override fun invoke(): AppDataEraser = AppDataEraser(context.invoke())
    }
}
