package com.dc.angry.api.service.external;

import com.alibaba.fastjson.JSONObject;
import com.dc.angry.base.arch.action.Action3;

/**
 * Named notifications between the SDK's modules and the game.
 */
public interface INotifyService {

    /**
     * The action gets the notification's name, object and data; returns the id remove takes.
     */
    String observe(Action3<String, String, JSONObject> action);

    void remove(String id);

    void notify(String notificationName, String notificationObject, JSONObject notificationData);
}
