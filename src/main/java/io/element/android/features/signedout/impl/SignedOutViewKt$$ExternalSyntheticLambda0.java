/*
 * Function0 that sends SignedOutEvent.SignInAgain to the captured SignedOutState's eventSink and
 * returns Unit; SignedOutView remembers one and passes it to BackHandler.
 */
package io.element.android.features.signedout.impl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final /* synthetic */ class SignedOutViewKt$$ExternalSyntheticLambda0 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ SignedOutState f$0;

    public /* synthetic */ SignedOutViewKt$$ExternalSyntheticLambda0(SignedOutState signedOutState, int classId) {
        this.$r8$classId = classId;
        this.f$0 = signedOutState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int classId = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        SignedOutEvent.SignInAgain signInAgain = SignedOutEvent.SignInAgain.INSTANCE;
        SignedOutState signedOutState = this.f$0;
        // Both branches send the same event, so any classId gives the same result: SignInAgain is
        // sent exactly once and Unit is returned.
        switch (classId) {
            case 0:
                signedOutState.eventSink.invoke(signInAgain);
                return unit;
            default:
                signedOutState.eventSink.invoke(signInAgain);
                return unit;
        }
    }
}
