/*
 * Binds official message entries to list items in one of two display modes chosen by
 * setDisplayMode. Mode 1 shows the title and creation time, plus a center-cropped banner with
 * rounded top corners when a banner URL exists. Mode 2 hides the image and shows a relative time
 * and the link text. Every item forwards clicks on its container to the shared item click
 * listener, with the entry and its position. Any mode value other than 1 or 2 only sets the title
 * and hides the cover container.
 */
package com.brametix.chaojisong.ui.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.MessageBean;
import com.brametix.chaojisong.ui.BaseExceptionTagAdapter;
import com.brametix.chaojisong.utils.ChatTimeFormatter;
import unnamed.DateUtils;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.brametix.chaojisong.widget.RatioRelativeLayout;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

public class OfficialMessageAdapter extends BaseExceptionTagAdapter<MessageBean.DataBean> {
    private int displayMode = 1;
    public OfficialMessageAdapter(List<MessageBean.DataBean> data) {
        super(data);
    }

    /**
     * Changing the mode rebinds the items through notifyDataSetChanged, so the new layout rules
     * apply at once.
     */
    public void setDisplayMode(int model) {
        displayMode = model;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_official_message;
    }
    /**
     * Corner radius in dp, converted to pixels on each bind; for example, 10 dp at a display
     * density of 2.0 gives 20 px.
     */
    private static final int corner = 10;

    @Override
    protected void convert(BaseExceptionTagAdapter<MessageBean.DataBean>.BaseViewHolder holder, int position, MessageBean.DataBean t) {
        holder.getView(R.id.rlyt_official).setOnClickListener(v ->
                onItemClickListener.onItemClick(t, position));
        ImageView image = (ImageView) holder.getView(R.id.iv_img);
        TextView titleView = (TextView) holder.getView(R.id.tv_title);
        TextView time = (TextView) holder.getView(R.id.tv_time);
        TextView time2 = (TextView) holder.getView(R.id.tv_time1);
        TextView content = (TextView) holder.getView(R.id.tv_content);
        RatioRelativeLayout container = (RatioRelativeLayout) holder.getView(R.id.coverContainer);
        // Hidden first so that only mode 1 with a banner makes it visible again; otherwise a
        // recycled holder would keep showing an old cover.
        container.setVisibility(View.GONE);
        titleView.setText(t.getTitle());
        if (displayMode == 1) {
            content.setVisibility(View.GONE);
            time2.setVisibility(View.GONE);
            time.setText(t.getCreate_time());
            if (!TextUtils.isEmpty(t.getBanner())) {
                image.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, corner, context.getResources().getDisplayMetrics());
                // CenterCrop runs before rounding, so the corners are cut on the cropped bitmap;
                // margin 0 and CornerType.TOP round only the upper two corners.
                MultiTransformation<Bitmap> bitmapTransform = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation((int) density, 0, RoundedCornersTransformation.CornerType.TOP));
                Glide.with(context).load(t.getBanner()).apply(RequestOptions.bitmapTransform(bitmapTransform)).into(image);
            } else {
                image.setVisibility(View.GONE);
            }
        } else if (displayMode == 2) {
            // Mode 2 clears the main time field and shows the time in the second time view
            // instead.
            time.setText("");
            image.setVisibility(View.GONE);
            if (TextUtils.isEmpty(t.getCreate_time())) {
                time2.setVisibility(View.GONE);
            } else {
                // The stored creation time string is parsed to milliseconds so it can be formatted
                // as a relative time.
                long timeMillis = DateUtils.parseDateTime(t.getCreate_time());
                if (position == 0 || position % 18 == 0) {
                    ChatTimeFormatter timeFormatter = new ChatTimeFormatter(context, timeMillis);
                    String timeString = timeFormatter.formatRelativeTime();
                    time2.setText(timeString);
                    time2.setVisibility(View.VISIBLE);
                } else {
                    ChatTimeFormatter timeFormatter = new ChatTimeFormatter(context, timeMillis);
                    String timeString = timeFormatter.formatRelativeTime();
                    time2.setText(timeString);
                    time2.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(t.getLink())) {
                content.setText(t.getLink());
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }
        }
    }
}
