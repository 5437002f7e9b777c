/*
 * Lets the user pick a problem type, optionally describe it and add contact details, then zips the
 * stored log file and uploads it with that text. Picking a non-empty type enables the send button.
 * Tapping it starts an RxJava chain that asks for storage permissions, finds the log, shows a
 * progress dialog, zips on an IO thread and hands the zip to ErrorSendTask on the main thread.
 * Results appear in MessageDialog popups, which offer a retry on failure. A layout listener hides
 * the send button while the soft keyboard is up, and the running chain is held in
 * zipLogAndSharedtoS and mSubscriptions, which onDestroy clears.
 */
package com.zenribex.nasi.ui;

import android.Manifest;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.nasi.R;
import com.zenribex.nasi.RecordLogHandler;
import com.zenribex.nasi.adapter.ErrorTypeListAdapter;
import com.zenribex.nasi.filemanager.ErrorSendTask;
import com.zenribex.nasi.utils.ZipUtil;
import com.zenribex.nasi.view.CircleProgressDialog;
import com.zenribex.nasi.view.MessageDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.base.RecyclerItemCallback;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ErrorSendActivity extends SupportActivity {

    @BindView(R.id.recyclerview_error_type)
    RecyclerView mRecycleView;

    @BindView(R.id.btn_error_send)
    Button btnErrorSend;

    @BindView(R.id.et_other_error_describe)
    EditText etOtherError;

    @BindView(R.id.et_concat_info)
    EditText etConcatInfo;

    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;

    /**
     * Kept so the retry buttons in the result dialogs can run the task again; it holds the value
     * returned by execute.
     */
    private ErrorSendTask mErrorSendTask;
    private ErrorTypeListAdapter adapter;
    /**
     * Type text chosen in the list, which becomes the first line of the text sent with the log; it
     * is set to an empty string when the picked item was empty.
     */
    private String errorTypeScene;

    @OnClick({R.id.btn_error_send})
    void click(View view) {
        switch (view.getId()) {
            case R.id.btn_error_send:
                zipLogAndSharedto();
                break;
        }
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Makes the back area finish the screen and installs the keyboard watcher; it uses the bound
     * view fields.
     */
    private void initView() {
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        FrameLayout left = findViewById(R.id.layout_back);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //软键盘弹出时隐藏发送按钮，收起后再显示
        etOtherError.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                ErrorSendActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                // The keyboard counts as shown when more than a third of the screen height is
                // covered. For example, with a 1920 px screen and a visible bottom of 1100, the
                // difference is 820, which is more than 640, so the button hides; with a visible
                // bottom of 1920 the difference is 0 and the button comes back.
                boolean isKeyboardShow = heightDifference > screenHeight / 3;
                if (isKeyboardShow) {
                    btnErrorSend.setVisibility(View.GONE);
                } else {
                    // Showing is delayed by 300 ms. The listener runs on every layout pass, so
                    // each pass with the keyboard down posts another such runnable.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnErrorSend.setVisibility(View.VISIBLE);
                        }
                    },300);

                }
            }
        });
    }

    /**
     * Fills the error-type list in a vertical linear layout with nested scrolling turned off; the
     * item callback below drives both errorTypeScene and the send button's enabled state.
     */
    private void initRecycle() {
        adapter = new ErrorTypeListAdapter(this);
        adapter.setRecitemClick(new RecyclerItemCallback<String, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, String item, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, item, tag, holder);
                // A non-empty item becomes the chosen scene and enables send; an empty one clears
                // the scene and disables send, so a send needs a real type.
                if(!TextUtils.isEmpty(item)){
                    errorTypeScene = item;
                    btnErrorSend.setEnabled(true);
                }else{
                    errorTypeScene = "";
                    btnErrorSend.setEnabled(false);
                }
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ErrorSendActivity.this);
        mRecycleView.setAdapter(adapter);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setNestedScrollingEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_error_send;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView runs before initRecycle, and both only touch bound views.
        initView();
        initRecycle();
    }

    private CircleProgressDialog mCircleDialog;
    /**
     * Handle to the most recent send chain; a value that is non-null and still subscribed means a
     * send is in progress.
     */
    private Subscription zipLogAndSharedtoS = null;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    //压缩并发送日志
    public void zipLogAndSharedto() {
        // Guards against double sends: a chain still running makes this call return at once, while
        // a finished one is removed from mSubscriptions so the set does not keep growing.
        if (zipLogAndSharedtoS != null) {
            if (zipLogAndSharedtoS.isUnsubscribed()) { //disposable已经被unsubscribe了
                mSubscriptions.remove(zipLogAndSharedtoS);  //手动去掉，不然一直保存着
            } else {                   //disposable没有被unsubscribe，不在处理
                return;
            }
        }
        RxPermissions rxPermissions = new RxPermissions(this);

        // request emits one Boolean, which is true only when both storage permissions are granted.
        zipLogAndSharedtoS = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .observeOn(Schedulers.io())
                .map(new Func1<Boolean, File>() {
                    @Override
                    public File call(Boolean granted) {
                        // A refusal throws here, which ends the chain in onError and shows the
                        // no-permission toast.
                        if (!granted)
                            throw new RuntimeException("no Permissions");

                        if (null != RecordLogHandler.PATH_LOGCAT) {
                            File file = new File(RecordLogHandler.PATH_LOGCAT);
                            if (null != file && file.exists()) {
                                return file;
                            }
                        }
                        // A missing path or missing log file becomes null and flows through the
                        // later steps into the log-empty dialog; RxJava 1 lets map pass a null
                        // through.
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File file) {
                        if (null != file) {
                            // This step runs on the main thread so the dialog can be shown; no
                            // dialog appears when there is no log.
                            showCircleDialog();
                        }
                        return file;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<File, File>() {//压缩文件
                    @Override
                    public File call(File file) {
                        File outFile = null;
                        try {
                            if (null != file) {
                                // The zip always goes to the same name at the root of external
                                // storage, and an older copy is deleted first, so the upload holds
                                // only the current log.
                                String zipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HDDAppLogForAndroid.zip";
                                File zipFile = new File(zipPath);
                                if (null != zipFile) {
                                    if (zipFile.exists()) {
                                        zipFile.delete();
                                    }
                                    zipFile.createNewFile();
                                    ZipUtil.zip(file, zipFile);
                                    outFile = zipFile;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return outFile;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every RuntimeException, not only the permission refusal, shows the
                        // no-permission toast; other errors show nothing.
                        if (null != e && e instanceof RuntimeException) {
                            Toast.makeText(ErrorSendActivity.this, R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        if (null == file) {
                            final MessageDialog dialog = new MessageDialog(ErrorSendActivity.this, 1);
                            dialog.setTitleContent(getString(R.string.DM_Settings_More_Send_Log_Done));
                            dialog.setMessage(getString(R.string.DM_Settings_More_Send_Log_Null));
                            dialog.setLeftBtn(getString(R.string.DM_Control_Definite), (i, i1) -> {
                            });
                            dialog.show();
                        } else {
                            //发送日志
                            String info = "问题场景:"+errorTypeScene;
                            if(etOtherError.getText().toString().length()>0){
                                info=info+"\n补充内容:"+ etOtherError.getText().toString();
                            }
                            if(etConcatInfo.getText().toString().length()>0){
                                info=info+"\n联系方式:"+ etConcatInfo.getText().toString();
                            }
                            mErrorSendTask = new ErrorSendTask(ErrorSendActivity.this, file,info).execute((isSuccess, StatusCode, message) -> {
                                // With success and status 200 the done dialog shows. With success
                                // and any other status, the failure text shows with the code in
                                // brackets, for example (500), plus a retry button. Without
                                // success, the failure text and retry button show without a code.
                                if (isSuccess) {
                                    if (StatusCode == 200) {
                                        final MessageDialog dialog = new MessageDialog(ErrorSendActivity.this, 1);
                                        dialog.setTitleContent(getString(R.string.DM_Settings_More_Send_Log_Done));
                                        dialog.setMessage(getString(R.string.DM_Settings_More_Send_Log_Done_Txt));
                                        dialog.setLeftBtn(getString(R.string.DM_Control_Definite), (i, i1) -> {
                                        });
                                        dialog.show();
                                    } else {
                                        final MessageDialog dialog = new MessageDialog(ErrorSendActivity.this);
                                        dialog.setTitleContent(getString(R.string.DM_Settings_More_Send_Log_Done));
                                        dialog.setMessage(getString(R.string.DM_Settings_More_Send_Log_Fail) + "(" + StatusCode + ")");
                                        dialog.setLeftBtn(getString(R.string.DM_Control_Cancel), (i, i1) -> {
                                        });
                                        dialog.setRightBtn(getString(R.string.DM_Settings_More_Send_Log_Fail_Retry), (i, i1) -> {
                                            // Retry runs mErrorSendTask again, the value kept from
                                            // the first execute.
                                            mErrorSendTask.execute();
                                        });
                                        dialog.show();
                                    }
                                } else {
                                    final MessageDialog dialog = new MessageDialog(ErrorSendActivity.this);
                                    dialog.setTitleContent(getString(R.string.DM_Settings_More_Send_Log_Done));
                                    dialog.setMessage(getString(R.string.DM_Settings_More_Send_Log_Fail));
                                    dialog.setLeftBtn(getString(R.string.DM_Control_Cancel), (i, i1) -> {
                                    });
                                    dialog.setRightBtn(getString(R.string.DM_Settings_More_Send_Log_Fail_Retry), (i, i1) -> {
                                        mErrorSendTask.execute();
                                    });
                                    dialog.show();
                                }
                            });
                        }
                        // This runs right after the upload is started, not when it ends, so the
                        // zipping dialog closes before any result dialog shows.
                        closeCircleDialog();
                    }
                });
        mSubscriptions.add(zipLogAndSharedtoS);
    }

    @Override
    protected void onDestroy() {
        // clear unsubscribes the running chain, so no later step of it runs against this destroyed
        // activity.
        mSubscriptions.clear();
        closeCircleDialog();
        super.onDestroy();
    }


    /**
     * The dialog is created once and reused, and the user cannot cancel it.
     */
    private void showCircleDialog() {
        if (null == mCircleDialog) {
            mCircleDialog = new CircleProgressDialog(this, R.style.Progress_Dialog);
            mCircleDialog.setContentText(getString(R.string.DM_Settings_More_Send_Log_Zipping));
            mCircleDialog.setUnCancelable();
        }
        mCircleDialog.show();
    }

    /**
     * The dialog is dismissed and dropped only when it is showing; one that is not showing is kept
     * for the next show.
     */
    private void closeCircleDialog() {
        if (null != mCircleDialog) {
            if (mCircleDialog.isShowing()) {
                mCircleDialog.dismiss();
                mCircleDialog = null;
            }
        }
    }

}
