/*
 * Drives a screen that adds a new receipt printer or edits an existing one, with the mode chosen
 * by the boolean "isUpdate" intent extra. initView wires every control and then branches on that
 * mode. In add mode the brand grid lists every brand, and a tap picks the brand names by position.
 * In edit mode the Printer passed in the intent fills the form, locks the number and key fields
 * and shows only that printer's brand. The guest, merchant and kitchen copy toggles each pair an
 * image's selected flag with a count field. submit and previewPrint read those toggles, printType
 * and sourceFrom into a signed parameter map sent through Rx. Deletion goes through a confirm
 * dialog and its own signed request.
 */
package com.brametix.chaojisong.ui.activity.printer;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.Rx.Callback;
import com.brametix.chaojisong.model.bean.MenuBean;
import com.brametix.chaojisong.model.bean.Printer;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import unnamed.ConfirmDialog2;
import unnamed.ConfirmDialog3;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import unnamed.HttpHelper;
import com.bumptech.glide.request.RequestOptions;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MenuSelectPopupWindow;
import unnamed.MvpContract;
import com.bumptech.glide.load.MultiTransformation;
import unnamed.SignUtil;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import unnamed.ToastUtils;
import androidx.annotation.NonNull;

/**
 * Implements LoadingContract, so the loading and result callbacks below share the single
 * loadingDialog created in initView.
 */
public class PrinterAUActivity extends BaseActivity implements MvpContract.LoadingContract {

    //打印机添加、编辑界面
    private int businessId;//商家编号

    private Toolbar toolbar;
    private TextView titleLabel;
    private SuperTextView deleteButton;
    private ImageView rightButton;
    private TextView rightTitleLabel;

    private EditText numberField,//打印机编号
            secretField;//打印机密码

    private LinearLayout guestButton;
    private ImageView guestImage;
    private EditText guestCountField;
    private LinearLayout merchantButton;
    private ImageView merchantImage;
    private EditText merchantCountField;
    private LinearLayout cookerButton;
    private ImageView cookerImage;
    private EditText cookerCountField;
    private TextView printTypeLabel;
    private SuperTextView submitButton;
    /**
     * Full brand names and short names, kept parallel by index 0 to 3. A grid position or the
     * "printerType" extra indexes both lists, so the order of the grid items must match these
     * lists.
     */
    List<String> brandNames;
    List<String> brandShortNames;
    BaseQuickAdapter<MenuBean, BaseViewHolder> brandAdapter;
    /**
     * Reassigned in initView before the adapter is built; the adapter and the click handler both
     * work on that later list.
     */
    List<MenuBean> brandMenuItems = new ArrayList<>();
    RecyclerView brandRecyclerView;

    LoadingDialog loadingDialog;
    //界面类型
    boolean isUpdate;

    /**
     * Index from the "printerType" extra, used in add mode only. A value outside 0 to 3 makes the
     * list lookups throw IndexOutOfBoundsException.
     */
    int initialPrinterType;


    /**
     * Sent as the "from" parameter. In edit mode it is taken from the Printer; in add mode it is
     * the int "type" extra turned into a string, "0" by default.
     */
    String sourceFrom;
    Printer printer;

    String brandName;
    /**
     * Sent as "name" in submit. In add mode it takes the short brand name; in edit mode it takes
     * the printer's stored name.
     */
    String printerName;
    /**
     * Sent as "type" by submit and previewPrint. The popup on printTypeLabel sets it; in edit mode
     * it is parsed from the Printer's type string.
     */
    int printType;

    TextView brandTipLabel;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_printer_au;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initView() {
        // Fixed order: index 0 and 1 use the same text in both lists, while 2 and 3 use shorter
        // strings in the short-name list.
        brandNames = new ArrayList<>();
        brandShortNames = new ArrayList<>();
        brandNames.add("易联云打印机");
        brandNames.add("飞鹅打印机");
        brandNames.add("中午云外卖打印机");
        brandNames.add("365小票无线订单打印机");

        brandShortNames.add("易联云打印机");
        brandShortNames.add("飞鹅打印机");
        brandShortNames.add("中午云");
        brandShortNames.add("365");

        // Created once here and reused by loading, dismissLoading and the request callbacks, which
        // all null-check it.
        loadingDialog = new LoadingDialog(this);
        mToolbar = findViewById(R.id.head_title_toolbar);
        initToolbar();

        //重新设置返回按钮样式
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        titleLabel = findViewById(R.id.head_title_name);
        deleteButton = (SuperTextView) findView(R.id.delBtn);
        rightButton = findViewById(R.id.rightBtn);
        rightTitleLabel = findViewById(R.id.head_title_right_name);
        numberField = (EditText) findViewById(R.id.numberField);
        secretField = (EditText) findViewById(R.id.secrectField);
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

        // Each preview button passes its section as a tag: 1 guest, 2 merchant, 3 kitchen.
        // previewPrint sends the tag as the "demo" parameter.
        findViewById(R.id.guestPreview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previewPrint(1);
            }
        });

        findViewById(R.id.merchantPreview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previewPrint(2);
            }
        });

        findViewById(R.id.cookerPreview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                previewPrint(3);
            }
        });

        submitButton = (SuperTextView) findViewById(R.id.submitBtn);

        // Toggles the guest copy section, using the image's selected flag as its state. Turning it
        // on replaces an empty or "0" count with "1" so submit's check passes. Turning it off
        // leaves the text as is, because submit sends "0" for any unselected section.
        guestButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guestImage.isSelected()) {
                    guestImage.setSelected(false);
                    guestImage.setImageResource(R.drawable.radio_printer);
                } else {
                    guestImage.setSelected(true);
                    guestImage.setImageResource(R.drawable.radio_printer_);
                    if (guestCountField.getText().toString().equals("") || guestCountField.getText().toString().equals("0")) {
                        guestCountField.setText("1");
                    }
                }
            }
        });

        // Same toggle rule as the guest section, applied to the merchant copy.
        merchantButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (merchantImage.isSelected()) {
                    merchantImage.setSelected(false);
                    merchantImage.setImageResource(R.drawable.radio_printer);
                } else {
                    merchantImage.setSelected(true);
                    merchantImage.setImageResource(R.drawable.radio_printer_);
                    if (merchantCountField.getText().toString().equals("") || merchantCountField.getText().toString().equals("0")) {
                        merchantCountField.setText("1");
                    }
                }
            }
        });

        // Same toggle rule as the guest section, applied to the kitchen copy.
        cookerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cookerImage.isSelected()) {
                    cookerImage.setSelected(false);
                    cookerImage.setImageResource(R.drawable.radio_printer);
                } else {
                    cookerImage.setSelected(true);
                    cookerImage.setImageResource(R.drawable.radio_printer_);
                    if (cookerCountField.getText().toString().equals("") || cookerCountField.getText().toString().equals("0")) {
                        cookerCountField.setText("1");
                    }
                }
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        printTypeLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current type is captured so the popup opens with it preselected. The
                // listener then stores the chosen tag as printType and shows its label text.
                int selectedType = printType;
                MenuSelectPopupWindow menuSelectPopupWindow = new MenuSelectPopupWindow(PrinterAUActivity.this);
                menuSelectPopupWindow.setOnSelectListener(new MenuSelectPopupWindow.OnSelectListener(){
                    @Override
                    public void onSelect(int tag, String string) {
                        printType = tag;
                        printTypeLabel.setText(string);
                    }
                }).showWithSelection(selectedType);
            }
        });

        brandTipLabel = findViewById(R.id.brandTipLabel);

        // Hidden by default and shown again only in edit mode, so a printer that does not exist
        // yet offers no delete.
        deleteButton.setVisibility(View.GONE);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            //设置新的样式
            deleteButton.setVisibility(View.VISIBLE);
            brandTipLabel.setText("您的打印机品牌");
            // Edit mode needs this extra; if it is missing, printer is null and the next line
            // throws NullPointerException.
            printer = (Printer) getIntent().getSerializableExtra("printer");
            sourceFrom = printer.getFrom();
            titleLabel.setText("编辑打印机");
            // String concatenation turns a null name into the text "null" rather than leaving it
            // null.
            brandName = printer.getName() + "";
            printerName = printer.getName() + "";

            // The type arrives as a string. Non-numeric text, such as "abc", or null makes
            // parseInt throw NumberFormatException, and printType then falls back to 0.
            try {
                printType = Integer.parseInt(printer.getType());
            } catch (NumberFormatException e) {
                printType = 0;
            }

            //编辑模式
            numberField.setEnabled(false);
            // Number and key cannot be changed in edit mode, but submit and previewPrint still
            // read and send the values loaded by fillPrinterForm.
            secretField.setEnabled(false);
            fillPrinterForm(printer);
        } else {
            brandTipLabel.setText("选择您的打印机品牌");
            //新增模式
            printType = 0;
            sourceFrom = String.valueOf(getIntent().getIntExtra("type", 0));
            initialPrinterType = getIntent().getIntExtra("printerType", 0);
            // Example: a printerType of 2 sets brandName to the full third name and printerName to
            // the short form "中午云".
            brandName = brandNames.get(initialPrinterType);
            printerName = brandShortNames.get(initialPrinterType);
            titleLabel.setText("添加打印机");
        }
        // Used by submit and previewPrint as "bid", 0 if absent; delete sends the printer's own
        // bid instead.
        businessId = getIntent().getIntExtra("bid", 0);

        brandMenuItems = new ArrayList<>();
        if (isUpdate) {
            // This local shadows the printType field and reads the int print_type, not the type
            // string parsed earlier. 1 maps to one brand, 2 to another, 3 to a third, and anything
            // else to the 365 brand. Exactly one card is shown.
            int printType = printer.getPrint_type();
            if (printType == 1) {
                brandMenuItems.add(new MenuBean("飞鹅打印机", R.drawable.pic_printer_fe, 1));
            } else if (printType == 2) {
                brandMenuItems.add(new MenuBean("易联云打印机", R.drawable.pic_printer_yly, 1));
            } else if (printType == 3) {
                brandMenuItems.add(new MenuBean("中午云\n外卖打印机", R.drawable.pic_printer_zwy, 0));
            } else {
                brandMenuItems.add(new MenuBean("365小票无线\n订单打印机", R.drawable.pic_printer_365, 0));
            }

        } else {
            // Add mode shows every brand with whatever initial status values the shared list
            // carries.
            List<MenuBean> printerBrandList = MenuBean.getPrinterBrandList();
            brandMenuItems.addAll(printerBrandList);
        }

        brandRecyclerView = findViewById(R.id.printerBrandRecyclerView);
        // Two-column grid of brand cards.
        brandRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // Single selection: only the tapped position gets status 1 and every other item gets 0.
        // Example: tapping position 1 marks item 1, sets both names to index 1 and redraws the
        // grid. Taps do nothing in edit mode, where the brand is fixed.
        brandRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isUpdate) {
                    return;
                }
                for (int i = 0; i < brandMenuItems.size(); i++) {
                    MenuBean menuBean = brandMenuItems.get(i);
                    if (i == position) {
                        menuBean.setStatus(1);
                    } else {
                        menuBean.setStatus(0);
                    }
                }

                brandName = brandNames.get(position);
                printerName = brandShortNames.get(position);
                adapter.notifyDataSetChanged();
            }
        });

        brandRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 4dp to each side and 8dp below every card; dp2px converts these to pixels
                // for the screen.
                outRect.left = SignUtil.dp2px(4.0F);
                outRect.right = SignUtil.dp2px(4.0F);
                outRect.bottom = SignUtil.dp2px(8.0F);
            }
        });



        brandAdapter = new BaseQuickAdapter<MenuBean, BaseViewHolder>(R.layout.item_printerbrand, brandMenuItems) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, MenuBean item) {
                // In edit mode the check mark is hidden, so the status values set for that single
                // card are never seen.
                if (isUpdate) {
                    //编辑模式
                    helper.setVisible(R.id.statusImageView, false);
                }
                // Text is reset to white on every bind because views are recycled; otherwise a
                // view that was once drawn black would keep black text at a different position.
                // Position 1, and in edit mode a print_type of 1, switch it to black.
                helper.setTextColor(R.id.namelabel, getResources().getColor(R.color.white));
                if (helper.getAdapterPosition() == 1) {
                    helper.setTextColor(R.id.namelabel, getResources().getColor(R.color.black));
                }

                if (isUpdate) {
                    if (printer.getPrint_type() == 1) {
                        helper.setTextColor(R.id.namelabel, getResources().getColor(R.color.black));
                    }
                }

                ImageView brandImage = helper.getView(R.id.printerImageView);

                // A 6dp corner radius in pixels; on a screen with density 2 this gives 12.0, cast
                // to 12 below.
                final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, mContext.getResources().getDisplayMetrics());
                // Center-crops the image first, then rounds all four corners, so the rounding
                // applies to the cropped bitmap.
                MultiTransformation recyclerDecorator = new MultiTransformation(
                        new CenterCrop(),
                        new RoundedCornersTransformation((int) (px), 0, RoundedCornersTransformation.CornerType.ALL));
                Glide.with(mContext).load(item.getImage())
                        .apply(RequestOptions.bitmapTransform(recyclerDecorator)).into(brandImage);

                helper.setText(R.id.namelabel, item.getTitle());
                // Status 1 shows the checked image and any other value shows the unchecked one;
                // the tap handler keeps at most one item at 1.
                if (item.getStatus() == 1) {
                    helper.setImageResource(R.id.statusImageView, R.drawable.check_new);
                } else {
                    helper.setImageResource(R.id.statusImageView, R.drawable.check_new_normal);
                }
            }
        };
        brandRecyclerView.setAdapter(brandAdapter);

        //删除
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request runs only after confirmation; the code passed to run is not
                // checked.
                new ConfirmDialog2(self).setMessage("确定删除该打印机吗?").setListener(new ConfirmDialog2.ConfirmDialogListener(){
                    @Override
                    public void run(int code) {
                        // A separate dialog is used for the delete request. It is dismissed at the
                        // start of the callback whether or not the request failed.
                        final LoadingDialog dialog = new LoadingDialog(self);
                        dialog.show();
                        Map<String, Object> params = new HashMap<>();
                        params.put("id", printer.getId());
                        params.put("appid", "YOUR_APP_ID");
                        // Timestamp in whole seconds, as in the other requests.
                        params.put("timestamp", System.currentTimeMillis() / 1000);
                        params.put("bid", printer.getBid());
                        params.put("version", SignUtil.getVersionName(self));
                        // This request signs the joined parameters with md5 directly, while submit
                        // and previewPrint call SignUtil.sign. In every case "sign" is added after
                        // hashing, so it is not part of its own input.
                        String sign = SignUtil.md5(SignUtil.joinParams(params));
                        params.put("sign", sign);
                        Rx.request(Rx.create().delPrinter(params), new Callback<Result<String>>() {
                            @Override
                            public void result(boolean hasError, Result<String> result) {
                                dialog.dismiss();

                                if (hasError) {
                                    // On error the screen stays open and nothing else happens
                                    // here.
                                    return;
                                }

                                ToastUtils.show("删除成功");
                                // Reports success to the screen that launched this one, then
                                // closes.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }});
                    }
                }).show();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * Both dismiss calls close the same loadingDialog. Tag 143 shows the add or edit success
     * message and closes with RESULT_OK. Tag 144 shows the server's msg in a dialog. Any other tag
     * only closes the loading dialog.
     */
    @Override
    public <T> void requestSuccess(int tag, T object) {
        LoadingDialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        dismissLoading();
        if (tag == 143) {

            if (isUpdate) {
                ToastUtils.show(SampleApplicationLike.application, "修改成功");
            } else {
                ToastUtils.show(SampleApplicationLike.application, "添加成功");
            }

            setResult(Activity.RESULT_OK);
            finish();


        } else if (tag == 144) {
            Result result = (Result) object;

            new ConfirmDialog3(this).setMessage(result.msg).show();

        }


    }

    /**
     * Ignores the tag and the error and shows only an add or edit failure message chosen by the
     * mode.
     */
    @Override
    public void requestError(int tag, Throwable e) {
        LoadingDialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (isUpdate) {
            ToastUtils.show(SampleApplicationLike.application, "修改失败");
        } else {
            ToastUtils.show(SampleApplicationLike.application, "添加失败");
        }
    }

    @Override
    public void loading(int tag) {
        // Shows the shared dialog with a loading message for any tag.
        LoadingDialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.setMessage("加载中...").show();
        }

    }

    @Override
    public void dismissLoading() {
        LoadingDialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Validates the form and sends it to the add or update endpoint. Number and key must be
     * non-blank after trimming. A selected section needs a count that is neither empty nor exactly
     * "0", so "00" still passes. Unselected sections send "0". Example: guest on with "2",
     * merchant off showing "3", kitchen off gives demo1 "2", demo2 "0", demo3 "0".
     */
    void submit() {

        String number = numberField.getText().toString().trim();
        String secret = secretField.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.show(this, "请输入打印机编号");
            return;
        }
        if (TextUtils.isEmpty(secret)) {
            ToastUtils.show(this, "请输入打印机密钥");
            return;
        }
        String guestCount = "0";
        if (guestImage.isSelected()) {
            guestCount = guestCountField.getText().toString();
            if (TextUtils.isEmpty(guestCount) || guestCount.equals("0")) {
                ToastUtils.show(this, "请输入客户联打印联数");
                return;
            }
        }
        String merchantCount = "0";
        if (merchantImage.isSelected()) {
            merchantCount = merchantCountField.getText().toString();
            if (TextUtils.isEmpty(merchantCount) || merchantCount.equals("0")) {
                ToastUtils.show(this, "请输入商家联打印联数");
                return;
            }
        }

        String cookerCount = "0";
        if (cookerImage.isSelected()) {
            cookerCount = cookerCountField.getText().toString();
            if (TextUtils.isEmpty(cookerCount) || cookerCount.equals("0")) {
                ToastUtils.show(this, "请输入后厨联打印联数");
                return;
            }
        }

        // Seconds since the epoch, so two submits in the same second share a timestamp.
        long timestamp = (System.currentTimeMillis() / 1000);
        Map<String, Object> params = new HashMap<>();
        params.put("bid", businessId);
        params.put("appid", "YOUR_APP_ID");
        params.put("name", printerName);
        params.put("feie_sn", number);
        params.put("feie_key", secret);
        params.put("from", sourceFrom);
        params.put("type", printType);
        params.put("demo1", guestCount);
        params.put("demo2", merchantCount);
        params.put("demo3", cookerCount);
        params.put("timestamp", timestamp);
        params.put("version", SignUtil.getVersionName(self));

        // Add and edit both use printerAdd; only edit mode adds the printer id. The id is added
        // before signing, so it is covered by the signature.
        if (isUpdate) {
            params.put("id", printer.getId());
        }
        // The signature is computed over every parameter above, so any parameter added after this
        // line would not be covered by it.
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().printerAdd(params), new Callback<Result<String>>() {
            @Override
            public void result(boolean hasError, Result<String> result) {
                // Errors return without a message here; success shows a mode-specific message and
                // closes with RESULT_OK.
                if (hasError) {
                    return;
                }

                if (isUpdate) {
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
     * Sends one test print of a single section, with the tag as "demo" and the copy count fixed at
     * 1 as "num". Only number and key are checked; the section's toggle and count are ignored. On
     * success the server's msg appears in a dialog.
     */
    void previewPrint(int tag) {
        String number = numberField.getText().toString().trim();
        String secret = secretField.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.show(this, "请输入打印机编号");
            return;
        }
        if (TextUtils.isEmpty(secret)) {
            ToastUtils.show(this, "请输入打印机密钥");
            return;
        }

        long timestamp = (System.currentTimeMillis() / 1000);
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", timestamp);
        params.put("bid", businessId);
        params.put("feie_sn", number);
        params.put("feie_key", secret);
        params.put("from", sourceFrom);
        params.put("type", printType);
        params.put("demo", tag);
        params.put("num", 1);
        params.put("version", SignUtil.getVersionName(self));
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().printerLook(params), new Callback<Result<String>>() {
            @Override
            public void result(boolean hasError, Result<String> result) {
                if (hasError) {
                    return;
                }

                // The dialog uses the activity as its context, because "this" here would be the
                // callback object.
                new ConfirmDialog3(PrinterAUActivity.this).setMessage(result.msg).show();
            }
        });
    }

    /**
     * Loads the printer's number, key and copy settings into the form; null number or key values
     * become the text "null". It only changes the copy sections in edit mode, which is the only
     * mode that calls it.
     */
    void fillPrinterForm(Printer printer) {
        numberField.setText(printer.getFeie_sn() + "");
        secretField.setText(printer.getFeie_key() + "");

        if (isUpdate) {
            // A stored "0" means the section is off, and any other value turns it on with that
            // count. A null value would throw NullPointerException at equals.
            if (printer.getDemo1().equals("0")) {
                guestImage.setSelected(false);
                guestCountField.setText("0");
                guestImage.setImageResource(R.drawable.radio_printer);
            } else {
                guestImage.setSelected(true);
                guestImage.setImageResource(R.drawable.radio_printer_);
                guestCountField.setText(printer.getDemo1());
            }

            if (printer.getDemo2().equals("0")) {
                merchantCountField.setText("0");
                merchantImage.setSelected(false);
                merchantImage.setImageResource(R.drawable.radio_printer);
            } else {
                merchantImage.setSelected(true);
                merchantImage.setImageResource(R.drawable.radio_printer_);
                merchantCountField.setText(printer.getDemo2());
            }

            if (printer.getDemo3().equals("0")) {
                cookerCountField.setText("0");
                cookerImage.setSelected(false);
                cookerImage.setImageResource(R.drawable.radio_printer);
            } else {
                cookerImage.setSelected(true);
                cookerImage.setImageResource(R.drawable.radio_printer_);
                cookerCountField.setText(printer.getDemo3());
            }
            // The label shows the printer's own type text, while printType was parsed separately
            // from its type string in initView.
            printTypeLabel.setText(printer.getPrintTypeStr());
        }

    }

}
