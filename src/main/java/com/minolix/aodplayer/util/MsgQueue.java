/*
 * Buffers pending player operations and hands back one per drain. If the newest entry is a jump,
 * the pos of every queued jump is summed into one JumpOpera. Otherwise only the newest entry is
 * returned. Each drain empties the queue.
 */
package com.minolix.aodplayer.util;

import java.util.ArrayList;
import java.util.List;

public class MsgQueue {
	/**
	 * Static, so each new MsgQueue replaces the list shared by all instances, while each instance
	 * locks its own mObject.
	 */
	private static List<MusicOpera> queue;
	private Object mObject = new Object();
	public static interface MusicOpera{
		
	}
	
	public static class JumpOpera implements MusicOpera{
		public int pos = 0;

		public JumpOpera(){}
		
		public JumpOpera(int pos){this.pos = pos;}
	}
	
	public static class PlayPathOpera implements MusicOpera{

		public String path;
		public PlayPathOpera(String path){
			this.path = path;
		}
		public PlayPathOpera(){
		}
	}
	
	public MsgQueue(){
		queue = new ArrayList<MusicOpera>();
	}
	
	public void add(MusicOpera opera){
		synchronized (mObject) {
			queue.add(opera);
		}
	}
	
	public synchronized MusicOpera getOpera(){
		synchronized (mObject) {
			if(queue.size() == 0 ) return null;
			if(queue.get(queue.size() - 1) instanceof MsgQueue.JumpOpera)
			{//merge all queued jump operas into one
				JumpOpera opera = new JumpOpera();
				// E.g. jumps +2, a path, then -1 give one jump with pos 1, and the path is
				// dropped.
				for(int i = 0 ; i < queue.size() ; i++){
					if(queue.get(i)instanceof JumpOpera){
						opera.pos += ((JumpOpera)queue.get(i)).pos;
					}
				}
				queue.clear();
				return opera;
			}else{
				// Older entries are discarded; only the latest operation takes effect.
				MusicOpera opera = queue.get(queue.size() - 1);
				queue.clear();
				return opera;
			}
		}
	}
	
	public synchronized int getQueueSize(){
		synchronized (mObject) {
			return queue.size();
		}
	}
	
	public synchronized void cleanQueue(){
		synchronized (mObject) {
			queue.clear();
		}
	}
}
