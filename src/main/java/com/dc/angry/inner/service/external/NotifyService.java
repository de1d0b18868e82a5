/*
 * Works as a simple publish–subscribe hub: observers register a three-argument callback and get
 * back a string id to remove it later. `notify` hands the name, object, and JSON data to every
 * registered callback on a sub thread. Because of that, the caller returns before any callback
 * runs.
 */
package com.dc.angry.inner.service.external;

import com.alibaba.fastjson.JSONObject;
import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.arch.action.Action3;
import com.dc.angry.utils.common.UIHandler;
import com.dc.angry.utils.log.Agl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于内部方法与模块或外部通信
 */
@ServiceProvider(INotifyService.class)
public class NotifyService implements INotifyService {

    /**
     * `ConcurrentHashMap` lets `observe` and `remove` run while a sub-thread notification is
     * iterating, without a concurrent-modification exception.
     */
    private Map<String, Action3<String, String, JSONObject>> mActionMap = new ConcurrentHashMap<>();

    @Override
    public String observe(Action3<String, String, JSONObject> action) {
        // The id is the action's hash code as text. For example, an action hashing to 42 gets id
        // "42". A different action that also hashes to 42 gets "42" back without being stored.
        String id = String.valueOf(action.hashCode());
        // Observing an action that is already stored is a no-op that returns the same id, so one
        // `remove` undoes any number of `observe` calls.
        if(mActionMap.get(id) != null) {
            return id;
        }
        mActionMap.put(id, action);
        return id;
    }

    @Override
    public void remove(String id) {
        mActionMap.remove(id);
    }

    @Override
    public void notify(final String notificationName, final String notificationObject, final JSONObject notificationData) {
        Agl.d("event --> trackName NotifyService notify notificationName:%s", notificationName);
        // Values are read when the task runs, so a callback removed after `notify` but before then
        // is skipped.
        UIHandler.INSTANCE.runOnSubThread(() -> {
            Agl.d("event --> trackName NotifyService notify-->exec() notificationName:%s", notificationName);
            for (Action3<String, String, JSONObject> listener : mActionMap.values()) {
                // A throwing listener is printed and does not stop the others; their call order
                // follows map iteration and is unspecified.
                try {
                    Agl.d("event --> trackName NotifyService notify-->exec(开始执行action.call) notificationName:%s", notificationName);
                    listener.call(notificationName, notificationObject, notificationData);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        });
    }
}
