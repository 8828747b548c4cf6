/*
 * A MessageComposerEvent singleton with no fields; its generated toString returns its own name.
 */
package io.element.android.features.messages.impl.messagecomposer

data object RetryAllFailed : MessageComposerEvent
