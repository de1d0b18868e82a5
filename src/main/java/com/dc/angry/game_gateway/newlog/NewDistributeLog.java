/*
 * Groups event names and plain public-field records for gateway distribution, gateway connection
 * and ping logging. Each string constant names one log kind, and each nested class holds the
 * fields for that kind. Nothing here fills or sends these records.
 */
package com.dc.angry.game_gateway.newlog;

import com.dc.angry.game_gateway.bean.UserNetworkInfo;
import com.dc.angry.game_gateway.bean.WiringInfo;

public class NewDistributeLog {
    public static final String DISTRIBUTESTATISTICSLOG = "Game_DistributeStatisticsLog";
    public static final String DISTRIBUTELOG = "Game_DistributeSingleLog";
    public static final String CONNECTGATEWAYLOG = "Game_ConnectGatewaySingleLog";
    public static final String PINGSTATISTICSLOG = "Game_PingStatisticsLog";

    /**
     * Fields for a summary over many distributions on one wiring between startTime and endTime:
     * average time, success rate and the count behind them.
     */
    public static class DistributeStatisticsLog {
        public long startTime;
        public long endTime;
        public WiringInfo wiringInfo;
        public float avgTime;
        public float successRate;
        public int totalCount;
    }

    /**
     * One distribution attempt on a wiring, with its error text, whether it was retried, and a
     * trace id.
     */
    public static class DistributeLog {
        public String service;
        public WiringInfo wiringInfo;
        public long startTime;
        public long endTime;
        public String error;
        public boolean isRetried;
        public int traceId;
    }

    /**
     * One stage of connecting to the gateway, with the user's network info, result and target
     * region id.
     */
    public static class ConnectGateway {
        public long startTime;
        public long endTime;
        public UserNetworkInfo netInfo;
        public String stage;
        public boolean isSuccess;
        public String error;
        public WiringInfo wiringInfo;
        public int regionId;
    }

    /**
     * One ping run, with separate timing and result fields for DNS, native ping and Java ping.
     * nativePingStartTime is a String while the other times are long, so it must be filled as
     * text.
     */
    public static class PingLog {
        public long startTime;
        public String pingHost;
        public String pingPort;
        public boolean dnsIsSuccess;
        public long pingDnsStartTime;
        public long pingDnsEndTime;
        public String pingDNSIp;
        public String nativePingStartTime;
        public long nativePingEndTime;
        public boolean nativePingIsSuccess;
        public String nativePingErrMsg;
        public int nativePingTimeout;
        public int nativePingTTL;
        public long javaPingStartTime;
        public long javaPingEndTime;
        public boolean javaPingIsSuccess;
        public String javaPingErrMsg;
        public int javaPingTimeout;
        public int javaPingTTL;
        public long configPingTimeout;
        public long endTime;
    }

    /**
     * Per host and port summary; it is the element type of
     * PingStatisticsLogDecorate.wiringPingStat.
     */
    public static class PingStatisticLog {
        public String host;
        public String port;
        public String ip;
        public float successRate;
        public float socketProportion;
        public float avgTime;
        public int totalCount;
        public String error;
    }
}
