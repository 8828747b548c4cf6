package io.element.android.libraries.teamchat

import kotlin.time.Duration

/** Duration operations for the Java files: Java cannot spell the compiled names of Duration's members. */
object TeamChatDurations {
    @JvmStatic @JvmName("plus")
    fun plus(a: Duration, b: Duration): Duration = a + b

    @JvmStatic @JvmName("unaryMinus")
    fun unaryMinus(a: Duration): Duration = -a

    @JvmStatic @JvmName("isPositive")
    fun isPositive(a: Duration): Boolean = a.isPositive()

    @JvmStatic @JvmName("compare")
    fun compare(a: Duration, b: Duration): Int = a.compareTo(b)

    /** A Duration as the object Kotlin callers of a Java method returning Duration receive. */
    @JvmStatic @JvmName("box")
    fun box(a: Duration): Any = a

    @JvmStatic @JvmName("toString")
    fun toString(a: Duration): String = a.toString()

    /** The Duration a lowered constant holds: its JVM form is the value class's underlying long. */
    fun fromLowered(lowered: Long): Duration =
        Duration::class.java.getMethod("box-impl", Long::class.javaPrimitiveType).invoke(null, lowered) as Duration
}
