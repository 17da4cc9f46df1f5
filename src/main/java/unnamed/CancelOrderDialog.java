/*
 * A full-width dialog that asks the user to confirm cancelling an order. It shows a title, two
 * description lines and an optional rule button. Every constructor runs initView, which inflates
 * the layout, caches the text views and wires the three buttons. Setters only change the shown
 * text when given a non-empty string. Choices go to a single OnChoiceListener, and the cancel
 * button just closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brametix.R;

public class CancelOrderDialog extends Dialog {
  public CancelOrderDialog(Context context) {
    super(context, R.style.custom_dialog2);
    initView();
  }

  public CancelOrderDialog(Context context, int themeResId) {
    super(context, themeResId);
    initView();
  }

  protected CancelOrderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    initView();
  }

  void initView(){
    this.setContentView(R.layout.dialog_cancelorder);
    // A rule click reports to the listener but leaves the dialog open, unlike submit.
    findViewById(R.id.ruleBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(listener !=null){
          listener.onChoice(true);
        }
      }
    });
    titleLabel = findViewById(R.id.tv_title_label);
    oneDesc = findViewById(R.id.tv_one_desc);
    twoDesc = findViewById(R.id.tv_two_dec);
    ruleButton = findViewById(R.id.ruleBtn);
    // Runs after setContentView so the window exists; the edited attributes only apply once passed
    // back through setAttributes.
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(lp);// 设置并保存属性
    findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The dialog is dismissed before the listener runs, so the callback always sees it closed.
        dismiss();
        if(listener != null){
          listener.onChoice(false);
        }
      }
    });
  }

  private TextView twoDesc;
  private TextView oneDesc;
  private TextView titleLabel;
  /**
   * Returns this so it can be chained right after construction.
   */
  public CancelOrderDialog setListener(OnChoiceListener listener){
    this.listener = listener;
    return this;
  }
  /**
   * A null or empty string keeps the layout's default text instead of clearing it; the other text
   * setters behave the same way.
   */
  public void setOneDesc(String desc){
    if (!TextUtils.isEmpty(desc)){
      oneDesc.setText(desc);
    }
  }

  public void setRuleText(String rule){
    if (!TextUtils.isEmpty(rule)){
      ruleButton.setText(rule);
    }
  }

  /**
   * Passing a String picks this overload over Dialog's CharSequence one, so the in-layout label
   * changes rather than the window title.
   */
  public void setTitle(String title){
    if (!TextUtils.isEmpty(title)){
      titleLabel.setText(title);
    }
  }

  public void setRuleVisible(boolean ruleVisible) {
    if(ruleVisible){
      ruleButton.setVisibility(View.VISIBLE);
    }else{
      // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
      ruleButton.setVisibility(View.GONE);
    }
  }

  public void setTwoDesc(String desc){
    if (!TextUtils.isEmpty(desc)){
      twoDesc.setText(desc);
    }
  }

  // true when the rule button was clicked, false after submit
  public interface OnChoiceListener{
    void onChoice(boolean apply);
  }
  /**
   * If null, rule clicks do nothing and submit only dismisses.
   */
  OnChoiceListener listener;
  private TextView ruleButton;//申请取消规则

}
