// Stand-in for TUTK's P2PTunnelAPIs (com.tutk.IOTC), whose native library no registry serves.
// Any device uid "connects"; each port mapping forwards a local port to where that device port is
// served on this machine, so a remote device is reached at the device stand-in on 127.0.0.1.
package com.tutk.IOTC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class P2PTunnelAPIs {
    /** Tunnel status of a session whose device can no longer be reached. */
    private static final int TUNNEL_ER_DISCONNECTED = -30006;

    public interface IP2PTunnelCallback {
        void onTunnelStatusChanged(int status, int sessionId);

        int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo info);
    }

    private volatile IP2PTunnelCallback callback;
    private final List<ServerSocket> mappings = new ArrayList<>();
    private int nextSessionId;

    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
        this.callback = callback;
    }

    public void setCallBack(IP2PTunnelCallback callback) {
        this.callback = callback;
    }

    /**
     * Ignores maxSessions and always reports success.
     */
    public int P2PTunnelAgentInitialize(int maxSessions) {
        return 0;
    }

    public void P2PTunnelAgentDeInitialize() {
    }

    /** Returns the new session id. */
    public int P2PTunnelAgent_Connect(String uid, byte[] auth, int authLength, int[] errorOut) {
        errorOut[0] = 0;
        return nextSessionId++;
    }

    /**
     * Ignores the size and always reports success.
     */
    public int P2PTunnel_SetBufSize(int sessionId, int size) {
        return 0;
    }

    /**
     * Does nothing, since Connect here returns at once and leaves nothing pending.
     */
    public void P2PTunnelAgent_Abort(int sessionId) {
    }

    /** The device's port as served on this machine: the device stand-in serves HTTP (80) on 13428. */
    private static int hostPort(int devicePort) {
        return Integer.getInteger("tutk.port." + devicePort,
                devicePort == 80 ? P2PInitTask.TUTK_LISTEN_LOCAL_PORT_DEFAULT_VALUE : devicePort);
    }

    /** Listens on 127.0.0.1:localPort; returns the mapping index, or -1 if the port is taken. */
    public int P2PTunnelAgent_PortMapping(final int sessionId, int localPort, int devicePort) {
        final ServerSocket server;
        try {
            server = new ServerSocket(localPort, 50, InetAddress.getByName(P2PInitTask.TUTK_LISTEN_LOCAL_IP));
        } catch (IOException e) {
            return -1;
        }
        final int port = hostPort(devicePort);
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    try {
                        Socket device = new Socket(P2PInitTask.TUTK_LISTEN_LOCAL_IP, port);
                        pump(client.getInputStream(), device.getOutputStream(), device);
                        pump(device.getInputStream(), client.getOutputStream(), client);
                    } catch (IOException e) {
                        client.close();
                        IP2PTunnelCallback cb = callback;
                        if (cb != null) cb.onTunnelStatusChanged(TUNNEL_ER_DISCONNECTED, sessionId);
                    }
                } catch (IOException e) {
                    // closed by StopPortMapping
                }
            }
        });
        synchronized (mappings) {
            mappings.add(server);
            return mappings.size() - 1;
        }
    }

    public void P2PTunnelAgent_StopPortMapping(int index) {
        try {
            mappings.get(index).close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void pump(InputStream in, OutputStream out, Socket closeWhenDone) {
        daemon(() -> {
            byte[] buffer = new byte[16 * 1024];
            try {
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                // one side closed
            }
            try {
                closeWhenDone.close();
            } catch (IOException e) {
                // already closed
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "tutk-tunnel");
        thread.setDaemon(true);
        thread.start();
    }
}
