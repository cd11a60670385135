/*
 * Builds an event log entry and serializes it to JSON text. EventBuilder collects the type,
 * category, action and severity, plus a list of EventInfoBuilder objects. Each EventInfoBuilder
 * gathers attributes, notes and a UTC creation time, and joins the list only when its append is
 * called. build turns every appended EventInfoBuilder into an EventInformation and pairs them with
 * an Event. toString nests the event under "Event" and the infos under "EventInfo".
 */
package com.lanrilor.log.eventreporting;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanrilor.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data container class providing interface to serialize into JSON
 * */
public class LogEvent {
    public final ArrayList eventInfos;
    public final Event event;


    public LogEvent(Event event, ArrayList<EventInformation> eventInfos) {
        this.event = event;
        this.eventInfos = eventInfos;
    }

    public static EventBuilder builder() {
        return new EventBuilder();
    }

    /**
     * Returns the severity's int value, which is Debug's value unless the builder set another.
     */
    public int getLogLevel() {
        return event.severity;
    }

    @NonNull
    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Event", event.getJson());
            JSONArray arr = new JSONArray();
            int k= 0;
            // Walks the list in order, so EventInfo keeps the order in which builders were
            // appended.
            for (ArrayList infos = eventInfos; k < infos.size(); k++) {
                EventInformation eventInfo = (EventInformation) infos.get(k);
                arr.put(eventInfo.getJson());
            }
            jsonObject.put("EventInfo", arr);
            return jsonObject.toString();
        } catch (JSONException jsonException) {
            Logger.e("EventLog", "error while parsing the json", jsonException);
            return "";
        }
    }

    public static class EventBuilder {
        public EventType eventType;
        public Category category;
        public String action;
        public final ArrayList eventInfoBuilders;
        public EventSeverity severity;


        /**
         * Type and category start as null and become empty strings in Event. Action starts empty
         * and severity starts at Debug.
         */
        public EventBuilder() {
            action = "";
            severity = EventSeverity.Debug;
            eventInfoBuilders  = new ArrayList<>(4);
        }

        public EventBuilder eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public EventBuilder category(Category category) {
            this.category = category;
            return this;
        }

        public EventBuilder action(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder severity(EventSeverity severity) {
            this.severity = severity;
            return this;
        }

        /**
         * Returns a builder that is not yet in the list. Only its append adds it, and a builder
         * that is never appended is left out of build.
         */
        public EventInfoBuilder eventInfoBuilder() {
            return new EventInfoBuilder(this);
        }

        public EventBuilder attribute(String name, String value) {
            lastEventInfoBuilder().attribute(name, value);
            return this;
        }

        public EventBuilder eventNotes(String notes) {
            lastEventInfoBuilder().eventNotes(notes);
            return this;
        }

        public EventBuilder createdOn(long timeStampEpoch) {
            lastEventInfoBuilder().createdOn(timeStampEpoch);
            return this;
        }

        /**
         * On an empty list, this creates a builder and calls its append, which stamps the current
         * time and adds it, so the list has one entry. Otherwise it returns the last builder.
         * attribute, eventNotes and createdOn therefore all edit the same last builder, and
         * createdOn overwrites the stamp.
         */
        public final EventInfoBuilder lastEventInfoBuilder() {
            EventInfoBuilder builder = null;
            if (eventInfoBuilders.isEmpty()) {
                 builder = this.eventInfoBuilder();
                 builder.append();
            } else {
                 builder = (EventInfoBuilder) eventInfoBuilders.get(eventInfoBuilders.size() - 1);
            }
            return builder;
        }

        /**
         * Each EventInformation receives the builder's own attributes list, not a copy, so
         * attributes added after build also appear in the built event.
         */
        public LogEvent build() {
            ArrayList<EventInformation> eventInfos =
                    new ArrayList<>(eventInfoBuilders.size());
            for (Object eventInfoBuilder : eventInfoBuilders) {
                EventInformation eventInformation = new EventInformation(
                        ((EventInfoBuilder) eventInfoBuilder).attributes,
                        ((EventInfoBuilder) eventInfoBuilder).createdOn,
                        ((EventInfoBuilder) eventInfoBuilder).eventNotes);
                eventInfos.add(eventInformation);
            }
            return new LogEvent(new Event(eventType, category,
                    action, severity), eventInfos);
        }

        public class EventInfoBuilder {
            public final EventBuilder eventBuilder;
            public String createdOn;
            public String eventNotes;
            public final ArrayList attributes;

            private EventInfoBuilder(EventBuilder eventBuilder) {
                attributes = new ArrayList<>(4);
                this.eventBuilder = eventBuilder;
            }

            public EventInfoBuilder attribute(String name, String value) {
                Attribute attribute = new Attribute(name, value);
                attributes.add(attribute);
                return this;
            }

            /**
             * A null map is ignored. Entries are added in the map's iteration order, alongside any
             * attributes added one by one.
             */
            public EventInfoBuilder attributes(Map<String, String> attributeMap) {
                if (attributeMap != null) {
                    for (Object item : attributeMap.entrySet()) {
                        Map.Entry entry = (Map.Entry<String, String>) item;
                        Attribute attribute = new Attribute((String)entry.getKey(),
                                (String) entry.getValue());
                        attributes.add(attribute);
                    }
                }
                return this;
            }

            /**
             * A new formatter per call keeps no state shared across calls. The millisecond
             * timestamp is written in UTC to whole seconds, dropping the milliseconds.
             */
            public EventInfoBuilder createdOn(long timeStamp) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                this.createdOn = sdf.format(timeStamp);
                return this;
            }

            public EventInfoBuilder eventNotes(String notes) {
                this.eventNotes = notes;
                return this;
            }

            /**
             * Fills createdOn with the current time only when it is null or empty. Appending the
             * same builder twice lists it twice, which gives duplicate entries.
             */
            public EventBuilder append() {
                if(TextUtils.isEmpty(createdOn)) {
                    createdOn(System.currentTimeMillis());
                }
                eventBuilder.eventInfoBuilders.add(this);
                return eventBuilder;
            }
        }
    }
}
