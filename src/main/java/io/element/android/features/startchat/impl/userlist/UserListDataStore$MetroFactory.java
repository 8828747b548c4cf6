/*
 * Metro factory singleton. Every invoke builds a new UserListDataStore, so calls never share one.
 */
package io.element.android.features.startchat.impl.userlist;

import dev.zacsweers.metro.internal.Factory;


public final class UserListDataStore$MetroFactory implements Factory {
    public static final UserListDataStore$MetroFactory INSTANCE = new UserListDataStore$MetroFactory();

    @Override
    public final Object invoke() {
        return new UserListDataStore();
    }
}
