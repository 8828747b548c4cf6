package io.element.android.features.call.impl.ui;

import java.util.Locale;

/**
 * Provides a language tag: the app's current locale's, for the call web app's language.
 */
public final class DefaultLanguageTagProvider {

    public String provideLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }
}
