// Stand-in for TUTK's IOTCAPIs (com.tutk.IOTC), whose native library no registry serves.
package com.tutk.IOTC;

public class IOTCAPIs {
    /** Mode of a session reached through a P2P tunnel (1 is relay, 2 is LAN). */
    private static final int MODE_P2P = 0;

    /** Every tunnel session of P2PTunnelAPIs is a P2P one. */
    public static int IOTC_Session_Check(int sessionId, St_SInfo info) {
        // Always reports P2P mode and success; fills nothing else.
        info.Mode = MODE_P2P;
        return 0;
    }
}
