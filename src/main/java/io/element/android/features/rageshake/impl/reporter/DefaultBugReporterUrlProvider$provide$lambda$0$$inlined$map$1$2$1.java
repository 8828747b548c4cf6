/*
 * Stores the pending state of a suspended emit on the wrapped FlowCollector, so that on resume it
 * can call emit again and pass itself as the continuation.
 */
package io.element.android.features.rageshake.impl.reporter;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DefaultBugReporterUrlProvider$provide$lambda$0$$inlined$map$1$2$1 extends ContinuationImpl {
    public int label;
    /* synthetic */ public Object result;
    public final /* synthetic */ FlowCollector this$0;

    public DefaultBugReporterUrlProvider$provide$lambda$0$$inlined$map$1$2$1(final FlowCollector this$0, final Continuation continuation) {
        super(continuation);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit of label marks this emit call as a resumption of the saved state.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
