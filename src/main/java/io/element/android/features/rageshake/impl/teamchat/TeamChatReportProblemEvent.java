/*
 * Common marker type for the report-problem events sent through state.eventSink.
 */
package io.element.android.features.rageshake.impl.teamchat;

public interface TeamChatReportProblemEvent {}
