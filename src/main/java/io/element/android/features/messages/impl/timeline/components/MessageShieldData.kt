package io.element.android.features.messages.impl.timeline.components

/**
 * The security shield of a message as its row hands it to the timeline's shield dialog (MessagesViewLambda case 20).
 * No file reads what it holds: only that a message's shield is shown until the dialog is closed.
 */
class MessageShieldData
