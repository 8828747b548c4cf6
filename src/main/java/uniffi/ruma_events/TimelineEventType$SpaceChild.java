package uniffi.ruma_events;

/**
 * SpaceChild carries no payload; equality comes from the native call.
 */
public final class TimelineEventType$SpaceChild extends TimelineEventType {
	
	public static final TimelineEventType$SpaceChild INSTANCE = new TimelineEventType$SpaceChild();

}
