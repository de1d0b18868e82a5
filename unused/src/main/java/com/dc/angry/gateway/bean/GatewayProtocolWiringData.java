/*
 * Holds one protocol's host list and port as parsed from JSON. For the HTTPS or DCDN protocols,
 * the hosts are rewritten once through HostHelper.INSTANCE.stripSchema the first time they are
 * read.
 */
package com.dc.angry.gateway.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.gateway.host.HostHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GatewayProtocolWiringData {
    @JSONField(name = "Host")
    private List<String> hosts;
    @JSONField(name = "Protocol")
    private String protocol;
    @JSONField(name = "Port")
    private String port;

    /**
     * Marks that the hosts have already been rewritten; setHosts clears it, but setProtocol does
     * not.
     */
    private boolean stripHostSchema;

    /**
     * 获取主机地址，如果是 https 协议或者是 dcdn 协议，一次性处理所有主机地址
     *
     * @return 主机地址
     */
    public List<String> getHosts() {
        // The protocol must equal the enum constant name exactly, such as HTTPS, for the rewrite
        // to happen; other protocols get their hosts unchanged.
        if (
                !stripHostSchema &&
                        hosts != null &&
                        (ProtocolType.HTTPS.name().equals(getProtocol()) || ProtocolType.DCDN.name().equals(getProtocol()))
        ) {
            synchronized (this) {
                List<String> strippedHosts = new ArrayList<>();
                for (String rawHost : hosts) {
                    strippedHosts.add(HostHelper.INSTANCE.stripSchema(rawHost));
                }

                hosts = strippedHosts;
                stripHostSchema = true;
            }
        }
        // Callers always get a fresh copy, and an empty list when hosts is null.
        return new ArrayList<>(hosts == null ? Collections.<String>emptyList(): hosts);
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
