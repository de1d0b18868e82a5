/*
 * Holds one protocol source from the route JSON, mapped by fastjson from Host, Port and Protocol.
 * For HTTPS or DCDN, getHosts strips the schema from every host once, stores the stripped list and
 * sets a flag. setHosts clears that flag, so a new list is stripped again on its next read.
 */
package com.dc.angry.game_gateway.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.game_gateway.util.HostSchemaHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GatewayProtocolWiringData {

    private boolean stripHostSchema;

    @JSONField(name = "Host")
    private List<String> hosts;

    @JSONField(name = "Port")
    private String port;

    @JSONField(name = "Protocol")
    private String protocol;

    public List<String> getHosts() {
        // Protocol must equal the enum name exactly, such as "HTTPS"; any other value returns the
        // hosts as set.
        if (!stripHostSchema && hosts != null && (ProtocolType.HTTPS.name().equals(getProtocol()) || ProtocolType.DCDN.name().equals(getProtocol()) )) {
            synchronized (this) {
                List<String> stripedHosts = new ArrayList<>();
                for (String host : hosts) {
                    stripedHosts.add(HostSchemaHelper.INSTANCE.stripSchema(host));
                }
                hosts = stripedHosts;
                stripHostSchema = true;
            }
        }

        // A null host list gives an empty list, and callers always get a copy, so changing it
        // leaves the stored list untouched.
        return new ArrayList<>(hosts != null ? hosts : Collections.<String>emptyList());
    }

    public void setHosts(List<String> hosts) {
        this.stripHostSchema = false;
        this.hosts = hosts;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
