/*
 * Groups plain public-field records for gateway logging: connection attempts, ping statistics,
 * single requests, request statistics and individual ping probes. Each string constant is paired
 * with the record class that follows it; PingLog has no constant. Two constants share their names
 * with nested classes, which Java allows because fields and types live in separate namespaces.
 */
package com.dc.angry.gateway.newlog;

import com.dc.angry.gateway.bean.UserNetworkInfo;
import com.dc.angry.gateway.bean.WiringInfo;

public class NewDistributeLog {
    public static final String ConnectGatewayLog = "ConnectGatewaySingleLog";

    public static class ConnectGateway {
        public WiringInfo wiringInfo;
        public UserNetworkInfo netInfo;
        public int regionId;
        public boolean isSuccess;
        public long startTime;
        public long endTime;
        public String stage;
        public String error;
    }

    public static final String PingStatisticsLog = "PingStatisticsLog";

    public static class PingStatisticLog {
        public String ip;
        public String host;
        public String port;
        public float avgTime;
        public float socketProportion;
        public float successRate;
        public String error;
        public int totalCount;
    }

    public static final String DistributeLog = "DistributeSingleLog";

    public static class DistributeLog {
        public WiringInfo wiringInfo;
        public long startTime;
        public long endTime;
        public int traceId;
        public boolean isRetried;
        public String service;
        public String error;
    }

    public static final String DistributeStatisticsLog = "DistributeStatisticsLog";

    public static class DistributeStatisticsLog {

        public long startTime;
        public long endTime;
        public WiringInfo wiringInfo;
        public int totalCount;

        public float successRate;
        public float avgTime;
    }

    /**
     * PingNative fills the native fields: nativePingTimeout in whole seconds with a floor of one,
     * nativePingTTL with a floor of one, and nativePingEndTime in epoch milliseconds.
     */
    public static class PingLog {
        public long startTime;
        public long endTime;
        public long configPingTimeout;

        public String pingDNSIp;
        public String pingHost;
        public String pingPort;
        // 发起java ping请求的时间
        public long javaPingEndTime;
        public long javaPingStartTime;
        public int javaPingTimeout;
        public int javaPingTTL;

        public boolean dnsIsSuccess;

        public boolean javaPingIsSuccess;
        // 发起native ping请求的时间
        public long nativePingEndTime;
        /**
         * This is a String, unlike the long javaPingStartTime; PingNative stores
         * TimeUtils.currentTime() here.
         */
        public String nativePingStartTime;
        public int nativePingTTL;
        public int nativePingTimeout;
        public boolean nativePingIsSuccess;

        public String javaPingErrMsg;
        public String nativePingErrMsg;

        public long pingDnsStartTime;
        public long pingDnsEndTime;
    }
}
