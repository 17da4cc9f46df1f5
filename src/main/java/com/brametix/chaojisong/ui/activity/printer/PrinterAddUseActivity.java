/*
 * Lets the user pick one already-bound printer from a list passed in the launching intent, then
 * choose which receipt copies (guest, merchant, cooker) to print and how many of each. It can send
 * a signed add request or a signed preview-print request. initView reads the "type",
 * "printerType", "bid" and "data" intent extras and parses "data" into printerList, which the
 * adapter displays and the row-click listener updates to track selectedPrinter. submit and
 * previewPrint both require selectedPrinter, build a parameter map, add a sign over that map last,
 * and call Rx.request. The presenter callbacks requestSuccess and requestError handle responses
 * routed through HttpPresenter by request code.
 */
package com.brametix.chaojisong.ui.activity.printer;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.PrinterUseBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SignUtil;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ConfirmDialog2;
import androidx.annotation.NonNull;
import com.brametix.chaojisong.presenter.presenter.HttpPresenter;
import unnamed.PrinterAddContract;
import unnamed.ToastUtils;
import unnamed.MenuSelectPopupWindow;

/**
 * Acts as the view for PrinterAddContract, so HttpPresenter (created in initHttp) can report
 * loading, success and error back to this screen.
 */
public class PrinterAddUseActivity extends BaseActivity implements PrinterAddContract.PrinterAddView  {
    private Toolbar toolbar;
    private TextView titleName;
    private ImageView rightButton;
    private TextView rightTitleName;

    private TextView printTypeLabel;

    private LinearLayout guestButton;
    private ImageView guestImage;
    private EditText guestCountField;
    private LinearLayout merchantButton;
    private ImageView merchantImage;
    private EditText merchantCountField;
    private LinearLayout cookerButton;
    private ImageView cookerImage;
    private EditText cookerCountField;

    private SuperTextView submitButton;

    TextView brandTipLabel;
    RecyclerView printerBrandRecyclerView;


    LoadingDialog loadingDialog;

    /**
     * Starts empty and is replaced if the "data" extra parses. The adapter is built after that, so
     * it wraps the final list, and row clicks change the is_select flags of its elements in place.
     */
    List<PrinterUseBean> printerList;
    BaseQuickAdapter<PrinterUseBean, BaseViewHolder> adapter;
    /**
     * Stays null until a row is tapped. submit and previewPrint both refuse to send anything while
     * it is null.
     */
    private PrinterUseBean selectedPrinter;

    /**
     * The print type chosen in the popup menu, starting at 0. Both requests send it as "type".
     */
    int type;
    int printerType;
    /**
     * Holds the launching intent's "type" extra as a string, "0" if absent, and is sent as "from".
     */
    String from;
    /**
     * Sent by submit only; previewPrint sends selectedPrinter.bid instead.
     */
    private int bid;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_printer_add_use;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        // printerList is created here before any parsing, so the adapter gets an empty list rather
        // than null when no "data" extra was passed.
        loadingDialog = new LoadingDialog(this);
        printerList = new ArrayList<>();

        mToolbar = (Toolbar) findViewById(R.id.head_title_toolbar);
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        titleName = (TextView) findViewById(R.id.head_title_name);
        rightButton = (ImageView) findViewById(R.id.rightBtn);
        rightTitleName = (TextView) findViewById(R.id.head_title_right_name);

        printTypeLabel = (TextView) findViewById(R.id.printTyleLabel);

        guestButton = (LinearLayout) findViewById(R.id.guestBtn);
        guestImage = (ImageView) findViewById(R.id.guestImageView);
        guestCountField = (EditText) findViewById(R.id.guestCountField);
        merchantButton = (LinearLayout) findViewById(R.id.merchantBtn);
        merchantImage = (ImageView) findViewById(R.id.merchantImageView);
        merchantCountField = (EditText) findViewById(R.id.merchantCountField);
        cookerButton = (LinearLayout) findViewById(R.id.cookerBtn);
        cookerImage = (ImageView) findViewById(R.id.cookerImageView);
        cookerCountField = (EditText) findViewById(R.id.coookerCountField);

        // The three preview buttons work the same way: each sends a copy code (1 guest, 2
        // merchant, 3 cooker) and its field's count. They skip the request when the field is empty
        // and ignore whether that copy's checkbox is selected.
        findViewById(R.id.guestPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = guestCountField.getText().toString();
                if (!TextUtils.isEmpty(count)) {
                    previewPrint(1,Integer.valueOf(count));
                }
            }
        });
        findViewById(R.id.merchantPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = merchantCountField.getText().toString();
                if (!TextUtils.isEmpty(count)) {
                    previewPrint(2,Integer.valueOf(count));
                }
            }
        });
        findViewById(R.id.cookerPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = cookerCountField.getText().toString();
                if (!TextUtils.isEmpty(count)) {
                    previewPrint(3, Integer.valueOf(count));
                }
            }
        });
        submitButton = (SuperTextView) findViewById(R.id.submitBtn);

        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view's selected state is what submit reads to decide whether this copy
                // is printed. Turning it on with an empty or "0" count fills in "1" so that
                // submit's validation passes. Turning it off keeps the text, but submit then sends
                // "0" for this copy.
                guestImage.setSelected(!guestImage.isSelected());
                if (guestImage.isSelected()) {
                    guestImage.setImageResource(R.drawable.radio_printer_);
                    if (guestCountField.getText().toString().equals("") || guestCountField.getText().toString().equals("0")) {
                        guestCountField.setText("1");
                    }
                } else {
                    guestImage.setImageResource(R.drawable.radio_printer);
                }

            }
        });
        merchantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                merchantImage.setSelected(!merchantImage.isSelected());
                if (merchantImage.isSelected()) {
                    merchantImage.setImageResource(R.drawable.radio_printer_);
                    if (merchantCountField.getText().toString().equals("") || merchantCountField.getText().toString().equals("0")) {
                        merchantCountField.setText("1");
                    }
                } else {
                    merchantImage.setImageResource(R.drawable.radio_printer);
                }

            }
        });
        cookerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cookerImage.setSelected(!cookerImage.isSelected());
                if (cookerImage.isSelected()) {
                    cookerImage.setImageResource(R.drawable.radio_printer_);
                    if (cookerCountField.getText().toString().equals("") || cookerCountField.getText().toString().equals("0")) {
                        cookerCountField.setText("1");
                    }
                } else {
                    cookerImage.setImageResource(R.drawable.radio_printer);
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        printTypeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the current type so the popup opens with it highlighted. The callback
                // then overwrites type and the label with the chosen entry.
                int selectedType = type;
                new MenuSelectPopupWindow(PrinterAddUseActivity.this).setOnSelectListener(new MenuSelectPopupWindow.OnSelectListener() {
                    @Override
                    public void onSelect(int id, String text) {
                        type = id;
                        printTypeLabel.setText(text);
                    }
                }).showWithSelection(selectedType);
            }
        });

        brandTipLabel = (TextView) findViewById(R.id.brandTipLabel);
        brandTipLabel.setText("选择下面已绑定的打印机");
        type = 0;
        // The extra named "type" feeds from, not the type field, which is reset to 0 just above.
        from = String.valueOf(getIntent().getIntExtra("type", 0));

        printerType = getIntent().getIntExtra("printerType", 0);

        titleName.setText("添加打印机");

        bid = getIntent().getIntExtra("bid", 0);
        // If parsing fails, an empty list is used, so no printer can be selected and submit and
        // preview stop at the selectedPrinter check.
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            try {
                printerList = JsonUtils.parseList(data, PrinterUseBean.class);
            } catch (Exception e) {
                printerList = new ArrayList<>();
            }
        }

        printerBrandRecyclerView = (RecyclerView) findViewById(R.id.printerBrandRecyclerView);
        printerBrandRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        printerBrandRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sets is_select to 1 on the element whose index matches the tapped position and
                // stores it as selectedPrinter. It clears the flag on every other element so only
                // the tapped row is drawn checked.
                for (PrinterUseBean s: printerList) {
                    int index = printerList.indexOf(s);
                    if (index == position) {
                        s.is_select = 1;
                        selectedPrinter = s;
                    } else {
                        s.is_select = 0;
                    }
                }
                // Redraws every row, so convert picks up both the newly set flag and the cleared
                // ones.
                adapter.notifyDataSetChanged();
            }
        });
        printerBrandRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing between rows in dp, converted to pixels: 4 on each side and 8 below.
                outRect.left = SignUtil.dp2px(4.0F);
                outRect.right = SignUtil.dp2px(4.0F);
                outRect.bottom = SignUtil.dp2px(8.0F);
            }
        });

        adapter = new BaseQuickAdapter<PrinterUseBean, BaseViewHolder>(R.layout.item_printer_use, printerList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, PrinterUseBean item) {
                // The checkbox icon reflects is_select, which only the row-click listener changes.
                if (item.is_select == 1) {
                    helper.setImageResource(R.id.iv_checkbox, R.drawable.check_new);
                } else {
                    helper.setImageResource(R.id.iv_checkbox, R.drawable.check_new_normal);
                }
                helper.setText(R.id.tv_name, item.name);
                helper.setText(R.id.tv_num, "编号: " + item.printer_sn);
            }
        };

        printerBrandRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void loading(int requestCode) {
        // Guarded because the presenter may call this before initView has created the dialog.
        if (loadingDialog != null)
            loadingDialog.setMessage("加载中...").show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Request code 143 behaves like submit's success path: toast, RESULT_OK, finish. Code 144
     * casts the response to Result and shows its msg in a dialog. Any other code only dismisses
     * the loading dialog.
     */
    @Override
    public <T> void requestSuccess(int requestCode, T response) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        dismissLoading();
        if (requestCode == 143) {
            ToastUtils.show(SampleApplicationLike.application, "添加成功");
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 144) {
            Result result = (Result) response;
            new ConfirmDialog2(this).setMessage(result.msg).show();
        }
    }

    /**
     * Every failed request gets the same generic toast, whatever its request code.
     */
    @Override
    public void requestError(int requestCode, Throwable throwable) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        ToastUtils.show(SampleApplicationLike.application, "请求失败");

    }

    @Override
    protected HttpHelper initHttp() {
        // Passes this as both context and view, so presenter results come back to requestSuccess
        // and requestError.
        return new HttpPresenter(this, this);
    }

    @Override
    public void setPresenter(PrinterAddContract.Presenter presenter) {

    }


    /**
     * Validation runs in order: printer, guest, merchant, cooker. The first failure shows a toast
     * and returns without sending. For example, guest selected with "2", merchant unselected and
     * cooker selected with "" stops at the cooker toast. With the cooker count set to "1" instead,
     * it sends demo1 "2", demo2 "0", demo3 "1".
     */
    void submit() {
        if (selectedPrinter == null) {
            ToastUtils.show(this, "选择下面已绑定的打印机");
            return;
        }
        String demo1 = "0";
        if (guestImage.isSelected()) {
            demo1 = guestCountField.getText().toString();
            if (TextUtils.isEmpty(demo1) || demo1.equals("0")) {
                ToastUtils.show(this, "请输入客户联打印联数");
                return;
            }
        }
        String demo2 = "0";
        if (merchantImage.isSelected()) {
            demo2 = merchantCountField.getText().toString();
            if (TextUtils.isEmpty(demo2) || demo2.equals("0")) {
                ToastUtils.show(this, "请输入商家联打印联数");
                return;
            }
        }
        String demo3 = "0";
        if (cookerImage.isSelected()) {
            demo3 = cookerCountField.getText().toString();
            if (TextUtils.isEmpty(demo3) || demo3.equals("0")) {
                ToastUtils.show(this, "请输入后厨联打印联数");
                return;
            }
        }

        // Unix time in seconds, not milliseconds.
        long timestamp = System.currentTimeMillis() / 1000;

        // bid here is the intent value, while name, feie_sn and feie_key come from the selected
        // printer row.
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("bid", bid);
        parameter.put("appid", "YOUR_APP_ID");
        parameter.put("name", selectedPrinter.name);
        parameter.put("feie_sn", selectedPrinter.printer_sn);
        parameter.put("feie_key", selectedPrinter.printer_key);
        parameter.put("from", from);
        parameter.put("type", type);
        parameter.put("demo1", demo1);
        parameter.put("demo2", demo2);
        parameter.put("demo3", demo3);
        parameter.put("timestamp", timestamp);
        parameter.put("version", SignUtil.getVersionName(self));
        // The sign is computed after every other entry is put, so it covers all of them. Any
        // parameter added after this line would be left out of the signature.
        parameter.put("sign", SignUtil.sign(parameter));
        // On success the caller receives RESULT_OK and this screen closes. When failed is true,
        // this callback does nothing.
        Rx.request(Rx.create().printerAdd(parameter), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean failed, Result<String> result) {
                if (!failed) {
                    ToastUtils.show(SampleApplicationLike.application, "添加成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * The type parameter is the copy code (1 to 3) and shadows the field, which is why the
     * print-type field is read as PrinterAddUseActivity.this.type below.
     */
    void previewPrint(int type, int num) {
        if (selectedPrinter == null) {
            ToastUtils.show(this, "选择下面已绑定的打印机");
            return;
        }

        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("appid", "YOUR_APP_ID");
        parameter.put("timestamp", timestamp);
        // Unlike submit, which sends the intent's bid, this sends the bid stored on the selected
        // printer.
        parameter.put("bid", selectedPrinter.bid);
        parameter.put("from", from);
        parameter.put("type", PrinterAddUseActivity.this.type);
        parameter.put("feie_sn", selectedPrinter.printer_sn);
        parameter.put("feie_key", selectedPrinter.printer_key);
        // demo carries the single copy being previewed and num its count, instead of the three
        // demo fields that submit sends.
        parameter.put("demo", type);
        parameter.put("num", num);
        parameter.put("version", SignUtil.getVersionName(self));
        // As in submit, the sign must stay the last entry so it covers every parameter above.
        parameter.put("sign", SignUtil.sign(parameter));
        Rx.request(Rx.create().printerLook(parameter),
                new Rx.Callback<Result<String>>() {
                    @Override
                    public void result(boolean failed, Result<String> result) {
                        if (!failed) {
                            // Shows the server's msg text in a confirm dialog. The screen stays
                            // open, so the user can preview again or submit.
                            new ConfirmDialog2(PrinterAddUseActivity.this).setMessage(result.msg).show();
                        }
                    }
                });
    }

}
