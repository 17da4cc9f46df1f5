/*
 * Lists a business's bound printers of one source type and lets the user edit one, add new ones,
 * or select several and delete them. Loading is driven by the SmartRefreshLayout: each refresh
 * sends request 141 with the business id. requestSuccess stores every returned printer in
 * allPrinters and copies only the matching ones into displayedPrinters, which backs the adapter. A
 * header toggle switches manage mode, in which row taps mark printers for deletion instead of
 * opening the editor. A delete (request 142) or a child screen returning RESULT_OK for request
 * 1000 ends in another auto refresh.
 */
package com.brametix.chaojisong.ui.activity.printer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.Printer;
import com.brametix.chaojisong.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import unnamed.ConfirmDialog2;
import unnamed.HttpHelper;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import androidx.annotation.NonNull;

public class PrinterListActivity extends BaseActivity implements MvpContract.LoadingContract {

    /**
     * Backing list of the adapter, holding only allPrinters entries whose source matches
     * printerType. It is cleared and refilled in place and never reassigned, because the adapter
     * holds this same instance.
     */
    List<Printer> displayedPrinters;

    RecyclerView recyclerView;
    BaseQuickAdapter<Printer, BaseViewHolder> printerAdapter;
    LoadingDialog loadingDialog;
    /**
     * Business id from the "bid" extra, 0 if absent. It is sent with every request and passed on
     * to child screens.
     */
    int businessId;
    List<Integer> printerLogos;

    private SmartRefreshLayout refreshLayout;
    /**
     * When true, row taps toggle selection and the bottom bar shows delete instead of add.
     * refreshManageState keeps the views in step and forces this off when no printer is shown.
     */
    private boolean isManageMode;
    private TextView headTitleRightName;
    private ImageView rightButton;
    private RelativeLayout bottomContainer;
    private SuperTextView deleteButton;
    private FrameLayout addButton;
    /**
     * Request code for both the editor and the brand chooser. onActivityResult reloads the list
     * when either returns RESULT_OK under it.
     */
    final int requestCode = 1000;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    /**
     * Source type from the "type" extra, default 0. It is compared as a string with each printer's
     * from field, so type 2 shows printers whose from is "2".
     */
    int printerType;
    /**
     * Full, unfiltered result of the last load. It is handed to child screens so they see printers
     * of every type.
     */
    List<Printer> allPrinters;
    private boolean unusedFlag;

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_printerlist;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        businessId = getIntent().getIntExtra("bid", 0);
        printerLogos = new ArrayList<>();
        printerLogos.add(R.drawable.print_ix_mt);
        printerLogos.add(R.drawable.print_ic_e);
        printerLogos.add(R.drawable.print_ic_eb);

        printerType = getIntent().getIntExtra("type", 0);

        displayedPrinters = new ArrayList<>();
        allPrinters = new ArrayList<>();
        printerAdapter = new BaseQuickAdapter<Printer, BaseViewHolder>(R.layout.cell_printer, displayedPrinters) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Printer printer) {
                // Picks the brand logo from print_type 1 to 4; any other value sets no logo in
                // this method.
                if (printer.getPrint_type() == 1) {
                    holder.setImageResource(R.id.logoImageView, R.drawable.printer_feie_rect);
                } else if (printer.getPrint_type() == 2) {
                    holder.setImageResource(R.id.logoImageView, R.drawable.printer_yilian_rect);
                } else if (printer.getPrint_type() == 3) {
                    holder.setImageResource(R.id.logoImageView, R.drawable.zhongwuyun_rect);
                }else if (printer.getPrint_type() == 4) {
                    holder.setImageResource(R.id.logoImageView, R.drawable.tsf_rect);
                }

                // Check mark visibility follows manage mode, so changing the mode needs a full
                // rebind, which refreshManageState does.
                holder.setGone(R.id.checkImageView, isManageMode);
                holder.setText(R.id.nameLabel, String.format("打印机品牌：%s", printer.getName()));
                holder.setText(R.id.numerLabel, String.format("打印机编号：%s", printer.getFeie_sn()));
                holder.setText(R.id.typeLabel, String.format("打印方式：%s", printer.getPrintTypeStr()));
                // Selection is stored on the Printer object itself, so it survives scrolling and
                // rebinding of rows.
                if (printer.isSelected()) {
                    holder.setImageResource(R.id.checkImageView, R.drawable.radio_printer_);

                } else {
                    holder.setImageResource(R.id.checkImageView, R.drawable.radio_printer);
                }

            }
        };
        mToolbar = (Toolbar) findViewById(R.id.head_title_toolbar);
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName = (TextView) findViewById(R.id.head_title_name);
        mTitleName.setText("绑定打印机");
        rightButton = findViewById(R.id.rightBtn);
        headTitleRightName = (TextView) findViewById(R.id.head_title_right_name);
        headTitleRightName.setText("管理");
        headTitleRightName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isManageMode = !isManageMode;
                refreshManageState();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(printerAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 5dp above every row. The float result is truncated, so at density 1.5 the
                // 7.5 px becomes 7 px.
                outRect.set(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0);
            }
        }, 0);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index displayedPrinters, the adapter's own list, so they match what is
                // on screen.
                Printer printer = displayedPrinters.get(position);
                if (isManageMode) {
                    printer.setSelected(!printer.isSelected());
                    // Rebinds all rows so the toggled check mark is drawn.
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside manage mode, opens the editor in update mode with the tapped printer
                    // and the full printer list.
                    Intent intent = new Intent(PrinterListActivity.this, PrinterAUActivity.class);
                    intent.putExtra("bid", businessId);
                    intent.putExtra("isUpdate", true);
                    intent.putExtra("printer", displayedPrinters.get(position));
                    intent.putExtra("printers", (Serializable) allPrinters);
                    startActivityForResult(intent, PrinterListActivity.this.requestCode);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Each pull or autoRefresh reloads all printers of the business; filtering by type
                // happens in requestSuccess.
                Map<String, Object> params = new HashMap<>();
                params.put("bid", businessId);
                presenter.sendRequest(141, params);
            }
        });
        refreshLayout.setEnableLoadMore(false);
        // Triggers the first load through the listener registered just above, so that registration
        // must come first.
        refreshLayout.autoRefresh();

        bottomContainer = (RelativeLayout) findViewById(R.id.bottomContainer);
        addButton = (FrameLayout) findViewById(R.id.addBtn);
        deleteButton = (SuperTextView) findViewById(R.id.delBtn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChoosePrinter();
            }
        });
    }


    @Override
    protected void initData() {


    }

    @Override
    protected void initListener() {

    }

    @Override
    public void loading(int requestCode) {

    }

    @Override
    public void requestError(int requestCode, Throwable e) {
        // Any failed request only stops the refresh animation; the current list stays on screen.
        refreshLayout.finishRefresh();
    }

    @Override
    public <T> void requestSuccess(int requestCode, T result) {
        if (requestCode == 141) {
            refreshLayout.finishRefresh();
            displayedPrinters.clear();

            // Request 141 is expected to return an ArrayList of Printer. allPrinters keeps all of
            // it, while the loop below keeps only this screen's type.
            ArrayList<Printer> arrayList = (ArrayList<Printer>) result;
            allPrinters.clear();
            allPrinters.addAll(arrayList);
            // Only printers whose source matches this screen's type are shown
            for (int i = 0; i < arrayList.size(); i++) {
                Printer printer = arrayList.get(i);
                if (printer.getFrom().equals(String.valueOf(printerType))) {
                    displayedPrinters.add(printer);
                }
            }
            printerAdapter.notifyDataSetChanged();
            // Runs after the list is rebuilt, so an empty result drops the screen out of manage
            // mode.
            refreshManageState();
        } else if (requestCode == 142) {
            // Runs once per successful delete request, so deleting three printers shows the toast
            // and reloads three times.
            ToastUtils.show(this, "删除成功");
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens the brand chooser for adding a printer, passing isUpdate false, this screen's type and
     * the full printer list.
     */
    void startChoosePrinter() {
        Intent intent = new Intent(this, ChoosePrinterBrandActivity.class);
        intent.putExtra("bid", businessId);
        intent.putExtra("isUpdate", false);
        intent.putExtra("type", printerType);
        intent.putExtra("printers", (Serializable) allPrinters);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this.requestCode is the field, which the parameter shadows. Only a RESULT_OK from this
        // screen's own children triggers a reload.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            refreshLayout.autoRefresh();
        }
    }


    /**
     * Sends one request 142 per id rather than a single batch. The loading dialog is shown here
     * and is closed only through dismissLoading.
     */
    void deletePrinters(List<String> ids) {
        loadingDialog.setMessage("正在删除...").show();
        for (int i = 0; i < ids.size(); i++) {
            Map<String, Object> params = new HashMap<>();
            params.put("bid", businessId);
            params.put("id", ids.get(i));
            presenter.sendRequest(142, params);
        }
    }

    /**
     * Collects the ids of selected printers as strings. With none selected it shows a hint and
     * returns without asking. Only displayedPrinters is scanned, so printers hidden by the type
     * filter are never deleted.
     */
    void confirmDelete() {
        final List<String> selectedIds = new ArrayList<>();
        for (int i = 0; i < displayedPrinters.size(); i++) {
            Printer printer = displayedPrinters.get(i);
            if (printer.isSelected())
                selectedIds.add(String.valueOf(printer.getId()));
        }
        if (selectedIds.size() == 0) {
            ToastUtils.show(this, "请先选择打印机");
            return;
        }
        ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this);
        confirmDialog2.setMessage("您确认要删除选中的打印机");
        confirmDialog2.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            // The dialog's int argument is ignored; confirming deletes the ids captured when the
            // dialog was opened.
            @Override
            public void run(int i) {
                deletePrinters(selectedIds);
            }
        });
        confirmDialog2.show();
    }


    /**
     * Syncs the header label, the bottom bar background and the delete and add buttons with
     * isManageMode. An empty list forces the mode off first, so the screen never stays in manage
     * mode with nothing to select.
     */
    void refreshManageState() {
        if (displayedPrinters.size() == 0) {
            isManageMode = false;
            headTitleRightName.setText("管理");
        }
        if (isManageMode) {

            headTitleRightName.setText("取消");
            bottomContainer.setBackgroundColor(Color.TRANSPARENT);
            deleteButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            headTitleRightName.setText("管理");
            bottomContainer.setBackgroundColor(Color.WHITE);
            deleteButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
        printerAdapter.notifyDataSetChanged();

    }


}
