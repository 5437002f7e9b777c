/*
 * Lets the user pick one of six file sort orders (name, time or size, each ascending or
 * descending) and stores the choice in preferences. Either constructor inflates the sort layout
 * and calls initViews, which wires the six images to onClick and preselects the stored order
 * through getCurrentSortInfo. onClick leaves at most one image selected. The right button's
 * wrapper calls saveCurrentSort, which writes the chosen order under the time-only or general key
 * and then sends an analytics event. The Builder gathers the row flags, title and buttons before
 * construction, because initViews reads those flags.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.zenribex.dmsdk.model.DMFileSort;

public class DMSortDialog extends UDiskBaseDialog implements View.OnClickListener{
	private Context mContext;
	
	private RelativeLayout layout_name;
	private RelativeLayout layout_time;
	private RelativeLayout layout_size;
	
	private ImageView cb_time_aesc;
	private ImageView cb_time_desc;
	private ImageView cb_size_aesc;
	private ImageView cb_size_desc;
	private ImageView cb_name_aesc;
	private ImageView cb_name_desc;
	private int mType;
	private int mOrder;
	boolean visible = true;
	boolean showSizeItem = true;
	boolean showDateItem = true;
	boolean showNameItem = true;
	/**
	 * Chooses between DMFILE_TIME_SORT_KEY and DMFILE_SORT_KEY for both reading and saving, so a
	 * time-only list keeps its order apart from the general one.
	 */
	boolean isOnlyTimeSort = false;
	
	/**
	 * Uses the given style and the field defaults: all three rows shown and the general preference
	 * key.
	 */
	public DMSortDialog(Context context, int style) {
		super(context);
		mContext = context;
		initView(style, R.layout.dialog_sort);
		this.setCancelable(true);
		this.initViews();
	}
	
	/**
	 * The flags are copied from the builder before initView and initViews run, since initViews
	 * reads them to hide rows and to pick the preference key; assigning them later would show
	 * every row and read the general key.
	 */
	public DMSortDialog(final DMSortDialog.Builder builder) {
		super(builder.context);
		mContext = builder.context;
		showDateItem = builder.showDateItem;
		showSizeItem = builder.showSizeItem;
		showNameItem = builder.showNameItem;
		mType = builder.type;
		isOnlyTimeSort = builder.isOnlyTimeSort;
		initView(builder.type, R.layout.dialog_sort);
		this.setCancelable(true);
		this.initViews();
		
		setTitleContent(builder.title);
		// A button is set only when the builder has a label for it. super is called directly so
		// the overrides below do not wrap the listener a second time, and a null listener is
		// checked before use.
		if (builder.leftBtnString!= null) {
			super.setLeftBtn(builder.leftBtnString, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (builder.leftBtnListenter != null) {
						builder.leftBtnListenter.onClick(dialog, which);
					}
				}
			});
		}
		
		if (builder.rightBtnString!= null) {
			super.setRightBtn(builder.rightBtnString, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Saves before the caller's listener runs, so that listener can already read
					// the new order from preferences.
					saveCurrentSort();
					if (builder.rightBtnListenter != null) {
						builder.rightBtnListenter.onClick(dialog, which);
					}
				}
			});
		}
	}
	
	/**
	 * Both constructors call this after initView, because every lookup goes through getCustomView.
	 */
	private void initViews() {
		View customView = this.getCustomView();
		cb_name_aesc = (ImageView) customView.findViewById(R.id.cb_name_aesc); 
		cb_name_desc = (ImageView) customView.findViewById(R.id.cb_name_desc);
		cb_size_aesc = (ImageView) customView.findViewById(R.id.cb_size_aesc); 
		cb_size_desc = (ImageView) customView.findViewById(R.id.cb_size_desc);
		cb_time_aesc = (ImageView) customView.findViewById(R.id.cb_time_aesc); 
		cb_time_desc = (ImageView) customView.findViewById(R.id.cb_time_desc);
		
		cb_name_aesc.setOnClickListener(this);
		cb_name_desc.setOnClickListener(this);
		cb_size_aesc.setOnClickListener(this);
		cb_size_desc.setOnClickListener(this);
		cb_time_aesc.setOnClickListener(this);
		cb_time_desc.setOnClickListener(this);
		
		//datelayout
		layout_time = (RelativeLayout) customView.findViewById(R.id.layout_time);
		layout_name = (RelativeLayout) customView.findViewById(R.id.layout_name);
		layout_size = (RelativeLayout) customView.findViewById(R.id.layout_size);
		layout_time.setVisibility(showDateItem ? View.VISIBLE : View.GONE);
		layout_name.setVisibility(showNameItem ? View.VISIBLE : View.GONE);
		layout_size.setVisibility(showSizeItem ? View.VISIBLE : View.GONE);
		
		//当前已选择哪种排序
		getCurrentSortInfo();
	}
	
	/**
	 * Unlike the right button, this wrapper only forwards; listener must be non-null, since it is
	 * called without a check.
	 */
	@Override
	public void setLeftBtn(CharSequence title, final DialogInterface.OnClickListener listener) {
		super.setLeftBtn(title, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, which);
			}
		});
	}
	
	@Override
	public void setRightBtn(CharSequence title,
			final DialogInterface.OnClickListener listener) {
		super.setRightBtn(title, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same save-then-forward order as the builder's right button, applied to dialogs
				// made with the style constructor.
				saveCurrentSort();
				listener.onClick(dialog, which);
			}
		});
	}
	
	//排序类型：0/1 名称升/降序，2/3 时间升/降序，4/5 大小升/降序
	private void getCurrentSortInfo() {

		// A missing key reads as time descending. A stored value that matches none of the six
		// cases leaves every image unselected.
		int sortType = 0;
		if (isOnlyTimeSort) {
			sortType = (int) SPUtils.get(getContext(), "DMFILE_TIME_SORT_KEY", DMFileSort.SORT_TYPE_TIME_DESC);
		} else {
			sortType = (int) SPUtils.get(getContext(), "DMFILE_SORT_KEY", DMFileSort.SORT_TYPE_TIME_DESC);
		}
		
		cb_name_aesc.setSelected(false); 
		cb_name_desc.setSelected(false);
		cb_size_aesc.setSelected(false);
		cb_size_desc.setSelected(false);
		cb_time_aesc.setSelected(false);
		cb_time_desc.setSelected(false);
		switch (sortType) {
		
		case DMFileSort.SORT_TYPE_NAME_ASC:
			cb_name_aesc.setSelected(true);
			break;
		case DMFileSort.SORT_TYPE_NAME_DESC:
			cb_name_desc.setSelected(true);
			break;
		case DMFileSort.SORT_TYPE_TIME_ASC:
			cb_time_aesc.setSelected(true);
			break;
		case DMFileSort.SORT_TYPE_TIME_DESC:
			cb_time_desc.setSelected(true);
			break;
		case DMFileSort.SORT_TYPE_SIZE_ASC:
			cb_size_aesc.setSelected(true);
			break;
		case DMFileSort.SORT_TYPE_SIZE_DESC:
			cb_size_desc.setSelected(true);
			break;

		default:
			break;
		}
	}
	

	
	/**
	 * 保存当前选择的排序方式
	 */
	public void saveCurrentSort() {
		
		// Starts at time descending, so that order is stored when no image is selected. The checks
		// run in a fixed order, but onClick leaves at most one image selected, so at most one
		// branch matches.
		int sortType = DMFileSort.SORT_TYPE_TIME_DESC;
		if (cb_name_desc.isSelected()) {
			sortType = DMFileSort.SORT_TYPE_NAME_DESC;
		}else if (cb_name_aesc.isSelected()) {
			sortType = DMFileSort.SORT_TYPE_NAME_ASC;
		}else if (cb_time_desc.isSelected()) {
			sortType = DMFileSort.SORT_TYPE_TIME_DESC;
		}else if (cb_time_aesc.isSelected()) {
			sortType = DMFileSort.SORT_TYPE_TIME_ASC;
		}else if (cb_size_desc.isSelected()) {
			sortType = DMFileSort.SORT_TYPE_SIZE_DESC;
		}else if (cb_size_aesc.isSelected()) {
			sortType = DMFileSort.SORT_TYPE_SIZE_ASC;
		}
		
		if (isOnlyTimeSort) {
			SPUtils.put(this.getContext(), "DMFILE_TIME_SORT_KEY", sortType);
		} else {
			SPUtils.put(this.getContext(), "DMFILE_SORT_KEY", sortType);
		}
		
		recordToUmeng();
	}
	
	/**
	 * 友盟分析
	 */
	private void recordToUmeng() {
		// Sends at most one event per save, matching the selected image; if none is selected no
		// event is sent, even though time descending was stored.
		if (cb_name_desc.isSelected()) {
			MobclickAgent.onEvent(mContext, "Operate_Sort_Name_Za");
		}else if (cb_name_aesc.isSelected()) {
			MobclickAgent.onEvent(mContext, "Operate_Sort_Name_Az");
		}else if (cb_time_desc.isSelected()) {
			MobclickAgent.onEvent(mContext, "Operate_Sort_Date_Descending");
		}else if (cb_time_aesc.isSelected()) {
			MobclickAgent.onEvent(mContext, "Operate_Sort_Date_Ascending");
		}else if (cb_size_desc.isSelected()) {
			MobclickAgent.onEvent(mContext, "Operate_Sort_Size_Descending");
		}else if (cb_size_aesc.isSelected()) {
			MobclickAgent.onEvent(mContext, "Operate_Sort_Size_Ascending");
		}
	}

	/**
	 * Collects options for the DMSortDialog(Builder) constructor. Unset flags keep the defaults
	 * below, type defaults to 0 and is passed to initView as the style, and a null button label
	 * means that button is not set.
	 */
	public static class Builder {
		Context context;
		boolean showDateItem = true;
		boolean showSizeItem = true;
		boolean showNameItem = true;
		boolean isOnlyTimeSort = false;
		int type;
		String title;
		String leftBtnString;
		android.content.DialogInterface.OnClickListener leftBtnListenter;
		String rightBtnString;
		android.content.DialogInterface.OnClickListener rightBtnListenter;
	
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder showDate(boolean show) {
			showDateItem = show;
			return this;
		}
		
		public Builder showSize(boolean show) {
			showSizeItem = show;
			return this;
		}
		
		public Builder showName(boolean show) {
			showNameItem = show;
			return this;
		}
		
		public Builder setTitleContent(String content) {
			this.title = content;
			return this;
		}
		
		public Builder setType(int type) {
			this.type = type;
			return this;
		}
		
		public Builder isOnlyTimeSort(boolean isOnly) {
			this.isOnlyTimeSort = isOnly;
			return this;
		}
		
		public Builder setLeftBtn(String leftBtnString,
				android.content.DialogInterface.OnClickListener leftBtnListenter) {
			this.leftBtnString = leftBtnString;
			this.leftBtnListenter = leftBtnListenter;
			return this;
		}
		
		public Builder setRightBtn(String rightBtnString,
				android.content.DialogInterface.OnClickListener rightBtnListenter) {
			this.rightBtnString = rightBtnString;
			this.rightBtnListenter = rightBtnListenter;
			return this;
		}
		
		public DMSortDialog build() {
			return new DMSortDialog(this);
		}
	}

	/**
	 * Clears all six images before setting the tapped one, so they act like radio buttons. A view
	 * with any other id leaves all six cleared, and saveCurrentSort would then store time
	 * descending.
	 */
	@Override
	public void onClick(View v) {
		
		//六个选择框互斥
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

		default:
			break;
		}
	}
	
}
