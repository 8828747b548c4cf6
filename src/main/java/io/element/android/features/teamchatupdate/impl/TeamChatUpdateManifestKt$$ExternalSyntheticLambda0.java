/*
 * Holds many small one-argument functions in one class, and the $r8$classId fixed at construction
 * picks which body invoke runs. The bodies format a byte as hex, read a note item's id, mark
 * semantics as a heading, turn on skipping of unknown JSON keys, or check a text length. Others
 * return a state of the incoming or outgoing verification state machine, most of them after
 * logging it through andLogStateChange. Any id above 28 falls into the default branch.
 */
package io.element.android.features.teamchatupdate.impl;

import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;


import io.element.android.features.teamchatnotes.impl.list.TeamChatNoteItem;
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine;
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine;
import io.element.android.features.verifysession.impl.util.VerificationLoggingKt;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import kotlinx.serialization.json.JsonBuilder;

public final class TeamChatUpdateManifestKt$$ExternalSyntheticLambda0 implements Function1 {
    public final int $r8$classId;

    public TeamChatUpdateManifestKt$$ExternalSyntheticLambda0(int classId) {
        this.$r8$classId = classId;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        // These state singletons are read on every call, whatever the branch, so the cases below
        // can share them.
        IncomingVerificationStateMachine.State.Failure incomingFailure = IncomingVerificationStateMachine.State.Failure.INSTANCE;
        IncomingVerificationStateMachine.State.TimedOut incomingTimedOut = IncomingVerificationStateMachine.State.TimedOut.INSTANCE;
        IncomingVerificationStateMachine.State.Canceled incomingCanceled = IncomingVerificationStateMachine.State.Canceled.INSTANCE;
        OutgoingVerificationStateMachine.State.Canceled outgoingCanceled = OutgoingVerificationStateMachine.State.Canceled.INSTANCE;
        // Starts true, so the length check in case 9 passes unless it finds a string that is too
        // long.
        boolean z = true;
        Unit unit = Unit.INSTANCE;
        switch (this.$r8$classId) {
            case 0:
                // Byte as two lowercase hex digits
                Byte b = (Byte) arg;
                // The formatter treats a negative byte as unsigned for %x, so 10 gives 0a and -1
                // gives ff. The result is always exactly two characters.
                return String.format("%02x", Arrays.copyOf(new Object[]{b}, 1));
            case 1:
                // Cases 1 and 2 do the same thing: the argument must be a TeamChatNoteItem, and
                // its id is the result.
                TeamChatNoteItem it = (TeamChatNoteItem) arg;
                return it.getId();
            case 2:
                TeamChatNoteItem it2 = (TeamChatNoteItem) arg;
                return it2.getId();
            case 3:
                SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) arg;
                // Cases 3 and 10 mark the receiving semantics node as a heading and return Unit.
                SemanticsPropertiesKt.heading(semantics);
                return unit;
            case 4:
                JsonBuilder jsonBuilder = (JsonBuilder) arg;
                // Cases 4 and 8 set up a kotlinx JsonBuilder so that keys with no matching
                // property are skipped instead of failing the decode.
                jsonBuilder.setIgnoreUnknownKeys(true);
                return unit;
            case 5:
                // Same formatting as case 0.
                Byte b2 = (Byte) arg;
                return String.format("%02x", Arrays.copyOf(new Object[]{b2}, 1));
            case 6:
                Byte b3 = (Byte) arg;
                return String.format("%02x", Arrays.copyOf(new Object[]{b3}, 1));
            case 7:
                // Cases 7, 11 and 22 ignore the argument and return Unit.
                return unit;
            case 8:
                JsonBuilder jsonBuilder2 = (JsonBuilder) arg;
                jsonBuilder2.setIgnoreUnknownKeys(true);
                return unit;
            case 9:
                // Valid when absent or at most 64 code points after trimming
                String str = (String) arg;
                if (str != null) {
                    String trimmed = StringsKt.trim(str).toString();
                    // This counts code points, not chars, so a character made of a surrogate pair
                    // counts once. A null string stays valid, and 65 code points after trimming
                    // fails.
                    if (trimmed.codePointCount(0, trimmed.length()) > 64) {
                        z = false;
                    }
                }
                return Boolean.valueOf(z);
            case 10:
                SemanticsPropertyReceiver semantics2 = (SemanticsPropertyReceiver) arg;
                SemanticsPropertiesKt.heading(semantics2);
                return unit;
            case 11:
                return unit;
            case 12:
                IncomingVerificationStateMachine.State.AcceptingIncomingVerification accepting = IncomingVerificationStateMachine.State.AcceptingIncomingVerification.INSTANCE;
                // Each logging case passes the state to andLogStateChange first and then returns
                // that same state object.
                VerificationLoggingKt.andLogStateChange(accepting);
                return accepting;
            case 13:
                VerificationLoggingKt.andLogStateChange(incomingCanceled);
                return incomingCanceled;
            case 14:
                VerificationLoggingKt.andLogStateChange(incomingFailure);
                return incomingFailure;
            case 15:
                // Unlike the other incoming cases, this builds a new Initial with true on each
                // call instead of reusing a singleton.
                IncomingVerificationStateMachine.State.Initial initial = new IncomingVerificationStateMachine.State.Initial(true);
                VerificationLoggingKt.andLogStateChange(initial);
                return initial;
            case 16:
                VerificationLoggingKt.andLogStateChange(incomingCanceled);
                return incomingCanceled;
            case 17:
                VerificationLoggingKt.andLogStateChange(incomingFailure);
                return incomingFailure;
            case 18:
                VerificationLoggingKt.andLogStateChange(incomingCanceled);
                return incomingCanceled;
            case 19:
                VerificationLoggingKt.andLogStateChange(incomingTimedOut);
                return incomingTimedOut;
            case 20:
                IncomingVerificationStateMachine.State.Completed incomingCompleted = IncomingVerificationStateMachine.State.Completed.INSTANCE;
                VerificationLoggingKt.andLogStateChange(incomingCompleted);
                return incomingCompleted;
            case 21:
                VerificationLoggingKt.andLogStateChange(incomingTimedOut);
                return incomingTimedOut;
            case 22:
                return unit;
            case 23:
                OutgoingVerificationStateMachine.State.Completed outgoingCompleted = OutgoingVerificationStateMachine.State.Completed.INSTANCE;
                VerificationLoggingKt.andLogStateChange(outgoingCompleted);
                return outgoingCompleted;
            case 24:
                OutgoingVerificationStateMachine.State.SasVerificationStarted sasStarted = OutgoingVerificationStateMachine.State.SasVerificationStarted.INSTANCE;
                VerificationLoggingKt.andLogStateChange(sasStarted);
                return sasStarted;
            case 25:
                // The only verification branch that returns its state without calling
                // andLogStateChange.
                return OutgoingVerificationStateMachine.State.Exit.INSTANCE;
            case 26:
                VerificationLoggingKt.andLogStateChange(outgoingCanceled);
                return outgoingCanceled;
            case 27:
                VerificationLoggingKt.andLogStateChange(outgoingCanceled);
                return outgoingCanceled;
            case 28:
                VerificationLoggingKt.andLogStateChange(outgoingCanceled);
                return outgoingCanceled;
            // Cases 26 to 28 and this default all log and return the outgoing Canceled state, so
            // any unlisted id ends here too.
            default:
                VerificationLoggingKt.andLogStateChange(outgoingCanceled);
                return outgoingCanceled;
        }
    }
}
