/*
 * Binds one exception report per row: order number, an order status label, the exception time, up
 * to four attachment images, a user note, a flow of tag chips, an avatar and a name. getLayoutId
 * and bindItem override hooks of the base adapter, whose holder getView looks up child views, and
 * taps on the image area go to the base class through onItemClick. Null text fields on the bean
 * are replaced with empty strings in place, so binding changes the item itself.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ExceptionTagListBean;
import com.brametix.chaojisong.ui.BaseExceptionTagAdapter;
import unnamed.ImageLoader2;
import com.brametix.chaojisong.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ExceptionTagAdapter extends BaseExceptionTagAdapter<ExceptionTagListBean> {
    private Context context;

    public ExceptionTagAdapter(Context context, List<ExceptionTagListBean> data) {
        super(data);
        this.context = context;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_exception_tag_layout;
    }

    @Override
    protected void bindItem(BaseExceptionTagAdapter<ExceptionTagListBean>.BaseViewHolder holder, int pos, ExceptionTagListBean item) {
        // The lambda keeps this row's item and position, so a tap reports the bound item to the
        // base onItemClick.
        holder.getView(R.id.ll_img_content).setOnClickListener(
                v -> {
                    onItemClick(item,pos);
                }
        );
        TextView orderTitle = (TextView) holder.getView(R.id.st_order_no);
        if (item.order_no == null) item.order_no = "";
        orderTitle.setText("订单号：" + item.order_no);
        TextView orderStaus = (TextView) holder.getView(R.id.st_order_status);
        // Only status "2" and "3" have a label; any other value, or null, hides the view.
        if (item.order_status != null) {
            orderStaus.setVisibility(View.VISIBLE);
            if (item.order_status.equals("2")) {
                orderStaus.setText("取货中");
            } else if (item.order_status.equals("3")) {
                orderStaus.setText("送货中");
            } else {
                orderStaus.setVisibility(View.GONE);
            }
        } else {
            orderStaus.setVisibility(View.GONE);
        }
        TextView timeTxt = (TextView) holder.getView(R.id.tv_order_time);
        if (item.exception_time == null) item.exception_time = "";
        timeTxt.setText(item.exception_time);
        ImageView imgExceptionOne = (ImageView) holder.getView(R.id.iv_exception_one);
        ImageView imgExceptionTwo = (ImageView) holder.getView(R.id.iv_exception_two);
        ImageView imgExceptionThree = (ImageView) holder.getView(R.id.iv_exception_three);
        ImageView imgExceptionFour = (ImageView) holder.getView(R.id.iv_exception_four);
        List<ImageView> imgs = new ArrayList<>();
        imgs.add(imgExceptionOne);
        imgs.add(imgExceptionTwo);
        imgs.add(imgExceptionThree);
        imgs.add(imgExceptionFour);
        // The comma-separated string is split in order, so URL n goes to image slot n; an empty
        // entry such as the middle of "a,,b" leaves its slot hidden while "b" still fills slot
        // three.
        if(item.exception_attachment != null){
            List<String> urls = new ArrayList<>();
            String[] urlList = item.exception_attachment.split(",");
            for (String url:urlList){
                urls.add(url);
            }
            // All four slots are hidden first so a recycled row does not keep images from an
            // earlier item.
            for (ImageView img : imgs) {
                img.setVisibility(View.GONE);
            }
            if (urls.size()>0){
                for (int i = 0;i<urls.size();i++){
                    ImageView imageView = imgs.get(i);
                    if (!TextUtils.isEmpty(urls.get(i))){
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoader2.loadImage(context,urls.get(i),imageView, R.drawable.image_download_failed);
                    }

                }
            }

        }else{
            imgExceptionOne.setVisibility(View.GONE);
            imgExceptionTwo.setVisibility(View.GONE);
            imgExceptionThree.setVisibility(View.GONE);
            imgExceptionFour.setVisibility(View.GONE);
        }
        TextView exceptionContent = (TextView) holder.getView(R.id.st_exception_content);
        // TextUtils.isEmpty covers both null and "", so the note is hidden for either.
        if (!TextUtils.isEmpty(item.exception_content)) {
            exceptionContent.setVisibility(View.VISIBLE);
            if (item.exception_content == null) item.exception_content = "";
            exceptionContent.setText("用户备注：" + item.exception_content);
        } else {
            exceptionContent.setVisibility(View.GONE);
        }
        XCFlowLayout flLayout = (XCFlowLayout) holder.getView(R.id.fl_tag);
        List<ExceptionTagListBean.tagBean> tagList = item.exception_tag;
        // Old chips are removed because the flow layout is reused across rows and addView below
        // would otherwise append to them.
        if(flLayout!=null){
            flLayout.removeAllViews();
        }
        if (tagList != null) {
            if (tagList.size() > 0) {
                // One LayoutParams object with 10 px margins on every side is shared by all chips
                // of this row.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int margins = 10;
                itemParams.setMargins(margins, margins, margins, margins);

                int color = ContextCompat.getColor(context, R.color.white);
                for (int n = 0; n < item.exception_tag.size(); n++) {
                    ExceptionTagListBean.tagBean tag = item.exception_tag.get(n);
                    // Each tag becomes a single-line TextView with 12 sp text and padding of 20 px
                    // left and right and 10 px top and bottom, cut with an ellipsis at the end
                    // when too long.
                    TextView txv = new TextView(context);
                    txv.setPadding(20, 10, 20, 10);
                    txv.setText(tag.name);
                    txv.setTextSize(12);
                    txv.setEllipsize(TextUtils.TruncateAt.END);
                    txv.setSingleLine();
                    txv.setGravity(Gravity.CENTER);
                    txv.setTextColor(color);
                    txv.setBackgroundResource(R.drawable.bg_exception_tag);
                    txv.setLayoutParams(itemParams);
                    flLayout.addView(txv, itemParams);
                }
            }
        }
        ImageView imgView = (ImageView) holder.getView(R.id.iv_img);
        // A non-empty avatar URL is loaded with default_avatar passed alongside; otherwise the
        // view is hidden.
        if(!TextUtils.isEmpty(item.avatar)){
            imgView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance();
            ImageLoader2.loadImage(context,item.avatar,imgView ,R.drawable.default_avatar);
        }else{
            imgView.setVisibility(View.GONE);
        }
        TextView textView = (TextView) holder.getView(R.id.tv_name);
        if(item.name == null) item.name = "";
        textView.setText(item.name);
    }
}
