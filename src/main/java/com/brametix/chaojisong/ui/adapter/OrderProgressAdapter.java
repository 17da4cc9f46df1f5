/*
 * Shows an order's progress as a timeline list, one row per string entry, with entries separated
 * by "|" into title, content and an optional date. getView splits each entry and fills the row.
 * The content is drawn in one of three ways: as text with the pickup-code part colored, as up to
 * four photo thumbnails that open a LookingPhotoDialog when tapped, or as plain text. Row 0 is
 * highlighted in an accent that depends on the style set through setData, and rows 0 and 1 share
 * that accent on their lines. The last row hides its trailing line. setData must supply the
 * FragmentManager before any photo is tapped.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brametix.R;
import com.brametix.chaojisong.ui.MyBaseAdapter;
import com.brametix.chaojisong.ui.dialog.LookingPhotoDialog;
import com.brametix.chaojisong.utils.GlideUtils;
import com.brametix.chaojisong.utils.UiUtils;
import com.brametix.chaojisong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Order进度
 */

public class OrderProgressAdapter extends MyBaseAdapter<String> {

    private static final String TAG = OrderProgressAdapter.class.getSimpleName();

    /**
     * 数据
     */
    private List<String> mData;

    /**
     * 样式
     */
    private int mType;

    /**
     * 查看图片窗口
     */
    private LookingPhotoDialog mLookingPhotoDialog;

    /**
     * Host for the photo dialog, supplied only through setData; a tap on a photo uses it directly.
     */
    private FragmentManager manager;

    /**
     * 照片视图集合
     */
    private List<ImageView> mViewList;

    /**
     * Keeps its own reference to the list so getView can index it and compare against its size for
     * the last row.
     */
    public OrderProgressAdapter(Context context, List<String> datas) {
        super(context, datas);
        this.mData = datas;
    }

    /**
     * 设置数据
     *
     * @param manager  FragmentManager
     * @param type     样式
     */
    public void setData(FragmentManager manager, int type) {
        // Only stores both values; no redraw is requested, so call it before the list is shown. An
        // unset type stays 0 and falls into the default (orange) branches.
        this.mType = type;
        this.manager = manager;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {

        // Inflates only when no recycled row is passed in; otherwise the old row's child views are
        // reused through ViewHolder.get.
        if (itemView == null)
            itemView = inflater.inflate(R.layout.item_order_details_progress, null);
        TextView tvTitle = ViewHolder.get(itemView, R.id.item_order_details_progress_title);
        TextView tvContent = ViewHolder.get(itemView, R.id.item_order_details_progress_content);
        TextView tvDate = ViewHolder.get(itemView, R.id.item_order_details_progress_date);
        View lineView = ViewHolder.get(itemView, R.id.item_order_details_progress_line);
        View lineViewTwo = ViewHolder.get(itemView, R.id.item_order_details_progress_line_two);
        ImageView imgView = ViewHolder.get(itemView, R.id.item_order_details_progress_img);

        /**
         * 照片展示区
         */
        ImageView iv_one = ViewHolder.get(itemView, R.id.iv_one);
        ImageView iv_two = ViewHolder.get(itemView, R.id.iv_two);
        ImageView iv_three = ViewHolder.get(itemView, R.id.iv_three);
        ImageView iv_four = ViewHolder.get(itemView, R.id.iv_four);

        // Rebuilt on every call so the list always matches the four slots of the row being bound
        // now.
        mViewList = new ArrayList<>();

        mViewList.add(iv_one);
        mViewList.add(iv_two);
        mViewList.add(iv_three);
        mViewList.add(iv_four);

        // Recycled rows may still show photos and listeners from an earlier entry, so every slot
        // is hidden and detached before this entry's content is applied.
        for (ImageView photoView : mViewList) {
            photoView.setVisibility(View.GONE);
            photoView.setOnClickListener(null);
        }


        // Each entry must have at least two "|"-separated parts, because split[1] is read below
        // whatever the branch.
        String moduleString = mData.get(position);
        String[] split = moduleString.split("\\u007C");
        tvTitle.setText(split[0]);

        // The date is set only when a third part exists; with two parts tvDate keeps whatever text
        // the row already had.
        if (split.length == 3) {
            tvDate.setText(split[2]);
        }

        // Colors the label and the five characters after it, nine in all; for content
        // "请凭取件密码123456取件" the label starts at 2 and characters 2 to 10 are colored. At least five
        // characters must follow the label or setSpan throws.
        if (split[1].contains("取件密码")) {
            SpannableStringBuilder style = new SpannableStringBuilder(split[1]);
            style.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.colorPrimary)),
                    split[1].indexOf("取件密码"), split[1].indexOf("取件密码") + 9,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(style);

        } else if (split[1].contains("http://res.kaishisong.com/")) {

            // Each comma-separated URL fills the photo slot with the same index, so the first URL
            // goes to iv_one, the second to iv_two, and so on.
            final String[] urls = split[1].split(",");

            for (int i = 0; i < urls.length; i++) {
                // A final copy of the loop index for the lambda, so each thumbnail opens the
                // viewer at its own photo.
                final int index = i;
                ImageView iv = mViewList.get(i);
                iv.setVisibility(View.VISIBLE);
                GlideUtils.getInstance().glideLoad(context, urls[i], iv, R.drawable.img_loading);

                iv.setOnClickListener(v -> {

                    // A new dialog is made on each tap and given the whole URL array plus the
                    // tapped index. The isAdded check guards show().
                    mLookingPhotoDialog = new LookingPhotoDialog();
                    mLookingPhotoDialog.setPhotos(urls, index);
                    if (!mLookingPhotoDialog.isAdded()) {
                        mLookingPhotoDialog.show(manager, "");
                    }

                });

            }

        } else {
            tvContent.setText(split[1]);
        }


        // Row 0 is styled as the current step; every other row is grey.
        if (position == 0) {

            tvTitle.setTextColor(UiUtils.getColor(R.color.colorPrimary));
            tvDate.setTextColor(UiUtils.getColor(R.color.colorPrimary));
            tvContent.setTextColor(UiUtils.getColor(R.color.gray_333333));
            // Row 0's second line is painted white.
            lineViewTwo.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));

            // Styles 2 and 4 use the primary color; styles 1 and 3 and any other value use orange.
            switch (mType) {
                case 1:
                    lineView.setBackgroundColor(UiUtils.getColor(R.color.color_ff9800));
                    imgView.setImageDrawable(UiUtils.getDrawable(R.drawable.shape_yellow_progress));

                    break;
                case 2:
                    lineView.setBackgroundColor(UiUtils.getColor(R.color.colorPrimary));
                    imgView.setImageDrawable(UiUtils.getDrawable(R.drawable.shape_currend_progress));
                    break;
                case 3:
                    lineView.setBackgroundColor(UiUtils.getColor(R.color.color_ff9800));
                    imgView.setImageDrawable(UiUtils.getDrawable(R.drawable.shape_yellow_progress));
                    break;
                case 4:
                    lineView.setBackgroundColor(UiUtils.getColor(R.color.colorPrimary));
                    imgView.setImageDrawable(UiUtils.getDrawable(R.drawable.shape_currend_progress));
                    break;
                default:
                    lineView.setBackgroundColor(UiUtils.getColor(R.color.color_ff9800));
                    imgView.setImageDrawable(UiUtils.getDrawable(R.drawable.shape_yellow_progress));
                    break;

            }

        } else {
            tvTitle.setTextColor(UiUtils.getColor(R.color.gray_999999));
            tvDate.setTextColor(UiUtils.getColor(R.color.gray_999999));
            tvContent.setTextColor(UiUtils.getColor(R.color.gray_999999));
            lineView.setBackgroundColor(UiUtils.getColor(R.color.gray_999999));

            // Row 1's second line takes the same accent as row 0's line, chosen by the same mType
            // mapping, so the colored segment runs from row 0 into row 1.
            if (position == 1) {
                switch (mType) {
                    case 1:
                        lineViewTwo.setBackgroundColor(UiUtils.getColor(R.color.color_ff9800));
                        break;
                    case 2:
                        lineViewTwo.setBackgroundColor(UiUtils.getColor(R.color.colorPrimary));
                        break;
                    case 3:
                        lineViewTwo.setBackgroundColor(UiUtils.getColor(R.color.color_ff9800));
                        break;
                    case 4:
                        lineViewTwo.setBackgroundColor(UiUtils.getColor(R.color.colorPrimary));
                        break;
                    default:
                        lineViewTwo.setBackgroundColor(UiUtils.getColor(R.color.color_ff9800));
                        break;
                }

            } else {
                // Rows from index 2 on get a grey second line.
                lineViewTwo.setBackgroundColor(UiUtils.getColor(R.color.gray_999999));
            }

            imgView.setImageDrawable(UiUtils.getDrawable(R.drawable.shape_gray_progress));
        }

        // The last row has no next step, so its line is hidden. INVISIBLE keeps its space in the
        // layout; every other row turns it back on, because views are recycled.
        if (position == mData.size() - 1) {
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        return itemView;
    }
}
