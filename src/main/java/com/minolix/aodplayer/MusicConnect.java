/*
 * Every command declares RemoteException, as IInterface methods do. A Stub subclass supplies the
 * commands, and asInterface gets that object back from the IBinder a client receives.
 */
package com.minolix.aodplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Commands a client sends to MusicService. The service runs in the app's own process, so Stub is
 * handed over as a local object and no parcels are made.
 */
public interface MusicConnect extends IInterface {
	void refreshMusicList(List<String> musicList) throws RemoteException;
	/**
	 * The raw Map type carries no key or value types.
	 */
	void refreshMusicList1(List<String> musicList, Map idList) throws RemoteException;
	void getFileList(List<String> musicList) throws RemoteException;
	int getCurPosition() throws RemoteException;
	int getDuration() throws RemoteException;
	boolean pause() throws RemoteException;
	boolean play(String filePath) throws RemoteException;
	boolean playNext() throws RemoteException;
	boolean rePlay() throws RemoteException;
	boolean seekTo(int percent) throws RemoteException;
	boolean stop() throws RemoteException;
	int getPlayState() throws RemoteException;
	void exit() throws RemoteException;
	boolean playPre() throws RemoteException;
	void showNotifiction() throws RemoteException;
	void setPlayMode(int mode) throws RemoteException;
	int getPlayMode() throws RemoteException;
	void initErrorVal() throws RemoteException;
	void sendPlayStateBrocast() throws RemoteException;
	String getCurPlayPath() throws RemoteException;
	boolean getIsPlaying() throws RemoteException;
	void setServiceStopForeGround() throws RemoteException;
	int getCurIndex() throws RemoteException;
	void setMusicConnectListener(MusicConnectListener pl) throws RemoteException;
	boolean removeUrl(String curPath) throws RemoteException;

	public static abstract class Stub extends Binder implements MusicConnect {
		/**
		 * The key shared by attachInterface and queryLocalInterface; both must use the same
		 * string.
		 */
		private static final String DESCRIPTOR = "com.minolix.aodplayer.MusicConnect";

		public Stub() {
			// Registers this object so that queryLocalInterface(DESCRIPTOR) returns it.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local Stub behind the binder; null for a null binder or one from another process.
		 */
		public static MusicConnect asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// The instanceof check also gives null when something else is registered under the
			// descriptor.
			if (iin instanceof MusicConnect) {
				return (MusicConnect) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			// The Stub is its own binder.
			return this;
		}
	}
}
