/*
 * Binds message beans into the item_official_message layout through BaseAdapter2's convert hook.
 * Each row reports taps on its container to the inherited item click listener, together with the
 * bean and its position. setMode switches which optional part is shown and redraws all rows.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.MessageBean;

import java.util.List;

/**
 * Official messages of the message centre. Mode 1 (notices) shows title, time and banner; mode 2
 * (system messages) shows title, time and the link text.
 */
public class MessageAdapter extends BaseAdapter2<MessageBean.DataBean> {
    /**
     * Starts in mode 1, so banners show until setMode changes it.
     */
    private int mode = 1;

    public MessageAdapter(List<MessageBean.DataBean> data) {
        super(data);
    }

    public void setData(List<MessageBean.DataBean> data) {
        setDatas(data);
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_official_message;
    }

    @Override
    protected void convert(BaseAdapter2<MessageBean.DataBean>.ViewHolder holder, int position, MessageBean.DataBean bean) {
        holder.getView(R.id.rlyt_official).setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClickListner(bean, position);
            }
        });
        holder.setText(R.id.tv_title, bean.getTitle());
        holder.setText(R.id.tv_time, bean.getCreate_time());
        TextView content = holder.getView(R.id.tv_content);
        // The link shows only in mode 2 and only when it is not empty; its text is cleared when
        // hidden, so a recycled row never keeps old text.
        boolean showLink = mode == 2 && !TextUtils.isEmpty(bean.getLink());
        content.setVisibility(showLink ? View.VISIBLE : View.GONE);
        content.setText(showLink ? bean.getLink() : "");
        ImageView image = holder.getView(R.id.iv_img);
        // A banner loads only in mode 1 with a non-empty URL, and without a placeholder.
        boolean showBanner = mode == 1 && !TextUtils.isEmpty(bean.getBanner());
        image.setVisibility(showBanner ? View.VISIBLE : View.GONE);
        if (showBanner) {
            ImageLoader2.loadImage(holder.itemView.getContext(), bean.getBanner(), image, 0);
        }
    }
}
