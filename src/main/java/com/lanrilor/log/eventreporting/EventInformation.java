/*
 * Holds attribute changes together with a creation time and notes. It serializes them as a JSON
 * object whose EventData array lists each attribute's name and new value.
 */
package com.lanrilor.log.eventreporting;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean class for EventInfo entity
 * */
public class EventInformation {
    public final String createdOn;
    public final String eventNotes;
    public final List attributes;

    public EventInformation(List<Attribute> attributes, String createdOn, String eventNotes) {
        this.attributes = attributes;
        this.createdOn = createdOn;
        this.eventNotes = eventNotes;
    }

    /** Serializes the object into a JSON object */
    public JSONObject getJson() throws JSONException {
        JSONArray arr = new JSONArray();
        // A null or empty list gives an empty EventData array.
        if (attributes != null && !attributes.isEmpty()){
            for (Object attribute : attributes) {
                // Each element is cast to Attribute, so an element of any other type throws
                // ClassCastException.
                arr.put(new JSONObject().put("Attribute", ((Attribute) attribute).name)
                    .put("NewValue", ((Attribute) attribute).value));
            }
        }
        return new JSONObject().put("EventData", arr)
            .put("CreatedOn", createdOn)
            .put("EventNotes", eventNotes);
    }
}
