/*
 * Shows the quick-login layout and sets its title text; it binds no click handlers and performs no
 * login itself.
 */
package com.brametix.loginRegister;

import android.widget.TextView;

import com.brametix.BaseActivity;
import com.brametix.R;

public class FastLoginAct extends BaseActivity {
  private TextView title;
  @Override
  protected void logic() {
    title.setText("快捷登录");
  }

  @Override
  protected void setAllClick() {

  }

  @Override
  protected void initViews() {
   title = (TextView)findViewById(R.id.title);
  }

  @Override
  protected void loadLayout() {
    setContentView(R.layout.activity_fast_login);
  }
}
