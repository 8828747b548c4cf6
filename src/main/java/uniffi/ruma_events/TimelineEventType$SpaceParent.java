package uniffi.ruma_events;

/**
 * SpaceParent is field-less, so one shared INSTANCE is enough.
 */
public final class TimelineEventType$SpaceParent extends TimelineEventType {
	
	public static final TimelineEventType$SpaceParent INSTANCE = new TimelineEventType$SpaceParent();

}
