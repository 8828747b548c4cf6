/*
 * Writes one boolean entry of a MutablePreferences edit, setting it to the captured $isEnabled
 * value, while $r8$classId picks which of five keys is written. create binds a fresh copy to the
 * preferences object through L$0. invoke calls create and then runs invokeSuspend at once, so the
 * write finishes before it returns. Both invoke and invokeSuspend always return Unit.
 */
package io.element.android.features.rageshake.impl.rageshake;

import androidx.datastore.preferences.core.MutablePreferences;
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStoreKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PreferencesRageshakeDataStore$setIsEnabled$2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    /**
     * 0 writes enabledKey, 1 developerModeKey, 2 otherAccountsExpandedKey and 3
     * teamChatCompactListKey; every other value falls through to teamChatDynamicColorKey.
     */
    public final int $r8$classId;
    public final boolean $isEnabled;

    public PreferencesRageshakeDataStore$setIsEnabled$2(final boolean isEnabled, final Continuation continuation, final int classId) {
        // The arity of 2 matches Function2: the preferences object and a continuation.
        super(2, continuation);
        this.$r8$classId = classId;
        this.$isEnabled = isEnabled;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        final PreferencesRageshakeDataStore$setIsEnabled$2 lambda = new PreferencesRageshakeDataStore$setIsEnabled$2(this.$isEnabled, continuation, this.$r8$classId);
        // invokeSuspend casts the bound preferences back out of L$0, so each copy writes only to
        // its own target.
        lambda.L$0 = value;
        return lambda;
    }

    @Override
    public final Object invoke(final Object mutablePreferences, final Object continuation) {
        ((PreferencesRageshakeDataStore$setIsEnabled$2) this.create((MutablePreferences) mutablePreferences, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A resumption that carries a failure is rethrown here, before any key is written.
        ResultKt.throwOnFailure(result);
        final MutablePreferences mutablePreferences = (MutablePreferences) this.L$0;
        // The class id selects which boolean preference this shared lambda writes.
        switch (this.$r8$classId) {
            case 0:
                mutablePreferences.set(PreferencesRageshakeDataStoreKt.enabledKey, this.$isEnabled);
                break;
            case 1:
                mutablePreferences.set(DefaultAppPreferencesStoreKt.developerModeKey, this.$isEnabled);
                break;
            case 2:
                mutablePreferences.set(DefaultAppPreferencesStoreKt.otherAccountsExpandedKey, this.$isEnabled);
                break;
            case 3:
                mutablePreferences.set(DefaultAppPreferencesStoreKt.teamChatCompactListKey, this.$isEnabled);
                break;
            // For example, a class id of 7 or -1 lands here and sets teamChatDynamicColorKey.
            default:
                mutablePreferences.set(DefaultAppPreferencesStoreKt.teamChatDynamicColorKey, this.$isEnabled);
                break;
        }
        return Unit.INSTANCE;
    }
}
