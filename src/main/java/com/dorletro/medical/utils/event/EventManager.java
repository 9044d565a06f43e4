/*
 * Posts app-wide notifications on the default EventBus and lets subscribers recognize them. Each
 * post method wraps a fixed key in an EventAction, together with either an empty string or a data
 * object. The matching is-method tests a received EventAction for that same key. Both methods of a
 * pair must use the same literal, or a posted event no longer matches its check.
 */
package com.dorletro.medical.utils.event;

import com.dorletro.medical.pojos.ForumInfo;
import com.dorletro.medical.pojos.MemberInfo;

import org.greenrobot.eventbus.EventBus;

public final class EventManager {

    public static void postAppModelChange() {
        // Events without data carry an empty string rather than null, so getObject returns a
        // non-null value for them.
        EventBus.getDefault().post(EventAction.create("postAppModelChange", ""));
    }

    /**
     * Only the key is compared; the payload is not inspected, and event must not be null.
     */
    public static boolean isPostAppModelChange(EventAction event) {
        return event.getAction("postAppModelChange");
    }

    public static void postTabMine() {
        EventBus.getDefault().post(EventAction.create("postTabMine", ""));
    }

    public static boolean isPostTabMine(EventAction event) {
        return event.getAction("postTabMine");
    }

    public static void postCareListChange() {
        EventBus.getDefault().post(EventAction.create("postCareListChange", ""));
    }

    public static boolean isPostCareListChange(EventAction action) {
        return action.getAction("postCareListChange");
    }

    public static void postSwitchUser(MemberInfo memberInfo) {
        // The member becomes the event's object, read back through getObject once isPostSwitchUser
        // matches.
        EventBus.getDefault().post(EventAction.create("postSwitchUser", memberInfo));
    }

    public static boolean isPostSwitchUser(EventAction action) {
        return action.getAction("postSwitchUser");
    }

    public static void postForumAdd(ForumInfo forumInfo) {
        EventBus.getDefault().post(EventAction.create("postForumAdd", forumInfo));
    }

    public static boolean isPostForumAdd(EventAction action) {
        return action.getAction("postForumAdd");
    }

    public static void postDistrictRefresh() {
        EventBus.getDefault().post(EventAction.create("postDistrictRefresh", ""));
    }

    public static boolean isPostDistrictRefresh(EventAction action) {
        return action.getAction("postDistrictRefresh");
    }
}
