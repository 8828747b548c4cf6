package io.element.android.features.startchat.impl.userlist;

import io.element.android.features.signedout.impl.SignedOutNode;

/**
 * Only holds the factory it delegates to and adds no state of its own.
 */
public final class DefaultUserListPresenter$DefaultUserListFactory$Impl {
    public final SignedOutNode.MetroFactory delegateFactory;

    public DefaultUserListPresenter$DefaultUserListFactory$Impl(SignedOutNode.MetroFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }
}
