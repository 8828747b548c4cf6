/*
 * Stateless singleton subtype; equality, hashing and display come from TimelineEventType.
 */
package uniffi.ruma_events;

public final class TimelineEventType$CallCandidates extends TimelineEventType {
	
	public static final TimelineEventType$CallCandidates INSTANCE = new TimelineEventType$CallCandidates();

}
