package io.element.android.libraries.architecture

/** The names of the last screens shown, oldest first, for problem reports. */
object TeamChatScreenTrail {
    private const val MAX_SCREENS = 20
    private val screens = ArrayDeque<String>()

    @Synchronized
    fun record(screen: String) {
        screens.addLast(screen)
        if (screens.size > MAX_SCREENS) screens.removeFirst()
    }

    @Synchronized
    fun snapshot(): List<String> = screens.toList()
}
