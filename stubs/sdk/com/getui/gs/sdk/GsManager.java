package com.getui.gs.sdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GeTui analytics SDK's manager (an analytics service, not rebuilt here): keeps
 * each event and profile it is given, in order, as "kind:name properties".
 */
public class GsManager {
    private static final GsManager instance = new GsManager();
    public final List<String> events = new ArrayList<>();

    public static GsManager getInstance() {
        return instance;
    }

    public void onEvent(String eventId) {
        events.add("event:" + eventId);
    }

    public void onEvent(String eventId, JSONObject properties) {
        events.add("event:" + eventId + " " + properties);
    }

    public void onBeginEvent(String eventId) {
        events.add("begin:" + eventId);
    }

    public void onBeginEvent(String eventId, JSONObject properties) {
        events.add("begin:" + eventId + " " + properties);
    }

    public void onEndEvent(String eventId) {
        events.add("end:" + eventId);
    }

    public void onEndEvent(String eventId, JSONObject properties) {
        events.add("end:" + eventId + " " + properties);
    }

    public void setProfile(JSONObject profile) {
        events.add("profile:" + profile);
    }
}
