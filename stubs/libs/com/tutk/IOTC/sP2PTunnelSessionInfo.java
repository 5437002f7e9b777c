// Stand-in for TUTK's sP2PTunnelSessionInfo (com.tutk.IOTC), whose native library no registry serves.
package com.tutk.IOTC;

/**
 * Empty here, unlike TUTK's class, which carries the tunnel session's fields.
 */
public class sP2PTunnelSessionInfo {
}
