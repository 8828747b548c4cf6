/*
 * Function1 that turns a picked value into a MessageComposerEvent and sends it through the
 * captured state's event sink. Id 0 expects a Long and sends ScheduleMessage with it. Any other id
 * expects a List and sends GalleryPicked. The function returns Unit in both cases.
 */
package io.element.android.features.messages.impl.messagecomposer;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamChatOutboxViewsKt$$ExternalSyntheticLambda3 implements Function1 {
    public final int $r8$classId;
    public final MessageComposerState f$0;

    public TeamChatOutboxViewsKt$$ExternalSyntheticLambda3(MessageComposerState messageComposerState, int i) {
        this.$r8$classId = i;
        this.f$0 = messageComposerState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        MessageComposerState state = this.f$0;
        int i = this.$r8$classId;
        switch (i) {
            case 0: {
                // Unboxing throws on a null or non-Long argument, before any event is sent.
                long longValue = (Long) obj;
                state.getEventSink().invoke(new MessageComposerEvent.ScheduleMessage(longValue));
                return unit;
            }
            default: {
                List it = (List) obj;
                // Throws on a null list, so GalleryPicked is never built with null.
                it.getClass();
                state.getEventSink().invoke(new MessageComposerEvent.GalleryPicked(it));
                return unit;
            }
        }
    }
}
