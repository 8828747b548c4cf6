/*
 * When state is true, runs isHolding and then onSendVoiceMessage in that order; otherwise does
 * nothing.
 */
package io.element.android.libraries.textcomposer

class TextComposerLambda37(
    @JvmField val state: Boolean,
    @JvmField val isHolding: Function0<Unit>,
    @JvmField val onSendVoiceMessage: Function0<Unit>,
    @JvmField val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // All four classId values run the identical body, so classId has no effect on behaviour.
        when (classId) {
            0 -> if (this.state) {
                this.isHolding.invoke()
                this.onSendVoiceMessage.invoke()
            }
            1 -> if (this.state) {
                this.isHolding.invoke()
                this.onSendVoiceMessage.invoke()
            }
            2 -> if (this.state) {
                this.isHolding.invoke()
                this.onSendVoiceMessage.invoke()
            }
            else -> if (this.state) {
                this.isHolding.invoke()
                this.onSendVoiceMessage.invoke()
            }
        }
    }
}
