/*
 * Shows a form for adding or editing a printer: serial number and key, which of three ticket
 * copies (guest, merchant, kitchen) to print and how many of each, a print type chosen from a
 * popup, and a brand chosen from a grid. initView binds the views and reads the Intent; the
 * "isUpdate" extra switches to edit mode. Edit mode takes a serialized Printer, locks the serial
 * and key fields, shows the preview and delete buttons and fills the form through showPrinter; add
 * mode reads the source and a preselected brand index from extras instead. initData then fetches
 * the brand list, and loadPrinterList filters or preselects brands according to the mode. submit,
 * previewPrint and delete each build a parameter map with a seconds timestamp and app version, add
 * a signature computed over that map, and send it through Rx; a successful submit or delete sets
 * RESULT_OK and finishes.
 */
package com.brametix.chaojisong.ui.activity.printer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.brametix.chaojisong.model.bean.Printer;
import com.brametix.chaojisong.model.bean.PrinterListBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SignUtil;
import unnamed.ConfirmDialog2;
import unnamed.HttpHelper;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ConfirmDialog2;
import com.brametix.chaojisong.presenter.presenter.HttpPresenter;
import unnamed.PrinterAddContract;
import unnamed.ToastUtils;
import unnamed.MenuSelectPopupWindow;
import com.bumptech.glide.request.RequestOptions;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import androidx.annotation.NonNull;

/**
 * 打印机 添加 编辑
 */
public class PrinterAddAndEditActivity extends BaseActivity implements PrinterAddContract.PrinterAddView {

    private Toolbar toolbar;
    private TextView titleView;

    private ImageView rightImageView;
    private TextView rightTitleView;
    private EditText numberEdit;
    private EditText keyEdit;

    private TextView printTypeLabel;

    private LinearLayout guestLayout;
    private ImageView guestImage;
    private EditText guestCountEdit;

    private LinearLayout merchantLayout;
    private ImageView merchantImage;
    private EditText merchantCountEdit;

    private LinearLayout cookerLayout;
    private ImageView cookerImage;
    private EditText cookerCountEdit;


    private SuperTextView submitButton;
    private SuperTextView deleteButton;//删除

    RecyclerView brandRecycler;
    /**
     * Backing list shared with brandAdapter; loadPrinterList clears and refills it, and brand
     * clicks rewrite each item's is_select flag in place.
     */
    List<PrinterListBean> brandList;
    BaseQuickAdapter<PrinterListBean, BaseViewHolder> brandAdapter;

    /**
     * Sent as "from". In edit mode it comes from the printer; in add mode it is the int extra
     * "type" turned into a string.
     */
    String source;
    /**
     * Read from the "bid" extra in both modes, defaulting to 0, and sent as "bid" on every
     * request.
     */
    private int brandId;
    /**
     * Id of the print type, sent as "type". The popup updates it; edit mode parses it from the
     * printer and falls back to 0.
     */
    int printType;
    /**
     * In add mode this is a zero-based index into the fetched brand list and picks the preselected
     * brand; previewPrint's parameter of the same name hides this field.
     */
    int printerType; //打印机的类型 代表品牌

    LoadingDialog loadingDialog;

    boolean editMode;//是否是编辑模式
    /**
     * Set only in edit mode; its readers (delete, the id in submit, the brand filter) run only
     * when editMode is true.
     */
    Printer printer;
    /**
     * Sent as "name" by submit; it is overwritten with the chosen brand's title when brands load
     * or when a brand is clicked.
     */
    String printerName; //打印机名字
    TextView brandTipLabel;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_printer_add_edit;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // Must exist before brandAdapter is built around it and before the brand request's
        // callback fills it.
        brandList = new ArrayList<>();
        // Created here so loading() and dismissLoading() have a dialog to act on; both skip when
        // it is null.
        loadingDialog = new LoadingDialog(this);

        mToolbar = (Toolbar) findViewById(R.id.head_title_toolbar);
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        titleView = (TextView) findViewById(R.id.head_title_name);
        deleteButton = findView(R.id.delBtn);


        rightImageView = (ImageView) findViewById(R.id.rightBtn);
        rightTitleView = (TextView) findViewById(R.id.head_title_right_name);

        numberEdit = (EditText) findViewById(R.id.numberField);
        keyEdit = (EditText) findViewById(R.id.secrectField);

        printTypeLabel = (TextView) findViewById(R.id.printTyleLabel);
        guestLayout = (LinearLayout) findViewById(R.id.guestBtn);
        guestImage = (ImageView) findViewById(R.id.guestImageView);
        guestCountEdit = (EditText) findViewById(R.id.guestCountField);


        merchantLayout = (LinearLayout) findViewById(R.id.merchantBtn);
        merchantImage = (ImageView) findViewById(R.id.merchantImageView);
        merchantCountEdit = (EditText) findViewById(R.id.merchantCountField);


        cookerLayout = (LinearLayout) findViewById(R.id.cookerBtn);
        cookerImage = (ImageView) findViewById(R.id.cookerImageView);
        cookerCountEdit = (EditText) findViewById(R.id.coookerCountField);

        // Previews send only when the count field is non-empty. The first argument is the copy
        // kind: 1 guest, 2 merchant, 3 kitchen.
        findViewById(R.id.guestPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String count = guestCountEdit.getText().toString();
                if (!TextUtils.isEmpty(count)) {
                    previewPrint(1, Integer.valueOf(count));
                }
            }
        });

        findViewById(R.id.merchantPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String count = merchantCountEdit.getText().toString();
                if (!TextUtils.isEmpty(count)) {
                    previewPrint(2, Integer.valueOf(count));
                }
            }
        });

        findViewById(R.id.cookerPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String count = cookerCountEdit.getText().toString();
                if (!TextUtils.isEmpty(count)) {
                    previewPrint(3, Integer.valueOf(count));
                }
            }
        });

        submitButton = (SuperTextView) findViewById(R.id.submitBtn);
        //客户联
        guestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image's selected state is what submit reads to decide whether this copy is
                // printed. Turning it on with an empty or "0" count fills in "1" so submit's count
                // check passes. Turning it off keeps the typed count, but submit then sends "0".
                guestImage.setSelected(!guestImage.isSelected());
                if (guestImage.isSelected()) {
                    guestImage.setImageResource(R.drawable.radio_printer_);
                    if (guestCountEdit.getText().toString().equals("") || guestCountEdit.getText().toString().equals("0")) {
                        guestCountEdit.setText("1");
                    }
                } else {
                    guestImage.setImageResource(R.drawable.radio_printer);
                }
            }
        });

        //商家联
        merchantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                merchantImage.setSelected(!merchantImage.isSelected());
                if (merchantImage.isSelected()) {
                    merchantImage.setImageResource(R.drawable.radio_printer_);
                    if (merchantCountEdit.getText().toString().equals("") || merchantCountEdit.getText().toString().equals("0")) {
                        merchantCountEdit.setText("1");
                    }

                } else {
                    merchantImage.setImageResource(R.drawable.radio_printer);
                }
            }
        });

        //后厨联
        cookerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cookerImage.setSelected(!cookerImage.isSelected());
                if (cookerImage.isSelected()) {
                    cookerImage.setImageResource(R.drawable.radio_printer_);
                    if (cookerCountEdit.getText().toString().equals("") || cookerCountEdit.getText().toString().equals("0")) {
                        cookerCountEdit.setText("1");
                    }
                } else {
                    cookerImage.setImageResource(R.drawable.radio_printer);
                }
            }
        });

        //提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        //打印机打印类型

        printTypeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current type is passed to showWithSelection. The listener stores the picked
                // id and shows its label, so the label and printType always change together.
                int typeId = printType;
                MenuSelectPopupWindow typePicker = new MenuSelectPopupWindow(PrinterAddAndEditActivity.this);
                typePicker.setOnSelectListener(new MenuSelectPopupWindow.OnSelectListener() {
                    @Override
                    public void onSelect(int id, String type) {
                        printType = id;
                        printTypeLabel.setText(type);
                    }
                }).showWithSelection(typeId);

            }
        });

        brandTipLabel = (TextView) findViewById(R.id.brandTipLabel);
        // Hidden by default and shown again only in the edit-mode branch below, which is also the
        // only case where printer is set.
        deleteButton.setVisibility(View.GONE);

        editMode = getIntent().getBooleanExtra("isUpdate", false);
        if (editMode) {
            titleView.setText("编辑打印机");
            brandTipLabel.setText("您的打印机品牌");
            printer = (Printer) getIntent().getSerializableExtra("printer");
            deleteButton.setVisibility(View.VISIBLE);
            source = printer.getFrom();
            // String concatenation turns a null name into the text "null" rather than leaving
            // printerName null.
            printerName = printer.getName() + "";

            // A non-numeric or null-free but unparsable type string falls back to 0, the same
            // value add mode starts with.
            try {
                printType = Integer.parseInt(printer.getType());
            } catch (NumberFormatException e) {
                printType = 0;
            }
            // Serial and key can't be changed once the printer exists. Preview buttons appear only
            // here, since a preview needs a printer that already has those credentials.
            numberEdit.setEnabled(false);
            keyEdit.setEnabled(false);
            findView(R.id.guestPreview).setVisibility(View.VISIBLE);
            findView(R.id.merchantPreview).setVisibility(View.VISIBLE);
            findView(R.id.cookerPreview).setVisibility(View.VISIBLE);
            showPrinter(printer);
        } else {
            brandTipLabel.setText("选择您的打印机品牌");
            printType = 0;
            source = String.valueOf(getIntent().getIntExtra("type", 0));
            printerType = getIntent().getIntExtra("printerType", 0);
            titleView.setText("添加打印机");
            findView(R.id.guestPreview).setVisibility(View.GONE);
            findView(R.id.merchantPreview).setVisibility(View.GONE);
            findView(R.id.cookerPreview).setVisibility(View.GONE);
        }

        // Read after the branch, so both modes send the same brand id.
        brandId = getIntent().getIntExtra("bid", 0);

        brandRecycler = (RecyclerView) findViewById(R.id.printerBrandRecyclerView);
        brandRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        brandRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The brand grid is read-only in edit mode. Otherwise the loop flags the clicked
                // position and clears every other item, so one brand stays selected, and
                // printerName follows the clicked title. notifyDataSetChanged then redraws every
                // check icon.
                if (editMode) return;
                for (PrinterListBean printerListBean : brandList) {
                    if (brandList.indexOf(printerListBean) == position) {
                        printerListBean.is_select = 1;
                        printerName = brandList.get(position).title;
                    } else {
                        printerListBean.is_select = 0;
                    }
                }
                adapter.notifyDataSetChanged();

            }
        });

        // Each grid cell gets 4dp on the left and right and 8dp below, converted to pixels through
        // SignUtil.dp2px.
        brandRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = SignUtil.dp2px(4);
                outRect.right = SignUtil.dp2px(4);
                outRect.bottom = SignUtil.dp2px(8);
            }
        });

        brandAdapter = new BaseQuickAdapter<PrinterListBean, BaseViewHolder>(R.layout.item_printerbrand, brandList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, PrinterListBean item) {

                // The check icon is hidden in edit mode because the list then holds only the
                // printer's own brand, which can't be changed.
                if (editMode) {
                    helper.setVisible(R.id.statusImageView, false);
                }

                // The server-supplied color string is used when present; an empty value falls back
                // to white.
                if (!TextUtils.isEmpty(item.color))
                    helper.setTextColor(R.id.namelabel, Color.parseColor(item.color));
                else {
                    helper.setTextColor(R.id.namelabel, getResources().getColor(R.color.white));
                }
                ImageView imageView = helper.getView(R.id.printerImageView);
                // 6dp becomes pixels through the display density, e.g. 18px on a density-3 screen.
                // The image is center-cropped first and its corners rounded second, in that order.
                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources().getDisplayMetrics());

                MultiTransformation multi = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation((int) radius, 0, RoundedCornersTransformation.CornerType.ALL));

                com.bumptech.glide.Glide.with(mContext)
                        .load(item.ico)
                        .apply(RequestOptions.bitmapTransform(multi))
                        .into(imageView);
                helper.setText(R.id.namelabel, item.title);

                // is_select 1 shows the checked icon; any other value shows the unchecked one.
                if (item.is_select == 1) {
                    helper.setImageResource(R.id.statusImageView, R.drawable.check_new);
                } else {
                    helper.setImageResource(R.id.statusImageView, R.drawable.check_new_normal);
                }
            }
        };
        brandRecycler.setAdapter(brandAdapter);

        //删除当前打印机
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion runs only after the user confirms. The request carries id, appid,
                // seconds timestamp, bid and version. Here the signature is the md5 of
                // SignUtil.joinParams, not SignUtil.sign as in the other requests. It is computed
                // before "sign" is put, so the signature is not part of its own input.
                new ConfirmDialog2(self).setMessage("确定删除该打印机吗?").setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void run(int which) {
                        // A local dialog that hides the field of the same name; it is dismissed
                        // whether the request fails or succeeds.
                        LoadingDialog loadingDialog = new LoadingDialog(self);
                        loadingDialog.show();
                        Map<String, Object> params = new HashMap<>();
                        params.put("id", printer.getId());
                        params.put("appid", "YOUR_APP_ID");
                        params.put("timestamp", System.currentTimeMillis() / 1000);
                        params.put("bid", printer.getBid());
                        params.put("version", SignUtil.getVersionName(self));
                        String sign = SignUtil.joinParams(params);
                        params.put("sign", SignUtil.md5(sign));

                        Rx.request(Rx.create().delPrinter(params), new Rx.Callback<Result<String>>() {
                            @Override
                            public void result(boolean error, Result<String> stringResult) {
                                loadingDialog.dismiss();
                                // On error the screen stays open with no message. On success it
                                // returns RESULT_OK to the caller and closes.
                                if (error) return;
                                ToastUtils.show("删除成功");
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }
                }).show();
            }
        });

    }

    @Override
    protected void initData() {
        // loadPrinterList reads editMode, printer and printerType, so it relies on initView having
        // set them first.
        loadPrinterList();
    }

    /**
     * Fills the form from a saved printer. Each demo value of "0" means that copy is off, shown
     * unchecked with count "0". Any other value is taken as the copy count and turns the copy on;
     * e.g. getDemo2() "3" selects the merchant copy with count 3.
     */
    void showPrinter(Printer printer){
        numberEdit.setText(printer.getFeie_sn()+"");
        keyEdit.setText(printer.getFeie_key()+"");
        if (editMode){
            if (printer.getDemo1().equals("0")){
                guestImage.setSelected(false);
                guestCountEdit.setText("0");
                guestImage.setImageResource(R.drawable.radio_printer);
            }else{
                guestImage.setSelected(true);
                guestImage.setImageResource(R.drawable.radio_printer_);
                guestCountEdit.setText(printer.getDemo1());
            }
            if (printer.getDemo2().equals("0")){
                merchantCountEdit.setText("0");
                merchantImage.setSelected(false);
                merchantImage.setImageResource(R.drawable.radio_printer);
            }else{
                merchantImage.setSelected(true);
                merchantImage.setImageResource(R.drawable.radio_printer_);
                merchantCountEdit.setText(printer.getDemo2());
            }
            if (printer.getDemo3().equals("0")){
                cookerCountEdit.setText("0");
                cookerImage.setSelected(false);
                cookerImage.setImageResource(R.drawable.radio_printer);
            }else{
                cookerImage.setSelected(true);
                cookerImage.setImageResource(R.drawable.radio_printer_);
                cookerCountEdit.setText(printer.getDemo3());
            }
            printTypeLabel.setText(printer.getPrintTypeStr());
        }
    }

    @Override
    protected HttpHelper initHttp() {
        return new HttpPresenter(this, this);
    }

    @Override
    public void setPresenter(PrinterAddContract.Presenter presenter) {

    }

    /**
     * loadingId is ignored; every request shows the same shared dialog with a loading message.
     */
    @Override
    public void loading(int loadingId) {
        if (loadingDialog != null) {
            loadingDialog.setMessage("加载中...").show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }


    @Override
    public <T> void requestSuccess(int requestTag, T response) {
        // Dismisses the dialog directly and then through dismissLoading; both calls act on the
        // same field.
        if (loadingDialog != null) loadingDialog.dismiss();
        dismissLoading();
        // Tag 143 is handled as a finished add or edit and closes with RESULT_OK; tag 144 casts
        // the response to Result<String> and shows its msg in a dialog. Other tags do nothing.
        if (requestTag == 143) {
            if (editMode) {
                ToastUtils.show(SampleApplicationLike.application, "修改成功");
            } else {
                ToastUtils.show(SampleApplicationLike.application, "添加成功");
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestTag == 144) {
            Result<String> urlResult = (Result<String>) response;
            ConfirmDialog2 messageDialog = new ConfirmDialog2(this);
            messageDialog.setMessage(urlResult.msg).show();
        }
    }

    /**
     * Every failure, whatever its tag, shows the add or edit failure toast for the current mode.
     */
    @Override
    public void requestError(int requestTage, Throwable error) {

        if (loadingDialog != null) loadingDialog.dismiss();
        if (editMode) {
            ToastUtils.show(SampleApplicationLike.application, "修改失败");
        } else {
            ToastUtils.show(SampleApplicationLike.application, "添加失败");
        }

    }

    /**
     * Despite their names, `name` holds the serial field and `number` the key field; both must be
     * non-empty, with the same messages as submit. The printerType parameter hides the field, so
     * "demo" carries the copy kind and "num" the count. E.g. a kitchen preview with count 2 sends
     * demo=3, num=2.
     */
    void previewPrint(int printerType, int demo) {
        String name = numberEdit.getText().toString().trim();
        String number = keyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入打印机编号");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtils.show(this, "请输入打印机密钥");
            return;
        }

        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", timestamp);

        params.put("bid", brandId);
        params.put("feie_sn", name);
        params.put("feie_key", number);
        params.put("from", source);
        params.put("type", printType);
        params.put("demo", printerType);
        params.put("num", demo);
        params.put("version", SignUtil.getVersionName(self));
        // The signature is computed over every key put so far and then added as "sign", so the map
        // must be complete before this call.
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().printerLook(params), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> stringResult) {
                // Failures are dropped silently; on success the server's msg is shown in a dialog.
                if (error) return;
                ConfirmDialog2 messageDialog = new ConfirmDialog2(PrinterAddAndEditActivity.this);
                messageDialog.setMessage(stringResult.msg).show();
            }
        });

    }


    /**
     * Checks run in order: serial, key, then each selected copy needs a count that is neither
     * empty nor "0", and the first failure stops with a toast. Unselected copies are sent as "0".
     * E.g. only guest selected with count 2 gives demo1="2", demo2="0", demo3="0".
     */
    void submit() {

        String name = numberEdit.getText().toString().trim();
        String number = keyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入打印机编号");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtils.show(this, "请输入打印机密钥");
            return;
        }
        String demo1 = "0", demo2 = "0", demo3 = "0";
        if (guestImage.isSelected()) {
            demo1 = guestCountEdit.getText().toString();
            if (TextUtils.isEmpty(demo1) || demo1.equals("0")) {
                ToastUtils.show(this, "请输入客户联打印联数");
                return;
            }
        }

        if (merchantImage.isSelected()) {
            demo2 = merchantCountEdit.getText().toString();
            if (TextUtils.isEmpty(demo2) || demo2.equals("0")) {
                ToastUtils.show(this, "请输入商家联打印联数");
                return;
            }
        }

        if (cookerImage.isSelected()) {
            demo3 = cookerCountEdit.getText().toString();
            if (TextUtils.isEmpty(demo3) || demo3.equals("0")) {
                ToastUtils.show(this, "请输入后厨联打印联数");
                return;
            }
        }

        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, Object> params = new HashMap<>();
        params.put("bid", brandId);
        params.put("appid", "YOUR_APP_ID");
        params.put("name", printerName);
        params.put("feie_sn", name);
        params.put("feie_key", number);
        params.put("from", source);
        params.put("type", printType);
        params.put("demo1", demo1);
        params.put("demo2", demo2);
        params.put("demo3", demo3);
        params.put("timestamp", timestamp);
        params.put("version", SignUtil.getVersionName(self));
        // The only difference between the add and edit requests is this id key; both go to
        // printerAdd.
        if (editMode) {
            params.put("id", printer.getId());
        }
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        // No loading dialog is shown for this request. On error it returns silently; on success it
        // shows the mode's toast, returns RESULT_OK and closes.
        Rx.request(Rx.create().printerAdd(params), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> stringResult) {
                if (error) return;
                if (editMode) {
                    ToastUtils.show(SampleApplicationLike.application, "修改成功");
                } else {
                    ToastUtils.show(SampleApplicationLike.application, "添加成功");
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Requests the brand list with appid, seconds timestamp, version and uid, signed over those
     * four keys. A network error shows a toast and leaves the list as it was.
     */
    private void loadPrinterList() {
        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", timestamp);
        params.put("version", SignUtil.getVersionName(self));
        params.put("uid", SignUtil.getUid());
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getPrinterList(params), new Rx.Callback<Result<List<PrinterListBean>>>() {
            @Override
            public void result(boolean error, Result<List<PrinterListBean>> stringResult) {
                if (error) {
                    ToastUtils.show(SampleApplicationLike.application, "网络错误，稍后再试");
                    return;
                }
                // Cleared before refilling. An empty or null result leaves the grid empty and
                // skips the adapter refresh.
                brandList.clear();
                if (stringResult.data != null && stringResult.data.size() > 0) {
                    if (editMode) {
                        // in edit mode only the printer's own brand is listed
                        int type = printer.getPrint_type();
                        // Every brand whose print_type matches is added and flagged. If several
                        // match, printerName ends as the last one's title.
                        for (PrinterListBean printerListBean : stringResult.data) {
                            if (printerListBean.print_type == type) {
                                printerListBean.is_select = 1;
                                printerName = printerListBean.title;
                                brandList.add(printerListBean);
                            }
                        }
                    } else {
                        // printerType is used as a zero-based index: 1 preselects the second
                        // brand. It must be below the list size, and its title becomes
                        // printerName.
                        brandList.addAll(stringResult.data);
                        brandList.get(printerType).is_select = 1;
                        printerName = brandList.get(printerType).title;
                    }
                    brandAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
