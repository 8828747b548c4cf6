package io.element.android.features.messages.impl.voicemessages.composer;

/** What the recorder service should do next. */
public interface TeamChatVoiceRecordFlow$Action {
}
