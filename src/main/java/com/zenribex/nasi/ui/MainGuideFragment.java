/*
 * Turns a home screen of entrances into navigation: initData gives each bound view a click
 * listener that either sets up the main screen and leaves this fragment, starts an activity, or
 * first checks permissions or device state. BT and vault queries to DMSdk run off the main thread,
 * and their results are handled on the main thread. Those subscriptions are collected in
 * mSubscriptions, which onDestroyView clears. The two vault dialogs share promptDialog: the
 * unsupported one replaces any showing prompt, while the switch one refuses to open over it.
 */
package com.zenribex.nasi.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dm.xunlei.udisk.Network.Dialog.AlertDmDialogDefault;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMBTEnabled;
import com.zenribex.dmsdk.model.DMIsOpeningVault;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.setting.BTSettingActivity;
import com.zenribex.nasi.setting.SettingsActivity;
import com.zenribex.nasi.setting.VaultSettingActivity;
import com.zenribex.nasi.view.MessageDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The host activity must be a MainActivity, because initData and the catalog and file listeners
 * cast _mActivity to it to reach its menu, tab texts and fragments.
 */
public class MainGuideFragment extends SupportFragment {

    @BindView(R.id.iv_slider_menu)
    ImageView mIvSliderMenu;
    @BindView(R.id.iv_catalog_entrance)
    TextView mTvCatalogEntrance;
    @BindView(R.id.iv_file_entrance)
    TextView mTvFileEntrance;
    @BindView(R.id.iv_backup_entrance)
    TextView mTvBackupEntrance;
    @BindView(R.id.iv_bt_entrance)
    TextView mTvBtEntrance;
    @BindView(R.id.iv_my_download_entrance)
    TextView mTvMyDownloadEntrance;
    @BindView(R.id.iv_encryption_entrance)
    TextView mTvEncryptionEntrance;
    @BindView(R.id.iv_setting_entrance)
    TextView mTvSettingEntrance;
    @BindView(R.id.iv_scan_entrance)
    TextView mTvScanEntrance;
    /**
     * Holds the BT and vault query subscriptions so that onDestroyView can cancel whichever are
     * still pending.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * The prompt currently tracked from AlertDmDialogDefault.prompt; each vault dialog method
     * assigns it, and closePromptDialog resets it to null only if it was showing.
     */
    private Dialog promptDialog;

    /**
     * Created in initData and used by the download and scan entrances to ask for runtime
     * permissions.
     */
    private RxPermissions rxPermissions;
    public static MainGuideFragment newInstance() {
        // Takes an empty arguments bundle; the fragment reads no arguments.
        Bundle args = new Bundle();

        MainGuideFragment fragment = new MainGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_guide;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        MainActivity mainActivity = ((MainActivity) _mActivity);
        // Unlocks the sliding menu so the slider button and swipe can open it while this guide is
        // shown.
        mainActivity.slidingRootNav.setMenuLocked(false);

        // Makes the status bar transparent here; the catalog and file entrances switch it to
        // main_green before leaving.
        ImmersionBar.with(_mActivity).getTag("PicAndColor").transparentStatusBar().barColor(R.color.transparent).init();

        rxPermissions = new RxPermissions(getActivity());

        mIvSliderMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) _mActivity).slidingRootNav.openMenu();
            }
        });

        // Catalog entrance: selects text_dir, sets view type 0 on the fragment at
        // MainActivity.SECOND, then leaves this guide with pop().
        mTvCatalogEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) _mActivity).manualShowNormalGuideBar();
                ImmersionBar.with(_mActivity).getTag("PicAndColor").transparentStatusBar().barColor(R.color.main_green).init();
                ((MainActivity) _mActivity).text_dir.setSelected(true);
                ((MainActivity) _mActivity).text_type.setSelected(false);
                ((MainFragment) ((MainActivity) _mActivity).mFragments[MainActivity.SECOND]).setViewType(0);

                // pop() runs after the main screen's bar, tab selection and view type are set.
                pop();
            }
        });

        // File entrance: same steps as the catalog entrance, but selects text_type and sets view
        // type 1.
        mTvFileEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) _mActivity).manualShowNormalGuideBar();
                ImmersionBar.with(_mActivity).getTag("PicAndColor").transparentStatusBar().barColor(R.color.main_green).init();
                ((MainActivity) _mActivity).text_dir.setSelected(false);
                ((MainActivity) _mActivity).text_type.setSelected(true);
                ((MainFragment) ((MainActivity) _mActivity).mFragments[MainActivity.SECOND]).setViewType(1);

                pop();
            }
        });

        mTvBackupEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens auto backup with no permission or device check.
                _mActivity.startActivity(new Intent(_mActivity, AutoBackupActivity.class));
            }
        });

        mTvBtEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The BT status query runs on an io thread, and the result is handled on the main
                 // thread so that toasts, dialogs and activity starts happen on the UI thread.
                 // This subscription is kept in mSubscriptions, so it is cancelled with the fragment's view.
                 mSubscriptions.add(Observable.fromCallable(() -> DMSdk.getInstance().getBTEnabledStatus())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(btEnabled -> {
                            // errorCode 0 means the query succeeded; then a status of 1 opens BT
                            // downloads and any other status offers the BT settings dialog. A
                            // nonzero code shows a toast and is logged, while a thrown error is
                            // only logged.
                            if (btEnabled.errorCode == 0) {
                                if (DMBTEnabled.getStatus(btEnabled) == 1) {
                                    _mActivity.startActivity(new Intent(_mActivity, BtDownloadActivity.class));
                                } else {
                                    showBTGuideDialog();
                                }
                            } else {
                                Toast.makeText(_mActivity, "该设备不支持BT功能", Toast.LENGTH_SHORT).show();
                                XLog.e("getBTStatus fail code: " + btEnabled.errorCode);
                            }
                        }, throwable -> XLog.e("getBTStatus fail: " + throwable)));
            }
        });

        mTvMyDownloadEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RxPermissions emits one combined boolean, true only when all three permissions
                // are granted.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    // The analytics event is recorded only on grant, before the
                                    // downloads screen starts.
                                    MobclickAgent.onEvent(getActivity(), "Main_Manu_Mydownload");
                                    _mActivity.startActivity(new Intent(_mActivity, MyDownloadActivity.class));
                                } else {
                                    Toast.makeText(getActivity(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

            }
        });

        mTvEncryptionEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the flags in BaseValue.supportFucntion rule out the vault, the unsupported
                // dialog is shown and no status query is made.
                if (!DMSupportFunction.isSupportVault(BaseValue.supportFucntion)) {
                    showUnSupportVaultDialog();
                    return;
                }
                // ignore clicks while a status query is still running
                if (getVaultStatuS != null && !getVaultStatuS.isUnsubscribed()) {
                    return;
                }
                // The finished subscription is dropped from the composite before being replaced,
                // so the composite does not collect stale entries. The new one is added to it.
                if (getVaultStatuS != null) {
                    mSubscriptions.remove(getVaultStatuS);
                }
                getVaultStatuS = Observable.fromCallable(new Callable<DMIsOpeningVault>() {
                    @Override
                    public DMIsOpeningVault call() throws Exception {
                        return DMSdk.getInstance().isOpeningVault();
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DMIsOpeningVault>() {
                            @Override
                            public void call(DMIsOpeningVault dmIsOpeningVault) {
                                // Only errorCode 0 with isOpen true opens the vault files; a
                                // closed vault offers the switch dialog, and a null result or a
                                // nonzero code shows the same network error toast.
                                if (dmIsOpeningVault != null) {
                                    if (dmIsOpeningVault.errorCode == 0) {
                                        if (dmIsOpeningVault.isOpen) {
                                            Intent intentAllFile=new Intent(_mActivity,VaultAllFileActivity.class);
                                            startActivity(intentAllFile);
                                        } else {
                                            showVaultSwitchDialog();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.DM_Get_EncryptedSpace_Status_Network_Error), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.DM_Get_EncryptedSpace_Status_Network_Error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                // The click runs on the main thread and the result is posted back to it, so this
                // add happens before the callback can run.
                mSubscriptions.add(getVaultStatuS);
            }
        });

        mTvSettingEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.startActivity(new Intent(_mActivity, SettingsActivity.class));
            }
        });
        // Scan entrance needs only the camera permission, and passes flag 1 in the bundle to
        // QRScanActivity.
        mTvScanEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxPermissions
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("flag", 1);
                                    QRScanActivity.startActivity(getActivity(), bundle);
                                } else {
                                    Toast.makeText(getContext(), R.string.DM_No_Permission_On_Android_6,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        });
    }


    @Override
    public void onDestroyView() {
        // clear() unsubscribes every pending query so that no callback touches the activity after
        // the view is gone, and unlike unsubscribe() it leaves the composite usable for a
        // recreated view.
        mSubscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public Object newP() {
        // Returns null, so the base class gets no object from this hook.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses MessageDialog rather than promptDialog, so it neither blocks nor replaces the vault
     * prompts. The left button does nothing in its listener, and the right one opens BT settings.
     */
    private void showBTGuideDialog() {

        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleContent(getString(R.string.DM_Bittorrent_Notset_Tip_Title));
        dialog.setMessage(getString(R.string.DM_Bittorrent_Notset_Tip));
        dialog.setLeftBtn(getString(R.string.DM_Bittorrent_Notset_Tip_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setRightBtn(getString(R.string.DM_Bittorrent_Notset_Tip_Toset), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getActivity(), BTSettingActivity.class));
            }
        });
        dialog.show();
    }

    public void showUnSupportVaultDialog() {
        // Dismisses any showing prompt first, so this one takes its place in promptDialog.
        closePromptDialog();
        String[] btnArray;

        btnArray = new String[1];
        btnArray[0] = getString(R.string.DM_Control_Know);

        String title = getString(R.string.DM_Set_SecureVault_FW_Not_Available);
        // One button and a null message; only onPromptNegative acts, cancelling the dialog.
        promptDialog = AlertDmDialogDefault.prompt(getActivity(), title, null, new AlertDmDialogDefault.OnPromptListener() {
            @Override
            public void onPromptPositive() {
            }

            @Override
            public void onPromptNegative() {
                promptDialog.cancel();
            }

            @Override
            public void onPromptMid() {
            }
        }, btnArray, 1);
    }

    public void closePromptDialog() {
        // A prompt that is no longer showing is left referenced, since the reset to null happens
        // only inside this check.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
            promptDialog = null;
        }
    }

    public void showVaultSwitchDialog() {
        // Unlike the unsupported dialog, this keeps a showing prompt and returns instead of
        // replacing it.
        if (promptDialog != null && promptDialog.isShowing()) {
            return;
        }
        String[] btnStrArr;
        String btn1 = getString(R.string.DM_Access_Vault_Notset_Open_Giveup);
        String btn2 = getString(R.string.DM_Access_Vault_Notset_Open_Toset);
        btnStrArr = new String[2];
        btnStrArr[0] = btn1;
        btnStrArr[1] = btn2;

        String title = getString(R.string.DM_Access_Vault_Notset_Open);
        // Two buttons, give up and set up. The positive callback cancels the prompt before opening
        // vault settings, and the other two only cancel it.
        promptDialog = AlertDmDialogDefault.prompt(_mActivity, title, null, new AlertDmDialogDefault.OnPromptListener() {
            @Override
            public void onPromptPositive() {
                promptDialog.cancel();
                Intent intent = new Intent(_mActivity, VaultSettingActivity.class);
                _mActivity.startActivity(intent);
            }

            @Override
            public void onPromptNegative() {
                promptDialog.cancel();
            }

            @Override
            public void onPromptMid() {
                promptDialog.cancel();
            }
        }, btnStrArr, 2);
    }

    /**
     * The latest vault status query; while it is non-null and still subscribed, further encryption
     * clicks are ignored.
     */
    Subscription getVaultStatuS;
}
