/*
 * Defines RoomRetention as a StateEventType subclass with one shared INSTANCE.
 */
package uniffi.ruma_events;

public final class StateEventType$RoomRetention extends StateEventType {
    public static final StateEventType$RoomRetention INSTANCE = new StateEventType$RoomRetention();
}
