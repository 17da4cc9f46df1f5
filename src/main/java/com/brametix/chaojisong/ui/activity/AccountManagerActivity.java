/*
 * Lists the accounts saved in AccountManager and lets the user switch to one, delete one or add
 * one through LoginActivity. Tapping a row other than the active account refreshes that account's
 * token with its stored key and last location. On success the stored token, expiry, key and login
 * data are overwritten, the account is saved again, and the check mark moves. A failed switch or
 * the add button opens LoginActivity; for users of type "1" it waits for a result, then reloads
 * the list, fetches user info under code 113 and finishes with a back_type result. currentUserId
 * is shared between the switch flow and the row binder, which uses it to mark the active row and
 * stop it being swiped.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.CallBack;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AuthBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brametix.chaojisong.utils.AccountManager;
import unnamed.ApiRequestPresenter;
import unnamed.EventBus;
import unnamed.HttpHelper;
import unnamed.ImageLoader2;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import io.reactivex.disposables.Disposable;
import unnamed.ToastUtils;

//账号切换
public class AccountManagerActivity extends BaseActivity implements MvpContract.LoadingContract {
    private Toolbar headToolbar;
    private TextView titleLabel;
    private ImageView rightButton;
    private RecyclerView recyclerView;
    private TextView rightTitleView;
    private LinearLayout addButton;

    /**
     * Backed by the same accounts list, so every edit to accounts must be followed by a notify
     * call for the rows to match.
     */
    private BaseQuickAdapter<JSONObject, BaseViewHolder> accountAdapter;
    LoadingDialog loadingDialog;
    /**
     * Each element holds "user_user_key" and "user_user_login_data", the latter a JSON string
     * carrying id, nickname, tel, avatar, adcode, lng and lat.
     */
    List<JSONObject> accounts;
    /**
     * Id taken from the stored login data; set in initView, after a switch and after a login
     * result, and compared against each row's id.
     */
    String currentUserId;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Parsed from the stored login data; stays null when nothing is stored, which sends both login
     * paths to a plain startActivity.
     */
    UserInfoBean userInfo;

    @Override
    protected void initData() {
        String user = (String) PreferenceHelper.get("user_user_login_data", "");
        if (!TextUtils.isEmpty(user)) {
            userInfo = JsonUtils.fromJson(user, UserInfoBean.class);
        }
        accounts = new ArrayList<>();
        JSONArray array = AccountManager.getAccounts();
        // Copies AccountManager's array into a plain list; optJSONObject gives null for a
        // non-object entry, which the tap handler would then fail on.
        for (int i = 0; i < array.length(); i++) {
            accounts.add(array.optJSONObject(i));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, View view, int position) {
                try {
                    final JSONObject account = accounts.get(position);
                    JSONObject userLoginData = new JSONObject(account.optString("user_user_login_data"));
                    JSONObject currentUserLoginData = new JSONObject((String) PreferenceHelper.get("user_user_login_data", "{}"));
                    // Tapping the active account does nothing: with ids "7" and "7" the method
                    // returns before any dialog or request.
                    if (userLoginData.optString("id").equals(currentUserLoginData.optString("id"))) {
                        return;
                    }
                    loadingDialog.setMessage("正在切换").show();

                    String adcode = userLoginData.optString("adcode");
                    String lastLon = userLoginData.optString("lng");
                    String lastLat = userLoginData.optString("lat");

                    // Request code -100 is passed through to the callback; the token is renewed
                    // with the selected account's key and its last known lng, lat and adcode plus
                    // the app version name.
                    Rx.sendHttp(-100, Rx.create().refreshToken(account.optString("user_user_key"), lastLon, lastLat, adcode, SignUtil.getVersionName(AccountManagerActivity.this)), new CallBack() {
                        @Override
                        public void setDisposable(Disposable disposable) {

                        }

                        @Override
                        public void loading(int code) {

                        }

                        @Override
                        public <T> void onSuccess(int code, T resultClass) {
                            Result<AuthBean> result = (Result<AuthBean>) resultClass;
                            AuthBean authBean = result.data;
                            // The dialog is also closed in onCompleted, so a second dismiss is
                            // expected here.
                            loadingDialog.dismiss();
                            ToastUtils.show(AccountManagerActivity.this, "切换成功");
                            PreferenceHelper.put("user_apitoken", authBean.getToken());
                            PreferenceHelper.put("user_exp_time", authBean.getExp_time());
                            PreferenceHelper.put("user_user_key", account.optString("user_user_key"));
                            PreferenceHelper.put("user_user_login_data", account.optString("user_user_login_data"));
                            // Saving again stores the fresh token and expiry for this account
                            // alongside its key and login data.
                            AccountManager.addAccount(authBean.getToken(), authBean.getExp_time(), account.optString("user_user_key"),
                                    account.optString("user_user_login_data"));

                            try {
                                // Read back from preferences just written, so currentUserId now
                                // equals the switched-to account's id.
                                currentUserId = new JSONObject((String) PreferenceHelper.get("user_user_login_data", "{}")).optString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rebinding moves the check mark and swipe lock to the new active row.
                            adapter.notifyDataSetChanged();

                            //发送切换用户成功的事件
                            EventBus.getInstance().post(167);
                        }

                        @Override
                        public void onError(int code, Throwable throwable) {
                            ToastUtils.show(AccountManagerActivity.this, "切换失败,请重新登录");
                            loadingDialog.dismiss();

                            //切换失败，跳转到登录页面
                            if (userInfo != null) {
                                // Type "1" uses request code 40002, so a successful login returns
                                // through onActivityResult and ends in refreshCurrentUserToken;
                                // other users get no result back.
                                if (userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) {
                                    startActivityForResult(new Intent(AccountManagerActivity.this, LoginActivity.class), 40002);
                                } else {
                                    startActivity(new Intent(AccountManagerActivity.this, LoginActivity.class));
                                }
                            } else {
                                startActivity(new Intent(AccountManagerActivity.this, LoginActivity.class));
                            }
                        }

                        @Override
                        public void onCompleted(int code) {
                            loadingDialog.dismiss();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        accountAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.cell_account, accounts) {
            @Override
            protected void convert(@NonNull final BaseViewHolder holder, final JSONObject item) {
                ImageView avatarImageView = holder.getView(R.id.avatarImageView);
                ImageView chooseImageView = holder.getView(R.id.chooseImageView);
                final SwipeMenuLayout itemView = holder.getView(R.id.root);

                // Reset first because views are recycled; a row that fails to parse keeps swipe
                // disabled.
                itemView.setSwipeEnable(false);

                try {
                    JSONObject userLoginData = new JSONObject(item.optString("user_user_login_data"));
                    String nickname = userLoginData.optString("nickname");
                    // Falls back to the phone number when no nickname is stored.
                    if (TextUtils.isEmpty(nickname)) {
                        nickname = userLoginData.optString("tel");
                    }

                    String avatar = userLoginData.optString("avatar");
                    holder.setText(R.id.nameLabel, nickname);
                    if (!TextUtils.isEmpty(avatar)) {
                        ImageLoader2.getInstance()
                                .loadImage(AccountManagerActivity.this, avatar + "-small", avatarImageView, R.drawable.default_avatar);
                    } else {
                        avatarImageView.setImageResource(R.drawable.default_avatar);
                    }
                    final String userId = new JSONObject(item.optString("user_user_login_data")).optString("id");
                    // The delete button sits in the swipe menu, so it can only be reached on rows
                    // where swiping is enabled.
                    holder.getView(R.id.delBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AccountManager.delAccount(userId);
                            // getAdapterPosition is read at click time, so the right element is
                            // removed even after earlier rows were deleted.
                            accounts.remove(holder.getAdapterPosition());
                            accountAdapter.notifyDataSetChanged();
                        }
                    });
                    // Only the active account shows the check mark and is locked against swiping,
                    // which keeps it from being deleted here.
                    if (userId.equals(currentUserId)) {
                        itemView.setSwipeEnable(false);
                        chooseImageView.setVisibility(View.VISIBLE);
                    } else {
                        itemView.setSwipeEnable(true);
                        chooseImageView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    avatarImageView.setImageResource(R.drawable.default_avatar);
                    holder.setText(R.id.nameLabel, "");
                }
            }
        };
        recyclerView.setAdapter(accountAdapter);
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        try {
            // "{}" as default gives an empty id when no one is logged in, so no row gets the check
            // mark.
            currentUserId = new JSONObject((String) PreferenceHelper.get("user_user_login_data", "{}")).optString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mToolbar = findViewById(R.id.head_title_toolbar);
        mTitleName = findViewById(R.id.head_title_name);
        rightButton = findViewById(R.id.rightBtn);
        rightTitleView = findViewById(R.id.head_title_right_name);
        recyclerView = findViewById(R.id.recyclerView);
        addButton = findViewById(R.id.addBtn);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as the failed-switch path: only type "1" users wait for a login
                // result.
                if (userInfo != null) {
                    if (userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) {
                        startActivityForResult(new Intent(AccountManagerActivity.this, LoginActivity.class), 40002);
                    } else {
                        startActivity(new Intent(AccountManagerActivity.this, LoginActivity.class));
                    }
                } else {
                    startActivity(new Intent(AccountManagerActivity.this, LoginActivity.class));
                }
            }
        });

        mTitleName.setText("账号切换");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
    }

    @Override
    public void setPresenter(MvpContract.LoadingView p) {

    }

    @Override
    public void loading(int code) {

    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful login may have added an account, so the list is reloaded from
        // AccountManager.
        if (resultCode == RESULT_OK) {
            try {
                currentUserId = new JSONObject((String) PreferenceHelper.get("user_user_login_data", "{}")).optString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //刷新账号列表
            accounts.clear();
            JSONArray array = AccountManager.getAccounts();
            for (int i = 0; i < array.length(); i++) {
                accounts.add(array.optJSONObject(i));
            }
            accountAdapter.notifyDataSetChanged();

            //登录成功，切换用户
            if (requestCode == 40002) {
                refreshCurrentUserToken();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the activity goes away, such as one left by
        // an unfinished switch.
        loadingDialog.dismiss();
    }

    private void refreshCurrentUserToken() {
        // Holds the stored API token despite its name; an empty token skips the fetch and the
        // dialog stays closed.
        String locationInfo = (String) PreferenceHelper.get("user_apitoken", "");
        if (!TextUtils.isEmpty(locationInfo)) {
            // The reply comes back to requestSuccess under the same code 113.
            presenter.getUserInfo(113);
            loadingDialog.setMessage("正在切换").show();
        }
    }

    @Override
    public <T> void requestSuccess(int code, T resultClass) {
        // Other codes are ignored here, so only the user-info reply closes this screen.
        if (code == 113) {
            loadingDialog.dismiss();
            userInfo = (UserInfoBean) resultClass;

            finishWithResult();
        }
    }

    @Override
    public void requestError(int code, Throwable throwable) {
        loadingDialog.dismiss();
    }

    private void finishWithResult() {
        // Type "1" returns back_type "openOrderList"; every other or missing type returns "back",
        // both with RESULT_OK.
        if (userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("back_type", "openOrderList");
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("back_type", "back");
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
