/*
 * Invokes onSendVoiceMessage and then isHolding, in that fixed order for every classId; this is
 * the reverse of the order TextComposerLambda37 uses.
 */
package io.element.android.libraries.textcomposer

class TextComposerLambda46(
    @JvmField val onSendVoiceMessage: Function0<Unit>,
    @JvmField val isHolding: Function0<Unit>,
    @JvmField val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                this.onSendVoiceMessage.invoke()
                this.isHolding.invoke()
            }
            else -> {
                this.onSendVoiceMessage.invoke()
                this.isHolding.invoke()
            }
        }
    }
}
