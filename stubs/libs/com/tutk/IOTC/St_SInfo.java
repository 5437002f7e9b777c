// Stand-in for TUTK's St_SInfo (com.tutk.IOTC), whose native library no registry serves.
package com.tutk.IOTC;

/**
 * Only Mode is kept here; TUTK's St_SInfo carries more session fields.
 */
public class St_SInfo {
    /** 0 = P2P, 1 = relay, 2 = LAN. */
    public int Mode;
}
