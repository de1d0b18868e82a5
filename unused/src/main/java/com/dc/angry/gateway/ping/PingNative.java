/*
 * Runs the system ping command once against an address and turns its output into a PingResult,
 * recording timings and outcome in the supplied PingLog. ping builds the command and waits for the
 * process. Only on exit code zero does it read standard output and hand it to getPingStats, which
 * checks the packet-loss line and parses the round-trip summary. Other exit codes and exceptions
 * never mark the result reachable; they set elapsed milliseconds as timeTaken and put the reason
 * in nativePingErrMsg.
 */
package com.dc.angry.gateway.ping;

import com.dc.angry.abstraction.impl.log.AKLogger;
import com.dc.angry.gateway.newlog.NewDistributeLog;
import com.dc.angry.gateway.util.TimeUtils;
import com.vilyever.socketclient.util.ValidationTool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

//原生ping
public class PingNative {

  private PingNative() {}

  public static PingResult ping(
          InetAddress addr,
          PingOptions options,
          NewDistributeLog.PingLog log) {
    log.nativePingStartTime = TimeUtils.currentTime();
    PingResult pingResult = new PingResult(addr);
    StringBuilder echo = new StringBuilder();
    Runtime runtime = Runtime.getRuntime();

    // Options are in milliseconds but -W takes seconds: 2500 ms becomes 2, and anything under 1000
    // ms is raised to 1.
    int timeout = Math.max(options.getTimeoutMillis() / 1000, 1);
    int ttl = Math.max(options.getTimeToLive(), 1);
    log.nativePingTimeout = timeout;
    log.nativePingTTL = ttl;

    String pingCommand = "ping";
    String host = addr.getHostAddress();
    // IPv6 literals need ping6; when getHostAddress is null, the host name is pinged instead.
    if (host != null) {
      if (ValidationTool.isIPv6Address(host)) {
        pingCommand = "ping6";
      } else if (ValidationTool.isIPv4Address(host)) {
        pingCommand = "ping";
      }
    } else {
      host = addr.getHostName();
    }

    // With a 2500 ms timeout and TTL 64 this is "ping -c 1 -W 2 -t 64 " followed by the host, a
    // single probe.
    String command = pingCommand + " -c 1 -W " + timeout + " -t " + ttl + " " + host;
    long startTime = System.nanoTime();
    Process mIpAddrProcess = null;
    try {
      AKLogger.info("start native ping, command: " + pingCommand + ", host: " + addr.getHostAddress());
      mIpAddrProcess = runtime.exec(command);
      // waitFor must complete before exitValue, which throws while the process is still running.
      mIpAddrProcess.waitFor();

      int exit = mIpAddrProcess.exitValue();
      if (exit == 0) {
        InputStreamReader reader = new InputStreamReader(mIpAddrProcess.getInputStream());
        BufferedReader buffer = new BufferedReader(reader);
        String line;
        while ((line = buffer.readLine()) != null) {
          echo.append(line);
          echo.append("\n");
        }
        buffer.close();
        mIpAddrProcess.destroy();
        return getPingStats(pingResult, echo.toString(), log);
      } else {
        // Both non-zero branches destroy the process and record the exit code in the message.
        if (exit != 1) {
          mIpAddrProcess.destroy();
          log.nativePingErrMsg = "failed, exit = " + exit;
        } else {
          mIpAddrProcess.destroy();
          log.nativePingErrMsg = "failed, exit = 1";
        }
      }
    } catch (Exception e) {
      if (mIpAddrProcess != null) {
        mIpAddrProcess.destroy();
      }
      pingResult.timeTaken = (System.nanoTime() - startTime) / 1000000f;
      log.nativePingErrMsg = e.getMessage();
      savePingLog(log, pingResult);
      return pingResult;
    }
    pingResult.timeTaken = (System.nanoTime() - startTime) / 1000000f;
    savePingLog(log, pingResult);
    return pingResult;
  }

  private static void savePingLog(NewDistributeLog.PingLog log, PingResult pingResult) {
    log.nativePingIsSuccess = pingResult.isReachable;
    log.nativePingEndTime = System.currentTimeMillis();
  }

  /**
   * The average round trip is the second field of the summary. For "/mdev = 1.2/3.4/5.6/0.7 ms",
   * skipping the 8 characters of "/mdev = " leaves "1.2/3.4/5.6/0.7", so timeTaken is 3.4.
   */
  public static PingResult getPingStats(PingResult pingResult, String pingOutput, NewDistributeLog.PingLog log) {
    // The leading space keeps "100% packet loss" from matching this check.
    if (pingOutput.contains(" 0% packet loss")) {
      int start = pingOutput.indexOf("/mdev = ");
      int end = pingOutput.indexOf(" ms\n", start);
      pingResult.fullStack = pingOutput;
      if (start != -1 && end != -1) {
        String stats = pingOutput.substring(start + 8, end);
        String[] parts = stats.split("/");
        pingResult.isReachable = true;
        pingResult.result = stats;
        pingResult.timeTaken = Float.parseFloat(parts[1]);
        savePingLog(log, pingResult);
        return pingResult;
      } else {
        pingResult.error = "Error: " + pingOutput;
      }
    } else if (pingOutput.contains("100% packet loss")) {
      pingResult.error = "100% packet loss";
    } else if (pingOutput.contains("% packet loss")) {
      pingResult.error = "partial packet loss";
    } else if (pingOutput.contains("unknown host")) {
      pingResult.error = "unknown host";
    } else {
      pingResult.error = "unknown error in getPingStats";
    }
    log.nativePingEndTime = System.currentTimeMillis();
    log.nativePingIsSuccess = pingResult.isReachable;
    return pingResult;
  }
}
