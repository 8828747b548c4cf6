package io.element.android.features.lockscreen.impl.disguise

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * The calculator the disguise shows: it really calculates, and a number typed alone and followed
 * by = is handed on as a PIN ([State.submittedPin]) for [TeamChatDisguiseUnlocker] to check.
 */
object TeamChatCalculator {
    sealed interface Key {
        data object Clear : Key
        data object Back : Key
        data object Dot : Key
        data object Equals : Key
        data class Digit(val digit: Char) : Key
        data class Operator(val operator: Char) : Key
    }

    /**
     * [display] is what the screen shows; [stored] and [operator] hold the left operand while the
     * right one is typed. A result shows at most [maxDisplayLength] decimals.
     */
    data class State(
        val maxDisplayLength: Int,
        val display: String = "0",
        val stored: BigDecimal? = null,
        val operator: Char? = null,
        val isTyping: Boolean = false,
        val submittedPin: String? = null,
    ) {
        fun onKey(key: Key): State {
            val state = copy(submittedPin = null)
            return when (key) {
                Key.Clear -> State(maxDisplayLength)
                Key.Back -> if (!isTyping || display.length <= 1) state.copy(display = "0", isTyping = false) else state.copy(display = display.dropLast(1))
                Key.Dot -> when {
                    !isTyping -> state.copy(display = "0.", isTyping = true)
                    '.' in display -> state
                    else -> state.copy(display = "$display.")
                }
                is Key.Digit -> state.copy(display = if (!isTyping || display == "0") key.digit.toString() else display + key.digit, isTyping = true)
                is Key.Operator -> {
                    val left = if (stored != null && operator != null && isTyping) apply(stored, operator, display) else display.toBigDecimalOrNull()
                    state.copy(display = left?.let(::format) ?: ERROR, stored = left, operator = key.operator, isTyping = false)
                }
                Key.Equals -> when {
                    // A number typed on its own is a PIN for the unlocker.
                    stored == null && isTyping && display.all(Char::isDigit) -> state.copy(submittedPin = display, display = display, isTyping = false)
                    stored != null && operator != null -> {
                        val result = apply(stored, operator, display)
                        state.copy(display = result?.let(::format) ?: ERROR, stored = null, operator = null, isTyping = false)
                    }
                    else -> state.copy(isTyping = false)
                }
            }
        }

        private fun apply(left: BigDecimal, operator: Char, right: String): BigDecimal? {
            val value = right.toBigDecimalOrNull() ?: return null
            return when (operator) {
                '+' -> left + value
                '\u2212' -> left - value
                '\u00d7' -> left * value
                '\u00f7' -> if (value.signum() == 0) null else left.divide(value, MathContext.DECIMAL64)
                else -> null
            }
        }

        private fun format(value: BigDecimal): String =
            value.setScale(maxDisplayLength, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }

    private const val ERROR = "Error"
}
