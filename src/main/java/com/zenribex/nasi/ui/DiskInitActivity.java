/*
 * Drives a screen that takes a disk through initialization and mounting, showing one of six
 * states. initData reads the starting state from the launching intent, lays out the view for it
 * and starts the presenter. After that, the public methods ending in UI move the screen between
 * states, and onClick and a delayed timer lead to further presenter calls. Each UI method records
 * mStatu and returns early when the screen is already in that state. A successful mount hands off
 * to MainActivity and closes this screen, and onDestroy cancels any pending timer.
 */
package com.zenribex.nasi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.nasi.R;
import com.zenribex.nasi.present.DiskInitActivityP;
import com.zenribex.nasi.view.CommonWarningTip;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.SupportActivity;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class DiskInitActivity extends SupportActivity<DiskInitActivityP> {

    /**
     * Intent extra key holding a Statu ordinal; initData falls back to UnInit when the extra is
     * absent.
     */
    public static String DiskStatuFlag = "DiskStatuFlag";
    @BindView(R.id.titlebar_title)
    TextView titleName;
    @BindView(R.id.layout_back)
    FrameLayout titleBackBtn;
    @BindView(R.id.content_text_tv)
    TextView content_text_tv;

    @BindView(R.id.progress_pb)
    MaterialProgressBar progress_pb;
    @BindView(R.id.next_step)
    Button next_step;
    @BindView(R.id.titler_tv)
    TextView titler_tv;
    @BindView(R.id.content_titler_tv)
    TextView content_titler_tv;
    @BindView(R.id.text_content_llyt)
    LinearLayout text_content_llyt;
    @BindView(R.id.disk_init_warning_tip)
    CommonWarningTip warningTip;
    @BindView(R.id.iv_error_send)
    ImageView ivErrorSend;

    @BindView(R.id.iv_disk_init_main_tip)
    ImageView mainTip;

    /**
     * Created lazily by diskInitTimer and reused for later schedules; cancelled in onDestroy.
     */
    private Timer initTimer;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds; starting at 0 means
     * the first press always shows it.
     */
    private long mExitTime = 0;

    public enum Statu {
        UnInit,
        Initing,
        Mounting,
        InitFail,
        Mounted,
        MountFail,
    }

    /**
     * Current screen state; it is null until initData calls initView, so the early-return guard in
     * each UI method passes on the first call.
     */
    Statu mStatu = null;

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extra must be an ordinal in 0..5; for example 4 selects Mounted, which toasts and
        // goes straight on to MainActivity.
        int Statu_Index = Statu.UnInit.ordinal();
        if (intent != null) {
            Statu_Index = intent.getIntExtra(DiskStatuFlag,Statu_Index);
        }
        initView(Statu.values()[Statu_Index]);
        // The title bar back button is hidden; leaving the screen goes through onKeyDown instead.
        titleBackBtn.setVisibility(View.GONE);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.file_view_bkg_color).fitsSystemWindows(true).statusBarDarkFont(true).init();
        getP().init();
        // Closing the tip also hides the error-send icon that mountFailDiskUI shows alongside it.
        warningTip.setCloseBtnListener(() -> {
            warningTip.closeAnim();
            ivErrorSend.setVisibility(View.GONE);
        });
        warningTip.setTipLayoutClickListenert(() -> {
            // The help type is passed to the troubleshooting screen as its ordinal.
            Intent i = new Intent(DiskInitActivity.this, TroubleShootingActivity.class);
            i.putExtra("TYPE", TroubleShootingActivity.TroubleType.Disk_Initialize_Fail_Help.ordinal());
            startActivity(i);
        });
    }

    /**
     * Maps a state to the method that lays out its view.
     */
    private void initView(Statu statu) {
        switch (statu) {
            case UnInit:
                unInitDiskUI();
                break;
            case Initing:
                initingDiskUI();
                break;
            case InitFail:
                initFailDiskUI();
                break;
            case Mounting:
                mountingDiskUI();
                break;
            case MountFail:
                mountFailDiskUI();
                break;
            case Mounted:
                mountSuccessUI();
                break;
            default:
                finish();
                break;
        }
    }

    public void unInitDiskUI() {
        // The guard keeps repeated calls for the same state from redoing the layout.
        if (mStatu == Statu.UnInit) {
            return;
        }
        mStatu = Statu.UnInit;
        titler_tv.setText(getString(R.string.DM_Disk_Not_Init_Title));
        progress_pb.setVisibility(View.GONE);
        text_content_llyt.setVisibility(View.VISIBLE);
        content_titler_tv.setVisibility(View.VISIBLE);
        content_text_tv.setText(getString(R.string.DM_Disk_Not_Init_Warm_Tip));
        next_step.setVisibility(View.VISIBLE);
        next_step.setText(getString(R.string.DM_Disk_Not_Init_Warm_Next));
    }

    public void initingDiskUI() {
        if (mStatu == Statu.Initing) {
            return;
        }
        mStatu = Statu.Initing;
        mainTip.setVisibility(View.INVISIBLE);
        titler_tv.setText(getString(R.string.DM_Disk_Not_Init_Ing));
        progress_pb.setVisibility(View.VISIBLE);
        text_content_llyt.setVisibility(View.GONE);
        next_step.setVisibility(View.GONE);
        // 150000 ms is 150 seconds, after which the presenter is asked once for the init status;
        // the guard above keeps repeated calls from scheduling extra queries.
        diskInitTimer(150000);
    }

    public void initFailDiskUI() {
        if (mStatu == Statu.InitFail) {
            return;
        }
        mStatu = Statu.InitFail;
        mainTip.setImageResource(R.drawable.disk_init_fail_iamge);
        titler_tv.setText(getString(R.string.DM_Disk_Init_Fail_Main_Line));
        progress_pb.setVisibility(View.GONE);
        text_content_llyt.setVisibility(View.VISIBLE);
        content_titler_tv.setVisibility(View.GONE);
        content_text_tv.setText(getString(R.string.DM_Disk_Init_Fail_Tips));
        next_step.setVisibility(View.VISIBLE);
        // In this state the retry button makes onClick start initialization again.
        next_step.setText(getString(R.string.DM_Disk_Init_Fail_Retry));
    }

    public void mountingDiskUI() {
        if (mStatu == Statu.Mounting) {
            return;
        }
        mStatu = Statu.Mounting;
        mainTip.setVisibility(View.INVISIBLE);
        titler_tv.setText(getString(R.string.DM_Disk_Init_Mounting));
        progress_pb.setVisibility(View.VISIBLE);
        text_content_llyt.setVisibility(View.GONE);
        next_step.setVisibility(View.GONE);
    }

    public void mountFailDiskUI() {
        if (mStatu == Statu.MountFail) {
            return;
        }
        mStatu = Statu.MountFail;
        mainTip.setImageResource(R.drawable.disk_init_fail_iamge);
        titler_tv.setText(getString(R.string.DM_Disk_Init_Done_Mount_Fail_Title));
        progress_pb.setVisibility(View.GONE);
        text_content_llyt.setVisibility(View.VISIBLE);
        content_titler_tv.setVisibility(View.GONE);
        content_text_tv.setText(getString(R.string.DM_Disk_Init_Done_Mount_Fail_Tip));
        next_step.setVisibility(View.VISIBLE);
        next_step.setText(getString(R.string.DM_Disk_Init_Fail_Retry));
        // The help text is filled with the MountFail ordinal as a string, which is "5".
        warningTip.show(String.format(getString(R.string.DM_MDNS_Disk_Initialize_Fail_Help), Statu.MountFail.ordinal() + ""));
        ivErrorSend.setVisibility(View.VISIBLE);
        // A fresh listener is set each time this state is entered; it opens the error report
        // screen.
        ivErrorSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DiskInitActivity.this, ErrorSendActivity.class);
                startActivity(i);
            }
        });
    }

    public void mountSuccessUI() {
        if (mStatu == Statu.Mounted) {
            return;
        }
        // mStatu is set before leaving, so a second call does nothing.
        Toast.makeText(this, getString(R.string.DM_Disk_Init_Done_Mount_Success), Toast.LENGTH_SHORT).show();
        mStatu = Statu.Mounted;
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("reLoad", true);
        startActivity(i);
        finish();
    }

    // Queries the init status once after the given delay in milliseconds
    private void diskInitTimer(int time) {
        if (initTimer == null) {
            initTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    getP().getDiskInitStatu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // One-shot schedule: the task runs once after time milliseconds and does not repeat.
        initTimer.schedule(task, time);
    }

    @Override
    public DiskInitActivityP newP() {
        return new DiskInitActivityP();
    }

    @OnClick({R.id.next_step})
    public void onClick(View v) {
        if (v.getId() == R.id.next_step) {
            // UnInit and InitFail start initialization, and MountFail shows the mounting view and
            // queries status again at once; other states ignore the button.
            switch (mStatu) {
                case UnInit:
                case InitFail:
                    getP().startDiskInit();
                    break;
                case MountFail:
                    mountingDiskUI();
                    getP().getDiskInitStatu();
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Example: presses at t and t+1500 exit, while presses at t and t+2500 show the toast
            // twice, and the second one resets the window.
            if ((currentTime - mExitTime) > 2000) {
                Toast.makeText(this, R.string.DM_MainAc_Toast_Key_Back_Quit, Toast.LENGTH_SHORT).show();
                mExitTime = currentTime;
                // Returns without calling super, so this press only shows the toast and records
                // its time.
                return false;
            } else {
                // A second press within 2000 ms tells MainActivity to exit through the exit extra,
                // closes this screen, and still falls through to super.
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("exit", true);
                startActivity(i);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing, paired with the end call in onPause.
        MobclickAgent.onPageStart("DiskInitScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiskInitScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops a pending status query so it does not reach the presenter after the
        // screen is gone.
        if (initTimer != null) {
            initTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_init;
    }

    @Override
    public boolean useDefaultImmersion() {
        return false;
    }
}
