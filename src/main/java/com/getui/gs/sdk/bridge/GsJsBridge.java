/*
 * Recognises analytics calls that a WebView page encodes into a url starting with "geshuanalytics"
 * and forwards them to GsManager. The text after the prefix and one more character is parsed as a
 * JSON object holding "functionName" and an "arguments" array. The function name picks a GsManager
 * method, taking the event name from the first argument and optional properties from the second.
 * Any parsing or forwarding failure is logged through SdkLogger and reported as not handled.
 */
package com.getui.gs.sdk.bridge;

import android.webkit.WebView;

import com.getui.gs.sdk.GsManager;
import com.getui.gs.sdk.logging.SdkLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsJsBridge {

    /**
     * Handles a "geshuanalytics" prefixed call from a WebView page and forwards it to GsManager.
     * Returns true if the url carried such a call, false otherwise.
     */
    public static boolean dispatchJsCall(WebView view, String url) {
        try {
            if (url.startsWith("geshuanalytics")) {
                // Skips the prefix plus one separator character, so for "geshuanalytics:{...}" the
                // JSON starts at the brace; the separator itself is not checked.
                String funUrl = url.substring("geshuanalytics".length() + 1);
                JSONObject event = new JSONObject(funUrl);
                String func = event.getString("functionName");
                JSONArray arguments = event.getJSONArray("arguments");

                JSONObject properties = new JSONObject();
                // setProfile takes its object from the first argument, so only the event functions
                // read a second argument; a missing or non-object second argument becomes null and
                // selects the overloads without properties.
                if (!func.equals("setProfile")) {
                    try {
                        properties = (JSONObject) arguments.get(1);
                    } catch (Exception e) {
                        properties = null;
                    }
                }

                if (func.equals("onEventWithProperties")) {
                    if (properties == null) {
                        GsManager.getInstance().onEvent(arguments.get(0).toString());
                    } else {
                        GsManager.getInstance().onEvent(arguments.get(0).toString(), properties);
                    }
                    return true;
                } else if (func.equals("onEventWithPropertiesBegin")) {
                    if (properties == null) {
                        GsManager.getInstance().onBeginEvent(arguments.get(0).toString());
                    } else {
                        GsManager.getInstance().onBeginEvent(arguments.get(0).toString(), properties);
                    }
                    return true;
                } else if (func.equals("onEventWithPropertiesEnd")) {
                    if (properties == null) {
                        GsManager.getInstance().onEndEvent(arguments.get(0).toString());
                    } else {
                        GsManager.getInstance().onEndEvent(arguments.get(0).toString(), properties);
                    }
                    return true;
                } else if (func.equals("setProfile")) {
                    // A first argument that is not a JSON object throws here, and the call is
                    // logged and reported as not handled.
                    GsManager.getInstance().setProfile((JSONObject) arguments.get(0));
                    return true;
                } else {
                    // An unknown function name is still reported as handled, without any call to
                    // GsManager.
                    return true;
                }
            }
        } catch (Exception e) {
            SdkLogger.logInfo(e);
        }
        return false;
    }
}
