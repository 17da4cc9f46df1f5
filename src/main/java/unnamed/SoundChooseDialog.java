/*
 * Builds a bottom popup in code: a title row, one row per entry of OPTIONS, and a cancel row.
 * setSoundSetting stores the bean and colours the row whose PLAY_NUMS value equals its
 * is_play_num. A tap on an option dismisses the popup and hands that same bean, unchanged, to the
 * listener method for that row, so writing the new count is left to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.chaojisong.model.bean.SoundSettingBean;

/**
 * Bottom sheet choosing how often an order event's sound plays: not at all, once, three times
 * (the setting's is_play_num 0, 1 and 3); the current choice is marked.
 */
public class SoundChooseDialog extends PopupWindow {
    private static final String[] OPTIONS = {"不播放", "播放一次", "播放三次"};
    /**
     * Parallel to OPTIONS by index; a play count not in this array leaves no row marked.
     */
    private static final int[] PLAY_NUMS = {0, 1, 3};
    private final TextView titleView;
    private final TextView[] optionViews = new TextView[OPTIONS.length];
    private SoundSettingBean soundSetting;
    private OnOptionSelectListener listener;

    public interface OnOptionSelectListener {
        void onFirstOption(SoundSettingBean bean);

        void onSecondOption(SoundSettingBean bean);

        void onThirdOption(SoundSettingBean bean);
    }

    public SoundChooseDialog(Context context) {
        super(context);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        titleView = row(context, sheet, "", "#999999");
        for (int i = 0; i < OPTIONS.length; i++) {
            final int index = i;
            optionViews[i] = row(context, sheet, OPTIONS[i], "#333333");
            // index is copied to a final local so each lambda keeps its own row number.
            optionViews[i].setOnClickListener(v -> onOption(index));
        }
        row(context, sheet, "取消", "#666666").setOnClickListener(v -> dismiss());
        setContentView(sheet);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // With a background drawable and focus set, a touch outside the sheet or the back key
        // dismisses it.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * Package-private so that SoundSettingPopup2 builds its title and buttons the same way: 16 sp
     * centred text with 14 dp padding, at full width.
     */
    static TextView row(Context context, LinearLayout parent, String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void onOption(int index) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (index == 0) {
            listener.onFirstOption(soundSetting);
        } else if (index == 1) {
            listener.onSecondOption(soundSetting);
        } else {
            // Any index other than 0 and 1, in practice 2, goes to the third option.
            listener.onThirdOption(soundSetting);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * bean must not be null, since its play count is read at once; call this before showing so the
     * listener receives it.
     */
    public void setSoundSetting(SoundSettingBean bean) {
        this.soundSetting = bean;
        for (int i = 0; i < OPTIONS.length; i++) {
            optionViews[i].setTextColor(Color.parseColor(bean.getIs_play_num() == PLAY_NUMS[i] ? "#FFA200" : "#333333"));
        }
    }

    public void setListener(OnOptionSelectListener listener) {
        this.listener = listener;
    }

    public void showAtBottom(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
