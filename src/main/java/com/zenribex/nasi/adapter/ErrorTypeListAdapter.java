/*
 * Shows a fixed RecyclerView list of eight rows: a header at position 0 and seven error scenes at
 * positions 1 to 7, each with a select mark. At most one scene is selected at a time.
 * selectedPosition remembers that scene across rebinds, and preSelectedPos holds the holder
 * currently drawing its mark so the next tap can clear it. Each tap toggles that row and reports
 * it to the optional callback, with the scene text or with an empty string when the row is
 * deselected.
 */
package com.zenribex.nasi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.nasi.R;

import java.util.ArrayList;

import me.yokeyword.fragmentation.base.RecyclerItemCallback;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class ErrorTypeListAdapter extends RecyclerView.Adapter {
    public static final int ITEM_HEADER = 1000;
    public static final int ITEM_CONTENT = 1001;

    private Context mContext;
    private RecyclerItemCallback<String, RecyclerView.ViewHolder> recItemClick;
    private LayoutInflater mInflater = null;
    /**
     * Holds at most one content holder, the one whose mark is lit. Binding drops a holder before
     * it can show another position.
     */
    private ArrayList<RecyclerView.ViewHolder> preSelectedPos = new ArrayList<>();
    /**
     * -1 means no scene is selected.
     */
    private int selectedPosition = -1;

    public ErrorTypeListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setRecitemClick(RecyclerItemCallback<String,
            RecyclerView.ViewHolder> recItemClick) {
        this.recItemClick = recItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup
                                                                  parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case ITEM_HEADER:
                View itemHeader = mInflater.inflate(R.layout
                        .item_error_occur_header, parent, false);
                viewHolder = new ItemViewHeader(itemHeader);
                break;
            case ITEM_CONTENT:
                View itemContent = mInflater.inflate(R.layout
                        .item_error_occur_content, parent, false);
                viewHolder = new ItemViewContent(itemContent);
                break;
            // Returns null for any other type, which getItemViewType never produces.
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHeader) {
            ItemViewHeader itemViewHeader = (ItemViewHeader) holder;
            itemViewHeader.tvErrorHeader.setText(R.string.DM_Send_Error_Scene_Pick);
        } else {
            final ItemViewContent itemViewContent = (ItemViewContent) holder;
            // The position picks the scene text; positions 1 to 7 match the fixed count of 8 rows.
            switch (position) {
                case 1:
                    itemViewContent.tvErrorContent.setText(R.string.DM_Send_Error_Scene_List_1);
                    break;
                case 2:
                    itemViewContent.tvErrorContent.setText(R.string.DM_Send_Error_Scene_List_2);
                    break;
                case 3:
                    itemViewContent.tvErrorContent.setText(R.string.DM_Send_Error_Scene_List_3);
                    break;
                case 4:
                    itemViewContent.tvErrorContent.setText(R.string.DM_Send_Error_Scene_List_4);
                    break;
                case 5:
                    itemViewContent.tvErrorContent.setText(R.string.DM_Send_Error_Scene_List_5);
                    break;
                case 6:
                    itemViewContent.tvErrorContent.setText(R.string.DM_Send_Error_Scene_List_6);
                    break;
                case 7:
                    itemViewContent.tvErrorContent.setText(R.string.DM_Send_Error_Scene_List_7);
                    break;
                default:
                    break;
            }
            // The mark comes from selectedPosition rather than from the holder, so a recycled
            // holder shows the right state.
            boolean isSelected = position == selectedPosition;
            itemViewContent.ivErrorSelect.setSelected(isSelected);
            // This holder may have drawn the mark for another position, so it is dropped first. If
            // this position is the selected one, the holder becomes the only stored holder.
            preSelectedPos.remove(holder);
            if (isSelected) {
                preSelectedPos.clear();
                preSelectedPos.add(holder);
            }
            // The mark's state is read before the reset. Example: with row 3 selected, a tap on
            // row 5 clears row 3's mark and lights row 5. selectedPosition becomes 5, and the
            // callback gets 5 with row 5's text. Tapping row 5 again clears it, sets
            // selectedPosition to -1 and passes an empty string.
            itemViewContent.rlErrorContainer.setOnClickListener(v -> {
                boolean selected = itemViewContent.ivErrorSelect.isSelected();
                resetPreItemSelected();
                if (!selected) {
                    itemViewContent.ivErrorSelect.setSelected(true);
                    preSelectedPos.add(holder);
                }
                selectedPosition = selected ? -1 : position;
                if (recItemClick != null) {
                    if (!selected) {
                        recItemClick.onItemClick(position, itemViewContent.tvErrorContent.getText().toString(), -1, holder);
                    } else {
                        recItemClick.onItemClick(position, "", -1, holder);
                    }
                }
            });
        }
    }

    private void resetPreItemSelected() {
        if (preSelectedPos.size() > 0) {
            // The holder is cleared only if it is content; a recycled holder is dropped on
            // rebind, so the stored holder always shows the selected position.
            RecyclerView.ViewHolder pre = preSelectedPos.get(0);
            if (pre instanceof ItemViewContent) {
                ((ItemViewContent) pre).ivErrorSelect.setSelected(false);
                preSelectedPos.clear();
            }
        }
    }

    @Override
    public int getItemCount() {
        // 0 为 Header，1-7 为内容
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = ITEM_CONTENT;
        // Only position 0 is a header.
        if (position == 0) {
            viewType = ITEM_HEADER;
        }

        return viewType;
    }

    class ItemViewHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_error_header)
        TextView tvErrorHeader;

        public ItemViewHeader(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    class ItemViewContent extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_item_error_container)
        RelativeLayout rlErrorContainer;

        @BindView(R.id.tv_item_error_content)
        TextView tvErrorContent;

        @BindView(R.id.cb_item_error_select)
        ImageView ivErrorSelect;

        public ItemViewContent(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }
}
