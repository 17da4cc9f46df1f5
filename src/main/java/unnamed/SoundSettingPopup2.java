/*
 * Builds a bottom popup in code with a title, four check boxes, and confirm and cancel rows.
 * setSoundSetting copies the bean's four flags into the boxes. The click listeners keep "不通知"
 * apart from the rest while the user taps, and confirm reduces the boxes to flags written back
 * into that same bean before calling the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.chaojisong.model.bean.SoundSettingBean;

/**
 * Bottom sheet with several ways to be told of an event (balance low, shop unbound, courier late):
 * no notice, play once, print, SMS. "不通知" excludes the others; confirm writes the choices into
 * the setting and hands it to the listener.
 */
public class SoundSettingPopup2 extends PopupWindow {
    private final TextView titleView;
    private final CheckBox notPlayBox;
    private final CheckBox playBox;
    private final CheckBox printBox;
    private final CheckBox smsBox;
    private SoundSettingBean soundSetting;
    private OnSettingConfirmListener listener;

    public interface OnSettingConfirmListener {
        void onConfirm(SoundSettingBean setting);
    }

    public SoundSettingPopup2(Context context) {
        super(context);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        titleView = SoundChooseDialog.row(context, sheet, "", "#999999");
        notPlayBox = box(context, sheet, "不通知");
        playBox = box(context, sheet, "播放一次");
        printBox = box(context, sheet, "打印");
        smsBox = box(context, sheet, "短信");
        // A click has already toggled the box when this runs, so isChecked is its new state;
        // unchecking it changes nothing else.
        notPlayBox.setOnClickListener(v -> {
            if (notPlayBox.isChecked()) {
                playBox.setChecked(false);
                printBox.setChecked(false);
                smsBox.setChecked(false);
            }
        });
        // setChecked from code fires no click listener, so clearing one box here cannot start a
        // chain of clears.
        View.OnClickListener others = v -> {
            if (((CheckBox) v).isChecked()) {
                notPlayBox.setChecked(false);
            }
        };
        playBox.setOnClickListener(others);
        printBox.setOnClickListener(others);
        smsBox.setOnClickListener(others);
        SoundChooseDialog.row(context, sheet, "确定", "#FFA200").setOnClickListener(v -> confirm());
        SoundChooseDialog.row(context, sheet, "取消", "#666666").setOnClickListener(v -> dismiss());
        setContentView(sheet);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    private static CheckBox box(Context context, LinearLayout parent, String text) {
        CheckBox box = new CheckBox(context);
        box.setText(text);
        box.setTextSize(16);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        parent.addView(box);
        return box;
    }

    private void confirm() {
        dismiss();
        // "Nothing" holds when 不通知 is checked or no other box is, and then every other flag is
        // written as 0; play and SMS checked gives is_not_play 0, is_play_num 1, is_printer_num 0,
        // is_sms_num 1.
        boolean nothing = notPlayBox.isChecked() || !(playBox.isChecked() || printBox.isChecked() || smsBox.isChecked());
        // The bean from setSoundSetting is changed in place, so setSoundSetting must have been
        // called before the sheet is confirmed.
        soundSetting.setIs_not_play(nothing ? 1 : 0);
        soundSetting.setIs_play_num(!nothing && playBox.isChecked() ? 1 : 0);
        soundSetting.setIs_printer_num(!nothing && printBox.isChecked() ? 1 : 0);
        soundSetting.setIs_sms_num(!nothing && smsBox.isChecked() ? 1 : 0);
        if (listener != null) {
            listener.onConfirm(soundSetting);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSoundSetting(SoundSettingBean bean) {
        this.soundSetting = bean;
        // Only a flag equal to 1 checks its box; a bean with both is_not_play and is_play_num at 1
        // shows both boxes checked, and confirming it unchanged writes nothing but is_not_play 1.
        notPlayBox.setChecked(bean.getIs_not_play() == 1);
        playBox.setChecked(bean.getIs_play_num() == 1);
        printBox.setChecked(bean.getIs_printer_num() == 1);
        smsBox.setChecked(bean.getIs_sms_num() == 1);
    }

    public void setListener(OnSettingConfirmListener listener) {
        this.listener = listener;
    }

    public void showAtBottom(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
