/*
 * Marks an edit as made by another person, known only by a name string. Two markers with the same
 * name are equal.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditedBy$Person implements TeamChatNoteEditedBy {
    public final String name;

    public TeamChatNoteEditedBy$Person(String name) {
        this.name = name;
    }

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditedBy$Person) {
                // Names are compared exactly, so two people with the same name cannot be told
                // apart here.
                if (this.name.equals(((TeamChatNoteEditedBy$Person)object).name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String toString() {
        return "Person(name=" + this.name + ")";
    }

    public final int hashCode() {
        return this.name.hashCode();
    }
}
