package io.element.android.features.teamchatupdate.impl;

import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import com.google.android.gms.internal.mlkit_translate.zztr;

import io.element.android.features.teamchatnotes.impl.list.TeamChatNoteItem;
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine$State$AcceptingIncomingVerification;
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine$State$Canceled;
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine$State$Completed;
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine$State$Failure;
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine$State$Initial;
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine$State$TimedOut;
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine$State$Canceled;
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine$State$Completed;
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine$State$Exit;
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine$State$SasVerificationStarted;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import kotlinx.serialization.json.JsonBuilder;

/**
 * One class serving many small lambdas, chosen by classId; classes 7, 11 and 22 do nothing and
 * return Unit.
 */
public final class TeamChatUpdateManifestKt$$ExternalSyntheticLambda0 implements Function1 {
    public final int $r8$classId;

    public TeamChatUpdateManifestKt$$ExternalSyntheticLambda0(int classId) {
        this.$r8$classId = classId;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        // The shared state singletons are looked up once, before the switch.
        IncomingVerificationStateMachine$State$Failure incomingFailure = IncomingVerificationStateMachine$State$Failure.INSTANCE;
        IncomingVerificationStateMachine$State$TimedOut incomingTimedOut = IncomingVerificationStateMachine$State$TimedOut.INSTANCE;
        IncomingVerificationStateMachine$State$Canceled incomingCanceled = IncomingVerificationStateMachine$State$Canceled.INSTANCE;
        OutgoingVerificationStateMachine$State$Canceled outgoingCanceled = OutgoingVerificationStateMachine$State$Canceled.INSTANCE;
        boolean z = true;
        Unit unit = Unit.INSTANCE;
        switch (this.$r8$classId) {
            case 0:
                // Byte as two lowercase hex digits
                Byte b = (Byte) arg;
                // Example: byte 10 gives "0a"; a negative byte such as -1 gives "ff" because %02x
                // formats the byte's unsigned bits.
                return String.format("%02x", Arrays.copyOf(new Object[]{b}, 1));
            case 1:
                TeamChatNoteItem it = (TeamChatNoteItem) arg;
                // Classes 1 and 2 map a note to its id for use as a key.
                return it.id;
            case 2:
                TeamChatNoteItem it2 = (TeamChatNoteItem) arg;
                return it2.id;
            case 3:
                SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) arg;
                // Classes 3 and 10 mark the node as a heading for accessibility.
                SemanticsPropertiesKt.heading(semantics);
                return unit;
            case 4:
                JsonBuilder jsonBuilder = (JsonBuilder) arg;
                // Classes 4 and 8 configure JSON parsing to skip fields the model does not
                // declare, so extra keys in the input do not fail decoding.
                jsonBuilder.ignoreUnknownKeys = true;
                return unit;
            case 5:
                Byte b2 = (Byte) arg;
                return String.format("%02x", Arrays.copyOf(new Object[]{b2}, 1));
            case 6:
                Byte b3 = (Byte) arg;
                return String.format("%02x", Arrays.copyOf(new Object[]{b3}, 1));
            case 7:
                return unit;
            case 8:
                JsonBuilder jsonBuilder2 = (JsonBuilder) arg;
                jsonBuilder2.ignoreUnknownKeys = true;
                return unit;
            case 9:
                // Valid when absent or at most 64 code points after trimming
                String str = (String) arg;
                if (str != null) {
                    String trimmed = StringsKt.trim(str).toString();
                    // Counting code points keeps a surrogate-pair emoji as one character; example:
                    // 64 emoji is valid, 65 is not.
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
                // Each state transition is logged through andLogStateChange before the new state
                // is returned.
                IncomingVerificationStateMachine$State$AcceptingIncomingVerification accepting = IncomingVerificationStateMachine$State$AcceptingIncomingVerification.INSTANCE;
                zztr.andLogStateChange(accepting);
                return accepting;
            case 13:
                zztr.andLogStateChange(incomingCanceled);
                return incomingCanceled;
            case 14:
                zztr.andLogStateChange(incomingFailure);
                return incomingFailure;
            case 15:
                // A fresh Initial is built with true rather than reusing a singleton.
                IncomingVerificationStateMachine$State$Initial initial = new IncomingVerificationStateMachine$State$Initial(true);
                zztr.andLogStateChange(initial);
                return initial;
            case 16:
                zztr.andLogStateChange(incomingCanceled);
                return incomingCanceled;
            case 17:
                zztr.andLogStateChange(incomingFailure);
                return incomingFailure;
            case 18:
                zztr.andLogStateChange(incomingCanceled);
                return incomingCanceled;
            case 19:
                zztr.andLogStateChange(incomingTimedOut);
                return incomingTimedOut;
            case 20:
                IncomingVerificationStateMachine$State$Completed incomingCompleted = IncomingVerificationStateMachine$State$Completed.INSTANCE;
                zztr.andLogStateChange(incomingCompleted);
                return incomingCompleted;
            case 21:
                zztr.andLogStateChange(incomingTimedOut);
                return incomingTimedOut;
            case 22:
                return unit;
            case 23:
                OutgoingVerificationStateMachine$State$Completed outgoingCompleted = OutgoingVerificationStateMachine$State$Completed.INSTANCE;
                zztr.andLogStateChange(outgoingCompleted);
                return outgoingCompleted;
            case 24:
                OutgoingVerificationStateMachine$State$SasVerificationStarted sasStarted = OutgoingVerificationStateMachine$State$SasVerificationStarted.INSTANCE;
                zztr.andLogStateChange(sasStarted);
                return sasStarted;
            case 25:
                // Exit is the only outgoing transition returned without being logged.
                return OutgoingVerificationStateMachine$State$Exit.INSTANCE;
            case 26:
                zztr.andLogStateChange(outgoingCanceled);
                return outgoingCanceled;
            case 27:
                zztr.andLogStateChange(outgoingCanceled);
                return outgoingCanceled;
            case 28:
                zztr.andLogStateChange(outgoingCanceled);
                return outgoingCanceled;
            // Classes 26, 27, 28 and any higher number all end in the outgoing Canceled state.
            default:
                zztr.andLogStateChange(outgoingCanceled);
                return outgoingCanceled;
        }
    }
}
