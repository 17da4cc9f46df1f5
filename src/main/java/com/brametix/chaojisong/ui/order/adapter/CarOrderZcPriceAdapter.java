/*
 * Binds one price entry per row in the same way as CarOrderPriceAdapter: Glide-loaded icon, name,
 * tag label, premium label, price with an enlarged number part, and a checkbox image from the
 * checked flag. Each bind hides the premium label before deciding on it and sets the tag
 * visibility and checkbox image explicitly, so a recycled row does not carry over the previous
 * entry's state.
 */
package com.brametix.chaojisong.ui.order.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.UnionPriceSection;

import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.SignUtil;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class CarOrderZcPriceAdapter extends BaseQuickAdapter<UnionPriceSection, BaseViewHolder> {

    public CarOrderZcPriceAdapter(int layoutResId, @Nullable List<UnionPriceSection> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final UnionPriceSection item) {
        ImageView icon = helper.getView(R.id.platformImageView);
        Glide.with(mContext)
                .load(item.obj.getImg())
                .into(icon);
        helper.setText(R.id.platformNameLabel, item.obj.getName());
        final TextView tv = helper.getView(R.id.bindStatusLabel);
        String tags = item.obj.getTags();
        // An empty or null tag leaves the label INVISIBLE, keeping its space.
        if (TextUtils.isEmpty(tags)) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(tags);
        }
        TextView ttPrice = helper.getView(R.id.priceLabel);
        helper.setGone(R.id.yeLAbel, false);
        float premium = item.obj.getPremium();
        String pre = "";
        // Only a premium above 0 fills pre; 2 formats as "2.00" and the label then shows "溢价2.00".
        if (premium > 0) {
            pre = String.format("%.2f", premium);
        }
        // "%.2f" rounds to two places: a price of "7.456" shows as "7.46".
        String price = String.format("%.2f", Float.parseFloat(item.obj.getPrice()));
        if (!TextUtils.isEmpty(pre)) {
            helper.setGone(R.id.yeLAbel, true);
            helper.setGone(R.id.yeLAbel, true);
            helper.setText(R.id.yeLAbel, String.format("溢价%s", pre));
        }
        price = String.format("%s元", price);
        SpannableString Sprice = new SpannableString(price);
        // Sized by the formatted number's length: "8.00元" has its 4 number
        // characters enlarged.
        Sprice.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21)), 0, price.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageView checkImg = helper.getView(R.id.checkStatusImageView);

        Drawable normalDrawable = ContextCompat.getDrawable(mContext, R.mipmap.checkbox_normal);
        // Maps the checked flag to checkbox_tint or checkbox_normal.
        Drawable drawable = item.obj.isChecked() ? ContextCompat.getDrawable(mContext, R.mipmap.checkbox_tint) : normalDrawable;
        checkImg.setImageDrawable(drawable);
        ttPrice.setText(Sprice);
    }


}
