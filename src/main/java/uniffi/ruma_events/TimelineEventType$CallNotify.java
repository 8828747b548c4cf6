/*
 * Singleton subtype with no fields; all behaviour is inherited from TimelineEventType.
 */
package uniffi.ruma_events;

public final class TimelineEventType$CallNotify extends TimelineEventType {
	
	public static final TimelineEventType$CallNotify INSTANCE = new TimelineEventType$CallNotify();

}
