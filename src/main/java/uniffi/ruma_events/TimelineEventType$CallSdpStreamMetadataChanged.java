/*
 * Singleton subtype holding no state; equality, hashing and string conversion all come from
 * TimelineEventType.
 */
package uniffi.ruma_events;

public final class TimelineEventType$CallSdpStreamMetadataChanged extends TimelineEventType {
	
	public static final TimelineEventType$CallSdpStreamMetadataChanged INSTANCE = new TimelineEventType$CallSdpStreamMetadataChanged();

}
