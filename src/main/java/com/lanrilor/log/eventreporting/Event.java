/*
 * Immutable event header that stores its enum arguments as strings and its severity as an int, and
 * turns them into one JSON object.
 */
package com.lanrilor.log.eventreporting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean class for Event entity
 * */
public class Event {
    public final String type;
    public final String category;
    public final String action;
    public final int severity;

    public Event(EventType type, Category category, String action, EventSeverity severity) {
        // A null type or category becomes an empty string, and a null severity falls back to
        // Debug's value.
        this.type = type == null ? "" : type.toString();
        this.category = category == null ? "" : category.toString();
        this.action = action;
        this.severity = severity == null? EventSeverity.Debug.value : severity.value;
    }

    /** Serializes the object into a JSON object */
    public JSONObject getJson() throws JSONException {
        // org.json drops a key whose value is put as null, so a null action leaves out the Action
        // key.
        return new JSONObject()
            .put("EventType", type)
            .put("Category", category)
            .put("Action", action)
            .put("Severity", severity);
    }
}
