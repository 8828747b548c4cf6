package io.element.android.features.preferences.impl.teamchat.updates;

/*
 *  Interface for the app updates screen events
 */
public interface TeamChatAppUpdatesEvent {

}
