/*
 * Lets the user set how orders are pushed when several types are chosen: one of two rules, a wait
 * interval for rule 2, and which server-listed types to add, at most five. initData calls refresh,
 * whose response fills aggregationSet and typeList and then calls fill to restore the checkboxes,
 * the time index and the type list. Taps then change ruleMode, selectedTimeIndex and each item's
 * add_select flag. The confirm button posts these through submitRules and closes with RESULT_OK
 * when the server answers code 200.
 */
package com.brametix.chaojisong.ui.order.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AggregationSetBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtils;
import androidx.core.content.ContextCompat;
import unnamed.SignUtil;
import com.brametix.chaojisong.utils.LoadingDialog;
import androidx.annotation.NonNull;

public class PushRuleSettingActivity extends BaseActivity {

    // 规则选择框
    private ImageView ruleOneCheck;
    private ImageView ruleTwoCheck;
    // 自动添加选择框
    private ImageView autoAddCheck;
    private RecyclerView timeRecyclerView;
    // 预设时间数据
    private String[] timeLabels = {"3分钟", "30秒", "1分钟", "2分钟", "5分钟"};
    private BaseQuickAdapter<String, BaseViewHolder> timeAdapter;
    private RecyclerView typeRecyclerView;
    private BaseQuickAdapter<AggregationSetBean.TypeListBean, BaseViewHolder> typeAdapter;
    /**
     * Starts empty and is replaced by the server list in refresh; the adapter only sees the new
     * list after fill calls setNewData.
     */
    private List<AggregationSetBean.TypeListBean> typeList=new ArrayList<>(); // 接口返回的运力列表
    //默认未选择规则
    private int ruleMode=0;
    private LinearLayout timeSetLayout;
    //聚合设置信息
    AggregationSetBean aggregationSet;
    /**
     * Only submitRules builds this into comma-joined type ids; the type click handler merely
     * clears it.
     */
    private String addTypeIds="";
    private int selectedCount=0; // 选中运力计数
    /**
     * Starts at 0, the first label, until fill maps the server time onto an index.
     */
    private int selectedTimeIndex; // 选中时间索引
    private TextView confirmButton;
    /**
     * Holds the label's value in seconds (3 minutes gives 180) and is sent as the_rules_time; it
     * is written only when the selected row is bound, and stays 0 until then.
     */
    private int intervalMinutes;

    // UI初始化
    @Override
    protected void initView() {
        mToolbar = (Toolbar) findViewById(R.id.head_title_toolbar);
        mTitleName = (TextView) findViewById(R.id.head_title_name);
        initToolbar("多选时推单规则设置");

        // 获取UI组件引用
        ruleOneCheck = (ImageView) findViewById(R.id.checkStatusImageView);
        ruleTwoCheck = (ImageView) findViewById(R.id.checkStatusImageView2);
        autoAddCheck = (ImageView) findViewById(R.id.autoAddStatusImageView);
        timeRecyclerView = (RecyclerView) findView(R.id.recyclerView1);
        typeRecyclerView = (RecyclerView) findView(R.id.tuidan_recyclerView);
        confirmButton = (TextView) findView(R.id.confirm_btn);
        timeSetLayout = (LinearLayout)findView(R.id.time_set_layout);

        // 设置时间列表适配器
        timeRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Wraps the fixed array, so this list always has five rows.
        timeAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_juhe_set_time_layout, Arrays.asList(timeLabels)) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String item) {
                TextView timeText = helper.getView(R.id.text_time);
                helper.setText(R.id.text_time, item);
                // 判断当前是否为选中项
                if (helper.getLayoutPosition()==selectedTimeIndex) {
                    // The interval is derived here during binding rather than on click; the full
                    // refresh after a tap rebinds the selected row, and that bind writes the new
                    // value.
                    if (selectedTimeIndex==1){
                        intervalMinutes=30;
                    }else if (selectedTimeIndex==0){
                        intervalMinutes=180;
                    }else if (selectedTimeIndex==2){
                        intervalMinutes=60;
                    }else if (selectedTimeIndex==3){
                        intervalMinutes=120;
                    }else if (selectedTimeIndex==4){
                        intervalMinutes=300;
                        }
                    timeText.setSelected(true);
                } else {
                    timeText.setSelected(false);
                }
            }
        };
        timeRecyclerView.setAdapter(timeAdapter);
        timeRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position doubles as the label index; the refresh both moves the highlight
                // and updates intervalMinutes through convert.
                selectedTimeIndex = position;
                timeAdapter.notifyDataSetChanged();
            }
        });
        // 设置列表适配器
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Built on the initial empty list; fill hands it the server list later.
        typeAdapter = new BaseQuickAdapter<AggregationSetBean.TypeListBean, BaseViewHolder>(R.layout.item_juhe_set_type_layout2, typeList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, AggregationSetBean.TypeListBean item) {
                ImageView iconImageView = helper.getView(R.id.platformImageView);
                Glide.with(self).load(item.getUrl()).into(iconImageView);
                helper.setText(R.id.platformNameLabel, item.getName());
                helper.setText(R.id.bindStatusLabel, item.getTags());
                ImageView checkImageView = helper.getView(R.id.checkStatusImageView);
                Drawable unselectedDrawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                // add_select 1 means chosen; any other value draws the empty box.
                if (item.getAdd_select()==1) {
                    checkImageView.setImageDrawable(ContextCompat.getDrawable(self, R.mipmap.checkbox_tint));
                } else {
                    checkImageView.setImageDrawable(unselectedDrawable);
                }
            }
        };
        typeRecyclerView.setAdapter(typeAdapter);
        typeRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag is flipped on the list item itself, and submitRules later reads it from
                // there.
                AggregationSetBean.TypeListBean item = typeList.get(position);
                // 切换运力选择状态
                item.setAdd_select(item.getAdd_select()==0 ? 1 : 0);
                addTypeIds = "";
                // The count is rebuilt from scratch on every tap, so it always matches the current
                // flags.
                selectedCount = 0;
                for (AggregationSetBean.TypeListBean typeBean : typeList) {
                    if (typeBean.getAdd_select()==1)selectedCount += 1;
                }
                // 超出选择限制提示
                if (selectedCount > 5) {
                    // A sixth pick is undone: with five already chosen, tapping another gives a
                    // count of 6, the toast shows and that item goes back to 0; unchecking never
                    // reaches this branch.
                    ToastUtils.show("最多只能选择5个运力");
                    item.setAdd_select(0);
                }
                typeAdapter.notifyDataSetChanged();
            }
        });
    }

    // 数据填充
    void fill(){
        // The second if/else decides the final state: rule 2 checks box two and shows the time
        // row; any other value hides it and checks box one only for rule 1, while ruleMode keeps
        // the server value.
        ruleMode = aggregationSet.getThe_rules();
        // 填充规则选择状态
        if (aggregationSet.getThe_rules()==1){
            ruleOneCheck.setImageResource(R.mipmap.checkbox_tint);
            timeSetLayout.setVisibility(View.GONE);
        }else {
            ruleOneCheck.setImageResource(R.mipmap.checkbox_normal);
            ruleTwoCheck.setImageResource(R.mipmap.checkbox_tint);
            timeSetLayout.setVisibility(View.VISIBLE);
        }
        if (aggregationSet.getThe_rules()==2){
            ruleTwoCheck.setImageResource(R.mipmap.checkbox_tint);
            timeSetLayout.setVisibility(View.VISIBLE);
        }else {
            ruleTwoCheck.setImageResource(R.mipmap.checkbox_normal);
            ruleOneCheck.setImageResource(ruleMode==1 ? R.mipmap.checkbox_tint : R.mipmap.checkbox_normal);
            timeSetLayout.setVisibility(View.GONE);
        }
        // 填充时间选择
        if (aggregationSet.getThe_rules_time()/60==0){
            // Integer division by 60 maps the server time to a label: 30 gives 0, which is index
            // 1, and 180 gives 3, which is index 0. Any value under 60 lands on 30 seconds, and a
            // value matching no case keeps the previous index.
            selectedTimeIndex=1;
            }else if (aggregationSet.getThe_rules_time()/60==3){
            selectedTimeIndex=0;

        }else if (aggregationSet.getThe_rules_time()/60==1){
            selectedTimeIndex=2;
            }else if (aggregationSet.getThe_rules_time()/60==2){
            selectedTimeIndex=3;
        }else if (aggregationSet.getThe_rules_time()/60==5){
            selectedTimeIndex=4;
        }
        // Rebinding the time row also sets intervalMinutes from the restored index.
        timeAdapter.notifyDataSetChanged();
        // 刷新运力列表
        typeAdapter.setNewData(typeList);
        // The setNewData call above is needed because refresh replaced typeList with a new list
        // object, while the adapter was built on the old empty one.
        typeAdapter.notifyDataSetChanged();
    }

    // 事件监听
    @Override
    protected void initListener() {
        // 规则1选择监听
        ruleOneCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping rule one selects it from state 0 or 2 and hides the time row; tapping it
                // while it is already selected clears the mode back to 0.
                if (ruleMode==0||ruleMode==2){
                    ruleOneCheck.setImageResource(R.mipmap.checkbox_tint);
                    ruleTwoCheck.setImageResource(R.mipmap.checkbox_normal);
                    ruleMode=1;
                    timeSetLayout.setVisibility(View.GONE);
                }else {
                    ruleMode=0;
                    ruleOneCheck.setImageResource(R.mipmap.checkbox_normal);
                }
            }
        });
        // 规则2选择监听
        ruleTwoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like rule one, but selecting rule two shows the time row; deselecting it
                // leaves the row's visibility unchanged.
                if (ruleMode==0||ruleMode==1){
                    ruleTwoCheck.setImageResource(R.mipmap.checkbox_tint);
                    ruleOneCheck.setImageResource(R.mipmap.checkbox_normal);
                    timeSetLayout.setVisibility(View.VISIBLE);
                    ruleMode=2;
                }else {
                    ruleMode=0;
                    ruleTwoCheck.setImageResource(R.mipmap.checkbox_normal);
                }
            }
        });
        // 确认按钮事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRules();
            }
        });
    }
    //提交规则到服务器
    private void submitRules(){
        // Rebuilt from the current flags on each submit, so the ids always reflect the final
        // selection.
        addTypeIds="";
        for (AggregationSetBean.TypeListBean typeBean : typeList) {
            if (typeBean.getAdd_select()==1){
                addTypeIds=addTypeIds+ typeBean.getType()+",";
            }
        }
        // With no type chosen the placeholder "-1," is used, so the trimming below still finds a
        // comma.
        if (addTypeIds==null||"".equals(addTypeIds)){
            addTypeIds="-1,";
        }
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", SignUtil.getUid());
        requestParams.put("the_rules",ruleMode);
        // Cuts off the trailing comma: types 3 and 7 give "3,7," and send "3,7", while the empty
        // case sends "-1".
        requestParams.put("add_type",addTypeIds.substring(0, addTypeIds.lastIndexOf(",")));
        // Sent as left by the time adapter's last bind of the selected row, whichever rule is
        // chosen.
        requestParams.put("the_rules_time",intervalMinutes);
        Rx.request(
                Rx.create().getAggregationSetSave(SignUtil.signParams(requestParams)),
                new Rx.Callback<Result<String>>() {
                    @Override
                    public void result(boolean isError, Result<String> data) {
                        // Only code 200 closes the screen with RESULT_OK; any other code leaves it
                        // open without a message.
                        if (data.code==200){
                            ToastUtils.show("修改成功");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
        );
    }

    // 基类方法实现
    // 获取布局ID
    @Override
    protected int getActivityLayoutId() {
        return R.layout.tuidan_setting_layout;
    }
    @Override
    protected void initData() {
        // Loading starts here; fill runs only once a successful response arrives.
        refresh();
    }

    // 数据刷新
    void refresh(){
        // Each call gets a fresh loading dialog, which is dismissed on both success and error.
        LoadingDialog loadingDialog = new LoadingDialog(PushRuleSettingActivity.this);
        loadingDialog.show();
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", SignUtil.getUid());
        Rx.request(
                Rx.create().getAggregationSet(SignUtil.signParams(requestParams)),
                new Rx.Callback<Result<AggregationSetBean>>() {
                    @Override
                    public void result(boolean isError, Result<AggregationSetBean> data) {
                        loadingDialog.dismiss();
                        // On error the screen keeps its current state and fill is skipped, so
                        // after a first failure aggregationSet stays null.
                        if (isError) {
                            return;
                        }
                        aggregationSet=data.data;
                        // typeList now points at the server's list, which the adapter receives
                        // only when fill calls setNewData.
                        typeList=aggregationSet.getType_list();
                        fill();
                    }
                }
        );
    }
}
