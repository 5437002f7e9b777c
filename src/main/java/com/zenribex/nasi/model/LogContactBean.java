/*
 * Holds num, node and a long time; the constructor takes time last.
 */
package com.zenribex.nasi.model;

public class LogContactBean {
    public long time;
    public int num;
    public int node;

    public LogContactBean(int num, int node, long time) {
        this.time = time;
        this.num = num;
        this.node = node;
    }
}
