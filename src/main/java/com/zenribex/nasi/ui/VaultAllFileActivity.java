/*
 * Shows the vault's files by hosting a MainFragment in vault mode inside flyt_content, and drives
 * it from a bottom action bar and a logout button. initData wires up the views and subscribes to
 * RxBus. The fragment is either created in setVaultAllFileView or picked up in onAttachFragment,
 * and its edit-mode callback swaps the bottom bar with the logout button. Delete and decrypt hand
 * the selection over through FileOperationService.selectedList. Decrypt then opens
 * PathSelectActivity and finishes when a PathSelectEventResult comes back on the bus. Every Rx
 * subscription is added to mCompositeSubscription, which onDestroy unsubscribes in one call.
 */
package com.zenribex.nasi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.AttributeTask;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.PopupAdapter;
import com.zenribex.nasi.event.DisconnectEvent;
import com.zenribex.nasi.event.PathSelectEventResult;
import com.zenribex.nasi.filemanager.FileOperationService;
import com.zenribex.nasi.view.DMPopup;
import com.zenribex.nasi.view.UDiskTextViewDialog;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VaultAllFileActivity extends SupportActivity implements View.OnClickListener {
    /**
     * Holds the bus, logout and detail subscriptions so onDestroy can cancel them all together.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private Handler mHandler;
    private WindowManager mWindowManager;
    private DMPopup mPopup;
    private PopupAdapter mPopupAdapter;
    /**
     * Assigned either by setVaultAllFileView when flyt_content is empty or by onAttachFragment
     * when a MainFragment attaches. The click handlers and the bus handler assume it is already
     * set.
     */
    MainFragment mMainFragment;
    private Activity mContext;
    UDiskTextViewDialog uDiskTextViewDialog;

    private LinearLayout bottom;
    private TextView tv_vault_decryption_to, tv_vault_op_delete;

    @Override
    public void initData(Bundle savedInstanceState) {

        // initViews ends by adding the fragment, so mMainFragment is assigned before the
        // subscription below can deliver a PathSelectEventResult that uses it.
        initVars();
        initViews();

        // onBackpressureLatest keeps only the newest pending event if the main thread falls
        // behind. Events are observed on the main thread because the handler finishes the activity
        // and changes views.
        Subscription sub = RxBus.getDefault().toObservable()
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object p1) {

                        if (p1 != null) {
                            if (p1 instanceof DisconnectEvent) {
                                // A disconnect closes the vault screen whatever state it is in,
                                // including edit mode.
                                VaultAllFileActivity.this.finish();
                            }else if (p1 instanceof PathSelectEventResult) {
                                PathSelectEventResult result = (PathSelectEventResult) p1;
                                // Only a successful result (errorCode 0) with a non-empty list
                                // changes the view. For example, errorCode 0 with three files
                                // removes those three items and calls setEditState(1), the same
                                // call the back key uses while in edit mode. Any nonzero errorCode
                                // or an empty list is ignored.
                                if (result.errorCode == 0  && result.list != null
                                        && result.list.size() > 0) {
                                    if (result.op == PathSelectEventResult.OP_DECYYPT) {
                                        mMainFragment.getCurView().removeItems(result.list);
                                        mMainFragment.setEditState(1);
                                    }
                                }
                            }
                        }
                    }
                });
        mCompositeSubscription.add(sub);

    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("test onactivity create1");
        // mMainFragment is null until a fragment has been created or attached, so reload is
        // skipped then.
        if (mMainFragment != null) {
            // Runs on every return to the foreground, for example after PathSelectActivity closes,
            // so the list shows changes made elsewhere.
            mMainFragment.reLoadItems();
        }
    }

    /**
     * Option level and option numbers passed unchanged as the second and third arguments of
     * setsockoptInt below.
     */
    private static final int SOL_TCP = 6;
    private static final int TCP_KEEPIDLE = 0x4;
    private static final int TCP_KEEPINTVL = 0x5;
    private static final int TCP_KEEPCNT = 0x6;
    /**
     * Turns on SO_KEEPALIVE, then uses reflection to reach the socket's FileDescriptor through
     * Socket.impl and SocketImpl.fd, and the static Libcore.os object. It then sets idle time,
     * interval and count at level SOL_TCP from the three arguments. If setKeepAlive throws
     * SocketException, the method returns before any reflection. Any reflective exception is
     * caught, which leaves only keepalive switched on.
     */
    protected void setKeepaliveSocketOptions(Socket sock, int idleTime, int intvlTime, int cntTime) {
        final FileDescriptor socFd;

        try {
            sock.setKeepAlive(true);
            try {
                final Class<?> impl = Class.forName("java.net.Socket");
                final Field f = impl.getDeclaredField("impl");
                f.setAccessible(true);
                final Object socketImpl;
                if (f != null) {
                    socketImpl = f.get(sock);
                    final Field f2 = Class.forName("java.net.SocketImpl").getDeclaredField("fd");
                    if (f2 != null) {
                        f2.setAccessible(true);
                        socFd = (java.io.FileDescriptor) f2.get(socketImpl);
                        final Class<?> c = Class.forName("libcore.io.Libcore");
                        final Field f3 = c.getDeclaredField("os");
                        f3.setAccessible(true);
                        // os is a static field, so the object passed to get is ignored.
                        final Object os = f3.get(c);
                        final Class<?> c2 = Class.forName("libcore.io.ForwardingOs");
                        final Method m = c2.getDeclaredMethod("setsockoptInt",
                                FileDescriptor.class, Integer.TYPE, Integer.TYPE,
                                Integer.TYPE);
                        if (m != null) {
                            // The three options are set in order: idle, then interval, then count.
                            // Each one uses the matching argument unchanged.
                            m.invoke(os, socFd, SOL_TCP, TCP_KEEPIDLE, idleTime);
                            m.invoke(os, socFd, SOL_TCP, TCP_KEEPINTVL, intvlTime);
                            m.invoke(os, socFd, SOL_TCP, TCP_KEEPCNT, cntTime);
                        }
                    }
                }
            } catch (Exception e) {
            }
        } catch (SocketException e1) {
            return;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_file_vault;
    }

    @Override
    public Object newP() {
        return null;
    }

    private void initVars() {
        mContext = this;
        mHandler = new Handler();
        mPopupAdapter = new PopupAdapter(this);
        mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    }

    private Button tv_logout;

    private void initViews() {

        tv_vault_decryption_to = (TextView) findViewById(R.id.tv_vault_decryption_to);
        tv_vault_op_delete = (TextView) findViewById(R.id.tv_vault_op_delete);
        tv_vault_op_detail = (TextView) findViewById(R.id.tv_vault_op_detail);
        tv_logout = (Button) findViewById(R.id.tv_logout);
        tv_logout.setVisibility(View.VISIBLE);

        bottom = (LinearLayout) findViewById(R.id.bottom);
        // The bar starts hidden; the fragment's edit-mode listener shows it.
        bottom.setVisibility(View.GONE);
        tv_vault_decryption_to.setOnClickListener(this);
        tv_vault_op_delete.setOnClickListener(this);
        tv_vault_op_detail.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        // Runs last because the edit-mode listener set in onAttachFragment uses bottom and
        // tv_logout, so those views must already be found when the fragment attaches.
        setVaultAllFileView();

    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fires both for the fragment added by setVaultAllFileView and for one the FragmentManager
        // restores after recreation. In the restored case setVaultAllFileView creates nothing, so
        // this is where that fragment gets assigned and wired.
        if (MainFragment.class.isInstance(fragment)) {
            MainFragment myfragment = (MainFragment) fragment;
            mMainFragment = myfragment;
            myfragment.setOnEditModeChangeListener(new MainFragment.OnEditModeChangeListener() {
                @Override
                public void onEditModeChange(boolean isEdit) {
                    // Edit mode shows the action bar and hides logout, and leaving edit mode does
                    // the reverse, so exactly one of the two is visible.
                    bottom.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                    tv_logout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
                }
            });
            myfragment.setOnSeesionInVaildListenter(new MainFragment.OnSeesionInVaildListenter() {
                @Override
                public void onSeesionInVaild() {
                    VaultAllFileActivity.this.finish();
                }
            });
        }
    }


    private void setVaultAllFileView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Adds the fragment only when the container is empty, so recreation never stacks a second
        // MainFragment.
        if (manager.findFragmentById(R.id.flyt_content) == null) {
            mMainFragment = MainFragment.newInstance(MainFragment.FILE_TYPE_VAULT);
            transaction.add(R.id.flyt_content, mMainFragment);
            // commitAllowingStateLoss lets the add go through even after state was saved. It is
            // skipped once the manager is destroyed.
            if (!manager.isDestroyed()) {
                transaction.commitAllowingStateLoss();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves edit mode, then moves up one folder, and only after that falls through
        // to the default behavior. For example, in edit mode inside a subfolder, the first press
        // leaves edit mode and the second goes up a folder.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMainFragment != null && !mMainFragment.isHidden()
                    && mMainFragment.isEditMode()) {
                mMainFragment.setEditState(1);
                return true;
            } else if (mMainFragment != null && !mMainFragment.isHidden()
                    && mMainFragment.isCanToUpper()) {
                mMainFragment.toUpper();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextView tv_vault_op_detail;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vault_op_detail:
                checkSelectFilesAndShowDetailDialog();
                break;

            case R.id.tv_vault_op_delete:

                List<DMFile> d_list = mMainFragment.getSelectedFiles();
                // An empty selection shows a toast and returns before selectedList is touched.
                if (d_list.size() == 0) {
                    Toast.makeText(this,R.string.DM_FileOP_Warn_Select_File,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The static field is the handoff that the delete operation reads, so it is set
                // before doFileOperation runs.
                FileOperationService.selectedList = d_list;
                mMainFragment.doFileOperation(FileOperationService.FILE_OP_ENCRYPRED_DELETE);
                break;

            case R.id.tv_vault_decryption_to:
                List<DMFile> list = mMainFragment.getSelectedFiles();
                if (list.size() == 0) {
                    Toast.makeText(this,R.string.DM_FileOP_Warn_Select_File,Toast.LENGTH_SHORT).show();
                    return;
                }

                // The intent carries only the op code, so the files travel through the static
                // field. The outcome returns as a PathSelectEventResult on RxBus and is handled in
                // initData.
                FileOperationService.selectedList = list;
                Intent intent = new Intent(this, PathSelectActivity.class);
                intent.putExtra("OP", PathSelectEventResult.OP_DECYYPT);
                this.startActivity(intent);
                break;
            case R.id.tv_logout:
                showLogoutVaultpDialog();
                break;

            default:
                break;
        }
    }

    /*close the dialog of logout_vault*/
    private void cloaseLogoutVaulDialog(){
        if (uDiskTextViewDialog != null && uDiskTextViewDialog.isShowing()) {
            uDiskTextViewDialog.dismiss();
            uDiskTextViewDialog = null;
        }
    }

    /**
     * 展示是否退出保险箱对话框
     */
    protected void showLogoutVaultpDialog() {
        // Closes any dialog still showing so that at most one logout prompt is open.
        cloaseLogoutVaulDialog();
        uDiskTextViewDialog = new UDiskTextViewDialog(this,2);
        uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        uDiskTextViewDialog.setClickButtonDismiss(true);
        uDiskTextViewDialog.setContent(getString(R.string.DM_Vault_is_logout));
        uDiskTextViewDialog.setCancelable(false);
        uDiskTextViewDialog.setTitleContent(
                getString(R.string.DM_setting_getotaupgrade_successful_tips));
        uDiskTextViewDialog.setLeftBtn(getString(R.string.DM_Update_No),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        uDiskTextViewDialog.setRightBtn(getString(R.string.DM_Update_Sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the confirm button logs out; the other button's listener does
                        // nothing.
                        logoutVault();

                    }
                });
        uDiskTextViewDialog.show();
    }

    private void logoutVault() {
        // The SDK call runs on the io scheduler and its result comes back on the main thread. Code
        // 0 finishes the screen and shows success; a nonzero code or a thrown exception shows the
        // failure toast and leaves the screen open.
        Subscription sub = Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return DMSdk.getInstance().logoutVault();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer errorCode) {
                        if (errorCode == 0) {
                            VaultAllFileActivity.this.finish();
                            Toast.makeText(VaultAllFileActivity.this,R.string.DM_Vault_logout_success,Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(VaultAllFileActivity.this,R.string.DM_Vault_logout_fail,Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(VaultAllFileActivity.this,R.string.DM_Vault_logout_fail,Toast.LENGTH_SHORT).show();
                    }
                });
        mCompositeSubscription.add(sub);
    }

    private void checkSelectFilesAndShowDetailDialog() {
        // The selection is read on the io scheduler and checked on the main thread. A null or
        // empty list shows the select-a-file toast instead of opening details.
        Subscription sub = Observable.fromCallable(new Callable<List<DMFile>>() {
                @Override
                public List<DMFile> call() {
                    return mMainFragment.getSelectedFiles();
                }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMFile>>() {
                    @Override
                    public void call(List<DMFile> files) {
                        if (files != null && files.size() > 0) {
                            onClickDetail(files);
                        }else{
                            Toast.makeText(VaultAllFileActivity.this, R.string.DM_FileOP_Warn_Select_File, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        mCompositeSubscription.add(sub);
    }

    /**
     * 处理详情展示
     *
     * @param item 选中的文件
     */
    protected void onClickDetail(List<DMFile> item) {
        AttributeTask task = null;
        // A single file goes to the single-item AttributeTask constructor, while several go as the
        // list. Both use the VaultDir type.
        if (item.size() == 1) {
            task = new AttributeTask(this,
                    AttributeTask.AttributeType.VaultDir, item.get(0));
        } else {
            task = new AttributeTask(this,
                    AttributeTask.AttributeType.VaultDir, item);
        }
        //自定义线程池的使用，多线程
        task.executeOnExecutor(AttributeTask.threadPoolExecutor);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cloaseLogoutVaulDialog();
        // Unsubscribing here stops pending logout, detail and bus callbacks from touching this
        // activity after it is destroyed.
        mCompositeSubscription.unsubscribe();
    }


}
