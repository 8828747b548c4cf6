package io.element.android.features.call.impl.ui;

/**
 * Provides a language tag; it declares no members.
 */
public final class DefaultLanguageTagProvider {

}
