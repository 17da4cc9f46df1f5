/*
 * Fills each row of a sound-settings list from a SoundSettingBean and turns taps on row controls
 * into Handler messages. getView reuses rows through ViewHolder. It writes the bean's title,
 * switch state, play label, prefix and up to four description lines, then tags each tappable view
 * with the row position and attaches the shared clickListener. The listener reads the tag back and
 * updates some bean fields. It then sends the Handler from the constructor a message whose what
 * code names the action, with arg1 the position and obj the bean.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.SoundSettingBean;

import java.util.List;

import unnamed.BaseListAdapter;

public class SoundChooseAdapter extends BaseListAdapter<SoundSettingBean> {
    private List<SoundSettingBean> soundList;
    /**
     * One listener serves every row. It relies on getView having set each tapped view's tag to the
     * row position, which it parses to pick the bean from getData().
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = Integer.valueOf(view.getTag().toString());
            SoundSettingBean bean = (SoundSettingBean) getData().get(position);
            Message message = handler.obtainMessage();
            switch (view.getId()) {
                case R.id.tv_sound:
                    message.what = 0;
                    bean.is_play = 1;
                    break;
                // The code comes from the shown text: 设置时长 gives 4 and 设置金额 gives 5, with 5
                // winning if both appear. Text with neither keeps the default what from
                // obtainMessage.
                case R.id.tv_title_des_setting_four:
                    String msg = ((TextView) view).getText().toString().trim();
                    if (!TextUtils.isEmpty(msg)) {
                        if (msg.contains("设置时长")) {
                            message.what = 4;
                        }
                        if (msg.contains("设置金额")) {
                            message.what = 5;
                        }
                    }
                    break;

                // By the time onClick runs the Switch already shows its new state. isChecked gives
                // is_switch 2 when on and 1 when off, and what ends as 2 either way.
                case R.id.sw_sound:
                    Switch swSound = (Switch) view;
                    message.what = 1;
                    bean.is_play = 0;
                    if (swSound.isChecked()) {
                        bean.is_switch = 2;
                        message.what = 2;
                        bean.is_play = 0;
                    } else {
                        bean.is_switch = 1;
                        message.what = 2;
                        bean.is_play = 0;
                    }
                    break;
                case R.id.ll_right_content:
                    message.what = 2;
                    bean.is_play = 0;
                    break;
                case R.id.ll_add_prefix_sound:
                    message.what = 3;
                    break;
            }
            // arg1 and obj are set in every case, so the Handler gets both the index and the bean
            // with its fields already updated.
            message.arg1 = position;
            message.obj = bean;
            message.sendToTarget();
        }
    };
    private Context context;
    private Handler handler;

    public SoundChooseAdapter(Context context, List<SoundSettingBean> list, Handler handler) {
        super(context, list);
        this.context = context;
        this.handler = handler;
        this.soundList = list;
    }

    /**
     * Rewrites the row's state on every call, because a recycled view still shows the previous
     * item's values.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        String des = "";
        SoundSettingBean soundSettingBean = (SoundSettingBean) getItem(i);
        // A new row is inflated without a parent and keeps its holder as the row view's tag. A
        // recycled row gets its holder back from that tag.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_sound_setting_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvTitle.setText(soundSettingBean.title);
        if (soundSettingBean.is_open == 1) {
            viewHolder.swSound.setChecked(true);
        } else {
            viewHolder.swSound.setChecked(false);
        }
        viewHolder.swSound.setTag(Integer.valueOf(i));
        viewHolder.swSound.setOnClickListener(clickListener);
        if (soundSettingBean.getIs_play_num() == 0) {
            viewHolder.mTvDesText.setText("不播放");
        }
        if (soundSettingBean.getIs_play_num() == 1) {
            viewHolder.mTvDesText.setText("播放一次");
        }
        if (soundSettingBean.getIs_play_num() == 3) {
            viewHolder.mTvDesText.setText("播放三次");
        }
        // The play button and prefix area show for any non-zero play count, such as 3. The block
        // below may override this for three codes.
        if (soundSettingBean.getIs_play_num() == 0) {
            viewHolder.tvSound.setVisibility(View.GONE);
            viewHolder.mLLAddPrefixSound.setVisibility(View.GONE);
        } else {
            viewHolder.tvSound.setVisibility(View.VISIBLE);
            viewHolder.mLLAddPrefixSound.setVisibility(View.VISIBLE);
        }
        // For these codes the label becomes a '+'-joined list of the enabled actions and replaces
        // the one set above. For example, is_not_play 1, is_play_num 1, is_printer_num 0 and
        // is_sms_num 1 give 不通知+播放一次+短信; if none is enabled, the label is empty.
        if (!TextUtils.isEmpty(soundSettingBean.getCode()) && (
                soundSettingBean.getCode().equals("is_balance_enough")
                        || soundSettingBean.getCode().equals("is_shop_unbind")
                        || soundSettingBean.getCode().equals("is_time_out"))
        ) {
            if (soundSettingBean.getIs_not_play() == 1) {
                des = "不通知";
            }
            if (soundSettingBean.getIs_play_num() == 1) {
                if (!TextUtils.isEmpty(des)) {
                    des = des + "+播放一次";
                } else {
                    des = "播放一次";
                }
            }
            if (soundSettingBean.getIs_printer_num() == 1) {
                if (!TextUtils.isEmpty(des)) {
                    des = des + "+打印";
                } else {
                    des = des + "打印";
                }
            }
            if (soundSettingBean.getIs_sms_num() == 1) {
                if (!TextUtils.isEmpty(des)) {
                    des = des + "+短信";
                } else {
                    des = des + "短信";
                }
            }
            // Here only a play count of exactly 1 shows the play button and prefix area, so a
            // count of 3 hides them for these codes.
            if (soundSettingBean.getIs_play_num() == 1) {
                viewHolder.tvSound.setVisibility(View.VISIBLE);
                viewHolder.mLLAddPrefixSound.setVisibility(View.VISIBLE);

            } else {
                viewHolder.tvSound.setVisibility(View.GONE);
                viewHolder.mLLAddPrefixSound.setVisibility(View.GONE);

            }
            viewHolder.mTvDesText.setText(des);
        }
        // A prefix count of 0 shows only the image. Otherwise the image is hidden and the text
        // shows getIs_prefix_name. If getGetIs_prefix_name is empty, the image is shown again
        // instead.
        if (soundSettingBean.getIs_prefix_num() == 0) {
            viewHolder.mTvAddPrefixText.setVisibility(View.GONE);
            viewHolder.mIvPrefixImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvPrefixImg.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(soundSettingBean.getGetIs_prefix_name())) {
                viewHolder.mTvAddPrefixText.setVisibility(View.VISIBLE);
                viewHolder.mTvAddPrefixText.setText(soundSettingBean.getIs_prefix_name());
            } else {
                viewHolder.mIvPrefixImg.setVisibility(View.VISIBLE);
            }
        }
        if (soundSettingBean.getTitle_arr_des() != null && soundSettingBean.getTitle_arr_des().size() > 0) {
            // a recycled row may have hidden the container for an item without descriptions
            viewHolder.mLLTitleDecContent.setVisibility(View.VISIBLE);
            // All four lines are hidden first. Each non-empty entry at list position 0 to 3 is
            // then shown in the matching view, and entries past the fourth are ignored. Lines two
            // and four also take the app_theme_btn_bg colour.
            viewHolder.mTvTitleDesTextOne.setVisibility(View.GONE);
            viewHolder.mTvTitleDesTextTwo.setVisibility(View.GONE);
            viewHolder.mTvTitleDesTextThree.setVisibility(View.GONE);
            viewHolder.mTvTitleDesTextFour.setVisibility(View.GONE);
            for (String des1 : soundSettingBean.getTitle_arr_des()) {
                int indexOf = soundSettingBean.getTitle_arr_des().indexOf(des1);
                if (indexOf == 0 && !TextUtils.isEmpty(des1)) {
                    viewHolder.mTvTitleDesTextOne.setVisibility(View.VISIBLE);
                    viewHolder.mTvTitleDesTextOne.setText(des1);
                }
                if (indexOf == 1 && !TextUtils.isEmpty(des1)) {
                    viewHolder.mTvTitleDesTextTwo.setVisibility(View.VISIBLE);
                    viewHolder.mTvTitleDesTextTwo.setText(des1);
                    viewHolder.mTvTitleDesTextTwo.setTextColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                }
                if (indexOf == 2 && !TextUtils.isEmpty(des1)) {
                    viewHolder.mTvTitleDesTextThree.setVisibility(View.VISIBLE);
                    viewHolder.mTvTitleDesTextThree.setText(des1);
                }
                if (indexOf == 3 && !TextUtils.isEmpty(des1)) {
                    viewHolder.mTvTitleDesTextFour.setVisibility(View.VISIBLE);
                    viewHolder.mTvTitleDesTextFour.setText(des1);
                    viewHolder.mTvTitleDesTextFour.setTextColor(context.getResources().getColor(R.color.app_theme_btn_bg));
                }
            }
        } else {
            viewHolder.mLLTitleDecContent.setVisibility(View.GONE);
        }
        // Positions are re-tagged on every bind, so a recycled row reports its current index
        // rather than the one it was created for.
        viewHolder.tvSound.setTag(Integer.valueOf(i));
        viewHolder.tvSound.setOnClickListener(clickListener);
        viewHolder.swSound.setTag(Integer.valueOf(i));
        viewHolder.swSound.setOnClickListener(clickListener);
        viewHolder.mLLRightContent.setTag(Integer.valueOf(i));
        viewHolder.mLLRightContent.setOnClickListener(clickListener);
        viewHolder.mLLAddPrefixSound.setTag(Integer.valueOf(i));
        viewHolder.mLLAddPrefixSound.setOnClickListener(clickListener);

        // The fourth description line is clickable so that its text can select what 4 or 5 in
        // clickListener. Autoboxing gives it an Integer tag like the others.
        viewHolder.mTvTitleDesTextFour.setTag(i);
        viewHolder.mTvTitleDesTextFour.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Holds the row's child views. The binding fills them on construction and nulls them on
     * unbind.
     */
    static class ViewHolder {
        @BindView(R.id.lin_content_container)
        LinearLayout linContentContainer;
        @BindView(R.id.tv_title_text)
        TextView tvTitle;
        @BindView(R.id.tv_sound)
        TextView tvSound;
        @BindView(R.id.sw_sound)
        Switch swSound;
        @BindView(R.id.ll_right_content)
        LinearLayout mLLRightContent;
        @BindView(R.id.tv_des_text)
        TextView mTvDesText;
        @BindView(R.id.iv_arrow)
        ImageView mIvArrow;
        @BindView(R.id.ll_add_prefix_sound)
        LinearLayout mLLAddPrefixSound;
        @BindView(R.id.tv_add_prefix_sound)
        TextView mTvAddPrefixText;
        @BindView(R.id.iv_add_prefix_img)
        ImageView mIvPrefixImg;
        @BindView(R.id.ll_title_dec_content)
        LinearLayout mLLTitleDecContent;
        @BindView(R.id.tv_title_des_text_one)
        TextView mTvTitleDesTextOne;
        @BindView(R.id.tv_title_des_text_two)
        TextView mTvTitleDesTextTwo;
        @BindView(R.id.tv_title_des_text_three)
        TextView mTvTitleDesTextThree;
        @BindView(R.id.tv_title_des_setting_four)
        TextView mTvTitleDesTextFour;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
