/*
 * Adapter that forwards each create call unchanged to DefaultUserListPresenter.MetroFactory. The
 * caller supplies the arguments and the data store.
 */
package io.element.android.features.startchat.impl.userlist;

public final class DefaultUserListPresenter$DefaultUserListFactory$Impl {
    public final DefaultUserListPresenter.MetroFactory delegateFactory;

    public DefaultUserListPresenter$DefaultUserListFactory$Impl(DefaultUserListPresenter.MetroFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public DefaultUserListPresenter create(UserListPresenterArgs args, UserListDataStore userListDataStore) {
        return delegateFactory.create(args, userListDataStore);
    }
}
