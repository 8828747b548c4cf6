/*
 * Holds a single SecureRandom, created once and shared through a static field.
 */
package io.element.android.libraries.teamchat;

import java.security.SecureRandom;

public abstract class TeamChatOrderReference {

    public static final SecureRandom random = new SecureRandom();
}
