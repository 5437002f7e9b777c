/*
 * Shows download and upload task lists as two pager tabs, each with a title bar that switches
 * between a normal mode and a multi-select edit mode, plus a banner offering a timed speed trial.
 * Edit mode is entered from the bottom popup menu or from TaskEvent messages, and it is left
 * through the back button, the back key or other TaskEvent messages. Entering or leaving flips a
 * static flag on the matching adapter, stops or restarts the fragment's timer, swaps the title-bar
 * widgets and locks or unlocks paging through setScroll and canScroll. Network requests run on the
 * io scheduler and deliver results on the main thread; checkBaiduUser may chain to
 * checkIsorNotSpeed, which fills could_experience, freq_cnt and duration, and speed and
 * WeakHandler read those values later. The visible tab is identified by comparing its fragment's
 * "title" argument with the localized tab names.
 */
package com.zenribex.nasi.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.DownLoadTaskListAdaper;
import com.zenribex.nasi.adapter.UpLoadTaskListAdaper;
import com.zenribex.nasi.event.TaskEvent;
import com.zenribex.nasi.model.FinishEvent;
import com.zenribex.nasi.server.OkHttpUtils;
import com.zenribex.nasi.utils.SPUtils;
import com.zenribex.nasi.view.MessageDialog;
import com.zenribex.nasi.view.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskListActivity extends SupportActivity implements View.OnClickListener {

    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    /**
     * Static, so one reference is shared by every instance of this activity and is reassigned each
     * time initData runs.
     */
    public static TextView tvTitle;
    FragmentPagerAdapter mAdapter;
    private RelativeLayout manageLayout;
    private ImageView manageImage;
    private TextView tvAll;

    private View view;
    View contentView;
    PopupWindow popupWindow;
    /**
     * Index 0 holds the download fragment and index 1 the upload fragment; onPageSelected and the
     * tabLayout click case rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    DownLoadTaskFragment dfragment;
    UpLoadTaskFragment ufragment;
    private RelativeLayout rlBaiduVip;
    public TextView tvBaiduMessage;
    public TextView tvOpenBaiduVip;
    private TextView tvCloseRl;
    /**
     * Filled from the speed-status response: could_experience picks the banner button label,
     * freq_cnt is decremented by speed and read by WeakHandler, and duration is in seconds.
     */
    int could_experience;
    int freq_cnt;
    int duration;
    WeakHandler myHandler;
    /**
     * A new dialog is created for every clearTask call, and both the onNext and onError callbacks
     * dismiss it.
     */
    Dialog progressDialog;
    private FrameLayout back;

    /**
     * Read by the touch listeners attached to each tab; while false, they consume every touch so
     * no tab can be selected.
     */
    boolean canScroll = true;
    @BindView(R.id.layout_back)
    FrameLayout layoutBack;
    @BindView(R.id.titlebar_left)
    ImageView titlebarLeft;
    private ImageView titlebar_left;


    /**
     * Builds the title bar, the popup, both fragments, the pager adapter and the tab hooks, then
     * starts the banner check and subscribes to events.
     */
    @SuppressLint("NewApi")
    @Override
    public void initData(Bundle savedInstanceState) {
        tvTitle = (TextView) findViewById(R.id.titlebar_title);
        tvTitle.setText(getString(R.string.DM_Netdisk_Task_List_Title));

        back = findViewById(R.id.layout_back);
        titlebar_left = findViewById(R.id.titlebar_left);
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        // ViewPager raises any limit below 1 to 1, so with two pages both fragments stay attached.
        mViewPager.setOffscreenPageLimit(0);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Overlay made visible while the popup menu is showing; its id matches no case in onClick,
        // so a tap on it lands in the default no-op branch.
        view = findViewById(R.id.occupy_view);
        view.setOnClickListener(this);
        findViewById(R.id.layout_normal).setVisibility(View.VISIBLE);
        manageLayout = findViewById(R.id.layout_title_more);
        findViewById(R.id.layout_search).setVisibility(View.GONE);
        rlBaiduVip = findViewById(R.id.rl_open_baidu_vip);
        tvBaiduMessage = findViewById(R.id.baidu_vip_message);
        tvOpenBaiduVip = findViewById(R.id.baidu_vip_open_ing);
        tvCloseRl = findViewById(R.id.baidu_vip_close);
        tvOpenBaiduVip.setOnClickListener(this);
        tvCloseRl.setOnClickListener(this);
        tvAll = findViewById(R.id.text_selectall);
        tvAll.setVisibility(View.GONE);
        tvAll.setText(getString(R.string.DM_Control_Select));
        tvAll.setOnClickListener(this);
        contentView = LayoutInflater.from(this).inflate(R.layout.baidu_task_pop_window, null);
        // Inflated once and reused by showMoreDialog; passing false means the popup does not take
        // focus.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        manageLayout.setVisibility(View.VISIBLE);
        manageImage = findViewById(R.id.img_more);
        manageImage.setOnClickListener(this);
        // Same logic as onBackPressedSupport: paging, tab touches and the title are reset first,
        // then the visible tab's edit state decides whether edit mode ends or the activity
        // finishes.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mViewPager.setScroll(true);
                    setTabLayoutEnable(true);
                    tvTitle.setText(getString(R.string.DM_Netdisk_Task_List_Title));

                    // If the download tab is in edit mode, the steps are: clear the selected ids,
                    // restore the back icon, clear the static flag, restart the refresh timer,
                    // drop the list margin, then show the manage button and hide select-all.
                    if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
                        if (DownLoadTaskListAdaper.isEditModeDown) {
                            dfragment.clearAllTaskId();
                            titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
                            DownLoadTaskListAdaper.isEditModeDown = false;
                            dfragment.startTimer();
                            dfragment.closeMargin();
                            manageLayout.setVisibility(View.VISIBLE);
                            tvAll.setVisibility(View.GONE);
                        } else {
                            finish();
                        }
                    } else if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Upload))) {
                        if (UpLoadTaskListAdaper.isEditModeUp) {
                            ufragment.clearAllTaskId();
                            titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
                            UpLoadTaskListAdaper.isEditModeUp = false;
                            ufragment.startTimer();
                            ufragment.closeMargin();
                            manageLayout.setVisibility(View.VISIBLE);
                            tvAll.setVisibility(View.GONE);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
            }

        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the download list and position 1 the upload list; the manage
                // button is disabled while the list on the newly selected page has no tasks.
                if (position == 0) {
                    if (dfragment.getCountAllTask() == 0) {
                        manageImage.setEnabled(false);
                    } else {
                        manageImage.setEnabled(true);
                    }
                } else if (position == 1) {
                    if (ufragment.getCountAllTask() == 0) {
                        manageImage.setEnabled(false);
                    } else {
                        manageImage.setEnabled(true);
                    }
                }
            }
        });

        // The order of these titles fixes each page's position, each fragment's "title" argument
        // and the text of each tab.
        String[] listTitles = {getString(R.string.DM_Netdisk_Task_Download), getString(R.string.DM_Netdisk_Task_Upload)};
        dfragment = DownLoadTaskFragment.newInstance(listTitles[0]);
        ufragment = UpLoadTaskFragment.newInstance(listTitles[1]);
        fragments.add(dfragment);
        fragments.add(ufragment);

        for (int i = 0; i < listTitles.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(listTitles[i]));
        }

        // The adapter is backed by the prebuilt list, so getItem returns the same objects held in
        // dfragment and ufragment rather than new fragments.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {

                return listTitles[position];
            }
        };

        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager repopulates the tabs from getPageTitle, replacing the tabs added
        // above; the loop then sets the same texts again.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int j = 0; j < listTitles.length; j++) {
            mTabLayout.getTabAt(j).setText(listTitles[j]);
        }

        // Block tab touches while in edit mode by hooking each tab's internal view
        for (int i = 0; i < listTitles.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            Class c = tab.getClass();
            try {
                // Reflection reads the private field named "view" on TabLayout.Tab; if the field
                // is missing or cannot be read, the exception is printed and that tab stays
                // touchable.
                Field mViewField = c.getDeclaredField("view");
                mViewField.setAccessible(true);
                View view = (View) mViewField.get(tab);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets TabLayout handle the touch as usual; returning true
                        // swallows it, so the tab cannot be selected while in edit mode.
                        if (canScroll) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Created before checkBaiduUser because a later speed result posts its delayed message
        // through this handler; registering with EventBus here is undone in onDestroy.
        myHandler = new WeakHandler(this);
        checkBaiduUser();
        EventBus.getDefault().register(this);

    }

    /**
     * Builds a fresh non-cancelable dialog sized to 600 by 600 pixels, so only the request
     * callbacks in clearTask can close it.
     */
    private void showProgessDialog() {
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_task_prograss);
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = 600;
        params.height = 600;
        //透明度
        params.alpha = 0.9f;
        window.setAttributes(params);
        progressDialog.show();
    }

    /**
     * Sends a batch request with action "2" for the given type and status; callers pass ("2","1")
     * or ("1","1") to clear running tasks and ("2","3") or ("1","3") to clear failed ones.
     */
    private void clearTask(final String type, final String method) {
        showProgessDialog();
        final Map<String, String> formParams = new HashMap<>();
        formParams.put("access_token", OkHttpUtils.access_token);
        formParams.put("clienttype", OkHttpUtils.clienttype);
        formParams.put("channel", OkHttpUtils.channel);
        formParams.put("device_id", OkHttpUtils.device_id);
        formParams.put("type", type);//1上传 2下载
        formParams.put("action", "2");
        formParams.put("status", method);//3失败1正在执行

        // subscribeOn(io) runs the blocking postSync off the main thread and observeOn(main)
        // brings the callbacks back for the dismiss; the response body is not inspected.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> sub) {
                String result = OkHttpUtils.postSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=batch", formParams);
                sub.onNext(result);
                sub.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
            }

            @Override
            public void onNext(String s) {
                progressDialog.dismiss();
            }
        });
    }

    private void setTabLayoutEnable(boolean enable) {
        if (enable) {
            canScroll = true;
        } else {
            canScroll = false;
        }
    }

    /**
     * Back-key handler of the Fragmentation SupportActivity, with the same steps as the title-bar
     * back listener: leave the visible tab's edit mode if it is active, otherwise finish.
     */
    @Override
    public void onBackPressedSupport() {
        mViewPager.setScroll(true);
        setTabLayoutEnable(true);
        tvTitle.setText(getString(R.string.DM_Netdisk_Task_List_Title));
        if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
            if (DownLoadTaskListAdaper.isEditModeDown) {
                dfragment.clearAllTaskId();
                titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
                DownLoadTaskListAdaper.isEditModeDown = false;
                dfragment.startTimer();
                dfragment.closeMargin();
                manageLayout.setVisibility(View.VISIBLE);
                tvAll.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Upload))) {
            if (UpLoadTaskListAdaper.isEditModeUp) {
                ufragment.clearAllTaskId();
                titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
                UpLoadTaskListAdaper.isEditModeUp = false;
                ufragment.startTimer();
                ufragment.closeMargin();
                manageLayout.setVisibility(View.VISIBLE);
                tvAll.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Dispatches on view id for the title bar, the banner, the select-all toggle, the popup menu
     * items and the tab layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_more:
                showMoreDialog();
                // Disabled while the popup is open; the popup's dismiss listener enables it again.
                manageImage.setEnabled(false);
                break;
            case R.id.baidu_vip_close:
                rlBaiduVip.setVisibility(View.GONE);
                // The stored close time is what isSameDay checks, so the banner stays hidden
                // whenever checkIsorNotSpeed runs again later the same calendar day.
                SPUtils.put(this, "baidu_vip_close_time", System.currentTimeMillis());
                break;
            case R.id.baidu_vip_open_ing:
                // The action depends on the label currently shown: the Icon and Icon3 labels start
                // a trial through speed, while Icon2 and Icon4 open OpenBaiduVipActivity. Those
                // labels are set by checkIsorNotSpeed, speed and WeakHandler.
                if (tvOpenBaiduVip.getText().equals(getString(R.string.DM_Netdisk_Task_Vip_Free_Trial_Icon))
                        || tvOpenBaiduVip.getText().equals(getString(R.string.DM_Netdisk_Task_Vip_Free_Trial_Icon3))) {
                    speed();
                } else if (tvOpenBaiduVip.getText().equals(getString(R.string.DM_Netdisk_Task_Vip_Free_Trial_Icon2))
                        || tvOpenBaiduVip.getText().equals(getString(R.string.DM_Netdisk_Task_Vip_Free_Trial_Icon4))) {
                    startActivity(new Intent(this, OpenBaiduVipActivity.class));
                }
                break;
            case R.id.text_selectall:
                // Toggles between selecting every task in the visible fragment and clearing them
                // all, flipping the select-all label between DM_Control_Select and
                // DM_Control_Uncheck_All.
                if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
                    if (tvAll.getText().equals(getString(R.string.DM_Control_Select))) {
                        dfragment.selectAllTaskId();
                        tvAll.setText(getString(R.string.DM_Control_Uncheck_All));
                    } else if (tvAll.getText().equals(getString(R.string.DM_Control_Uncheck_All))) {
                        dfragment.clearAllTaskId();
                        tvAll.setText(getString(R.string.DM_Control_Select));
                        // After clearing, the title shows a fixed prefix followed by the size of
                        // the static task_ids list.
                        tvTitle.setText("已选" + DownLoadTaskListAdaper.task_ids.size());
                    }
                } else {
                    if (tvAll.getText().equals(getString(R.string.DM_Control_Select))) {
                        ufragment.selectAllTaskId();
                        tvAll.setText(getString(R.string.DM_Control_Uncheck_All));
                    } else if (tvAll.getText().equals(getString(R.string.DM_Control_Uncheck_All))) {
                        ufragment.clearAllTaskId();
                        tvAll.setText(getString(R.string.DM_Control_Select));
                        tvTitle.setText("已选" + DownLoadTaskListAdaper.task_ids.size());
                    }
                }

                break;
            // Asks for confirmation before clearing running tasks; cancel does nothing, and
            // confirm calls clearTask with type "2" on the download tab or "1" otherwise, and
            // status "1".
            case R.id.baidu_task_clear_ing:
                popupWindow.dismiss();
                MessageDialog dialog = new MessageDialog(this);
                dialog.setTitleContent(getString(R.string.DM_setting_getotaupgrade_successful_tips));
                if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
                    dialog.setMessage(getString(R.string.DM_Netdisk_Task_Ing_Clear_Download_Dlog_Tips));
                } else {
                    dialog.setMessage(getString(R.string.DM_Netdisk_Task_Ing_Clear_Upoad_Dlog_Tips));
                }
                dialog.setLeftBtn(getString(R.string.DM_Verysync_Notset_Tip_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setRightBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
                            clearTask("2", "1");
                        } else {
                            clearTask("1", "1");
                        }
                    }
                });
                dialog.show();
                break;
            // Same flow as clearing running tasks, except that confirm passes status "3".
            case R.id.baidu_task_clear_fail:
                popupWindow.dismiss();
                MessageDialog dialog1 = new MessageDialog(this);
                dialog1.setTitleContent(getString(R.string.DM_setting_getotaupgrade_successful_tips));
                if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
                    dialog1.setMessage(getString(R.string.DM_Netdisk_Task_Fail_Clear_Dlog_Tips2));
                } else {
                    dialog1.setMessage(getString(R.string.DM_Netdisk_Task_Fail_Clear_Dlog_Tips));
                }
                dialog1.setLeftBtn(getString(R.string.DM_Verysync_Notset_Tip_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog1.setRightBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
                            clearTask("2", "3");
                        } else {
                            clearTask("1", "3");
                        }
                    }
                });
                dialog1.show();
                break;
            // Enters edit mode on the visible tab: the refresh timer stops, the static flag is
            // set, the margin is added, the manage button is hidden, the back icon becomes a close
            // icon, select-all is shown and the fragment's delete button starts disabled.
            case R.id.baidu_task_multiselect:
                if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
                    dfragment.stopTimer();
                    DownLoadTaskListAdaper.isEditModeDown = true;
                    dfragment.setMargin();
                    manageLayout.setVisibility(View.GONE);
                    titlebar_left.setImageResource(R.drawable.sel_upload_close);
                    tvAll.setVisibility(View.VISIBLE);
                    DownLoadTaskFragment.btnDeleteTask.setEnabled(false);
                } else {
                    ufragment.stopTimer();
                    UpLoadTaskListAdaper.isEditModeUp = true;
                    ufragment.setMargin();
                    manageLayout.setVisibility(View.GONE);
                    titlebar_left.setImageResource(R.drawable.sel_upload_close);
                    tvAll.setVisibility(View.VISIBLE);
                    UpLoadTaskFragment.btnDeleteTask.setEnabled(false);
                }
                // Paging and tab touches stay locked until edit mode is left, so the selection
                // cannot move to the other tab.
                mViewPager.setScroll(false);
                setTabLayoutEnable(false);
                tvTitle.setText("已选0");
                popupWindow.dismiss();
                break;
            case R.id.baidu_task_cancle:
                popupWindow.dismiss();
                break;
            case R.id.tabLayout:
                // The view's tag must be an Integer holding the tab position; the manage button
                // follows that tab's task count only if that tab is selected.
                int poi = (int) v.getTag();
                if (poi == 0 && mTabLayout.getTabAt(poi).isSelected()) {
                    if (dfragment.getCountAllTask() == 0) {
                        manageImage.setEnabled(false);
                    } else {
                        manageImage.setEnabled(true);
                    }
                } else if (poi == 1 && mTabLayout.getTabAt(poi).isSelected()) {
                    if (ufragment.getCountAllTask() == 0) {
                        manageImage.setEnabled(false);
                    } else {
                        manageImage.setEnabled(true);
                    }
                }
                break;
            default:

                break;
        }

    }

    /**
     * Delivered on the main thread. "download0" and "upload0" disable the manage button when the
     * named tab is visible. "download1" and "upload1" enable it only if the popup is closed, so an
     * open menu keeps it disabled. "download" and "upload" leave edit mode, and the two
     * open*EditMode messages enter it with one item counted in the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(TaskEvent event) {
        if ("download0".equals(event.getMessage())) {
            if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
                manageImage.setEnabled(false);
            }
        } else if ("download1".equals(event.getMessage())) {
            if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
                if (!popupWindow.isShowing()) {
                    manageImage.setEnabled(true);
                }
            }
        } else if ("upload0".equals(event.getMessage())) {
            if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Upload))) {
                manageImage.setEnabled(false);
            }
        } else if ("upload1".equals(event.getMessage())) {
            if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Upload))) {
                if (!popupWindow.isShowing()) {
                    manageImage.setEnabled(true);
                }
            }
        } else if ("download".equals(event.getMessage())) {
            dfragment.clearAllTaskId();
            titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
            DownLoadTaskListAdaper.isEditModeDown = false;
            dfragment.startTimer();
            dfragment.closeMargin();
            manageLayout.setVisibility(View.VISIBLE);
            tvAll.setVisibility(View.GONE);
            mViewPager.setScroll(true);
            setTabLayoutEnable(true);
            tvTitle.setText(getString(R.string.DM_Netdisk_Task_List_Title));
        } else if ("upload".equals(event.getMessage())) {
            ufragment.clearAllTaskId();
            titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
            UpLoadTaskListAdaper.isEditModeUp = false;
            ufragment.startTimer();
            ufragment.closeMargin();
            manageLayout.setVisibility(View.VISIBLE);
            tvAll.setVisibility(View.GONE);
            mViewPager.setScroll(true);
            setTabLayoutEnable(true);
            tvTitle.setText(getString(R.string.DM_Netdisk_Task_List_Title));
        } else if ("openDownloadEditMode".equals(event.getMessage())) {
            dfragment.stopTimer();
            DownLoadTaskListAdaper.isEditModeDown = true;
            dfragment.setMargin();
            manageLayout.setVisibility(View.GONE);
            titlebar_left.setImageResource(R.drawable.sel_upload_close);
            tvAll.setVisibility(View.VISIBLE);
            mViewPager.setScroll(false);
            setTabLayoutEnable(false);
            tvTitle.setText("已选1");
        } else if ("openUploadEditMode".equals(event.getMessage())) {
            ufragment.stopTimer();
            UpLoadTaskListAdaper.isEditModeUp = true;
            ufragment.setMargin();
            manageLayout.setVisibility(View.GONE);
            titlebar_left.setImageResource(R.drawable.sel_upload_close);
            tvAll.setVisibility(View.VISIBLE);
            mViewPager.setScroll(false);
            setTabLayoutEnable(false);
            tvTitle.setText("已选1");
        }
    }

    /**
     * Any FinishEvent posted on the bus closes this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFinish(FinishEvent event) {
        finish();
    }

    /**
     * Fetches the user info; when vip_type is 2 the chain stops here, otherwise checkIsorNotSpeed
     * runs. A request error goes to the empty onError, so the banner is left as it is.
     */
    private void checkBaiduUser() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> sub) {
                String result = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=uinfo&clienttype=111&channel=airdisk&access_token=" + OkHttpUtils.access_token + "&device_id=" + OkHttpUtils.device_id + "&client_id=" + OkHttpUtils.client_id);
                sub.onNext(result);
                sub.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                int vip_type = JSON.parseObject(s).getInteger("vip_type");
                if (vip_type != 2) {
                    checkIsorNotSpeed();
                }
            }
        });
    }

    /**
     * Reads could_experience, freq_cnt and duration from the response. could_experience 0 sets the
     * Icon2 label, which opens the purchase screen, and any other value sets the Icon label, which
     * starts a trial. The banner is then shown unless the user closed it earlier today.
     */
    private void checkIsorNotSpeed() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> sub) {
                String result = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=speedstatus&clienttype=111&channel=airdisk&access_token=" + OkHttpUtils.access_token + "&device_id=" + OkHttpUtils.device_id);
                sub.onNext(result);
                sub.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                could_experience = JSON.parseObject(s).getInteger("could_experience");
                freq_cnt = JSON.parseObject(s).getInteger("freq_cnt");
                duration = JSON.parseObject(s).getInteger("duration");
                if (could_experience == 0) {
                    tvOpenBaiduVip.setText(getString(R.string.DM_Netdisk_Task_Vip_Free_Trial_Icon2));
                } else {
                    tvOpenBaiduVip.setText(getString(R.string.DM_Netdisk_Task_Vip_Free_Trial_Icon));
                }
                if (isSameDay()) {
                    rlBaiduVip.setVisibility(View.GONE);
                } else {
                    rlBaiduVip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Compares year and day of year in the default time zone. With no stored close time the
     * default 0 maps to the epoch, so the result is false and the banner shows. For example, a
     * close at 23:50 checked at 00:10 the next day gives different day-of-year values, so the
     * result is false.
     */
    private boolean isSameDay() {
        long timestamp = SPUtils.get(this, "baidu_vip_close_time", (long) 0);
        Date date1 = new Date(timestamp);
        Date date2 = new Date(System.currentTimeMillis());
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        int year1 = calendar1.get(Calendar.YEAR);
        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        calendar2.setTime(date2);

        int year2 = calendar2.get(Calendar.YEAR);
        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);

        if ((year1 == year2) && (day1 == day2)) {
            return true;
        }
        return false;
    }

    /**
     * freq_cnt is decremented before the request is sent, so it drops even if the request fails.
     */
    private void speed() {
        freq_cnt--;
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> sub) {
                String result = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=speed&clienttype=111&channel=airdisk&access_token=" + OkHttpUtils.access_token + "&device_id=" + OkHttpUtils.device_id);
                sub.onNext(result);
                sub.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                tvBaiduMessage.setText(getString(R.string.DM_Netdisk_Task_Vip_Free_Ing));
                tvOpenBaiduVip.setText(getString(R.string.DM_Netdisk_Task_Vip_Free_Trial_Icon2));
                // After a successful request, the trial-end message is scheduled duration seconds
                // later; for example, duration 300 gives a delay of 300000 ms.
                myHandler.sendEmptyMessageDelayed(1, duration * 1000);
            }
        });
    }

    /**
     * Reattaches the listeners on every call, enables clear-failed only when the visible fragment
     * reports failed tasks, shows the overlay and opens the popup at the bottom of the window that
     * holds the pager.
     */
    private void showMoreDialog() {
        TextView tvClearIng = contentView.findViewById(R.id.baidu_task_clear_ing);
        tvClearIng.setOnClickListener(this);
        TextView tvclearFail = contentView.findViewById(R.id.baidu_task_clear_fail);
        if (mAdapter.getItem(mViewPager.getCurrentItem()).getArguments().getString("title").equals(getString(R.string.DM_Netdisk_Task_Download))) {
            if (dfragment.getCountFailTask() == 0) {
                tvclearFail.setEnabled(false);
            } else {
                tvclearFail.setEnabled(true);
            }
        } else {
            if (ufragment.getCountFailTask() == 0) {
                tvclearFail.setEnabled(false);
            } else {
                tvclearFail.setEnabled(true);
            }
        }
        tvclearFail.setOnClickListener(this);

        TextView tvMultiselect = contentView.findViewById(R.id.baidu_task_multiselect);
        tvMultiselect.setOnClickListener(this);

        TextView tvCancle = contentView.findViewById(R.id.baidu_task_cancle);
        tvCancle.setOnClickListener(this);

        view.setVisibility(View.VISIBLE);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Dismissing the popup by any route hides the overlay and re-enables the manage button,
        // which undoes the disabling done in onClick.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setVisibility(View.GONE);
                manageImage.setEnabled(true);
            }
        });
        popupWindow.showAtLocation(mViewPager, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Holds the activity only weakly, so a pending delayed message does not keep it alive; if the
     * activity has been collected, the message is dropped. host is cast to TaskListActivity, so T
     * must be that class.
     */
    static class WeakHandler<T> extends Handler {
        private final WeakReference<T> host;

        public WeakHandler(T t) {
            this.host = new WeakReference<T>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            if (host.get() == null) {
                return;
            }
            TaskListActivity activity = (TaskListActivity) host.get();
            switch (msg.what) {
                case 1:
                    // Chooses the label by the remaining trial count. For example, if the server
                    // reports freq_cnt 2, one speed call leaves 1 and the Icon3 label, which
                    // starts another trial; a second call leaves 0 and the Icon4 label, which
                    // opens the purchase screen.
                    if (activity.freq_cnt > 0) {
                        activity.tvOpenBaiduVip.setText(activity.getString(R.string.DM_Netdisk_Task_Vip_Free_Trial_Icon3));
                    } else {
                        activity.tvOpenBaiduVip.setText(activity.getString(R.string.DM_Netdisk_Task_Vip_Free_Trial_Icon4));
                    }
                    activity.tvBaiduMessage.setText(activity.getString(R.string.DM_Netdisk_Task_Vip_Free_End));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unregisters from EventBus, matching the register call at the end of initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_list;
    }

}
