package io.element.android.libraries.textcomposer.mentions

/**
 * The look of the session's mention pills, which the session graph holds for the mention span provider. No member
 * is asked of it in this tree, and the graph builds it nowhere: it has none.
 */
class MentionSpanTheme
