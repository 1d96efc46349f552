/*
 * Models one input action as a label, a numeric id and two lists of integer codes, one for keys
 * and one for mouse events. It is built either from values passed in or by parsing a JSON object
 * whose code lists are comma-separated strings. The getters return the stored lists themselves, so
 * changes made through them show in this object.
 */
package com.galvano.platform.playgame;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GoogleInputAction {

    public static final int MOUSE_LEFT_CLICK = 0;
    public static final int MOUSE_RIGHT_CLICK = 1;
    public static final int MOUSE_TERTIARY_CLICK = 2;
    public static final int MOUSE_FORWARD_CLICK = 3;
    public static final int MOUSE_BACK_CLICK = 4;
    public static final int MOUSE_SCROLL_UP = 5;
    public static final int MOUSE_SCROLL_DOWN = 6;
    public static final int MOUSE_MOVEMENT = 7;
    public static final int MOUSE_LEFT_DRAG = 8;
    public static final int MOUSE_RIGHT_DRAG = 9;

    private List<Integer> mKeyEvents;
    private List<Integer> mMouseEvents;
    private String mActionLabel;
    private int mUniqueId;

    public GoogleInputAction(String actionLabel, int uniqueId, List<Integer> keyEvents, List<Integer> mouseEvents) {
        this.mActionLabel = actionLabel;
        this.mUniqueId = uniqueId;

        if (keyEvents == null) {
            this.mKeyEvents = new ArrayList<>();
        } else {
            // The caller's list is stored as is, not copied, so later edits the caller makes to it
            // change this action.
            this.mKeyEvents = keyEvents;
        }

        if (mouseEvents == null) {
            this.mMouseEvents = new ArrayList<>();
        } else {
            this.mMouseEvents = mouseEvents;
        }
    }

    public GoogleInputAction(JSONObject inputAction) {
        mKeyEvents = new ArrayList<>();
        mMouseEvents = new ArrayList<>();

        // optString gives an empty string and optInt gives 0 when the key is absent.
        mActionLabel = inputAction.optString("action_label");
        mUniqueId = inputAction.optInt("unique_id");

        // An empty string splits to a single empty element, so the isEmpty check leaves the list
        // empty for a missing or blank field; "29,47," splits to [29, 47] because split drops
        // trailing empties, while ",29" has an empty first element and yields no codes.
        String keyEvents[] = inputAction.optString("key_events").split(",");
        if (keyEvents.length > 0 && !TextUtils.isEmpty(keyEvents[0])) {
            Integer[] keyEventCodes = new Integer[keyEvents.length];
            for (int i=0; i<keyEvents.length; i++) {
                // parseInt throws NumberFormatException on anything but a plain integer, including
                // spaces as in "29, 47", and that aborts the whole constructor.
                keyEventCodes[i] = Integer.parseInt(keyEvents[i]);
            }
            // Arrays.asList returns a fixed-size list, so unlike the empty ArrayList default, add
            // and remove on it throw UnsupportedOperationException.
            mKeyEvents = Arrays.asList(keyEventCodes);
        }

        String mouseEvents[] = inputAction.optString("mouse_events").split(",");
        if (mouseEvents.length > 0 && !TextUtils.isEmpty(mouseEvents[0])) {
            Integer[] mouseEventCodes = new Integer[mouseEvents.length];
            for (int i=0; i<mouseEvents.length; i++) {
                mouseEventCodes[i] = Integer.parseInt(mouseEvents[i]);
            }
            mMouseEvents = Arrays.asList(mouseEventCodes);
        }
    }

    public String getActionLabel() {
        return mActionLabel;
    }

    public List<Integer> getKeyEvents() {
        return mKeyEvents;
    }

    public List<Integer> getMouseEvents() {
        return mMouseEvents;
    }

    public int getUniqueId() {
        return mUniqueId;
    }
}
