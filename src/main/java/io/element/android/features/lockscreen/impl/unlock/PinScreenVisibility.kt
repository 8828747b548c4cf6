package io.element.android.features.lockscreen.impl.unlock

import dev.zacsweers.metro.internal.Factory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Whether the app is unlocked, and how many PIN screens are showing right now. */
class PinScreenVisibility {
    private val mutableIsUnlocked = MutableStateFlow<Boolean?>(null)

    /** Null until the lock state is first known. */
    val isUnlockedFlow: StateFlow<Boolean?> = mutableIsUnlocked.asStateFlow()

    private val mutableIsPinVisible = MutableStateFlow(false)
    val isPinVisibleFlow: StateFlow<Boolean> = mutableIsPinVisible.asStateFlow()

    var shownCount = 0
        private set

    fun lockApp() {
        mutableIsUnlocked.value = false
    }

    fun unlockApp() {
        mutableIsUnlocked.value = true
    }

    @Synchronized
    fun onShown() {
        shownCount++
        mutableIsPinVisible.value = true
    }

    @Synchronized
    fun onHidden() {
        shownCount = (shownCount - 1).coerceAtLeast(0)
        mutableIsPinVisible.value = shownCount > 0
    }

    /** Metro's factory of this binding, as the DI graph creates it (`MetroFactory.INSTANCE`). */
    class MetroFactory : Factory<PinScreenVisibility> {
        override fun invoke(): PinScreenVisibility = PinScreenVisibility()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
