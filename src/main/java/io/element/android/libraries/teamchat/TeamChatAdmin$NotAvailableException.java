/*
 * An exception that carries only a fixed message and no cause.
 */
package io.element.android.libraries.teamchat;

public final class TeamChatAdmin$NotAvailableException extends Exception {
    public TeamChatAdmin$NotAvailableException() {
        super("TeamChat admin module not available");
    }
}
