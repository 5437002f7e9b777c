/*
 * Reachability checks that block the calling thread. A host name is resolved first, and a failed
 * lookup counts as no answer.
 */
package com.zenribex.nasi.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

/**
 * Whether hosts of the internet answer a ping.
 */
public class NetWorkUtil {

    /**
     * One ping with a 3 second deadline; blocks until it ends. Setting "nasi.ping.host" pings that
     * host instead.
     */
    public boolean ping(String host) {
        try {
            return InetAddress.getByName(System.getProperty("nasi.ping.host", host)).isReachable(3000);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True as soon as one of the hosts answers.
     */
    public boolean manyPing(List<String> hosts) {
        // Hosts are tried one after another, so the worst case waits about 3 seconds per host plus
        // name lookups; an empty list gives false.
        for (String host : hosts) {
            if (ping(host)) {
                return true;
            }
        }
        return false;
    }
}
