/*
 * Loads the SDK album list on a background thread, turns each DMAlbumInfo into a directory
 * PictrueGroup, packs them two per MulPictrueGroup row and posts the rows to the caller's handler.
 */
package com.zenribex.nasi.filemanager;

import android.os.Handler;
import android.os.Message;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMAlbumInfo;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.model.MulPictrueGroup;
import com.zenribex.nasi.model.PictrueGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictrueGroupLoader implements IItemLoader {
	private static final int SIZE = 2; //多列显示，只支持2列
	private static final long serialVersionUID = 1L;
	
	@Override
	public List<DMFile> loadItems(final Handler handler, Object obj) {
		
		// Each call starts a new thread and replaces mThread; results arrive only through the
		// handler, never as the return value.
		mThread = new Thread(){

			@Override
			public void run() {
				
				List<MulPictrueGroup> mulGroups = new ArrayList<MulPictrueGroup>();
				
				List<DMAlbumInfo> mDatas = DMSdk.getInstance().getAlbumList();
				if(mDatas != null){
					ArrayList<PictrueGroup> pictrueGroups = formatGroup(mDatas);
					MulPictrueGroup mulPictrueGroup = new MulPictrueGroup();
					int count = 0; 
					
					Iterator<PictrueGroup> iter = pictrueGroups.iterator();
					while(iter.hasNext()){
						PictrueGroup mPictrueGroup = iter.next();
						mulPictrueGroup.PictrueGroupList.add(mPictrueGroup);
						// count is 0 before a row's first group and 1 before its second, when the
						// row is flushed; with 5 albums that gives rows of 2 and 2, then one group
						// left with count 1.
						if(count >= SIZE-1){
							count = 0;
							mulGroups.add(mulPictrueGroup);
							mulPictrueGroup	= new MulPictrueGroup();
						}else{
							count++;
						}
					}
					// Adds the final half-filled row; with an even number of albums count is 0
					// here and the empty row is dropped.
					if(count == 1){
						mulGroups.add(mulPictrueGroup);
					}

					
				}
				
				
				// obj is a List of MulPictrueGroup, empty when the SDK returned null.
				Message msg = handler.obtainMessage(IItemLoader.MSG_LOAD_ITEM_COMPLETE, mulGroups);
				msg.sendToTarget();
				
				mThread = null;
			}
			
		};
		
		mThread.start();
		
		return null;
	}
	
	private ArrayList<PictrueGroup> formatGroup(List<DMAlbumInfo> mDatas) {
		ArrayList<PictrueGroup> pictrueGroups = new ArrayList<PictrueGroup>(); 
		for(DMAlbumInfo albumInfo : mDatas ){
			PictrueGroup pictrueGroup = new PictrueGroup();
			pictrueGroup.setDir(true);
			pictrueGroup.setFolderName(albumInfo.mName);
			pictrueGroup.setFolderPath(albumInfo.mPath);
			pictrueGroup.mLastModify = albumInfo.mDate;
			pictrueGroup.mHidden = albumInfo.mHidden;
			pictrueGroup.setCount(albumInfo.mCount);
			pictrueGroup.setFloderSize(albumInfo.mSize);
			pictrueGroup.setPicGroup(albumInfo.mShowFiles);
			pictrueGroups.add(pictrueGroup);
			
		}
		return pictrueGroups;
	}

	private Thread mThread = null;
}
