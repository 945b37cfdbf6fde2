/*
 * Holds one marker event: a scroll direction and the widget actions attached to it, compared by
 * value over both fields. The action list is copied when set and returned read-only.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class STMarkerEvent {

    public enum MarkerEventType {
        SCROLL_UP("scroll_up"),
        SCROLL_DOWN("scroll_down");

        final private String value;

        MarkerEventType(String value) {
            this.value = value;
        }

        /**
         * Scans the constants for an exact, case-sensitive match, so "scroll_down" gives
         * SCROLL_DOWN; any other string, or null, throws.
         */
        public static MarkerEventType fromValue(String value) {
            for (MarkerEventType t : MarkerEventType.values()) {
                if (t.value.equals(value)) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Unknown value " + value);
        }
    }

    private List<WidgetAction> actions = new ArrayList<>();
    private MarkerEventType eventType;

    public List<WidgetAction> getActions() {
        return Collections.unmodifiableList(actions);
    }

    public MarkerEventType getEventType() {
        return eventType;
    }

    public void setActions(List<WidgetAction> actions) {
        // Copying keeps later changes to the caller's list out of this event; a null argument
        // throws NullPointerException.
        this.actions = new ArrayList<>(actions);
    }

    public void setEventType(MarkerEventType eventType) {
        this.eventType = eventType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        STMarkerEvent that = (STMarkerEvent) o;

        if (eventType != that.eventType) return false;
        // List equality makes action order and each action's equals part of event equality.
        return actions != null ? actions.equals(that.actions) : that.actions == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal events hash alike.
        int result = eventType != null ? eventType.hashCode() : 0;
        result = 31 * result + (actions != null ? actions.hashCode() : 0);
        return result;
    }
}
