package com.dc.angry.plugin_m_dc_refactor.api;

import java.util.Map;

/**
 * The big-data monitor's reports, sent as JSON through AKLogger.doMonitor.
 */
public interface IBigDataMonitor {

    /**
     * The report of a client open, sent once the protocol is agreed.
     */
    class ClientOpenInfo {
        public String app_key;
        public String dc_device_id;
        public String device_type;
        public String device_os;
        public String af_id;
        /**
         * Which open of this install it is, counting from 1.
         */
        public int open_times;
        /**
         * Whether GDPR applies here, and the consent the consent platform stored (TCF), if any.
         */
        public boolean gdpr_applies;
        public String tc_string;
    }

    /**
     * Any other monitor report: its tag and data.
     */
    class CustomInfo {
        public String app_key;
        public String dc_device_id;
        public String msg_tag;
        public Map<String, ?> data;
    }
}
