/*
 * Shows a bottom-anchored dialog with the current track's title, artist, artwork and progress, and
 * forwards its controls to the AodPlayer singleton. Construction inflates the layout, fills it
 * from the player's current state, attaches a player listener whose cookie sits in mCookie, and
 * installs a dismiss wrapper that detaches that listener. Player callbacks then update the seek
 * bar, time labels and play button, while clicks send next, previous, pause or resume, close and
 * mode changes to the player. The play mode cycles single, order, random and is saved to
 * SharedPreferences, so a new dialog restores the last choice.
 */
package com.minolix.aodplayer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.nasi.utils.Downsampler;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.minolix.aodplayer.MP_MusicPlayer;
import com.minolix.aodplayer.R;
import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.minolix.aodplayer.util.CommonAsync;
import com.minolix.aodplayer.util.FileUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bottom-anchored player panel that mirrors AodPlayer state; it registers a player listener on
 * construction and drops it on dismiss.
 */
public class MusicPlayerDialog extends Dialog implements View.OnClickListener {
    /**
     * setSingerImage casts this to Activity, so the dialog expects an Activity context.
     */
    private Context mContext;
    private WindowManager mWindowManager;

    private SeekBar sb_music_player_prg;
    private ImageView iv_music_player_playmode;
    private ImageView iv_music_player_pre;
    private ImageView iv_music_player_play;
    private ImageView iv_music_player_next;
    private ImageView iv_music_player_close;
    private ImageView iv_music_player_header_image;

    private TextView tv_music_player_start_time;
    private TextView tv_music_player_end_time;
    private TextView tv_music_player_song_name;
    private TextView tv_music_palyer_singer_name;

    /**
     * 0 means no player listener is attached; attach and remove both test it.
     */
    private long mCookie = 0;

    /**
     * 用于记录播放模式
     */
    private int curPlayMode = MP_MusicPlayer.MODE_SINGLE;

    /**
     * 静态实例
     */
    private static MusicPlayerDialog instance;

    private ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    private CommonAsync mCommonAsync;
    private Handler mHandler = new Handler();

    /**
     * 对DOWNLOAD_ONLY_OPTIONS 设置的加载选项 RequestOptions
     * 含
     * DiskCacheStrategy.RESOURCE 磁盘存储缓存转换过的图像的策略
     * Downsampler.IS_USE_THUMB 设置使用缩略图
     * centerCrop 图片居中裁剪显示
     * override 重写加载过程中，加载的图片大小
     * error 加载错误会显示的图片及图片背景
     * placeholder加载等待时显示的图片及图片背景
     */
    RequestOptions DOWNLOAD_ONLY_OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .override(200, 200)
            .set(Downsampler.IS_USE_THUMB, true)
            .error(R.drawable.music_default)
            .placeholder(R.drawable.music_default);


    /**
     * Receives backend callbacks while attached, and each callback writes straight to the views.
     */
    private MediaPlayerImpl.MusicPlayerListener mMusicPlayerListener = new MediaPlayerImpl.MusicPlayerListener() {
        @Override
        public void onProgressChanged(String filePath, int duration, int position) {
            // A zero duration is skipped to avoid dividing by zero. Example: duration = 200000,
            // position = 50000 gives progress 25.
            if (duration > 0) {
                sb_music_player_prg.setProgress(position * 100 / duration);
                tv_music_player_start_time.setText(formatTime(position));
                tv_music_player_end_time.setText(formatTime(duration));
            }
        }

        @Override
        public void onPlayFileChanged(String filePath) {
            // Progress goes back to 0 before the new file's title, artist and artwork are loaded.
            sb_music_player_prg.setProgress(0);
            getMusicThumbPicAndName(AodPlayer.getInstance());
        }

        @Override
        public void onPlayStateChanged(int state) {
            // Only the pause and playing states change the icon; any other state leaves it as it
            // is.
            setCtrlBtnState(state);
            sb_music_player_prg.setEnabled(true);
            iv_music_player_play.setEnabled(true);
        }
    };


    /**
     * The preferences file and key are shared by savePlayModeToMemory and getPlayModeByMemory.
     */
    private String PREFERENCE_NAME = "com_airdiskpro_music_dialog";
    private String KEY = "play_mode";

    /**
     * Always uses the common_dialog style, then initView builds the content.
     */
    public MusicPlayerDialog(Context context, int themeResId) {
        super(context, R.style.common_dialog);
        mContext = context;
        initView();
    }

    /**
     * Takes the default dialog theme from the superclass, then builds the content the same way.
     */
    public MusicPlayerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initView();
    }

    public MusicPlayerDialog(Context context) {
        this(context, R.style.common_dialog);
    }


    /**
     * Every listener is wrapped, so removePlayerListener runs on every dismiss before the caller's
     * listener; initView installs the wrapper with null, so the cleanup is in place even if no
     * caller sets a listener.
     */
    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //移除监听回调
                removePlayerListener();
                //继续处理dismiss
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * 恢复初始界面
     */
    private void resetView() {
        // Shows loading placeholders while next or previous starts on its thread, until
        // onPlayFileChanged and onProgressChanged fill in real values.
        tv_music_player_song_name.setText(mContext.getString(R.string.DM_airdisk_loading_music));
        tv_music_palyer_singer_name.setText("");
        sb_music_player_prg.setProgress(0);
        tv_music_player_start_time.setText("00:00");
        tv_music_player_end_time.setText("00:00");
        iv_music_player_header_image.setImageResource(R.drawable.music_default);
    }

    /**
     * 注册回调
     */
    public void attachPlayerListener() {
        // The guard keeps a second call from registering the same listener twice.
        if (mCookie == 0) {
            mCookie = AodPlayer.getInstance().attachListener(mMusicPlayerListener);
        }
    }

    /**
     * 注销回调
     */
    public void removePlayerListener() {
        // Resetting the cookie to 0 lets a later attachPlayerListener register again.
        if (mCookie != 0) {
            AodPlayer.getInstance().removeListener(mCookie);
            mCookie = 0;
        }
    }


    /**
     * 更新视图
     */
    private void updateView() {
        AodPlayer aodPlayer = AodPlayer.getInstance();
        //更新按钮状态
        if (aodPlayer.getIsPlaying()) {
            setCtrlBtnState(MP_MusicPlayer.STATE_PLAYING);
        } else {
            setCtrlBtnState(MP_MusicPlayer.STATE_PAUSE);
        }
        //更新信息
        String path = aodPlayer.getCurPlayPath();
        if (path != null) {
            StringBuilder stringBuilder = new StringBuilder();
            int first = 0;
            // Strips directory and extension for the title, e.g. "/music/a.mp3" gives "a". A path
            // whose file name has no dot, even with a dot in a directory or host, is shown whole.
            int end = path.lastIndexOf("/");
            if (path.lastIndexOf(".") > end) {
                // With no slash, end is -1 and the title starts at index 0; for "a.mp3" this gives
                // "a".
                if (end < 0) {
                    first = 0;
                } else {
                    first = end + 1;
                }
                end = path.lastIndexOf(".");
                stringBuilder.append(path.substring(first, end));
            } else {
                stringBuilder.append(path);
            }
            tv_music_player_song_name.setText(stringBuilder.toString());
            if (path.startsWith("file://")) {
                tv_music_palyer_singer_name.setText(FileUtil.getSingerNameByPath(path));
                setSingerImage(path);
            }
        }
        //更新播放模式
        setPlayMode(getPlayModeByMemory());
    }

    /**
     * Runs on each file change; the name comes from FileUtil and keeps whatever it returns, unlike
     * the extension stripping in updateView.
     */
    private void getMusicThumbPicAndName(AodPlayer aodPlayer) {
        String filePath = aodPlayer.getCurPlayPath();
        if (filePath != null) {
            Log.e("filePath:", "filePath have found");
            Uri.parse(filePath);
            String name = getFileName(filePath);
            tv_music_player_song_name.setText(name);
            tv_music_palyer_singer_name.setText(FileUtil.getSingerNameByPath(filePath));
            setSingerImage(filePath);
        }
    }


    /**
     * Cuts from "?token" onward, so "song.mp3?token=x" becomes "song.mp3".
     */
    private String getFileName(String filePath) {
        String name = FileUtil.decode(FileUtil.getFileNameFromPath(filePath));
        if (name.contains("?token")) {
            name = name.substring(0, name.indexOf("?token"));
        }
        return name;
    }

    private void setSingerImage(String path) {
        // isDestroyed exists only from API 17, so older versions skip the check; the image loads
        // as a 200x200 center crop with music_default as placeholder and error image.
        if (Build.VERSION.SDK_INT < 17 || !((Activity) mContext).isDestroyed()) {
            Glide.with(mContext).load(path).apply(DOWNLOAD_ONLY_OPTIONS).transition(new DrawableTransitionOptions().crossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true))).into(iv_music_player_header_image);
        }
    }

    /**
     * 设置播放按钮状态
     *
     * @param btnState 3:显示播放图标，2:显示停止图标
     */
    private void setCtrlBtnState(int btnState) {
        if (btnState == MP_MusicPlayer.STATE_PAUSE) {
            iv_music_player_play.setImageResource(R.drawable.sel_music_player_play);
        } else if (btnState == MP_MusicPlayer.STATE_PLAYING) {
            iv_music_player_play.setImageResource(R.drawable.sel_music_player_stop);
        }
    }

    /**
     * Takes milliseconds; 3725000 gives hours 1, minutes 2, seconds 5, so "01:02:05", and 65000
     * gives "01:05" because hours are shown only when they are not zero.
     */
    private static String formatTime(int time) {
        int seconds = time / 1000 % 60;
        int minutes = time / 1000 / 60 % 60;
        int hours = time / 1000 / 3600;

        if (hours == 0) {
            return String.format(
                    "%02d:%02d",
                    minutes,
                    seconds);
        } else {
            return String.format(
                    "%02d:%02d:%02d",
                    hours,
                    minutes,
                    seconds);
        }
    }

    /**
     * 切换播放模式
     */
    private void selectPlayMode() {
        // An unknown current mode falls back to single without changing the icon; the new mode is
        // then sent to the player and saved in every case.
        switch (curPlayMode) {
            case MP_MusicPlayer.MODE_SINGLE:
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_order);
                curPlayMode = MP_MusicPlayer.MODE_ORDER;
                break;
            case MP_MusicPlayer.MODE_ORDER:
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_random);
                curPlayMode = MP_MusicPlayer.MODE_RANDOM;
                break;
            case MP_MusicPlayer.MODE_RANDOM:
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_single);
                curPlayMode = MP_MusicPlayer.MODE_SINGLE;
                break;
            default:
                curPlayMode = MP_MusicPlayer.MODE_SINGLE;
                break;
        }
        AodPlayer.getInstance().setPlayMode(curPlayMode);
        savePlayModeToMemory(curPlayMode);
    }

    /**
     * 设置播放模式
     *
     * @param mode 播放模式
     */
    private void setPlayMode(int mode) {
        // An unknown mode leaves the icon unchanged but is still stored, sent to the player and
        // saved.
        switch (mode) {

            case MP_MusicPlayer.MODE_ORDER:
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_order);
                break;
            case MP_MusicPlayer.MODE_RANDOM:
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_random);
                break;
            case MP_MusicPlayer.MODE_SINGLE:
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_single);
                break;
        }
        curPlayMode = mode;
        AodPlayer.getInstance().setPlayMode(mode);
        savePlayModeToMemory(curPlayMode);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_music_player_playmode) {// 切换播放模式
            selectPlayMode();
        } else if (view.getId() == R.id.iv_music_player_close) {// 关闭界面
            // Dismissing runs the wrapper, which detaches the player listener; playback is then
            // stopped too.
            dismiss();
            AodPlayer.getInstance().stop();
        } else if (view.getId() == R.id.iv_music_player_next) { // 下一首
            // playNext returns at once because it runs on a thread, so the placeholders stay until
            // the listener reports the new file.
            resetView();
            AodPlayer.getInstance().playNext();
        } else if (view.getId() == R.id.iv_music_player_pre) {// 前一首
            resetView();
            AodPlayer.getInstance().playPre();
        } else if (view.getId() == R.id.iv_music_player_play) {// 暂停/播放
            // The icon changes at once, whatever pause or rePlay returns.
            if (AodPlayer.getInstance().getIsPlaying()) {
                AodPlayer.getInstance().pause();
                setCtrlBtnState(MP_MusicPlayer.STATE_PAUSE);
            } else {
                AodPlayer.getInstance().rePlay();
                setCtrlBtnState(MP_MusicPlayer.STATE_PLAYING);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout mbaoContainer = (LinearLayout) inflater.inflate(R.layout.music_player_dialog, null);

        sb_music_player_prg = (SeekBar) mbaoContainer.findViewById(R.id.sb_music_player_prg);
        iv_music_player_playmode = (ImageView) mbaoContainer.findViewById(R.id.iv_music_player_playmode);
        iv_music_player_pre = (ImageView) mbaoContainer.findViewById(R.id.iv_music_player_pre);
        iv_music_player_play = (ImageView) mbaoContainer.findViewById(R.id.iv_music_player_play);
        iv_music_player_next = (ImageView) mbaoContainer.findViewById(R.id.iv_music_player_next);
        iv_music_player_close = (ImageView) mbaoContainer.findViewById(R.id.iv_music_player_close);
        iv_music_player_header_image = (ImageView) mbaoContainer.findViewById(R.id.iv_music_player_header_image);

        tv_music_player_start_time = (TextView) mbaoContainer.findViewById(R.id.tv_music_player_start_time);
        tv_music_player_end_time = (TextView) mbaoContainer.findViewById(R.id.tv_music_player_end_time);
        tv_music_player_song_name = (TextView) mbaoContainer.findViewById(R.id.tv_music_player_song_name);
        tv_music_palyer_singer_name = (TextView) mbaoContainer.findViewById(R.id.tv_music_palyer_singer_name);

        // The views must be looked up before this, because updateView and later callbacks write to
        // them.
        updateView();
        attachPlayerListener();
        // Passing null installs the dismiss wrapper alone.
        setOnDismissListener(null);

        // 设置listener
        sb_music_player_prg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the bar position to the percent that seekTo takes; with max 100 and
                // progress 60 the target is 60. The check avoids dividing by zero.
                if (seekBar.getMax() != 0) {
                    int pro = seekBar.getProgress();
                    int target = pro * 100 / seekBar.getMax();
                    AodPlayer.getInstance().seekTo(target);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });
        // 设置button
        iv_music_player_play.setOnClickListener(this);
        iv_music_player_playmode.setOnClickListener(this);
        iv_music_player_close.setOnClickListener(this);
        iv_music_player_next.setOnClickListener(this);
        iv_music_player_pre.setOnClickListener(this);

        // Sets a full-width, wrap-height container with 25-pixel side margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 25;
        layoutParams.rightMargin = 25;
        mbaoContainer.setLayoutParams(layoutParams);

        setContentView(mbaoContainer);

        // Places the window at the bottom at full width and lets a touch outside dismiss it.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.MusicPlayer_Dialog);  //添加动画
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(true);

    }

    private void savePlayModeToMemory(int mode) {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY, mode);
        // commit writes at once, and it runs on every mode change, including the one during
        // construction.
        editor.commit();
    }

    private int getPlayModeByMemory() {
        SharedPreferences sp = mContext.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns order when nothing is saved, and this overrides the single default of
        // curPlayMode when updateView runs.
        return sp.getInt(KEY, MP_MusicPlayer.MODE_ORDER);
    }

}
