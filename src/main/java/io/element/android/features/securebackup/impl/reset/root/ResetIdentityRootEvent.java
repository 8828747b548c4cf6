package io.element.android.features.securebackup.impl.reset.root;

/**
 * What the reset root pages send to their presenter: Continue (from the intro to the warning),
 * CancelWarning (back to the intro) and UpdateTypedWord (the confirm word being typed).
 */
public interface ResetIdentityRootEvent {
}
