package transport;

/** How urgently an event is to be delivered. */
public enum DeliveryPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
