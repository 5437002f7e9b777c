/*
 * Hosts the app's main screen, which switches between a device-connect screen (ConnectFragment)
 * and a file browser (MainFragment). Both fragments live in mFragments, and curPos records which
 * one is visible. The connect, checking, share and main views use curPos to decide whether to swap
 * fragments and which bottom bars to show. Clicks on the bottom guide bar and the edit-mode action
 * bar run uploads, downloads, encryption, deletion or the "more" popup against the browser's
 * selected files. Launch and new intents, deep-link codes and clipboard codes seen on return from
 * background are routed into these view switches. initData must finish before any of that runs,
 * since later methods assume the bars, sliding menu and fragments exist.
 */
package com.zenribex.nasi.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dm.xunlei.udisk.Network.Dialog.AlertDmDialogDefault;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.nasi.AttributeTask;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.R;
import com.zenribex.nasi.RecordLogHandler;
import com.zenribex.nasi.adapter.PopupAdapter;
import com.zenribex.nasi.event.DisconnectEvent;
import com.zenribex.nasi.event.GlobalPasswordDismissEvent;
import com.zenribex.nasi.event.PasswordChangeEvent;
import com.zenribex.nasi.event.PathSelectEventResult;
import com.zenribex.nasi.event.SupportFunctionEvent;
import com.zenribex.nasi.filemanager.FileOperationService;
import com.zenribex.nasi.present.MainActivityP;
import com.zenribex.nasi.server.OkHttpUtils;
import com.zenribex.nasi.service.DeviceStatuService;
import com.zenribex.nasi.setting.VaultSettingActivity;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.NetHelper;
import com.zenribex.nasi.utils.SPUtils;
import com.zenribex.nasi.utils.ScreenOnUtil;
import com.zenribex.nasi.view.DMPopup;
import com.zenribex.nasi.view.FileBrowseDialog;
import com.zenribex.nasi.view.MsgWidthCheckBoxDialog;
import com.zenribex.nasi.view.UDiskListViewDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import rx.functions.Action1;

/**
 * Extends SupportActivity parameterised with MainActivityP, which newP() builds and getP()
 * returns. The activity itself is the click listener for every bottom-bar and action-bar view
 * wired in initBottomBar and initActionsBar.
 */
public class MainActivity extends SupportActivity<MainActivityP> implements View.OnClickListener {

    /**
     * Set only by showNormalGuideBar: true when the device reports classify support.
     * manualShowNormalGuideBar and manualHideNormalGuideBar then toggle layout_switch instead of
     * layout_upload.
     */
    public boolean isX1000;
    View topView;
    /**
     * unregisterReceiver() detaches this receiver and nulls the field, so a second call, such as
     * the one in onDestroy, does nothing.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Intent extra key read in onNewIntent; a true value finishes the activity.
     */
    public static final String TAG_EXIT = "exit";

    /**
     * One shared slot for the vault prompt dialogs; each show method first closes whatever is
     * already held here so only one is open.
     */
    private Dialog promptDialog;
    MsgWidthCheckBoxDialog msgWidthCheckBoxDialog;

    //sliding
    public SlidingRootNav slidingRootNav;
    private MenuFragment mMenuFragment;

    /**
     * FIRST indexes the ConnectFragment and SECOND the MainFragment in mFragments;
     * initMultFragment fills only those two slots.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public SupportFragment[] mFragments = new SupportFragment[3];
    /**
     * Tracks which fragment is visible. The show methods compare against it so the fragment swap
     * and guide-fragment push or pop happen only on a real change of screen.
     */
    public int          curPos   = FIRST;
    /**
     * Time of the last back press that showed the quit toast; onBackPressedSupport compares
     * against it for the 2000 ms double-press exit.
     */
    private long        mExitTime = 0;

    @BindView(R.id.bottom_guide_bar)
    LinearLayout bottom_guide_bar;

    @BindView(R.id.layout_upload)
    LinearLayout layout_upload;

    private TextView  layout_download;

    public TextView text_dir;
    public TextView text_type;
    private ImageView img_upload;

    private FrameLayout layout_bottom_connected;
    @BindView(R.id.bottom_action_bar)
    LinearLayout bottom_action_bar;
    @BindView(R.id.layout_switch)
    FrameLayout layout_switch;

    private LinearLayout layout_bottom_mydownload;

    private FileBrowseDialog                    mFileBrowseDialog;
    private UDiskListViewDialog                 devicesSwitchDialog;
    private WindowManager                       mWindowManager;
    private DMPopup                             mPopup;
    private PopupAdapter                        mPopupAdapter;
    public    ImmersionBar   mImmersionBar;

    private TextView downloadText;
    private TextView deleteText;
    private TextView encryedText;
    private View moreImage;

    /**
     * The details task currently running, if any; onClickDetail cancels it before starting another
     * so only one details dialog job is active.
     */
    AttributeTask mAttributeTask = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public MainActivityP newP() {
        return new MainActivityP(this);
    }

    @Override
    public boolean useDefaultImmersion() {
        return false;
    }

    /**
     * The steps run in a set order. Views, fragments, the sliding menu and the file dialog are set
     * up first because getP().init() and processExtraData can call back into methods that touch
     * them. processExtraData also calls slidingRootNav.closeMenu, so the menu must already be
     * built.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        //透明状态栏
        initImmersionBar();
        initMultFragment(savedInstanceState);
        //侧滑
        initSlidingMenu(savedInstanceState);
        //底栏
        initBottomBar();
        //底部操作栏
        initActionsBar();
        //手机文件浏览界面
        initFileBrowseDialog();
        // The adapter is created once and reused by every showMoreDialog call, which only swaps
        // its data.
        mPopupAdapter = new PopupAdapter(this);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        getP().init();
        // Services are started here and stopped again in onDestroy through stopLocalService.
        startLocalService();
        //二维码分享，跳转等
        processExtraData();
    }

    /**
     * Starts both background services with explicit intents; calling it again while they run does
     * not create second instances.
     */
    private void startLocalService(){
        //start service
        startService(new Intent(this, FileOperationService.class));
        startService(new Intent(this, DeviceStatuService.class));
    }

    /**
     * Mirror of startLocalService, used only from onDestroy.
     */
    private void stopLocalService(){
        stopService(new Intent(this, FileOperationService.class));
        stopService(new Intent(this, DeviceStatuService.class));
    }

    //透明状态栏
    protected void initImmersionBar(){
        // topView is the placeholder that ImmersionBar colours as the status bar area with
        // main_green; showMainFragment later switches the bar to transparent.
        topView = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(topView).addTag("PicAndColor")
                .barColor(R.color.main_green)
                .fitsSystemWindows(true).init();
    }

    /**
     * On a fresh start both fragments are loaded into the same container and the connect fragment
     * is shown with the browser hidden. After a restore the fragment manager has already re-added
     * them.
     */
    private void initMultFragment(Bundle savedInstanceState){
        if (savedInstanceState == null) {
            mFragments[FIRST] = ConnectFragment.newInstance();
            mFragments[SECOND] = MainFragment.newInstance(MainFragment.FILE_TYPE_AIRDISK);

            // Both go into R.id.main_content, so visibility, not replacement, decides which one
            // the user sees.
            loadRootFragment(R.id.main_content, mFragments[FIRST]);
            loadRootFragment(R.id.main_content, mFragments[SECOND]);
            // showHideFragment takes the fragment to show first and the one to hide second.
            showHideFragment(mFragments[FIRST],mFragments[SECOND]);
        } else {
            // After a restore both fragments are looked up from the fragment manager, so calls on
            // mFragments[SECOND] act on the restored instance.
            mFragments[FIRST] = findFragment(ConnectFragment.class);
            mFragments[SECOND] = findFragment(MainFragment.class);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
        ScreenOnUtil.setScreenOn(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

//底栏
    private void initBottomBar(){
//底栏对象获取
        layout_bottom_connected = (FrameLayout) findViewById(R.id.layout_bottom_connectdevice);
        layout_bottom_mydownload = (LinearLayout) findViewById(R.id.layout_bottom_mydownload);
        layout_download = (TextView)findViewById(R.id.layout_download);
        layout_download.setOnClickListener(this);

        layout_upload.setOnClickListener(this);

        text_dir = (TextView) findViewById(R.id.text_dir);
        text_dir.setOnClickListener(this);
        text_type = (TextView) findViewById(R.id.text_type);
        text_type.setOnClickListener(this);

        img_upload = (ImageView) findViewById(R.id.img_upload);
        img_upload.setOnClickListener(this);
    }
//底部操作栏
    private void initActionsBar() {
        downloadText = (TextView) findViewById(R.id.op_download);
        downloadText.setOnClickListener(this);
        encryedText = (TextView)findViewById(R.id.op_encryed);
        encryedText.setOnClickListener(this);

        deleteText = (TextView) findViewById(R.id.op_delete);
        deleteText.setOnClickListener(this);
        moreImage = findViewById(R.id.op_more);
        moreImage.setOnClickListener(this);
    }
//手机文件浏览界面
    private void initFileBrowseDialog() {
        mFileBrowseDialog = new FileBrowseDialog(MainActivity.this);
        mFileBrowseDialog
                .setFileBrowseDialogOnClickListener(new FileBrowseDialog.FileBrowseDialogOnClickListener() {
                    @Override
                    public void ThirdImageViewOnClick() {
                        Intent intent = new Intent(getBaseContext(), UploadFileActivity.class);
                        intent.putExtra("FileType", UploadBaseActivity.FileType.AUDIO.ordinal());
                        // For example, with the browser in directory view at some folder, that
                        // folder's path is sent; after the user taps text_type (view type 1),
                        // "CLASSIFY" is sent.
                        if (mFragments[SECOND] != null && ((MainFragment)mFragments[SECOND]).getCurViewType() == 0) {
                            intent.putExtra("CurPath", ((MainFragment)mFragments[SECOND]).getCurrentPath());
                        }else {
                            intent.putExtra("CurPath", "CLASSIFY");
                        }
                        MainActivity.this.startActivity(intent);
                        MobclickAgent.onEvent(MainActivity.this, "Main_Upload_Music");
                    }

                    @Override
                    public void SecondImageViewOnClick() {
                        Intent intent = new Intent(getBaseContext(), UploadFileActivity.class);
                        intent.putExtra("FileType", UploadBaseActivity.FileType.VIODE.ordinal());
                        if (mFragments[SECOND] != null && ((MainFragment)mFragments[SECOND]).getCurViewType() == 0) {
                            intent.putExtra("CurPath", ((MainFragment)mFragments[SECOND]).getCurrentPath());
                        }else {
                            intent.putExtra("CurPath", "CLASSIFY");
                        }
                        MainActivity.this.startActivity(intent);
                        MobclickAgent.onEvent(MainActivity.this, "Main_Upload_Videos");
                    }

                    @Override
                    public void FourthImageViewOnClick() {
                        Intent intent = new Intent(getBaseContext(), UploadDirActivity.class);
                        if (mFragments[SECOND] != null && ((MainFragment)mFragments[SECOND]).getCurViewType() == 0) {
                            intent.putExtra("CurPath", ((MainFragment)mFragments[SECOND]).getCurrentPath());
                        }else {
                            intent.putExtra("CurPath", "CLASSIFY");
                        }
                        MainActivity.this.startActivity(intent);
                        MobclickAgent.onEvent(MainActivity.this, "Main_Upload_Files");
                    }

                    @Override
                    public void FirstImageViewOnClick() {
                        // The first button differs from the others by opening the picture-folder
                        // picker rather than UploadFileActivity; the CurPath rule is the same.
                        Intent intent = new Intent(getBaseContext(), PictureFolderActivity.class);
                        if (mFragments[SECOND] != null && ((MainFragment)mFragments[SECOND]).getCurViewType() == 0) {
                            intent.putExtra("CurPath", ((MainFragment)mFragments[SECOND]).getCurrentPath());
                        }else {
                            intent.putExtra("CurPath", "CLASSIFY");
                        }
                        MainActivity.this.startActivity(intent);
                        MobclickAgent.onEvent(MainActivity.this, "Main_Upload_Pictures");
                    }

                    @Override
                    public void CloseOnClick() {

                    }
                });
        // The upload click handlers hide the guide bar before showing this dialog, so dismissing
        // it must bring the bar back.
        mFileBrowseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainActivity.this.bottom_guide_bar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Lets the browser apply the device's supported functions, then rebuilds the guide bar
     * according to whether classify is among them.
     */
    public void onSupportFunction() {
        ((MainFragment)mFragments[SECOND]).onSupportConfig();
        showNormalGuideBar(DMSupportFunction.isSupportClassify(BaseValue.supportFucntion));
    }

    /**
     * Always shows the connected-device bar over the download bar and reloads the browser's files.
     * With classify support the upload button is hidden and directory view is forced, leaving the
     * dir/type switch for browsing. Without it the switch is removed and the upload button stays.
     * isX1000 records which layout was chosen.
     */
    public void showNormalGuideBar(boolean isClassSupport){

        bottom_guide_bar.setVisibility(View.VISIBLE);
        layout_bottom_connected.setVisibility(View.VISIBLE);
        layout_bottom_mydownload.setVisibility(View.GONE);

        if(isClassSupport){
            isX1000 = true;
            layout_upload.setVisibility(View.GONE);
            text_type.setSelected(false);
            text_dir.setSelected(true);
            ((MainFragment)mFragments[SECOND]).resetFiles();
            ((MainFragment)mFragments[SECOND]).setViewType(0);
        }else {
            isX1000 = false;
            layout_switch.setVisibility(View.GONE);
            ((MainFragment)mFragments[SECOND]).resetFiles();
        }
    }

    /**
     * Restores whichever guide-bar control showNormalGuideBar left active, as chosen by isX1000.
     */
    public void manualShowNormalGuideBar(){
        if(isX1000)
            layout_switch.setVisibility(View.VISIBLE);
        else
            layout_upload.setVisibility(View.VISIBLE);
    }

    public void manualHideNormalGuideBar(){
        if(isX1000)
            layout_switch.setVisibility(View.GONE);
        else
            layout_upload.setVisibility(View.GONE);
    }

    /**
     * Only the first call after leaving the connect screen swaps the fragments. It also pushes
     * MainGuideFragment for a result with request code 1000 and makes the status bar transparent.
     * Every call then hides the guide bar, selects directory view, re-inits the browser and
     * refreshes the side menu. It also copies the device MAC and asks getP() for supported
     * functions and device info.
     */
    public void showMainFragment(){
        if(curPos != SECOND) {
            curPos = SECOND;
            showHideFragment(mFragments[SECOND], mFragments[FIRST]);

            startForResult(MainGuideFragment.newInstance(), 1000);

            // 状态栏透明
            ImmersionBar.with(this).transparentStatusBar().init();
        }
        bottom_guide_bar.setVisibility(View.GONE);
        layout_bottom_connected.setVisibility(View.VISIBLE);
        layout_bottom_mydownload.setVisibility(View.GONE);
        text_type.setSelected(false);
        text_dir.setSelected(true);
        ((MainFragment)mFragments[SECOND]).init();
        // 刷新侧滑menu界面
        if(mMenuFragment != null){
            mMenuFragment.refreshConnectInfo();
        }
        // OkHttpUtils keeps its own static copy of the MAC, so it must be refreshed on each
        // connect.
        OkHttpUtils.mac = BaseValue.mac;
        getP().getSupportFunctions();
        getP().checkAndSaveDeviceInfo();
    }

    /**
     * Returns to the connect screen and shows its no-device state. If that state is already on
     * screen, it returns at once so the teardown below does not run twice. Coming from the
     * browser, the guide fragment is popped inclusively so it does not reappear.
     */
    public void showNoDeviceView(){
        if(curPos == FIRST){
            if(((ConnectFragment)mFragments[FIRST]).showType == ConnectFragment.showNoDevice){
                return;
            }
        }else {
            curPos = FIRST;
            getSupportFragmentManager().popBackStack(MainGuideFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showHideFragment(mFragments[FIRST], mFragments[SECOND]);
        }
        ((ConnectFragment)mFragments[FIRST]).showNoDeviceView();

        // Leaves edit mode with nothing selected so the browser is in a clean state when a device
        // connects again.
        if(((MainFragment) mFragments[SECOND]).isEditMode()){
             ((MainFragment) mFragments[SECOND]).getCurView().unselectAll();
            ((MainFragment) mFragments[SECOND]).setEditState(1);
        }

        layout_bottom_connected.setVisibility(View.GONE);
        layout_bottom_mydownload.setVisibility(View.GONE);
        bottom_action_bar.setVisibility(View.GONE);
        // The device is gone, so cached device info is cleared and any audio that is playing is
        // stopped.
        BaseValue.cleanDeviceInfo();

        if(AodPlayer.getInstance().getIsPlaying())
            AodPlayer.getInstance().stop();

        if(mMenuFragment != null){
            mMenuFragment.resetUI();
        }
        // -1 is the value these connect-screen paths broadcast once device support info has been
        // reset; listeners receive it through RxBus.
        RxBus.getDefault().send(new SupportFunctionEvent(-1));
    }

    /**
     * Switches to the connect screen when needed and lets ConnectFragment start a device check.
     * isReConnect and isAutoConnect are passed through unchanged.
     */
    public void showCheckingView(boolean isReConnect,boolean isAutoConnect){
        if(curPos != FIRST){
            curPos = FIRST;
            getSupportFragmentManager().popBackStack(MainGuideFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showHideFragment(mFragments[FIRST], mFragments[SECOND]);
        }
        layout_bottom_connected.setVisibility(View.GONE);
        layout_bottom_mydownload.setVisibility(View.GONE);
        ((ConnectFragment)mFragments[FIRST]).manualCheckDevice(isReConnect,isAutoConnect);
        if(mMenuFragment != null){
            mMenuFragment.resetUI();
        }
        RxBus.getDefault().send(new SupportFunctionEvent(-1));
    }

    /**
     * On the connect screen it only hands the MAC to ConnectFragment. From the browser it first
     * pops the guide fragment, hides the device bars, swaps the fragments and broadcasts the -1
     * support event, as the other connect-screen paths do.
     */
    private void showShareDeviceView(String shareMac){
        if(curPos == FIRST){
            ((ConnectFragment)mFragments[FIRST]).showShareDeviceAndInitService(shareMac);
            return;
        }else {
            curPos = FIRST;
            getSupportFragmentManager().popBackStack(MainGuideFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            layout_bottom_connected.setVisibility(View.GONE);
            layout_bottom_mydownload.setVisibility(View.GONE);
            showHideFragment(mFragments[FIRST], mFragments[SECOND]);
            ((ConnectFragment)mFragments[FIRST]).showShareDeviceAndInitService(shareMac);
            RxBus.getDefault().send(new SupportFunctionEvent(-1));
        }
    }

    /**
     * The menu fragment is committed with replace under the tag "MENU", so repeated setup swaps
     * rather than stacks menus. SlidingRootNav is given savedInstanceState to restore whether the
     * menu was open.
     */
    private void initSlidingMenu(Bundle savedInstanceState) {
        if(mMenuFragment == null){
            mMenuFragment = new MenuFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mMenuFragment, "MENU").commit();
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.menu_frame)
                .inject();
    }

    /**
     * Despite the name it only opens the menu; closing is done elsewhere through closeMenu.
     */
    public void toggle(){
        slidingRootNav.openMenu();
    }

    /**
     * A password change invalidates the current session. Device info is cleared, playback paused
     * and the menu closed before falling back to the no-device view.
     */
    public void onPasswordChangeEvent(PasswordChangeEvent event){
        BaseValue.cleanDeviceInfo();
        AodPlayer.getInstance().pause();
        slidingRootNav.closeMenu();
        Logger.e("showNoDeviceView 2");
        showNoDeviceView();
    }

    /**
     * Device info is cleared and playback paused before the global password dialog and the
     * connection are told to close over RxBus. Only then does the checking view start, with
     * isReConnect always false.
     */
    public void reScan(boolean isAutoConnect){
        BaseValue.cleanDeviceInfo();
        AodPlayer.getInstance().pause();
        RxBus.getDefault().send(new GlobalPasswordDismissEvent());
        RxBus.getDefault().send(new DisconnectEvent());

        slidingRootNav.closeMenu();
        showCheckingView(false,isAutoConnect);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if(MainFragment.class.isInstance(fragment)){
            ((MainFragment)fragment).setOnEditModeChangeListener(new MainFragment.OnEditModeChangeListener() {
                @Override
                public void onEditModeChange(boolean isEdit) {
                    if(isEdit){
                        bottom_guide_bar.setVisibility(View.GONE);
                        bottom_action_bar.setVisibility(View.VISIBLE);
                    }else {
                        bottom_guide_bar.setVisibility(View.VISIBLE);
                        bottom_action_bar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Overload of the framework method without arguments. The null check and reset make it safe to
     * call more than once.
     */
    public void unregisterReceiver(){
        if(mReceiver != null){
            System.out.println("ununununregister!!!");
            unregisterReceiver(mReceiver);
            mReceiver =null;
        }
    }

    /**
     * Each back press closes the side menu. A press more than 2000 ms after the last toast shows
     * the toast again and restarts the window, and a press inside the window finishes the
     * activity. For example, presses at 10000 ms and 11500 ms exit (1500 ≤ 2000), while 10000 ms
     * and 12500 ms just show the toast twice.
     */
    @Override
    public void onBackPressedSupport() {
        slidingRootNav.closeMenu();
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, R.string.DM_MainAc_Toast_Key_Back_Quit, Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * The field is cleared only when the dialog was showing; a dialog already dismissed stays
     * referenced until the next show replaces it.
     */
    public void closePromptDialog() {
        if(promptDialog != null && promptDialog.isShowing()){
            promptDialog.dismiss();
            promptDialog = null;
        }
    }
    /**
     * getP().unInit() runs before super.onDestroy. The activity then releases the screen-on flag
     * and its dialogs, logs out of the vault, disconnects the device and broadcasts
     * ACTION_STOP_BACKUP. Last it stops both services, exits the player, clears device info and
     * stops the log handler.
     */
    @Override
    protected void onDestroy() {
        getP().unInit();
        super.onDestroy();
        ScreenOnUtil.setScreenOff(this);
        closePromptDialog();
        closeMsgWidthCheckBoxDialog();
        unregisterReceiver();
        DMSdk.getInstance().logoutVault();
        DMSdk.getInstance().disConnectDevice();
        Intent intent = new Intent();
        intent.setAction("ACTION_STOP_BACKUP");
        sendBroadcast(intent);
        stopLocalService();
        AodPlayer.getInstance().exit();
        BaseValue.cleanDeviceInfo();
        RecordLogHandler.getInstance(this).stop();
    }

    @Override
    public void onClick(View view) {
        // Dispatches the guide-bar and action-bar clicks by view id. The file operations all act
        // on the selection held by the browser fragment in mFragments[SECOND].
        switch (view.getId()) {
            case R.id.layout_download:
                startActivity(new Intent(MainActivity.this, MyDownloadActivity.class));
                break;
            case R.id.layout_upload:
                // Storage permission is requested first. If it is granted and the disk is not
                // mounted on a PC, the guide bar is hidden and the phone-file dialog opens.
                // Otherwise a toast explains why not.
                getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            if(!((MainFragment)mFragments[SECOND]).isDiskMountPc()) {
                                MainActivity.this.bottom_guide_bar.setVisibility(View.GONE);
                                mFileBrowseDialog.show();
                            }else {
                                Toast.makeText(MainActivity.this, R.string.DM_MDNS_Disk_Connect_PC_2, Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(MainActivity.this, R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case R.id.text_dir:
                // The isSelected check makes a tap on the already active tab do nothing, so the
                // view is not reset or counted twice.
                if(!text_dir.isSelected()){
                    MobclickAgent.onEvent(this, "Catalog_Browse");
                    text_dir.setSelected(true);
                    text_type.setSelected(false);
                    ((MainFragment)mFragments[SECOND]).setViewType(0);
                }
                break;
            case R.id.text_type:
                if (!text_type.isSelected()) {
                    MobclickAgent.onEvent(this, "Categories_Browse");
                    text_dir.setSelected(false);
                    text_type.setSelected(true);
                    ((MainFragment)mFragments[SECOND]).setViewType(1);
                }
                break;
            case R.id.img_upload:
                // Same flow as layout_upload, except CAMERA is added to the permission request.
                getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            if(!((MainFragment)mFragments[SECOND]).isDiskMountPc()) {
                                MainActivity.this.bottom_guide_bar.setVisibility(View.GONE);
                                mFileBrowseDialog.show();
                            }else {
                                Toast.makeText(MainActivity.this, R.string.DM_MDNS_Disk_Connect_PC_2, Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(MainActivity.this, R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case R.id.op_download:
                getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // "MobileNetworkTip" defaults to true, so the warning appears on
                            // mobile data until the user ticks the box in showMobileNetworkTips.
                            // Later downloads then go straight through.
                            if(SPUtils.get(getApplicationContext(), "MobileNetworkTip", true) && NetHelper.isMobileNetwork(getApplicationContext())){
                                showMobileNetworkTips();
                            }else {
                                ((MainFragment)mFragments[SECOND]).doFileOperation(FileOperationService.FILE_OP_DOWNLOAD);
                            }
                        }else {
                            Toast.makeText(MainActivity.this, R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case R.id.op_encryed:
                List<DMFile> selectedList = ((MainFragment)mFragments[SECOND]).getSelectedFiles();
                // An empty selection shows a toast and returns from onClick entirely, so nothing
                // is sent to getP().
                if(selectedList.size() == 0){
                    Toast.makeText(this, R.string.DM_FileOP_Warn_Select_File, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The encryption check is left to getP(); onCheckEncryConfig takes a result, a
                // list and a vault name and either encrypts or warns.
                getP().checkEncryConfig(selectedList);
                break;
            case R.id.op_delete:
                ((MainFragment)mFragments[SECOND]).doFileOperation(FileOperationService.FILE_OP_DELETE);
                break;
            case R.id.op_more:
                showMoreDialog();
                break;
        }
    }

    /**
     * Any earlier copy of the dialog is closed first so only one is showing. The right button
     * stores the "don't warn again" choice when ticked and then starts the download. The left
     * button only dismisses.
     */
    public void showMobileNetworkTips(){
        closeMsgWidthCheckBoxDialog();
        msgWidthCheckBoxDialog = new MsgWidthCheckBoxDialog(this);
        msgWidthCheckBoxDialog.setCheckText(getString(R.string.DM_Dialog_No_More_Warn));
        msgWidthCheckBoxDialog.setMessage(getString(R.string.DM_Remotely_Connect_4G_No_Wi_Fi));
        msgWidthCheckBoxDialog.setTitleContent(getString(R.string.DM_Remotely_Connect_4G_No_WiFi_Tips));
        msgWidthCheckBoxDialog.setLeftBtn(getString(R.string.DM_Remotely_Connect_4G_No_Wi_Fi_Giveup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                msgWidthCheckBoxDialog.dismiss();
            }
        });
        msgWidthCheckBoxDialog.setRightBtn(getString(R.string.DM_Remotely_Connect_4G_No_Wi_Fi_Go_On), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(msgWidthCheckBoxDialog.getChecked()) {
                    SPUtils.put(getApplicationContext(), "MobileNetworkTip", false);
                }
                ((MainFragment)mFragments[SECOND]).doFileOperation(FileOperationService.FILE_OP_DOWNLOAD);
            }
        });
        msgWidthCheckBoxDialog.show();
    }

    /**
     * As with closePromptDialog, the reference is dropped only when the dialog was still showing.
     */
    public void closeMsgWidthCheckBoxDialog(){
        if(msgWidthCheckBoxDialog != null && msgWidthCheckBoxDialog.isShowing()){
            msgWidthCheckBoxDialog.dismiss();
            msgWidthCheckBoxDialog = null;
        }
    }

    /**
     * Works as a toggle: tapping "more" while the popup is open only closes it. Otherwise it needs
     * a non-empty selection and builds a menu from getPopData. Items are matched by their
     * displayed text, and the popup is shown anchored to R.id.bottom.
     */
    private void showMoreDialog(){
        if(mPopup != null && mPopup.isShowing()){
            mPopup.dismiss();
            return;
        }

        final List<DMFile> list = ((MainFragment)mFragments[SECOND]).getSelectedFiles();

        if(list.size() == 0){
            Toast.makeText(this,R.string.DM_FileOP_Warn_Select_File,Toast.LENGTH_SHORT).show();
            return;
        }

        mPopup = new DMPopup(this, DMPopup.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_content, null);
        ListView listView = (ListView) view.findViewById(R.id.pop_list);
        final List<String> strings = getPopData(list);
        mPopupAdapter.setData(strings);
        listView.setAdapter(mPopupAdapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {

                // Entries that act on list.get(0) are only offered by getPopData when exactly one
                // file is selected, so index 0 is the whole selection.
                if (strings.get(position).equals(getString(R.string.DM_Task_Open_By))) {
                    onClickThirdParty(list.get(0));
                } else if (strings.get(position).equals(getString(R.string.DM_Task_Share))) {
                    onClickShare(list.get(0));
                } else if (strings.get(position).equals(getString(R.string.DM_Task_Rename))) {
                    onClickRename(list.get(0));
                } else if (strings.get(position).equals(getString(R.string.DM_Task_Details))) {
                    onClickDetail(list);
                } else if (!strings.get(position).equals(getString(R.string.DM_Task_File_Hide))
                        && !strings.get(position).equals(getString(R.string.DM_Task_File_Unhide))
                        && strings.get(position).equals(getString(R.string.DM_Task_Copy))) {
                    copyTo(list);
                }
            // Every tap closes the popup, including on an entry that matches none of the branches
            // above.
            mPopup.dismiss();
        });

        // The popup content is made half the display width, for example 540 px on a 1080 px wide
        // screen, with height following its content.
        view.setLayoutParams(new ViewGroup.LayoutParams(mWindowManager.getDefaultDisplay().getWidth() * 1 / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPopup.addView(view);
        mPopup.show(findViewById(R.id.bottom));
    }

    /**
     * The selection goes to PathSelectActivity through the static
     * FileOperationService.selectedList rather than the intent, so it must be set before the
     * activity starts.
     */
    protected void copyTo(List<DMFile> selectedFileList) {
        FileOperationService.selectedList = selectedFileList;
        Intent intent = new Intent(this,PathSelectActivity.class);
        intent.putExtra("OP",PathSelectEventResult.OP_COPY);
        startActivity(intent);
    }

    /**
     * Single-button notice that the firmware lacks the secure vault. The button reports through
     * onPromptNegative, which cancels the dialog.
     */
    public void showUnSupportVaultDialog(){
        closePromptDialog();

        String btnNames[] = {getString(R.string.DM_Control_Know) };
        promptDialog = AlertDmDialogDefault.prompt(this, getString(R.string.DM_Set_SecureVault_FW_Not_Available),
                null, new AlertDmDialogDefault.OnPromptListener() {
                    @Override
                    public void onPromptPositive() {
                    }

                    @Override
                    public void onPromptMid() {
                    }

                    @Override
                    public void onPromptNegative() {
                        promptDialog.cancel();
                    }
                },
                btnNames, 1);
    }

    public void onRequestValutFail(){
        Toast.makeText(this,getString(R.string.DM_Get_EncryptedSpace_Status_Network_Error),Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers two buttons: give up, which cancels, or go to set up, which cancels the dialog and
     * opens VaultSettingActivity.
     */
    public void showVaultSwitchDialog(){
        closePromptDialog();

        String s = getString(R.string.DM_Access_Vault_Notset_Open_Toset);
        String btnNames[] = {getString(R.string.DM_Access_Vault_Notset_Open_Giveup), s};
        promptDialog = AlertDmDialogDefault.prompt(this, getString(R.string.DM_Access_Vault_Notset_Open),
                null, new AlertDmDialogDefault.OnPromptListener() {
                    @Override
                    public void onPromptPositive() {
                        promptDialog.cancel();
                        Intent intent = new Intent(MainActivity.this,VaultSettingActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onPromptMid() {

                    }

                    @Override
                    public void onPromptNegative() {
                        promptDialog.cancel();
                    }
                },
                btnNames, 2);
    }

    /**
     * Files that need a local copy go through the browser's download-then-open path. These are
     * e-books other than .txt stored on the U disk, and pictures stored on the U disk. Anything
     * else is handed straight to FileUtil.thirdPartOpen. For example "Book.EPUB" on the U disk is
     * downloaded first, while "notes.TXT" opens directly, since the check lowercases the path.
     */
    protected void onClickThirdParty(final DMFile file) {

        if(file.getType() == DMFileCategoryType.E_BOOK_CATEGORY && file.mLocation == DMFile.LOCATION_UDISK && !(file.mPath.toLowerCase().endsWith(".txt"))){
            ((MainFragment)mFragments[SECOND]).downloadFileToDO(this, file, BaseActionActivity.DOWN_TO_OPEN);
            return;
        }

        if(file.getType() == DMFileCategoryType.E_PICTURE_CATEGORY && file.mLocation == DMFile.LOCATION_UDISK){
            ((MainFragment)mFragments[SECOND]).downloadFileToDO(this, file, BaseActionActivity.DOWN_TO_OPEN);
            return;
        }

        FileUtil.thirdPartOpen(file,this);
    }

    protected void onClickShare(final DMFile file) {
        ((MainFragment)mFragments[SECOND]).shareFile(file);
    }

    private void onClickRename(DMFile file) {
        ((MainFragment)mFragments[SECOND]).renameFile(file);
    }

    /**
     * Cancels any running details task, then picks a constructor. A single picture-type item uses
     * the folder attribute type, any other single item the plain form, and more than one item the
     * list form. The task runs on AttributeTask's own thread pool.
     */
    protected void onClickDetail(final List<DMFile> list) {
        if (mAttributeTask != null && !mAttributeTask.isCancelled()) {
            mAttributeTask.cancel(true);
        }

        if (list.size() == 1) {
            if(((MainFragment)mFragments[SECOND]).isFileInPictureType(list.get(0))){
                mAttributeTask = new AttributeTask(this,
                        AttributeTask.AttributeType.ViewTypeFolder,
                        list.get(0));
            }else
                mAttributeTask = new AttributeTask(this, list.get(0));
        } else {
            mAttributeTask = new AttributeTask(this, list);
        }
        mAttributeTask.executeOnExecutor(AttributeTask.threadPoolExecutor);
    }

    /**
     * Builds the "more" menu labels in display order, with Copy always first. A single file not in
     * a folder gives Copy, Hide or Unhide (when the device supports hiding), Open by, Share,
     * Rename, Details. A single folder gives Copy, the optional Hide or Unhide, Rename unless it
     * is picture-type, and Details. Several files give Copy and Details.
     */
    private List<String> getPopData(List<DMFile> selectedList) {
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.DM_Task_Copy));
        if (selectedList.size() == 1) {
            if(DMSupportFunction.isSupportFileHide(BaseValue.supportFucntion) ){
                if(selectedList.get(0).mHidden){
                    strings.add(getString(R.string.DM_Task_File_Unhide));
                }else {
                    strings.add(getString(R.string.DM_Task_File_Hide));
                }
            }

            if(selectedList.get(0).isDir){
                if(!((MainFragment)mFragments[SECOND]).isFileInPictureType(selectedList.get(0))) {
                    strings.add(getString(R.string.DM_Task_Rename));
                }
                strings.add(getString(R.string.DM_Task_Details));
            }else {
                    strings.add(getString(R.string.DM_Task_Open_By));
                    strings.add(getString(R.string.DM_Task_Share));
                    strings.add(getString(R.string.DM_Task_Rename));
                    strings.add(getString(R.string.DM_Task_Details));
            }
        } else if (selectedList.size() > 1) {
            strings.add(getString(R.string.DM_Task_Details));
        }
        return strings;
    }

    /**
     * Expects a View visibility constant such as View.GONE and applies it to the whole bottom
     * area, both bars included.
     */
    public void setGuideBarVisible(int visible){
        findViewById(R.id.bottom).setVisibility(visible);
    }

    /**
     * setIntent makes processExtraData read the new intent rather than the one that first launched
     * the activity. When TAG_EXIT is set the activity is finishing, yet processExtraData still
     * runs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if(intent != null){
            if(intent.getBooleanExtra(TAG_EXIT, false)){
                finish();
            }
        }
        processExtraData();
    }

    @Override
    protected void onStart(){
        super.onStart();
        if(((BrothersApplication) getApplicationContext()).wasInBackground){
            //代表程序是从后台转入前台

            ((BrothersApplication) getApplicationContext()).wasInBackground = false;
            onMoveToForeground();
        }
    }

    /**
     * Looks at only the first clipboard item. Text wrapped in matching markers is treated as a
     * shared-device code and opens QRScanConnectActivity with the SHARED_DEVICE back class.
     */
    public void onMoveToForeground(){
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = clipboard.getPrimaryClip();
        if (data != null && data.getItemCount() > 0) {
            // 从数据集中获取（粘贴）第一条文本数据
            ClipData.Item item = data.getItemAt(0);
            if(item != null){
                CharSequence text = item.getText();
                if(text != null){
                    String str = text.toString();
                    // Clipboard text wrapped as "*...*" or "--...--" is read as a shared-device
                    // code; the markers at each end are stripped, so "--abc--" yields "abc" and
                    // "*abc*" yields "abc".
                    if((str.matches("^\\*.*\\*$"))||(str.matches("^--.*--$"))){
                        // Both patterns need at least two marker characters in total, so the
                        // substring bounds stay valid; for example "**" gives an empty code.
                        int markerWidth = str.startsWith("--") ? 2 : 1;
                        String content = str.substring(markerWidth,str.length()-markerWidth);
                        Bundle bundle = new Bundle();
                        bundle.putString("bcCode", content);
                        bundle.putInt("BackClass", QRScanConnectActivity.BackClass.SHARED_DEVICE.ordinal());
                        QRScanConnectActivity.startActivity(this,bundle);
                        // The clipboard is overwritten after use so the same code does not reopen
                        // the scan screen on the next return to the foreground.
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, null));
                    }
                }
            }
        }
    }

    /**
     * A data URI takes precedence over the extras. Its "code" query parameter opens
     * QRScanConnectActivity for a shared device. Without a URI, the extras are tried in order:
     * shareMac, qrScanComplete, reScan, then reLoad, and only the first match acts.
     */
    private void processExtraData() {
        Intent intent = getIntent();

        if(intent != null){
            Uri uri = intent.getData();

            if(uri != null){
               String key = uri.getQueryParameter("code");

                if (!TextUtils.isEmpty(key) && key.length() >= 4){
                    ((BrothersApplication)getApplicationContext()).wasInBackground = false;
                    slidingRootNav.closeMenu();
                    // The code parameter is assumed to carry two wrapper characters at each end; a
                    // value shorter than four characters is ignored.
                    key = key.substring(2,key.length() -2);
                    Bundle bundle = new Bundle();
                    bundle.putString("bcCode",key);
                    bundle.putInt("BackClass", QRScanConnectActivity.BackClass.SHARED_DEVICE.ordinal());
                    QRScanConnectActivity.startActivity(this,bundle);
                }
            }else {
                String id = intent.getStringExtra("shareMac");
                if(id != null){
                    slidingRootNav.closeMenu();
                    showShareDeviceView(id);
                } else if(intent.getBooleanExtra("qrScanComplete", false)) {
                    onConnectToDevice(0);
                } else if(intent.getBooleanExtra("reScan", false)) {
                    // isAutoConnect defaults to true when the extra is missing.
                    reScan(intent.getBooleanExtra("isAutoConnect", true));
                } else if(intent.getBooleanExtra("reLoad", false) && curPos == SECOND) {
                    ((MainFragment)mFragments[SECOND]).reLoadItems();
                }
            }
        }
    }

    /**
     * Shows or removes the encrypt button in the action bar; GONE also takes away its space.
     */
    public void onSupportEncryed(boolean support){
        if(support){
            encryedText.setVisibility(View.VISIBLE);
        }else {
            encryedText.setVisibility(View.GONE);
        }
    }

    /**
     * Type 0 means connected and opens the browser; any other value falls back to the no-device
     * view.
     */
    public void onConnectToDevice(int type){
        if(type == 0){
            showMainFragment();
        }else {
            Logger.e("showNoDeviceView 3");
            showNoDeviceView();
        }
    }

    /**
     * Resets the side menu, closes the browser's progress dialog if the browser exists, and lets
     * ConnectFragment close the connection.
     */
    public void closeDeviceConnect(){
        if(mMenuFragment != null) mMenuFragment.resetUI();
        if(mFragments[SECOND] != null)
            ((MainFragment)mFragments[SECOND]).dismissPregressDialog();
        ((ConnectFragment)mFragments[FIRST]).closeDeviceConnect();
    }

    /**
     * True only while the connect screen is visible and in its checking state.
     */
    public boolean checkViewIsShow(){
        return (curPos == FIRST && ((ConnectFragment)mFragments[FIRST]).showType == ConnectFragment.showCheckingView);
    }

    /**
     * Returns early when the download bar is already showing so repeated calls cost nothing.
     * Otherwise it shows the guide bar with the download section and hides the action bar.
     */
    public void showMyDownloadBottomBar(){
        if(layout_bottom_mydownload.getVisibility() == View.VISIBLE){
            return;
        }
        bottom_guide_bar.setVisibility(View.VISIBLE);
        layout_bottom_connected.setVisibility(View.GONE);
        layout_bottom_mydownload.setVisibility(View.VISIBLE);
        bottom_action_bar.setVisibility(View.GONE);
    }

    /**
     * Does nothing while the connect screen is visible or the normal bar is already up. Otherwise
     * it restores the connected-device bar and hides the download section and the action bar.
     */
    public void showNormalMainBottomBar(){
        if(layout_bottom_connected.getVisibility() == View.VISIBLE || curPos == FIRST){
            return;
        }
        bottom_guide_bar.setVisibility(View.VISIBLE);
        layout_bottom_connected.setVisibility(View.VISIBLE);
        layout_bottom_mydownload.setVisibility(View.GONE);
        bottom_action_bar.setVisibility(View.GONE);

    }

    /**
     * Returns the array itself, not a copy, so changes callers make to it are seen here.
     */
    public SupportFragment[] getFragments(){
        return mFragments;
    }

    public static class Toggle {
    }
    /**
     * On success the given files are encrypted into BaseValue.ValutPath through the browser. On
     * failure the vault name is formatted into the error toast.
     */
    public void onCheckEncryConfig(boolean ret, List<DMFile> list, String vaultName) {
        if(ret){
            ((MainFragment)mFragments[SECOND]).doFileOperation(FileOperationService.FILE_OP_ENCRYPTED,list,BaseValue.ValutPath);
        }else {
            Toast.makeText(this, String.format(getString(R.string.DM_Remind_Encryed_Error),vaultName),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The top fragment gets the key first; the activity's default handling runs only when the
     * fragment does not consume it or there is no top fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SupportFragment topFragment = getTopFragment();
        boolean handled = topFragment != null ? topFragment.onKeyDown(keyCode, event) : false;
        return handled ? true : super.onKeyDown(keyCode, event);
    }

}
