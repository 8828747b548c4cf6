package io.element.android.libraries.textcomposer.mentions

/**
 * The look of the session's mention pills, which the session graph builds and holds for the mention span provider.
 * No member is asked of it in this tree: it has none.
 */
class MentionSpanTheme
