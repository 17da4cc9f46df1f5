/*
 * Shows a bottom-anchored popup listing sound prefixes in a RecyclerView, with cancel and confirm
 * buttons that only dismiss it. Tapping a row dismisses the popup, stores that prefix in the
 * current SoundSettingBean and reports the changed setting to the listener. Tapping a row's play
 * control reports only the prefix. updatePrefixes must supply the setting and setListener the
 * listener before the rows are tapped. Touches above the edit area close the popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.SoundPrefixBean;
import com.brametix.chaojisong.model.bean.SoundSettingBean;

import java.util.List;
import androidx.annotation.NonNull;

public class SoundSettingPopup extends PopupWindow {
  private Context context;
  private View contentView;
  private RecyclerView prefixList;
  private TextView cancelButton;
  private TextView rightButton;
  private RelativeLayout titleLayout;
  private RelativeLayout contentLayout;
  private RelativeLayout bottomLayout;
  private TextView titleView;
  private RelativeLayout sheetLayout;
  private EditText prefixEditText;

 List<SoundPrefixBean> prefixes;
 private SoundSettingBean soundSetting;
 private OnSoundSelectListener listener;
 BaseQuickAdapter<SoundPrefixBean, BaseViewHolder> prefixAdapter;


 public interface OnSoundSelectListener {
   void onSoundSettingChanged(SoundSettingBean setting);
  void onPrefixClicked(SoundPrefixBean prefix);
  }

  /**
   * Inflation and window setup must come before initViews, because findView searches contentView;
   * the optional bottom-bar view is shown only after the views are set up.
   */
  public SoundSettingPopup(final Context context,List<SoundPrefixBean> prefixes) {
    this.context=context;
    this.prefixes=prefixes;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView =  inflater.inflate(R.layout.dialog_setting_sound_three_layout, null);
    this.setContentView(contentView);
    /*设置弹窗的width、height*/
    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setFocusable(true);
    this.setAnimationStyle(R.style.popup_window_style);
    // A semi-transparent black background covers the area around the sheet.
    ColorDrawable dw = new ColorDrawable(0xb0000000);
    this.setBackgroundDrawable(dw);
    contentView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // An ACTION_UP whose y lies above the top of the edit area dismisses the popup, treating
        // it as a tap outside the sheet.
        int top = contentView.findViewById(R.id.ll_order_edit).getTop();
        int y=(int) event.getY();
        if(event.getAction()== MotionEvent.ACTION_UP){
          if(y<top){
            dismiss();
          }
        }
        // Every touch on the content view is consumed, whatever its action.
        return true;
      }
    });
    initViews();

    //判断是否有底部虚拟按键
    if (ContextUtils.hasBottomView(this.context))
      findView(R.id.iv_bottom_view).setVisibility(View.VISIBLE);
  }

  /**
   * findView
   * @param id view的id
   * @param <T> 泛型
   */
  public <T extends View> T findView(int id) {
    return contentView.findViewById(id);
  }


  private void initViews(){
    //取消按钮
    this.cancelButton = (TextView)this.findView(R.id.tv_cancel);

    //设置标题
    this.titleView = (TextView)this.findView(R.id.tv_title);

    this.rightButton = (TextView)this.findView(R.id.tv_right_btn);
    this.rightButton.setOnClickListener(v -> onConfirmClick(v));
    this.cancelButton.setOnClickListener(v -> onCancelClick(v));

    this.prefixList=(RecyclerView)this.findView(R.id.rv_list_item);
    this.prefixList.setLayoutManager(new LinearLayoutManager(context));
    // Rows bind each bean's name and register the play control so that child clicks reach the
    // handler below.
    this.prefixAdapter = new BaseQuickAdapter<SoundPrefixBean, BaseViewHolder>(R.layout.adapter_sound_prefix_item,this.prefixes) {
      @Override
      protected void convert(@NonNull BaseViewHolder helper, SoundPrefixBean bean) {
        helper.setText(R.id.tv_title_text, bean.getName());
        helper.addOnClickListener(R.id.tv_sound_play);
        // The play control is hidden only for the row whose name equals the literal "不设置", so that
        // row cannot trigger onPrefixClicked.
        if(bean.name!=null&&bean.name.equals("不设置"))
          helper.setVisible(R.id.tv_sound_play,false);
        else
          helper.setVisible(R.id.tv_sound_play,true);

      }
    };

    this.prefixList.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position is looked up in the current prefixes field, so the lookup uses whatever list
        // updatePrefixes last stored.
        SoundPrefixBean bean = prefixes.get(position);
        // 修改popup中的目标
        dismiss();
        // The chosen prefix changes the shared SoundSettingBean object in place, and that same
        // object is then passed to the listener.
        soundSetting.setPrefixBean(bean);
        listener.onSoundSettingChanged(soundSetting);
      }
    });

    this.prefixList.addOnItemTouchListener(new OnItemChildClickListener() {
      @Override
      public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Unlike a row click, this leaves the popup open and leaves soundSetting unchanged.
        SoundPrefixBean bean = prefixes.get(position);
        listener.onPrefixClicked(bean);
      }
    });

    this.prefixList.setAdapter(this.prefixAdapter);
  }

  private void onConfirmClick(View v){
   dismiss();


  }




  private void onCancelClick(View v){

   dismiss();
  }



  public void setTitle(String title) {
    this.titleView.setText(title);
  }

  /**
   * Replaces the setting that later row clicks will modify and the list used to resolve click
   * positions.
   */
  public void updatePrefixes(SoundSettingBean bean,List<SoundPrefixBean> prefixes) {
    this.soundSetting=bean;
    this.prefixes = prefixes;
    // The adapter is refreshed only for a non-empty list; an empty list leaves the rows on screen
    // unchanged.
    if(prefixes.size()>0)
        this.prefixAdapter.notifyDataSetChanged();
  }

  public void setListener(OnSoundSelectListener listener) {
    this.listener = listener;
  }

  /**
   * Anchors the popup to the bottom of the window that holds the given view, with no offset.
   */
  public void show(View view){
    this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
  }

  public void setRightButtonText(String txt){
    rightButton.setText(txt);
  }


}
