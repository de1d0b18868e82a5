/*
 * Wraps the list of per-wiring ping statistics in one public field.
 */
package com.dc.angry.game_gateway.bean;

import com.dc.angry.game_gateway.newlog.NewDistributeLog;

import java.util.List;

public class PingStatisticsLogDecorate {
    public List<NewDistributeLog.PingStatisticLog> wiringPingStat;
}
