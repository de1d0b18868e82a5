/*
 * Wraps a list of PingStatisticLog entries in the field wiringPingStat.
 */
package com.dc.angry.gateway.bean;

import com.dc.angry.gateway.newlog.NewDistributeLog;

import java.util.List;

public class PingStatisticsLogDecorate {
    public List<NewDistributeLog.PingStatisticLog> wiringPingStat;
}
