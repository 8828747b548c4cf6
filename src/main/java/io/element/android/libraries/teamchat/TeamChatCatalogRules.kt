package io.element.android.libraries.teamchat

/**
 * Hard limits and text cleanup rules a catalogue can't exceed.
 */
object TeamChatCatalogRules {
  // stable id: lowercase ascii letters / digits / `_` / `-`, must start alnum, 1-40 chars.
  val ID = Regex("^[a-z0-9][a-z0-9_-]{0,39}$")

  // control chars (incl. tab, but not newline), zero-width, bidi overrides, isolates.
  val CONTROL = Regex("[\\u0000-\\u0009\\u000b-\\u001f\\u007f\\u200b-\\u200f\\u202a-\\u202e\\u2066-\\u2069]")

  /** A rule a catalogue breaks, located by category / item / option index. */
  sealed interface Problem {
    data object TooManyCategories : Problem
    data class CategoryTitle(val category: Int) : Problem
    data class TooManyItems(val category: Int) : Problem
    data class ItemName(val category: Int, val item: Int) : Problem
    data class ItemText(val category: Int, val item: Int) : Problem
    data class OptionLabel(val category: Int, val item: Int, val option: Int) : Problem
    data class TooManyOptions(val category: Int, val item: Int) : Problem
    data class OptionChoices(val category: Int, val item: Int, val option: Int) : Problem
    data object TooManyChoices : Problem
    data class InvalidId(val category: Int, val item: Int? = null, val option: Int? = null) : Problem
  }

  fun cleanLine(maxLength: Int, line: String?): String? {
      if (line == null) return null
      // Line breaks become spaces before CONTROL runs, so a line split across rows keeps its words
      // apart instead of gluing them together.
      val noNewline = line.replace(Regex("[\\r\\n]+"), " ")
      val noControls = noNewline.replace(CONTROL, "")
      val collapsed = noControls.replace(Regex("\\s{2,}"), " ").trim()
      // Null on blank or over-long input rather than truncating, so callers reject the value; the
      // limit applies after cleanup, e.g. "  a  b " is checked as "a b" (3 chars).
      return if (collapsed.isNotEmpty() && collapsed.length <= maxLength) collapsed else null
  }

  fun cleanText(maxLength: Int, text: String?): String? {
      if (text == null) return null
      // CRLF is folded to LF first; a lone "\r" is in CONTROL and is dropped, and LF survives
      // because CONTROL skips it.
      val noControls = text.replace("\r\n", "\n").replace(CONTROL, "")
      // Runs of three or more newlines shrink to one blank line, so paragraphs stay but padding
      // can't inflate length.
      val collapsed = noControls.replace(Regex("\n{3,}"), "\n\n").trim()
      return if (collapsed.isNotEmpty() && collapsed.length <= maxLength) collapsed else null
  }
}
