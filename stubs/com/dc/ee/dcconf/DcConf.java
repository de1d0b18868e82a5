/*
 * Stand-in for the maker's native config decoder (com.dc.ee.dcconf.DcConf), which cannot be had
 * here. It decodes nothing: every getConf call leaves its output empty and reports the failure.
 */
package com.dc.ee.dcconf;

public class DcConf {

    public DcConf(byte[] source) {
    }

    /**
     * Writes nothing into out[0] and returns the reason.
     */
    public String getConf(byte[][] out, byte[] part1, byte[] part2) {
        return "no native config decoder";
    }
}
