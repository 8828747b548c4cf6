package io.element.android.features.messages.impl.voicemessages.composer;

/** What the recorder is currently doing (or trying to do). */
public enum TeamChatVoiceRecordFlow$Mode {
    /**
     * The idle mode; Holding and HandsFree are the two active recording modes.
     */
    None,
    Holding,
    HandsFree,
}
