/*
 * Opens one process-wide peer-to-peer tunnel session to a given address and maps local loopback
 * ports onto fixed remote ports through it, then tears everything down on request. init and unInit
 * both run under one lock and flip isTutkInited, so init does nothing once connected and unInit
 * does nothing until then. The session id from connect (nStart) and the mapping indices stored by
 * init are what unInit later stops and aborts. Tunnel callbacks arrive through an inner filter
 * that forwards a disconnect to the registered StatuListenter only for the current session.
 */
package com.tutk.IOTC;

import android.util.Log;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class P2PInitTask {
    /**
     * Local port requested for the HTTP mapping; mapHttpPort raises it by a random 0–99 on every
     * attempt and unInit restores the default.
     */
    public static  volatile int TUTK_LISTEN_LOCAL_PORT = 13428;//TUTK IP 与localhost port映射 端口
    /**
     * Local port requested for the native-service mapping; mapLocalNativePort raises it on every
     * attempt and unInit restores the default.
     */
    public static  volatile int TUTK_LISTEN_LOCAL_NATIVE_PORT = 13128;//TUTK IP 与localhost port映射 native 端口
    /**
     * No method here modifies it; mapBtPort uses it as both the local and the remote port.
     */
    public static  volatile int TUTK_LISTEN_BT_PORT = 16800;//TUTK IP 与localhost port映射 bt 端口

    /**
     * No method here modifies it; mapVerysyncPort maps it as the local port.
     */
    public static  volatile int TUTK_LISTEN_VERYSYNC_PORT = 13328;//TUTK IP 与localhost port映射 verysync 端口

    /**
     * Restored into TUTK_LISTEN_LOCAL_PORT by unInit.
     */
    public static final int TUTK_LISTEN_LOCAL_PORT_DEFAULT_VALUE = 13428;//TUTK IP 与localhost port映射 端口 默认值
    /**
     * Restored into TUTK_LISTEN_LOCAL_NATIVE_PORT by unInit.
     */
    public static final int TUTK_LISTEN_LOCAL_NATIVE_PORT_DEFAULT_VALUE = 13128;//TUTK IP 与localhost port映射 native 默认值
    public static final int TUTK_LISTEN_LOCAL_VERYSYNC_LOCAL_PORT_VALUE = 13328;//TUTK IP 与localhost port映射 verysync 默认值
    public static final int TUTK_LISTEN_LOCAL_BT_PORT_VALUE = 16800;//TUTK IP 与localhost port映射 bt 默认值
    public static final String TUTK_LISTEN_LOCAL_IP = "127.0.0.1";

    public interface OnP2PInitListener{
        void onInitFinish(boolean isSuccess, St_SInfo st_sInfo);
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static P2PInitTask mInstance;
    private P2PTunnelAPIs m_commApis;
    /**
     * Holds the agent initialization result; reset to -1 on connect failure and in unInit.
     */
    private int m_nInit = -1;
    /**
     * Session id returned by connect. A negative value means there is no session, and it decides
     * both init's reported result and which session the callback filter listens to.
     */
    private int nStart = -1;
    private StatuListenter listenter;
    /**
     * TUTK IP 与localhost port映射成功的index
     * 控制协议index
     */
    private int m_nMapIndex = -1;
    /**
     * http协议index
     */
    private int m_nMapIndex2 = -1;

    /**
     * Index of the bt mapping, stopped in unInit when non-negative.
     */
    private int m_nMapIndex3 = -1;

    private int m_nMapIndex4 = -1;

    /**
     * Index of the verysync mapping, stopped in unInit when non-negative.
     */
    private int m_nMapIndex5 = -1;

    /**
     * Serializes init and unInit so a teardown cannot interleave with connection and mapping.
     */
    private Lock mLock = new ReentrantLock();

    /**
     * Connection flag. It is set in init's finally block from nStart and cleared in unInit's
     * finally block.
     */
    public volatile AtomicBoolean isTutkInited = new AtomicBoolean(false);

    private P2PInitTask(){

    }

    public static P2PInitTask getInstance(){
        if(mInstance == null){
            synchronized (P2PInitTask.class){
                if(mInstance == null){
                    mInstance = new P2PInitTask();
                }
            }
        }
        return mInstance;
    }

    public void setTutkStatuChangeListener(StatuListenter listenter) {
        this.listenter = listenter;
    }

    public interface StatuListenter{
        void disConnect();
    }

    private IP2PTunnelCallbackFilter mIP2PTunnelCallbackHolder = new IP2PTunnelCallbackFilter();

    /**
     * Passes one callback into every P2PTunnelAPIs created by init; it reads the enclosing nStart
     * and listenter fields at call time.
     */
    public class IP2PTunnelCallbackFilter implements P2PTunnelAPIs.IP2PTunnelCallback {

        @Override
        public void onTunnelStatusChanged(int newReconnStatus, int sessionId) {
            // Status changes for other sessions, or any status code other than -30006, are
            // ignored.
            if(null != listenter && nStart == sessionId && -30006 == newReconnStatus) {
                listenter.disConnect();
            }
        }

        @Override
        public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo sp2PTunnelSessionInfo) {
            if(null != sp2PTunnelSessionInfo){
                System.out.println("test getRemoteIP"+sp2PTunnelSessionInfo.toString());
            }
            return 0;
        }
    }

    /**
     * Connects, tunes the buffer and maps four ports, then reports through the listener exactly
     * once per call, whether it succeeds, fails or throws.
     */
    public void init(final String p2p_ip, final OnP2PInitListener listener) {
        St_SInfo sInfo = new St_SInfo();
        try {
            mLock.lock();

            // The early return still runs the finally block: nStart is still non-negative, so the
            // listener gets success with a new St_SInfo that no session check has filled.
            if(isTutkInited.get()){
                return;
            }
            m_commApis = new P2PTunnelAPIs(mIP2PTunnelCallbackHolder);
            m_nInit = m_commApis.P2PTunnelAgentInitialize(4);

            String strDID = "Tutk.com";
            String strInitString = "P2P Platform";
            int strDIDSize = strDID.length();
            // Pads the id with NUL characters to 64 chars; "Tutk.com" is 8 chars, so 56 are
            // appended.
            if (strDIDSize < 64) {
                for (int i = 0; i < 64 - strDIDSize; i++) {
                    strDID += (char) 0;
                }
            }

            strDIDSize = strInitString.length();
            // Same padding for the second field: 12 chars plus 52 NULs makes 64.
            if (strDIDSize < 64) {
                int nPos = strDIDSize;
                for (int i = 0; i < 64 - nPos; i++)
                    strInitString += (char) 0;
            }

            strDID += strInitString;
            // The two 64-char fields give 128 chars, and getBytes yields 128 bytes here because
            // every char is ASCII.
            byte[] strDIDB = strDID.getBytes();
            int[] conBuf = new int[1];
            nStart = m_commApis.P2PTunnelAgent_Connect(p2p_ip, strDIDB, strDIDB.length, conBuf);
            Log.d("P2PInitTask", "connect code : " + nStart);
            if (nStart >= 0) {
                // Buffer size 50*1024 = 51200 for this session.
                m_commApis.P2PTunnel_SetBufSize(nStart, 50*1024);

                //映射本地服务端口的映射
                m_nMapIndex = mapLocalNativePort();

                //映射http协议的端口
                m_nMapIndex2 = mapHttpPort();

                m_nMapIndex3 = mapBtPort();

                m_nMapIndex5 = mapVerysyncPort();

                // Fills sInfo, which the finally block hands to the listener.
                IOTCAPIs.IOTC_Session_Check(nStart, sInfo);
            } else {
                // Releases the agent on a failed connect so the next init starts from a new
                // P2PTunnelAPIs.
                m_commApis.P2PTunnelAgentDeInitialize();
                m_commApis.setCallBack(null);
                m_nInit = -1;
            }
        }catch (Exception e){
            // 结果统一在finally中回调
        }finally {
            // Success depends only on nStart; init still reports success if every port mapping
            // returned a negative index.
            isTutkInited.set(nStart < 0 ? false : true);

            if(listener != null){
                if(nStart < 0){
                    listener.onInitFinish(false, sInfo);
                }else {
                    listener.onInitFinish(true, sInfo);
                }
            }

            mLock.unlock();
        }
    }

    /**
     * 映射本地native服务的端口
     * @return
     */
    private int mapLocalNativePort() {
        // Tries the mapping up to three times, 50 ms apart, and returns the mapping index or a
        // negative code. The random step accumulates in the static field, e.g. 13128 + 37 = 13165,
        // then + 80 = 13245, and it keeps growing across init calls until unInit resets it.
        int mProt = -1;
        //映射控制协议的端口
        boolean isLoop = true;
        int count = 0;
        do{
            Random rand = new Random();
            int randomNum = rand.nextInt(100);
            TUTK_LISTEN_LOCAL_NATIVE_PORT += randomNum;//生成随机端口
            mProt = m_commApis.P2PTunnelAgent_PortMapping(nStart, TUTK_LISTEN_LOCAL_NATIVE_PORT, 13111);
            count++;
            isLoop = count < 3 && mProt < 0;
            if(isLoop){
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }while (isLoop);

        return mProt;
    }

    /**
     * Same three-attempt loop as mapLocalNativePort, but mapped to remote port 80 from a
     * randomized TUTK_LISTEN_LOCAL_PORT.
     */
    private int mapHttpPort(){
        int mProt = -1;
        boolean isLoop = true;
        int count = 0;
        do{
            Random rand = new Random();
            int randomNum = rand.nextInt(100);
            TUTK_LISTEN_LOCAL_PORT += randomNum;//生成随机端口
            mProt = m_commApis.P2PTunnelAgent_PortMapping(nStart, TUTK_LISTEN_LOCAL_PORT, 80);
            count++;
            isLoop = count < 3 && mProt < 0;
            if(isLoop){
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }while (isLoop);

        return mProt;
    }

    /**
     * Retries the fixed port up to three times; the port does not change between attempts.
     */
    private int mapBtPort(){
        int mProt = -1;
        boolean isLoop = true;
        int count = 0;
        do{
            Random rand = new Random();
            rand.nextInt(100);
            mProt = m_commApis.P2PTunnelAgent_PortMapping(nStart, TUTK_LISTEN_BT_PORT, 16800);
            count++;
            isLoop = count < 3 && mProt < 0;
            if(isLoop){
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }while (isLoop);

        return mProt;
    }

    /**
     * Retries the fixed local port against remote port 8886 up to three times.
     */
    private int mapVerysyncPort(){
        int mProt = -1;
        boolean isLoop = true;
        int count = 0;
        do{
            Random rand = new Random();
            rand.nextInt(100);
            mProt = m_commApis.P2PTunnelAgent_PortMapping(nStart, TUTK_LISTEN_VERYSYNC_PORT, 8886);
            count++;
            isLoop = count < 3 && mProt < 0;
            if(isLoop){
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }while (isLoop);

        return mProt;
    }

    public boolean isP2PInited(){
        return isTutkInited.get();
    }

    /**
     * Stops every mapping that was created, aborts the session, releases the agent, then resets
     * all indices and the two randomized ports.
     */
    public void unInit(){
        try {
            mLock.lock();
            if(!isTutkInited.get()){
                return;
            }
            if(null != m_commApis){

                if (m_nMapIndex >= 0) {
                    m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex);
                }

                if (m_nMapIndex2 >= 0) {
                    m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex2);
                }

                if (m_nMapIndex3 >= 0) {
                    m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex3);
                }

                if (m_nMapIndex4 >= 0) {
                    m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex4);
                }

                if (m_nMapIndex5 >= 0) {
                    m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex5);
                }

                // The session is aborted only after its mappings are stopped, and the agent is
                // deinitialized last.
                m_commApis.P2PTunnelAgent_Abort(nStart);
                m_commApis.P2PTunnelAgentDeInitialize();
                m_commApis.setCallBack(null);
            }

            m_nMapIndex = -1;
            m_nMapIndex2 = -1;
            m_nMapIndex3 = -1;
            m_nMapIndex4 = -1;
            m_nMapIndex5 = -1;
            m_nInit = -1;
            nStart = -1;

            TUTK_LISTEN_LOCAL_PORT = TUTK_LISTEN_LOCAL_PORT_DEFAULT_VALUE;
            TUTK_LISTEN_LOCAL_NATIVE_PORT = TUTK_LISTEN_LOCAL_NATIVE_PORT_DEFAULT_VALUE;

        }catch (Exception e){
            // 忽略释放过程中的异常
        }finally {
            // Clears the flag even when teardown throws, so a later init builds a new connection.
            isTutkInited.set(false);
            mLock.unlock();
        }
    }

}
