/*
 * Serializable holder for an event type and an optional phone number. PhoneNumber stays null
 * unless it is set after construction.
 */
package com.belrefen;

import java.io.Serializable;

/**
 * What set off a campaign check: its event type and, for an SMS, the sender's number.
 */
class TriggerEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    String EventType;
    String PhoneNumber;

    TriggerEvent(String eventType) {
        EventType = eventType;
    }
}
