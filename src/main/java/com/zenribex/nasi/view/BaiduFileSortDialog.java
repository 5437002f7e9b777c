/*
 * Dialog that lets the user pick one of six sort orders (name, size or time, each descending or
 * ascending) and stores the choice as a code from 1 to 6. The current code is read from
 * OkHttpUtils.baiduSort when the views are built, and clicks keep exactly one option selected.
 * saveCurrentSort writes the selected code to SPUtils under baidu_sort and back to
 * OkHttpUtils.baiduSort. Options are usually gathered through Builder, whose build passes them to
 * the constructor, and the right button saves before calling the caller's listener.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.R;
import com.zenribex.nasi.server.OkHttpUtils;
import com.zenribex.nasi.utils.SPUtils;

public class BaiduFileSortDialog extends UDiskBaseDialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout layout_size;
    private RelativeLayout layout_date;
    private RelativeLayout layout_name;
    private ImageView cb_name_aesc;
    private ImageView cb_name_desc;
    private ImageView cb_size_aesc;
    private ImageView cb_size_desc;
    private ImageView cb_time_aesc;
    private ImageView cb_time_desc;
    /**
     * Sort code: 1 name descending, 2 name ascending, 3 size descending, 4 size ascending, 5 time
     * descending, 6 time ascending.
     */
    int sortValue;
    boolean visible = true;
    /**
     * Visibility of the size, date and name rows; read once in initViews, so they must be set
     * before it runs.
     */
    boolean showSizeItem = true;
    boolean showDateItem = true;
    boolean showNameItem = true;
    private int mType;
    private int mOrder;
    boolean isOnlyTimeSort = false;

    /**
     * Builds the dialog with all three rows shown and with no title or buttons set here.
     */
    public BaiduFileSortDialog(Context context, int type) {
        super(context);
        mContext = context;
        super.initView(type, R.layout.dialog_sort);
        this.setCancelable(true);
        initViews();
    }

    public BaiduFileSortDialog(final Builder builder) {
        super(builder.context);
        mContext = builder.context;
        // The show flags are copied before initViews runs, since initViews reads them to hide
        // rows.
        showDateItem = builder.showDateItem;
        showSizeItem = builder.showSizeItem;
        showNameItem = builder.showNameItem;
        mType = builder.type;
        isOnlyTimeSort = builder.isOnlyTimeSort;
        super.initView(builder.type, R.layout.dialog_sort);
        this.setCancelable(true);
        initViews();
        setTitleContent(builder.title);
        // The left button only forwards to the builder's listener, if any, and does not save the
        // sort.
        if (builder.leftBtnString != null)
            super.setLeftBtn(builder.leftBtnString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.leftBtnListenter != null)
                        builder.leftBtnListenter.onClick(dialog, which);
                }
            });
        if (builder.rightBtnString != null)
            super.setRightBtn(builder.rightBtnString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving first means the caller's listener already sees the new code in
                    // OkHttpUtils.baiduSort.
                    saveCurrentSort();
                    if (builder.rightBtnListenter != null)
                        builder.rightBtnListenter.onClick(dialog, which);
                }
            });
    }

    private void initViews() {
        // The sort rows are looked up through getCustomView, so this runs only after
        // super.initView has been given R.layout.dialog_sort.
        View view = getCustomView();
        cb_name_aesc = view.findViewById(R.id.cb_name_aesc);
        cb_name_desc = view.findViewById(R.id.cb_name_desc);
        cb_size_aesc = view.findViewById(R.id.cb_size_aesc);
        cb_size_desc = view.findViewById(R.id.cb_size_desc);
        cb_time_aesc = view.findViewById(R.id.cb_time_aesc);
        cb_time_desc = view.findViewById(R.id.cb_time_desc);
        cb_name_aesc.setOnClickListener(this);
        cb_name_desc.setOnClickListener(this);
        cb_size_aesc.setOnClickListener(this);
        cb_size_desc.setOnClickListener(this);
        cb_time_aesc.setOnClickListener(this);
        cb_time_desc.setOnClickListener(this);
        layout_date = view.findViewById(R.id.layout_time);
        layout_name = view.findViewById(R.id.layout_name);
        layout_size = view.findViewById(R.id.layout_size);
        // GONE rather than INVISIBLE, so a hidden row takes no space.
        layout_date.setVisibility(showDateItem ? View.VISIBLE : View.GONE);
        layout_name.setVisibility(showNameItem ? View.VISIBLE : View.GONE);
        layout_size.setVisibility(showSizeItem ? View.VISIBLE : View.GONE);
        // Pre-selects the stored sort so the dialog opens on the current choice.
        getCurrentSortInfo();
    }

    /**
     * Forwards to the given listener; unlike the right button, it saves nothing.
     */
    @Override
    public void setLeftBtn(CharSequence str, final DialogInterface.OnClickListener listener) {
        super.setLeftBtn(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which);
            }
        });
    }

    /**
     * Wraps the listener so the selection is saved before it runs.
     */
    @Override
    public void setRightBtn(CharSequence str, final DialogInterface.OnClickListener listener) {
        super.setRightBtn(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveCurrentSort();
                listener.onClick(dialog, which);
            }
        });
    }

    /**
     * Clears all six indicators, then selects the one matching the stored code; a code outside 1
     * to 6 leaves none selected.
     */
    private void getCurrentSortInfo() {
        sortValue = OkHttpUtils.baiduSort;
        cb_name_aesc.setSelected(false);
        cb_name_desc.setSelected(false);
        cb_size_aesc.setSelected(false);
        cb_size_desc.setSelected(false);
        cb_time_aesc.setSelected(false);
        cb_time_desc.setSelected(false);
        switch (sortValue) {
            case 1:
                cb_name_desc.setSelected(true);
                break;
            case 2:
                cb_name_aesc.setSelected(true);
                break;
            case 3:
                cb_size_desc.setSelected(true);
                break;
            case 4:
                cb_size_aesc.setSelected(true);
                break;
            case 5:
                cb_time_desc.setSelected(true);
                break;
            case 6:
                cb_time_aesc.setSelected(true);
                break;
        }
    }

    /**
     * Turns the selection back into a code, e.g. time ascending selected gives 6. If nothing is
     * selected, sortValue keeps the code loaded in getCurrentSortInfo, so the stored sort is
     * written back unchanged.
     */
    public void saveCurrentSort() {
        if (cb_name_desc.isSelected())
            sortValue = 1;
        else if (cb_name_aesc.isSelected())
            sortValue = 2;
        else if (cb_time_desc.isSelected())
            sortValue = 5;
        else if (cb_time_aesc.isSelected())
            sortValue = 6;
        else if (cb_size_desc.isSelected())
            sortValue = 3;
        else if (cb_size_aesc.isSelected())
            sortValue = 4;
        // Persisted for later sessions and mirrored in the static field that getCurrentSortInfo
        // reads the next time the dialog is built.
        SPUtils.put(BrothersApplication.getInstance(), "baidu_sort", sortValue);
        OkHttpUtils.baiduSort = sortValue;

    }

    /**
     * Collects dialog options; every show flag defaults to true, and build hands the whole builder
     * to the dialog constructor.
     */
    public static class Builder {

        DialogInterface.OnClickListener leftBtnListenter;
        DialogInterface.OnClickListener rightBtnListenter;
        String leftBtnString;
        String rightBtnString;
        Context context;
        String title;
        int type;

        boolean showDateItem = true;
        boolean showSizeItem = true;
        boolean showNameItem = true;
        boolean isOnlyTimeSort = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder showDate(boolean show) {
            this.showDateItem = show;
            return this;
        }

        public Builder showSize(boolean show) {
            this.showSizeItem = show;
            return this;
        }

        public Builder showName(boolean show) {
            this.showNameItem = show;
            return this;
        }

        public Builder setTitleContent(String title) {
            this.title = title;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder isOnlyTimeSort(boolean only) {
            this.isOnlyTimeSort = only;
            return this;
        }

        /**
         * A null label means the dialog gets no left button at all.
         */
        public Builder setLeftBtn(String str, DialogInterface.OnClickListener listener) {
            leftBtnString = str;
            leftBtnListenter = listener;
            return this;
        }


        /**
         * A null label skips the button; a null listener still leaves the save on click.
         */
        public Builder setRightBtn(String str, DialogInterface.OnClickListener listener) {
            rightBtnString = str;
            rightBtnListenter = listener;
            return this;
        }

        public BaiduFileSortDialog build() {
            return new BaiduFileSortDialog(this);
        }

    }

    /**
     * Makes the six indicators behave like radio buttons: all are cleared, then only the tapped
     * one is selected; nothing is saved until saveCurrentSort runs.
     */
    @Override
    public void onClick(View v) {
        cb_name_aesc.setSelected(false);
        cb_name_desc.setSelected(false);
        cb_size_aesc.setSelected(false);
        cb_size_desc.setSelected(false);
        cb_time_aesc.setSelected(false);
        cb_time_desc.setSelected(false);
        switch (v.getId()) {
            case R.id.cb_name_aesc:
                cb_name_aesc.setSelected(true);
                break;
            case R.id.cb_name_desc:
                cb_name_desc.setSelected(true);
                break;
            case R.id.cb_size_aesc:
                cb_size_aesc.setSelected(true);
                break;
            case R.id.cb_size_desc:
                cb_size_desc.setSelected(true);
                break;
            case R.id.cb_time_aesc:
                cb_time_aesc.setSelected(true);
                break;
            case R.id.cb_time_desc:
                cb_time_desc.setSelected(true);
                break;

        }
    }
}
