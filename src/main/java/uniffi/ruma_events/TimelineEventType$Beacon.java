/*
 * Singleton subtype with no fields; all behaviour is inherited from TimelineEventType.
 */
package uniffi.ruma_events;

public final class TimelineEventType$Beacon extends TimelineEventType {
	
	public static final TimelineEventType$Beacon INSTANCE = new TimelineEventType$Beacon();

}
