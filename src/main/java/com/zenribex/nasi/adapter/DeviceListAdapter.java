/*
 * Shows device entries in a RecyclerView, where each row is a swipe menu with delete, confirm and
 * restart buttons. onBindViewHolder fills a row from a DMAllDevice. For a non-LAN device whose
 * online state is still NONE, it starts a lookup by bcCode through getOnLineStatu. The result
 * arrives on the main thread in fillData, which sets the item's onLine state, updates the row if
 * it still shows the same position, and reports through onSwipeListener.onGetOnline. requestCache
 * is keyed by each row's IP TextView and holds the pending lookup, so rebinding a recycled row
 * cancels the old one.
 */
package com.zenribex.nasi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.nasi.R;
import com.zenribex.nasi.model.BCDeviceInfo;
import com.zenribex.nasi.model.BCDeviceInfoData;
import com.zenribex.nasi.model.DMAllDevice;
import com.zenribex.nasi.server.ObeserverHelper;
import com.zenribex.nasi.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.base.RecyclerAdapter;
import me.yokeyword.fragmentation.kit.KnifeKit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设备列表适配器
 *
 * @see RecyclerView.Adapter
 */
public class DeviceListAdapter extends RecyclerAdapter<DMAllDevice, DeviceListAdapter.ViewHolder> {
    /**
     * Pending online lookups keyed by the IP TextView they will update. Weak keys let an entry go
     * once its TextView is unreachable, and the map is wrapped so every access is synchronized.
     */
    private Map<TextView, Subscription> requestCache = Collections.synchronizedMap(new WeakHashMap<TextView, Subscription>());
    private LayoutInflater inflater;
    /**
     * A single Animation instance shared by every row. Each delete click cancels it before
     * starting it on that row's confirm button.
     */
    private Animation AnimLeftIn;

    /**
     * When null, delete never reveals the confirm button, and restart only closes the menu.
     */
    public onSwipeListener mOnSwipeListener;

    public DeviceListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        AnimLeftIn = AnimationUtils.loadAnimation(context, R.anim.rigth_slide_enter);
    }

    public void setOnSwipeListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /**
     * Defaults to false. onBindViewHolder copies it into the enabled state of the row content area
     * and the delete button.
     */
    boolean mAllEnabled;

    public boolean isAllItemsEnabled() {
        return mAllEnabled;
    }

    public void setAllItemsEnabled(boolean allEnabled) {
        // Closes any open menu, then rebinds every row so each one picks up the new flag; with 5
        // items, positions 0 to 4 are rebound.
        closeOpenMenu();
        this.mAllEnabled = allEnabled;
        this.notifyItemRangeChanged(0, this.getItemCount());
    }

    private void closeOpenMenu() {
        // Closes the menu that SwipeMenuLayout.getViewCache returns, if there is one; with none,
        // nothing happens.
        SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
        if (viewCache != null) {
            viewCache.quickClose();
        }
    }

    @Override
    public void addData(int position, List<DMAllDevice> list) {
        closeOpenMenu();
        // Any open menu is closed first, then the list is inserted after passing through
        // filterData.
        super.addData(position, filterData(list));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.device_dialog_listview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The root of device_dialog_listview_item must be a SwipeMenuLayout, or this cast throws.
        final SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
        holder.rlty_content.setEnabled(isAllItemsEnabled());
        holder.btnDelete.setEnabled(isAllItemsEnabled());
        // fillData reads these two tags to check whether the view still shows the same position
        // and to reach the row's restart button.
        holder.textviewIp.setTag(R.id.item_position, position);
        holder.textviewIp.setTag(R.id.item_viewhodler, holder);
        final DMAllDevice item = data.get(position);

        holder.rlty_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null) {
                    // Passes the position captured when the row was bound, while the confirm
                    // button below reads holder.getAdapterPosition() at click time.
                    getRecItemClick().onItemClick(position, item, 0, holder);
                }
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    // The shared animation is cancelled before it is started on this row's confirm
                    // button.
                    AnimLeftIn.cancel();
                    holder.btn_confirm.startAnimation(AnimLeftIn);
                    holder.btn_confirm.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDel(holder.getAdapterPosition(), item);
                }
            }
        });

        // Closing the menu hides confirm again, so the next swipe shows delete first.
        layout.setSwipeSwitchListener(new SwipeMenuLayout.SwipeSwitchListener() {
            @Override
            public void endMenuClosed(SwipeMenuLayout view) {
                holder.btn_confirm.setVisibility(View.GONE);
            }
        });
        holder.btn_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes even when no listener is set.
                layout.quickClose();
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onRestart(position, item);
                }
            }
        });
        final String ssid = item.ssid;
        // A null or empty ssid is shown as "--".
        if (ssid == null || ssid.equals("")) {
            holder.textviewSsid.setText("--");
        } else {
            holder.textviewSsid.setText(item.ssid);
        }
        // LAN rows cannot be swiped; REMOTE and SHARE rows swipe left. Any other type keeps the
        // icon and swipe settings left on the recycled layout.
        if (item.type == DMAllDevice.LAN) {
            holder.iv_device_icon.setImageResource(R.drawable.lan_device);
            layout.setIos(true).setLeftSwipe(false).setSwipeEnable(false);
        } else if (item.type == DMAllDevice.REMOTE) {
            holder.iv_device_icon.setImageResource(R.drawable.remote_device);
            layout.setIos(true).setLeftSwipe(true).setSwipeEnable(true);
        } else if (item.type == DMAllDevice.SHARE) {
            holder.iv_device_icon.setImageResource(R.drawable.share_device);
            layout.setIos(true).setLeftSwipe(true).setSwipeEnable(true);
        }
        // statu 0 hides both views, 1 shows only the progress bar, and any other value shows only
        // the status image.
        if (item.statu == 0) {
            holder.iv_device_statu.setVisibility(View.GONE);
            holder.pb_device_statu.setVisibility(View.GONE);
        } else if (item.statu == 1) {
            holder.iv_device_statu.setVisibility(View.GONE);
            holder.pb_device_statu.setVisibility(View.VISIBLE);
        } else {
            holder.iv_device_statu.setVisibility(View.VISIBLE);
            holder.pb_device_statu.setVisibility(View.GONE);
        }
        // Cancels a lookup still attached to this recycled TextView, so its result is not applied
        // to the new item.
        Subscription remove = requestCache.remove(holder.textviewIp);
        if (remove != null) {
            remove.unsubscribe();
        }
        if (item.type == DMAllDevice.LAN) {
            holder.textviewIp.setText(item.ip);
            holder.textviewIp.setVisibility(View.VISIBLE);
        } else {
            // NONE hides the IP text, shows restart and starts a lookup. OUTLINE shows the offline
            // text and hides restart. Any other state hides the text and shows restart.
            if (item.onLine == DMAllDevice.OnLineStatu.NONE) {
                holder.textviewIp.setText("");
                holder.textviewIp.setVisibility(View.GONE);
                holder.btn_restart.setVisibility(View.VISIBLE);
                getOnLineStatu(position, item, holder.textviewIp);
            } else if (item.onLine == DMAllDevice.OnLineStatu.OUTLINE) {
                holder.textviewIp.setText(getString(R.string.DM_MDNS_Device_Status_Offline));
                holder.textviewIp.setVisibility(View.VISIBLE);
                holder.btn_restart.setVisibility(View.GONE);
            } else {
                holder.textviewIp.setText("");
                holder.textviewIp.setVisibility(View.GONE);
                holder.btn_restart.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every branch adds the device, so the result is a new list with the same elements in the same
     * order; 3 devices in gives the same 3 out, and empty gives empty.
     */
    private List<DMAllDevice> filterData(List<DMAllDevice> datas) {
        List<DMAllDevice> temp = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            DMAllDevice device = datas.get(i);
            if (device.onLine == DMAllDevice.OnLineStatu.ONLINE) {
                if (device.type == DMAllDevice.LAN) {
                    temp.add(device);
                } else if (device.type == DMAllDevice.REMOTE) {
                    temp.add(device);
                } else {
                    temp.add(device);
                }
            } else {
                temp.add(device);
            }
        }
        return temp;
    }

    public void getOnLineStatu(final int position, final DMAllDevice item, final TextView textView) {
        // With a null item or an empty bcCode, nothing is requested: onLine stays as it was, and
        // onGetOnline is not called.
        String bcCode = "";
        if (item != null && !TextUtils.isEmpty(item.bcCode)) {
            bcCode = item.bcCode;
        } else {
            return;
        }

        // The lookup runs on the io scheduler and its results come back on the main thread.
        // Success and error both end in fillData, with null info on error.
        Subscription subscribe = ObeserverHelper.getObeserverOnDeviceInfoByBcCode(bcCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BCDeviceInfo>() {
                    @Override
                    public void call(BCDeviceInfo bcDeviceInfo) {
                        fillData(position, item, textView, bcDeviceInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        fillData(position, item, textView, null);
                    }
                });
        // Stored under the TextView so that rebinding the row, or fillData, can find it and remove
        // it.
        requestCache.put(textView, subscribe);
    }

    /**
     * The item is marked ONLINE on every path except one: a matching position, errorCode 0, and
     * non-null data reporting offline, which marks it OUTLINE and shows the offline text. For
     * example, if a row bound at position 3 is rebound to 7 before the reply arrives, the tag
     * reads 7, so the item becomes ONLINE and the view is left untouched.
     */
    private void fillData(int position, DMAllDevice item, TextView textView, BCDeviceInfo bcDeviceInfo) {
        // Only touch the view if it is still bound to the same position
        if (textView != null && position == (Integer) textView.getTag(R.id.item_position)) {
            if (bcDeviceInfo != null && bcDeviceInfo.getErrorCode() == 0) {
                BCDeviceInfoData data = bcDeviceInfo.getData();
                if (data != null) {

                    ViewHolder tag = (ViewHolder) textView.getTag(R.id.item_viewhodler);
                    // When online, the row keeps the state set at bind time: IP text hidden and
                    // restart visible.
                    if (data.getOnline()) {
                        item.onLine = DMAllDevice.OnLineStatu.ONLINE;
                    } else {
                        item.onLine = DMAllDevice.OnLineStatu.OUTLINE;
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(getString(R.string.DM_MDNS_Device_Status_Offline));
                        tag.btn_restart.setVisibility(View.GONE);
                    }
                } else {
                    item.onLine = DMAllDevice.OnLineStatu.ONLINE;
                }
            } else {
                item.onLine = DMAllDevice.OnLineStatu.ONLINE;
            }
        } else {
            item.onLine = DMAllDevice.OnLineStatu.ONLINE;
        }

        // The listener is told on every path, including errors and stale positions.
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onGetOnline(position, item);
        }
        // Drops the finished lookup's entry for this TextView.
        requestCache.remove(textView);
    }

    /**
     * Its fields are filled by KnifeKit.bind in the constructor, through
     * DeviceListAdapter$ViewHolder_ViewBinding, which finds each view by its id.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_device_dialog_listview_item_ssid)
        TextView textviewSsid;
        @BindView(R.id.tv_device_dialog_listview_item_ip)
        TextView textviewIp;

        @BindView(R.id.pb_device_statu)
        ProgressBar pb_device_statu;
        @BindView(R.id.iv_device_statu)
        ImageView iv_device_statu;
        @BindView(R.id.iv_device_icon)
        ImageView iv_device_icon;
        @BindView(R.id.smContentView)
        RelativeLayout rlty_content;
        @BindView(R.id.btnDelete)
        Button btnDelete;
        @BindView(R.id.btn_confirm)
        Button btn_confirm;
        @BindView(R.id.btn_restart)
        Button btn_restart;
        @BindView(R.id.llyt_content)
        LinearLayout llyt_content;


        public ViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same single layout, so one view type is enough.
        return 0;
    }


    /**
     * onDel comes from the confirm button with the adapter position at click time. onGetOnline
     * comes after each lookup result. onRestart comes from the restart button with the bind-time
     * position.
     */
    public interface onSwipeListener {
        void onDel(int position, DMAllDevice item);

        void onGetOnline(int position, DMAllDevice item);

        void onRestart(int position, DMAllDevice item);
    }
}
