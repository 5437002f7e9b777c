/*
 * Runs file operations (delete, rename, download, upload, copy-to, new folder, encrypt, decrypt,
 * encrypted delete) through FileOperationHelper on a worker thread. onStartCommand starts that
 * thread after reading the op and its arguments from an intent bundle and taking the files from
 * selectedList or the new-folder extra. Progress and results go out as Handler messages to every
 * listener registered through the bound OperationBinder. The IProgressListener, installed in the
 * helper in onCreate, turns helper callbacks into PROGRESS_CHANGED and ERROR messages; for a name
 * clash or an unsupported filesystem it blocks the worker on a semaphore until a listener answers.
 * Cancelling interrupts the worker, and for most ops the interrupt flag then decides whether a
 * failed result is reported as canceled.
 */
package com.zenribex.nasi.filemanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.utils.FileInfoUtils;
import com.zenribex.nasi.utils.HandlerUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class FileOperationService extends Service{
	
	/**
	 * Senders put this enum's ordinal under EXTRA_MODULE_TYPE, so the order of the constants is
	 * part of the bundle format; in doFileOperation only the UDisk case calls the helper for the
	 * module-dependent ops.
	 */
	public enum ModuleType{
		UDisk, //处理U盘数据
		DropBox; //处理DropBox数据
	}

	private static final String TAG = FileOperationService.class.getSimpleName();
	
	/**
	 * Only EXTRA_BUNDLE is read from the intent itself; the op, type, storage, module type, new
	 * folder and destination keys are read from inside that bundle.
	 */
	public static final String EXTRA_BUNDLE = "FileOperationService.extra_bundle"; //bundle
	public static final String EXTRA_OP = "FileOperationService.extra_op"; //操作项
	public static final String EXTRA_TYPE = "FileOperationService.extra_type"; //操作类型
	public static final String EXTRA_STORAGE = "FileOperationService.extra_storage"; //设备名
	public static final String EXTRA_LIST = "FileOperationService.extra_list"; //数据列表
	public static final String EXTRA_MODULE_TYPE = "FileOperationService.extra_module_type"; //模块类型
	public static final String EXTRA_NEWFOLDER = "FileOperationService.new_folder"; //新建的文件夹
	
	/**
	 * A client that binds gets this binder, calls getService and then registers a Handler with
	 * addListener to receive progress, questions and results.
	 */
	private final IBinder mBinder = new OperationBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind()");
		return mBinder;
	}
	
	public class OperationBinder extends Binder{
		public FileOperationService getService(){
			return FileOperationService.this;
		}
		
	}

	/**
	 * Op codes travel in the bundle; a code with no branch in doFileOperation makes it return
	 * without sending any message or recording an event.
	 */
	public static final int FILE_OP_DOWNLOAD = 0; //下载
	public static final int FILE_OP_UPLOAD = 1; //上传
	public static final int FILE_OP_DELETE = 2; //删除
	public static final int FILE_OP_RENAME = 3; //重命名
	public static final int FILE_OP_COPYTO = 4; //复制到
	public static final int FILE_OP_NEWFOLDER = 5; //新建文件夹
	public static final int FILE_OP_CANCEL = -1; //取消所有操作
	public static final int FILE_OP_DECRYPTED = 7; //解密操作
	public static final int FILE_OP_ENCRYPTED = 8; //加密操作
	public static final int FILE_OP_ENCRYPRED_DELETE = 9; //删除加密文件（夹）

	private static final int NOTIIFY_ID_FILE_FINISHED = 1;

	/**
	 * Each result message carries OP_SUCCESSED, OP_FAILED or OP_CANCELED in arg1 and the
	 * OperationResult in obj; the numbers come from HandlerUtil at class load, so handlers must
	 * compare msg.what with these fields.
	 */
	public static final int DELETE_FINISHED = HandlerUtil.generateId(); //删除完成
	public static final int RENAME_FINISHED = HandlerUtil.generateId(); //重命名完成
	public static final int NEWFOLDER_FINISHED = HandlerUtil.generateId(); //新建文件夹
	public static final int DOWNLOAD_FINISHED = HandlerUtil.generateId(); //下载完成
	public static final int UPLOAD_FINISHED = HandlerUtil.generateId(); //上传完成
	public static final int COPY_FINISHED = HandlerUtil.generateId(); //拷贝完成
	public static final int DECRYPTED_FINISHED = HandlerUtil.generateId(); //解密完成
	public static final int ENCRYPTED_FINISHED = HandlerUtil.generateId(); //加密完成
	public static final int ENCRYPTED_DELETE_FINISHED = HandlerUtil.generateId(); //删除加密完成

	/**
	 * Bundle key whose string is passed to doFileOperation as dstDir: the new name for rename and
	 * the target directory for upload, copy, decrypt and encrypt.
	 */
	public static final String Rename_Key = "rename_Key";
	
	/**
	 * PROGRESS_CHANGED carries a ProgressInfo, ERROR the error code in both arg1 and obj,
	 * CONTAIN_SPECIAL_SYMBOLS the path, and SAME_FILE and FILESYSTEM_UNSUPPORT a SameNameInfo that
	 * the receiver has to answer.
	 */
	public static final int PROGRESS_CHANGED = HandlerUtil.generateId();
	public static final int ERROR = HandlerUtil.generateId();
	public static final int SAME_FILE = HandlerUtil.generateId();
	public static final int CONTAIN_SPECIAL_SYMBOLS = HandlerUtil.generateId();
	public static final int FILESYSTEM_UNSUPPORT = HandlerUtil.generateId();

	public static final int OP_SUCCESSED = 0;
	public static final int OP_FAILED = 1;
	public static final int OP_CANCELED = 2;
	
	/**
	 * Keyed by a counter id rather than by Handler, so registering one Handler twice gives two
	 * entries and duplicate messages; the map also serves as the lock that pairs registration with
	 * the parked question.
	 */
	private Map<Integer, Handler> handlerMap = new ConcurrentHashMap<Integer, Handler>();
	private AtomicInteger linstenerCounter = new AtomicInteger(0);
	
	/**
	 * Returns the id that removeListener needs; a question parked while no handler was registered
	 * goes to this handler alone and is then cleared, so the blocked worker gets one answerer.
	 */
	public int addListener(Handler handler){
		
		Integer id = linstenerCounter.getAndIncrement();
		synchronized (handlerMap) {
			handlerMap.put(id, handler);
			if (mPendingAsk != null) {
				handler.obtainMessage(mPendingWhat, 0, 0, mPendingAsk).sendToTarget();
				mPendingAsk = null;
			}
		}
		
		return id;
	
	}

	// A question asked while no screen listened; the next screen to register is asked it.
	private SameNameInfo mPendingAsk;
	/**
	 * The message code, SAME_FILE or FILESYSTEM_UNSUPPORT, used when the parked question is
	 * finally sent.
	 */
	private int mPendingWhat;

	/**
	 * Asks the registered handlers, or the next one to register, and blocks until one of them
	 * sets msg.ret and releases msg.semp.
	 */
	private int ask(int what, SameNameInfo msg) throws InterruptedException {
		// The emptiness check and the parking happen under the same lock as addListener, so a
		// handler registering meanwhile either finds the parked question or is already in the map
		// to receive the broadcast.
		synchronized (handlerMap) {
			if (handlerMap.isEmpty()) {
				mPendingWhat = what;
				mPendingAsk = msg;
			} else {
				sendMessageByHandler(what, 0, 0, msg);
			}
		}
		// The caller already took the semaphore's only permit, so this acquire waits for the
		// handler's release; an interrupt from cancelCurOperation makes it throw
		// InterruptedException, and the finally drops any parked question so a later listener
		// isn't asked about an abandoned file.
		try {
			// 阻塞直到处理方释放信号量
			msg.semp.acquire();
		} finally {
			mPendingAsk = null;
		}
		// The handler's release happens-before this acquire returns, so the ret it set is visible
		// here.
		return msg.ret;
	}
	
	public void removeListener(int id){
		if(handlerMap.size() > 0){
			handlerMap.remove(id);
		}
	}
	
	/**
	 * Each handler gets its own Message, but all share the same obj; with no handler registered
	 * the message is dropped, unlike a question sent through ask.
	 */
	public void sendMessageByHandler(int what, int arg1, int arg2, Object obj){
		if(handlerMap.size() > 0){
			Handler handler = null;
			Collection<Handler> handlers = handlerMap.values();
			Iterator<Handler> it = handlers.iterator();
			
			while(it.hasNext()){
				handler = it.next();
				Message msg = handler.obtainMessage(what, arg1, arg2, obj);
				msg.sendToTarget();
			}
		}
	}
	
	/**
	 * Only sets the interrupt flag, or wakes the worker if it is waiting in ask; the worker is
	 * neither stopped nor waited for. Clearing the field makes a second call do nothing.
	 */
	public void cancelCurOperation(){
		if(thread != null){
			thread.interrupt();
			thread = null;
		}
	}
	
	/**
	 * A question for the UI: name is the path, tag the existing-file tag (0 for an unsupported
	 * filesystem), operation the current op code; the receiver sets ret and then calls
	 * semp.release() to unblock the worker.
	 */
	public class SameNameInfo{
		public String name;
		public int ret;
		public Semaphore semp;
		public int tag;
		public int operation; //4-拷贝到
	}
	
	/**
	 * Sent with PROGRESS_CHANGED; count holds the listener's finished argument and numberLeft its
	 * count argument, and sizeLeft is null when the remaining byte count is negative.
	 */
	public class ProgressInfo{
		public String path;
		public double progress;
		public int numberLeft;
		public int count;
		public String sizeLeft;
		public String timeLeft;
		public String speed;
	}
	
	/**
	 * State of the running op, made anew in each doFileOperation; finished, raised by
	 * onFileFinished, becomes arg2 of the success message for download, copy and encrypt.
	 */
	private final class TaskInfo{
		List<DMFile> list;
		int op;
		double progress = 0.0;
		int finished = 0; 
	}
	
	
	private double mPreProgress = 0.0;
	private long lastTime = 0;
	ModuleType mModuleType = ModuleType.UDisk; 
	/**
	 * Its callbacks run on whatever thread the helper calls them from, and the two question
	 * callbacks block that thread until a listener answers.
	 */
	private IProgressListener mListener = new IProgressListener(){

		@Override
		public boolean onProgressChanged(String path, double progress, int finished, int count, long left, String timeLeft, String speed ) {
	
			// A null path with progress -1.0 is dropped without a message; every path through this
			// method returns false.
			if(path == null && progress == -1.0){
				return false;
			}
			
			long currentTime = System.currentTimeMillis();
			
			ProgressInfo msg = new ProgressInfo();
			msg.path = path;
			msg.progress = progress;
			msg.count = finished;
			msg.numberLeft = count;
			msg.sizeLeft = (left < 0) ? null : FileInfoUtils.getLegibilityFileSize(left);
			msg.timeLeft = timeLeft;
			msg.speed = speed;

			lastTime = currentTime;
			
			sendMessageByHandler(PROGRESS_CHANGED, 0, 0, msg);
			
			return false;
		}

		@Override
		public void onFinished(int err, List<DMFile> failFiles) { 
			
		    Log.d(TAG, "file transfer ok! err = " + err);

		    // Only a nonzero err is reported here; success is reported by the finished message
		    // from doFileOperation.
		    if(err != 0){
		    	sendMessageByHandler(ERROR, err, 0, err);
		    }
		    
		    
		}

		@Override
		public void onFileFinished(DMFile successFile) {
			// Reads mCurrentTaskInfo, so it holds only while an op started by doFileOperation is
			// running.
			mCurrentTaskInfo.finished ++;
		}

		@Override
		public int onSameFile(String path, int existTag) throws InterruptedException {

			// The semaphore is taken once here so the second acquire, in ask, blocks until the
			// handler of the SAME_FILE message releases it after setting msg.ret.
			final Semaphore semp =  new Semaphore(1);
			semp.acquire();
			
			SameNameInfo msg = new SameNameInfo();
			msg.name = path;
			msg.tag = existTag;
			msg.semp = semp;
			msg.operation = mCurrentTaskInfo.op;
			
			return ask(SAME_FILE, msg);
		}

		@Override
		public void onContainSpecialSymbols(String path) {
			
			sendMessageByHandler(CONTAIN_SPECIAL_SYMBOLS, 0, 0, path);
			
		}

		@Override
		public int onFileSystemUnSopport(String path)
				throws InterruptedException {
			final Semaphore semp =  new Semaphore(1);
			semp.acquire();
			
			SameNameInfo msg = new SameNameInfo();
			msg.name = path;
			msg.tag = 0;
			msg.semp = semp;
			msg.operation = mCurrentTaskInfo.op;
			
			return ask(FILESYSTEM_UNSUPPORT, msg);
		}
		
		
	};
	
	private TaskInfo mCurrentTaskInfo; 

	@Override
	public void onCreate() {
		super.onCreate();

		FileOperationHelper.getInstance().setProgressListener(mListener);
	}

	@Override
	public void onDestroy() {
		// Listeners are cleared before the cancel, so any result the interrupted worker still
		// sends is dropped.
		handlerMap.clear();
		super.onDestroy();

		cancelCurOperation();

		Log.d(TAG, "service stopped!");
	}

	/**
	 * Cancels through startService, so it works without binding; the literal key equals EXTRA_OP.
	 */
	public static void stopAllOp(Context context) {
		Intent service = new Intent(context, FileOperationService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("FileOperationService.extra_op", FILE_OP_CANCEL);
		service.putExtra(EXTRA_BUNDLE, bundle);
		context.startService(service);
	}

	private FileOperationThread thread;
	private DMFile mNewFolder; //新建的文件夹
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent starts nothing, which fits START_NOT_STICKY.
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
			
			if (bundle != null) {
				// A missing op reads as 0, which is FILE_OP_DOWNLOAD.
				int op = bundle.getInt("FileOperationService.extra_op");
				
				//处理取消操作
				if(op == FILE_OP_CANCEL){
					cancelCurOperation();
					return START_NOT_STICKY;
				}
				
				boolean type = bundle.getBoolean(EXTRA_TYPE);
				String device = bundle.getString(EXTRA_STORAGE);
				String dstDir = bundle.getString(Rename_Key);
				// Defaults to UDisk; an ordinal of 2 or more keeps the module type from the
				// previous start, since mModuleType is a field.
				int moduleType = bundle.getInt(EXTRA_MODULE_TYPE, ModuleType.UDisk.ordinal());
				
				if(moduleType < ModuleType.values().length){
					mModuleType = ModuleType.values()[moduleType];
				}
				
				Serializable seria = bundle.getSerializable(EXTRA_NEWFOLDER);
				
				// mNewFolder lasts until doFileOperation clears it after a known op, so a folder
				// sent earlier can serve a later new-folder start that omits it.
				if(seria != null){
					mNewFolder = (DMFile) seria;
				}
				
				// Every op other than new folder runs on selectedList itself, not a copy, so
				// changes made to it during the op are seen by the worker.
				List<DMFile> list = new ArrayList<DMFile>();
				if(op == FILE_OP_NEWFOLDER && mNewFolder != null){ //文件夹创建操作

					list.add(mNewFolder);
				}else{
					list = selectedList;
				}

				mPreProgress = 0.0;
				// An empty or null list starts no thread and sends no message.
				if (list != null && list.size() > 0) {
					// Only the latest thread is kept, so cancelCurOperation interrupts the most
					// recent op.
					thread = new FileOperationThread(op,type,device,list,dstDir,mModuleType);
					thread.start();
				} else {
					System.out.println("SERVICE STARTTED file null");
				}
				
				System.out.println("SERVICE STARTTED!!!");
			}
		}

		return START_NOT_STICKY;
	}	

	/**
	 * Delete and encrypted delete treat ret 0 as success; the other ops compare with
	 * RET_AFTER_SUCCESS and RET_AFTER_FAIL, and for download, upload, copy, decrypt and encrypt a
	 * ret that is neither sends no finished message.
	 */
	private void doFileOperation(int op, boolean type, String device, List<DMFile> list, String dstDir, ModuleType moduleType){
		if (list.size() == 0)
			return;
		
		// Must be set before the helper call, because onSameFile, onFileSystemUnSopport and
		// onFileFinished read op and update finished.
		mCurrentTaskInfo = new TaskInfo();
		mCurrentTaskInfo.list = list;
		mCurrentTaskInfo.op = op;

		if (op == FILE_OP_DELETE) {
			OperationResult entry = null;
			switch(moduleType){
			case UDisk:
				// (5) 删除文件
				entry = FileOperationHelper.getInstance().deleteFile(type , list);
				 //通知UDisk模块刷新缓存数据 
				DMSdk.getInstance().syncSystem();
				break;
			case DropBox:
				break;
			default:
				break;
			}

			//通知activity layout更新数据和视图
			final int msg = DELETE_FINISHED;
			// Any nonzero ret is a failure, and the interrupt flag set by cancelCurOperation turns
			// it into a cancel.
			if(entry.ret == 0){
				sendMessageByHandler(msg, OP_SUCCESSED, 0, entry);
			}else if(Thread.currentThread().isInterrupted()){
				sendMessageByHandler(msg, OP_CANCELED, 0, entry);
			}else{
				sendMessageByHandler(msg, OP_FAILED, 0, entry);
			}

		} else if (op == FILE_OP_RENAME) {
			OperationResult err = null;
			switch(moduleType){
			case UDisk:
				// (6) RENAME
				err = FileOperationHelper.getInstance().renameFile(list, dstDir);
				//通知UDisk模块刷新缓存数据 
				DMSdk.getInstance().syncSystem();
				break;
			case DropBox:
				break;
			default:
				break;
			}

			final int msg = RENAME_FINISHED;
			// Rename has no canceled outcome: any nonzero ret is reported as failed.
			if(err.ret == 0){
				sendMessageByHandler(msg, OP_SUCCESSED, 0, err);
			}else{
				sendMessageByHandler(msg, OP_FAILED, 0, err);
			}

		} else if (op == FILE_OP_DOWNLOAD) {

			MobclickAgent.onEvent(this, "Operate_Download");
			
			OperationResult err = null;
			switch(moduleType){
			case UDisk:
				// (1) 下载操作
				err = FileOperationHelper.getInstance().downloadFile(this, list);
				break;
			case DropBox:
				break;
			default:
				break;
			}

			final int msg = DOWNLOAD_FINISHED;
			// For RET_AFTER_FAIL the interrupt flag tells a cancel from a failure.
			if(err.ret == FileOperationHelper.RET_AFTER_FAIL){
				if(Thread.currentThread().isInterrupted()){
					sendMessageByHandler(msg, OP_CANCELED, 0, err);
				}else{
					sendMessageByHandler(msg, OP_FAILED, 0, err);
				}
			}else if(err.ret == FileOperationHelper.RET_AFTER_SUCCESS) {
				// arg2 counts the onFileFinished calls, e.g. 3 after three files finished.
				sendMessageByHandler(msg, OP_SUCCESSED, mCurrentTaskInfo.finished , err);
			}
		} else if(op == FILE_OP_NEWFOLDER){
			OperationResult err = null;
			switch(moduleType){
			case UDisk:
				// (4) 新建文件夹
				err = FileOperationHelper.getInstance().createUdiskDir(list.get(0));
				//通知UDisk模块刷新缓存数据 
				DMSdk.getInstance().syncSystem();
				break;
			case DropBox:
				break;
			default:
				break;
			}

			final int msg = NEWFOLDER_FINISHED;
			
			// Success here means RET_AFTER_SUCCESS, and every other ret is reported as failed.
			if(err.ret == FileOperationHelper.RET_AFTER_SUCCESS){
				sendMessageByHandler(msg, OP_SUCCESSED, 0, err);
			}else{
				sendMessageByHandler(msg, OP_FAILED, 0, err);
			}
			
		}else if(op == FILE_OP_UPLOAD){
			OperationResult err = null;
			switch(moduleType){
			case UDisk:
				// (2) 上传操作
				err = FileOperationHelper.getInstance().uploadFile(list, dstDir);
				//通知UDisk模块刷新缓存数据 
				DMSdk.getInstance().syncSystem();
				break;
			case DropBox:
				break;
			default:
				break;
			}
			
			final int msg = UPLOAD_FINISHED;
			if(err.ret == FileOperationHelper.RET_AFTER_FAIL){
				if(Thread.currentThread().isInterrupted()){
					sendMessageByHandler(msg, OP_CANCELED, 0, err);
				}else{
					sendMessageByHandler(msg, OP_FAILED, 0, err);
				}
			}else if(err.ret == FileOperationHelper.RET_AFTER_SUCCESS) {
				// Upload takes its count from successList, so the helper's result must carry that
				// list.
				sendMessageByHandler(msg, OP_SUCCESSED, err.successList.size(), err);
			}
		}else if(op == FILE_OP_COPYTO){
			OperationResult err = null;
			switch(moduleType){
			case UDisk:
				// (5) COPYTO
				err = FileOperationHelper.getInstance().copyTo(list, dstDir);
				
				break;
			case DropBox:
				break;
			default:
				break;
			}

			final int msg = COPY_FINISHED;
			if(err.ret == FileOperationHelper.RET_AFTER_FAIL){
				if(Thread.currentThread().isInterrupted()){
					sendMessageByHandler(msg, OP_CANCELED, 0, err);
				}else{
					sendMessageByHandler(msg, OP_FAILED, 0, err);
				}
			}else if(err.ret == FileOperationHelper.RET_AFTER_SUCCESS) {
				sendMessageByHandler(msg, OP_SUCCESSED, mCurrentTaskInfo.finished , err);
			}
		}else if (op == FILE_OP_DECRYPTED) {
			// Decrypt, encrypt and encrypted delete call the helper whatever the module type.
			OperationResult err = null;

			// 解密
			err = FileOperationHelper.getInstance().decryptedTo(list, dstDir);

			final int msg = DECRYPTED_FINISHED;
			if(err.ret == FileOperationHelper.RET_AFTER_FAIL){
				if(Thread.currentThread().isInterrupted()){
					sendMessageByHandler(msg, OP_CANCELED, 0, err);
				}else{
					sendMessageByHandler(msg, OP_FAILED, 0, err);
				}
			}else if(err.ret == FileOperationHelper.RET_AFTER_SUCCESS) {
				sendMessageByHandler(msg, OP_SUCCESSED, err.successList.size(), err);
			}
		}else if(op == FILE_OP_ENCRYPTED){
			OperationResult err = null;

			// 加密
			err = FileOperationHelper.getInstance().encryptedTo(list, dstDir, type);

			final int msg = ENCRYPTED_FINISHED;
			if(err.ret == FileOperationHelper.RET_AFTER_FAIL){
				if(Thread.currentThread().isInterrupted()){
					sendMessageByHandler(msg, OP_CANCELED, 0, err);
				}else{
					sendMessageByHandler(msg, OP_FAILED, 0, err);
				}
			}else if(err.ret == FileOperationHelper.RET_AFTER_SUCCESS) {
				sendMessageByHandler(msg, OP_SUCCESSED, mCurrentTaskInfo.finished , err);
			}

			MobclickAgent.onEvent(this, "Operate_Encrypted");

		}else if(op == FILE_OP_ENCRYPRED_DELETE){
			OperationResult entry = null;

			MobclickAgent.onEvent(this, "Operate_Delete");

			//加密文件删除
			entry = FileOperationHelper.getInstance().enctypredDelete(list);
			//通知UDisk模块刷新缓存数据
			DMSdk.getInstance().syncSystem();

			if(entry.ret == 0){
				sendMessageByHandler(ENCRYPTED_DELETE_FINISHED, OP_SUCCESSED, 0, entry);
			}else if(Thread.currentThread().isInterrupted()){
				sendMessageByHandler(ENCRYPTED_DELETE_FINISHED, OP_CANCELED, 0, entry);
			}else{
				sendMessageByHandler(ENCRYPTED_DELETE_FINISHED, OP_FAILED, 0, entry);
			}
		}else{
			return;
		}

		// Clearing it stops a later start without EXTRA_NEWFOLDER from reusing this folder;
		// unknown ops returned above and skip this and the event.
		if(mNewFolder != null){
			mNewFolder = null;
		}

		//统计
		recordToUmeng(op);

	}

	/**
	 * 统计
	 * @param op
	 */
	private void recordToUmeng(int op){
		// New folder, upload and decrypt log no event here.
		if (op == FILE_OP_DELETE) {
			MobclickAgent.onEvent(this, "Operate_Delete");
		}else if (op == FILE_OP_RENAME) {
			MobclickAgent.onEvent(this, "Operate_Rename");
		}else if(op == FILE_OP_DOWNLOAD){
			MobclickAgent.onEvent(this, "Operate_Download");
		}else if(op == FILE_OP_NEWFOLDER){

		}else if(op == FILE_OP_UPLOAD){

		}else if(op == FILE_OP_COPYTO){
			MobclickAgent.onEvent(this, "Operate_Copy");
		}else if (op == FILE_OP_ENCRYPTED) {
			MobclickAgent.onEvent(this, "Operate_Encrypted");
		} else if(op == FILE_OP_ENCRYPRED_DELETE){
			MobclickAgent.onEvent(this, "Operate_Delete");
		}
	}

	/**
	 * Carries one op's arguments to doFileOperation; newName is passed on as dstDir.
	 */
	private class FileOperationThread extends Thread{
		private int mOp;
		private boolean mType;
		private String uDiskName;
		private List<DMFile> mList;
		private String newName;
		private ModuleType mModuleType;
		
		public FileOperationThread(int op, boolean type, String device,	List<DMFile> list, String newName, ModuleType moduleType) {
			this.mOp = op;
			this.mType = type;
			this.mList = list;
			this.uDiskName = device;
			this.newName = newName;
			this.mModuleType = moduleType;
		}

		@Override
		public void run() {
			if(mList == null)
				return;
			
			doFileOperation(mOp, mType, uDiskName, mList, newName,mModuleType);
		}
		
	}
	
	/**
	 * onSameFile and onFileSystemUnSopport return the listener's answer and throw
	 * InterruptedException if the worker is interrupted while waiting.
	 */
	public interface IProgressListener {
		boolean onProgressChanged(String path, double progress, int finished, int count, long left, String sizeLeft, String timeLeft);
		void onFinished(int err, List<DMFile> faileFiles);
		void onFileFinished(DMFile file);
		int onSameFile(String path, int existTag) throws InterruptedException;
		public void onContainSpecialSymbols(String path);
		public int onFileSystemUnSopport(String path) throws InterruptedException;
	}

	/**
	 * Static, so it is shared by all callers and outlives the service; it is the input list for
	 * every op except new folder.
	 */
	public static List<DMFile> selectedList = new ArrayList<DMFile>();
	
	/**
	 * ret is compared with 0 for the delete ops and with RET_AFTER_SUCCESS or RET_AFTER_FAIL for
	 * the rest; a list the chosen constructor doesn't take stays null.
	 */
	public static class OperationResult{
		
		public OperationResult(int err, String path){
			ret = err;
			desPath = path;
		}
		
		public OperationResult(int err, String path, List<DMFile> list){
			ret = err;
			desPath = path;
			failList = list;
		}
		
		public OperationResult(int err, String path, List<DMFile> faile, List<DMFile> success){

			ret = err;
			desPath = path;
			failList = faile;
			successList = success;
		}
		
		public int ret;
		public String desPath;
		public List<DMFile> failList;
		public List<DMFile> successList;
	}
}
