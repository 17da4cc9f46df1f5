/*
 * Lets the user pick one printer brand from a fixed list and then opens PrinterAUActivity to set
 * up a printer of that brand. initView reads the incoming extras, builds the list adapter, wires
 * single-choice row clicks and sets up the submit button. The brandChecked flags are the shared
 * state: the click listener writes them, the adapter reads them to draw the radio icons, and
 * submit reads them to find the chosen index. The brand id, source type and printer list received
 * in the intent are passed on unchanged.
 */
package com.brametix.chaojisong.ui.activity.printer;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.Printer;
import com.brametix.chaojisong.ui.BaseActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import androidx.annotation.NonNull;
import unnamed.ToastUtils;

public class ChoosePrinterBrandActivity extends BaseActivity{
    int brandId;
    int sourceType;
    boolean isUpdate;
    List<Printer> printers;
    private Toolbar headToolbar;
    private TextView headTitleName;
    private ImageView rightButton;
    private RecyclerView recyclerView;
    /**
     * Row positions follow this array's order, and brandImages must keep the same order, because
     * both are indexed by the same adapter position.
     */
    String[] brandNames = new String[]{"易联云打印机", "飞鹅打印机", "中午云外卖打印机", "365小票无线订单打印机"};
    int[] brandImages = new int[]{R.drawable.yilianyun_new, R.drawable.feie_new, R.drawable.zhongwuyun_rect, R.drawable.tsf_rect};
    BaseQuickAdapter<String, BaseViewHolder> brandAdapter;
    /**
     * One selection flag per position, read by index; after any row click at most one flag is
     * true.
     */
    boolean[] brandChecked = new boolean[]{false, false, false, false, false};
    private TextView headTitleRightName;
    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_choosebrand;
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        // getIntExtra falls back to the field's current value, which is still 0 here, so a missing
        // "bid" gives 0.
        brandId = getIntent().getIntExtra("bid", brandId);
        sourceType = getIntent().getIntExtra("type", sourceType);
        // Unchecked cast of the serialized list; it is null if the extra is absent and is
        // forwarded as is.
        printers = (List<Printer>) getIntent().getSerializableExtra("printers");
        List<String> brandList = Arrays.asList(brandNames);
        brandAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_brandtype, brandList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String brandName) {
                holder.setText(R.id.nameLabel, brandName);
                // The row's adapter position selects both the brand image and its checked flag.
                holder.setImageResource(R.id.brandImageView,brandImages[holder.getAdapterPosition()]);
                if(brandChecked[holder.getAdapterPosition()] == true){
                    holder.setImageResource(R.id.checkImageView,R.drawable.radio_printer_);
                }else {
                    holder.setImageResource(R.id.checkImageView,R.drawable.radio_printer);
                }
            }
        };
        mToolbar = findViewById(R.id.head_title_toolbar);
        headTitleName = findViewById(R.id.head_title_name);
        rightButton = findViewById(R.id.rightBtn);
        headTitleRightName = findViewById(R.id.head_title_right_name);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(brandAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sets the clicked position and clears every other flag, so clicking row 2 gives
                // {false, false, true, false, false}.
                for(int i =0;i<brandChecked.length;i++){
                    if(position == i){
                        brandChecked[i] = true;
                    }else {
                        brandChecked[i] = false;
                    }
                }
                // A full refresh is needed so the previously selected row also redraws with the
                // unchecked icon.
                adapter.notifyDataSetChanged();
            }

        });

        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        headTitleName.setText("选择打印机品牌");
        findView(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks "nothing chosen"; the loop keeps the last true index, which is the only
                // one under single-choice.
                int index = -1;
                for(int i=0;i<brandChecked.length;i++){
                    if(brandChecked[i]){
                        index = i;
                    }
            }if(index==-1){
                    ToastUtils.show(ChoosePrinterBrandActivity.this, "请选择打印机品牌");
                    return;
                }else {
                Intent intent = new Intent(ChoosePrinterBrandActivity.this, PrinterAUActivity.class);
                intent.putExtra("bid", brandId);
                // The next screen is always opened in add mode here, whatever isUpdate was
                // received.
                intent.putExtra("isUpdate", false);
                intent.putExtra("type", sourceType);
                // The brand's list position, 0 to 3, is what identifies the printer type
                // downstream.
                intent.putExtra("printerType", index);
                intent.putExtra("printers",(Serializable) printers);
                // Together with finish(), this makes PrinterAUActivity's result go to whichever
                // activity started this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
                }
            }
        });
    }
}
