package uniffi.ruma_events;

/**
 * RoomPowerLevels has no fields; equality is native, not by identity.
 */
public final class TimelineEventType$RoomPowerLevels extends TimelineEventType {
	
	public static final TimelineEventType$RoomPowerLevels INSTANCE = new TimelineEventType$RoomPowerLevels();

}
