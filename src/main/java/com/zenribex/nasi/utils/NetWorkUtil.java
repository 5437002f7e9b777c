package com.zenribex.nasi.utils;

import java.io.IOException;
import java.util.List;

/**
 * Whether hosts of the internet answer a ping.
 */
public class NetWorkUtil {

    /**
     * One ping with a 3 second deadline; blocks until it ends.
     */
    public boolean ping(String host) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "3", host});
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /**
     * True as soon as one of the hosts answers.
     */
    public boolean manyPing(List<String> hosts) {
        for (String host : hosts) {
            if (ping(host)) {
                return true;
            }
        }
        return false;
    }
}
