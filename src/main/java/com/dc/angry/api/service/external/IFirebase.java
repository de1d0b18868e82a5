/*
 * Declares one call that sends a named event with a properties map.
 */
package com.dc.angry.api.service.external;

import java.util.Map;

public interface IFirebase {
    void sendEvent(String name, Map<String, Object> properties);
}
