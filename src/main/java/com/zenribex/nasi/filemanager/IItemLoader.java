/*
 * Serializable loader contract; implementations may deliver items through the handler in a
 * MSG_LOAD_ITEM_COMPLETE message.
 */
package com.zenribex.nasi.filemanager;

import android.os.Handler;

import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.utils.HandlerUtil;

import java.io.Serializable;
import java.util.List;

public interface IItemLoader extends Serializable {
	int MSG_LOAD_ITEM_COMPLETE = HandlerUtil.generateId();
	
	List<DMFile> loadItems(Handler handler, Object obj);
}
