package uniffi.matrix_sdk_sqlite

import com.sun.jna.Native

// Binds the native library to this class when it is first loaded.
abstract internal class UniffiLib() {
    companion object {
        init {
            // Registers the native methods declared on this class against the located library.
            Native.register(UniffiLib::class.java, findLibraryName())
        }
    }
}
