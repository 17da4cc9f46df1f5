/*
 * Runs an address-entry screen where the user fills in an address, name, phone, door and branch
 * number by hand, by tapping a shop, frequent or history row, or by recognizing pasted text or an
 * uploaded image, and hands the result back to the caller as AddressDataBean JSON through
 * setResult. initData reads the mode from the "dataType" extra and any prefilled address, then
 * starts the shop, frequent and paged history loads. Presenter replies arrive in requestSuccess,
 * requestError and update, keyed by request code. Recognition of text or an uploaded image URL
 * goes out as request 175; its reply either fills the form or, for clipboard text, first asks for
 * confirmation. The shared currentAddress collects edits for the submit, back and add-to-frequent
 * exits, while a tapped row returns that row instead.
 */
package com.brametix.chaojisong.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Recognize;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import com.brametix.chaojisong.model.bean.HistoryAddressBean;
import com.brametix.chaojisong.model.bean.QiNiuTokenBean;
import com.brametix.chaojisong.model.bean.ResolveAddressBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.widget.MailingListView;
import com.brametix.chaojisong.widget.MailingScrollView;
import com.brametix.chaojisong.widget.NoScrollListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.AddressAdapter;
import unnamed.ApiRequestPresenter;
import unnamed.CommonDialog;
import unnamed.CompressEngineProvider;
import unnamed.ConfirmDialog2;
import unnamed.EventBus;
import unnamed.FileUtils;
import unnamed.GlideImageEngine;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.Logger;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.SignUtil;
import unnamed.StringUtils;
import unnamed.ThrowingConsumer;
import unnamed.ToastUtils;

public class MailingInformationActivity extends BaseActivity implements EventBus.EventListener, View.OnClickListener, MvpContract.LoadingContract, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Log tag used only by readClipboard when it swallows an exception.
     */
    private static final String TAG = MailingInformationActivity.class.getSimpleName();
    private LinearLayout floorLayout;
    private RelativeLayout addClearLayout;
    private TextView clearAddressText;
    /**
     * Created in initData and given this activity as listener in initListener, so geocoding
     * replies land in onGeocodeSearched.
     */
    private GeocodeSearch geocodeSearch;

    RelativeLayout oftenLayout;
    private LinearLayout fastFindLayout;
    EditText branchEdit;
    private TextView deleteButton;
    /**
     * Set by the request 95 reply; openGallery and the photo result start an upload only while its
     * token is non-empty, otherwise they show an error toast.
     */
    QiNiuTokenBean uploadToken;
    private MailingListView mainListView;
    NoScrollListView shopListView;
    NoScrollListView oftenListView;
    /**
     * Full frequent-address list rebuilt by each request 105 reply; row clicks in the frequent
     * list index into it.
     */
    private List<AddressDataBean> oftenAddressList;
    /**
     * What the frequent adapter shows: every entry of oftenAddressList when expanded, otherwise at
     * most its first entry, so a visible position also matches oftenAddressList.
     */
    private List<AddressDataBean> displayedOftenList;
    RelativeLayout shopLayout;
    private AddressAdapter historyAdapter;
    private AddressAdapter oftenAdapter;
    private AddressAdapter shopAdapter;
    /**
     * Rows from request 58 replies; the history ListView has a header view, so list position p
     * shows historyList entry p - 1.
     */
    private List<AddressDataBean> historyList;
    private List<AddressDataBean> shopAddressList;
    private TextView addressText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText floorEdit;
    private TextView addButton;
    private SuperTextView submitButton;
    /**
     * Mode read from the "dataType" extra, -1 when absent; only the values 13 and 14 change
     * titles, visibility, request types and back handling.
     */
    private int dataType;
    private String addressJson;
    private UserInfoBean userInfo;
    /**
     * One-based history page. loadMoreHistory increments it before sending, and requestError
     * decrements it on a failed load-more, so a failed page 3 leaves it at 2 and the next pull
     * asks for page 3 again.
     */
    private int pageIndex = 1;
    /**
     * True while a page-1 history reload is in flight; it makes the request 58 reply clear
     * historyList before appending and guards against a second refresh.
     */
    private boolean refreshing;
    /**
     * True while a next-page history load is in flight; the request 58 reply then appends instead
     * of replacing.
     */
    private boolean loadingMore;
    private Context context;
    private LoadingDialog loadingDialog;
    EditText searchEdit;
    /**
     * Reply of request 104; onGeocodeSearched later reads its first data entry for name, phone,
     * detail, province and city.
     */
    private ResolveAddressBean resolveResult;
    String uploadedImageUrl;
    /**
     * Address being edited. Recognition, contact and address picks write into it, and submit, back
     * and the request 106 reply serialize it into the result intent.
     */
    private AddressDataBean currentAddress;
    ActivityHelper permissionRequester;
    File photoFile;
    boolean pendingPhoto ;// 取到上传凭证后是否自动打开选图
    private int carType;
    EditText copyAddressEdit;
    private TextView ocrText;
    private SmartRefreshLayout refreshLayout;
    ImageView copyHelpImage;
    ImageView searchClearImage;
    private TextView clearPasteText;
    /**
     * Raw JSON returned by the address picker under request code 20, kept after currentAddress is
     * parsed from it.
     */
    private String returnedAddressJson;
    /**
     * Milliseconds-since-epoch time the clipboard content is treated as copied at; readClipboard
     * compares it with the current time for the three-minute rule.
     */
    private long clipboardTime;
    private String contactJson;

    /**
     * Contact picked under request code 19; while set, each later address pick overwrites the
     * address's name and phone with this contact's.
     */
    private ContactsListBean selectedContact;

    /**
     * Request code the photo branch of onActivityResult answers to.
     */
    final int photoRequestCode = 1000;
    /**
     * Collapsed or expanded state of the frequent list, flipped by the header's upDoneBtn.
     */
    boolean expanded = false;
    MailingScrollView scrollView;
    /**
     * True while the search box holds text. It stops refresh and load-more from replacing results,
     * makes request 58 replies replace the list, and keeps the shop header visible on empty search
     * results.
     */
    private boolean searching = false;
    /**
     * Last clipboard text sent for recognition when the window regained focus; it also fills the
     * confirm dialog and the paste box on confirm.
     */
    private String clipboardText;
    /**
     * Together with resultReturned, makes onWindowFocusChanged skip the clipboard read on its
     * first call and on the focus gain that follows an activity result.
     */
    private boolean  windowFocusedBefore = false;
    private boolean resultReturned=false;

    /**
     * Set by every recognizeText call; the request 175 reply reads it to choose between the
     * confirm dialog and direct filling.
     */
    private boolean fromClipboardPaste=false;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_mailing_information;
    }

    /**
     * Asks for camera and storage permissions and opens the image picker only when the emitted
     * value is true; otherwise it shows a toast asking the user to enable them. The request 95
     * reply also calls this when pendingPhoto is set.
     */
    @SuppressLint("CheckResult")
    public void getPhoto() {
        permissionRequester.request(new String[]{
                Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
        }).subscribe(new ThrowingConsumer<Boolean>() {
            @Override
            public void accept(Boolean t) throws Exception {
                if (t) openGallery();
                else ToastUtils.show(SampleApplicationLike.application, "请先开启相应权限");
            }
        });
    }

    /**
     * Part of the presenter view contract; closes the loading dialog if initData has created it.
     */
    @Override
    public void dismissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void initData() {
        initToolbar();
        // Called by hand before any real focus event: with windowFocusedBefore still false it only
        // sets that flag, so the first real focus gain already reads the clipboard. Without this
        // call the first real focus would be consumed instead.
        onWindowFocusChanged(true);
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        loadingDialog = new LoadingDialog(this);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        //获取数据来源
        dataType = getIntent().getIntExtra("dataType", -1);
        // Mode 13 hides the branch-number row; mode 14 hides the shop and frequent sections in the
        // list header.
        if (dataType == 13) {
            mTitleName.setText(R.string.mailing_information);
            findView(R.id.branchContainer).setVisibility(View.GONE);
        } else if (dataType == 14) {
            mTitleName.setText(R.string.recipient_information);
            shopLayout.setVisibility(View.GONE);
            shopListView.setVisibility(View.GONE);
            oftenLayout.setVisibility(View.GONE);
            oftenListView.setVisibility(View.GONE);
        }
        //获取从列表传过来的数据类型
        addressJson = getIntent().getStringExtra("mailinginformtionAddressData");
        contactJson = getIntent().getStringExtra("mailinginformtionContactData");
        carType = getIntent().getIntExtra("type", -1);
        currentAddress = new AddressDataBean();
        if (!TextUtils.isEmpty(addressJson)) {
            currentAddress = JsonUtils.fromJson(addressJson, AddressDataBean.class);
            String brachTel=currentAddress.branch_tel;
            // branch_tel may be null in the passed JSON; an empty string still clears the box,
            // while null leaves it as laid out.
            if (brachTel !=null){
                branchEdit.setText(brachTel);
            }
            addressText.setText(currentAddress.address);
            if (!TextUtils.isEmpty(currentAddress.door)) floorEdit.setText(currentAddress.door);
            if (!TextUtils.isEmpty(currentAddress.name)) nameEdit.setText(currentAddress.name);
            if (!TextUtils.isEmpty(currentAddress.tel)) phoneEdit.setText(currentAddress.tel);
        }
        shopAddressList = new ArrayList<>();
        shopAdapter = new AddressAdapter(this, shopAddressList);
        shopListView.setAdapter(shopAdapter);
        // Two lists are kept so the frequent section can collapse to one row without losing the
        // fetched data; the adapter is bound to the displayed list.
        oftenAddressList = new ArrayList<>();
        displayedOftenList = new ArrayList<>();
        oftenAdapter = new AddressAdapter(this, displayedOftenList);
        oftenAdapter.setEmptyImage(R.drawable.start);
        oftenListView.setAdapter(oftenAdapter);
        // Stored login data decides whether the user-specific lists load at all; without it the
        // shop and frequent sections are hidden and userInfo stays null.
        String data = (String) PreferenceHelper.get("user_user_login_data", "");
        if (!TextUtils.isEmpty(data)) {
            refreshLayout.setVisibility(View.VISIBLE);
            userInfo = JsonUtils.fromJson(data, UserInfoBean.class);
            if (dataType == 13) {
                addClearLayout.setVisibility(View.VISIBLE);
                findView(R.id.tv_add).setVisibility(View.VISIBLE);
            } else if (dataType == 14) {
                findView(R.id.tv_add).setVisibility(View.GONE);
                addClearLayout.setVisibility(View.VISIBLE);
            }
            // autoRefresh makes the refresh layout call onRefresh, which goes through
            // refreshHistory and sends request 58 for page 1.
            refreshLayout.autoRefresh();
            loadShopList(null);
            // Request 105 with an empty keyword fetches the frequent addresses;
            // onSearchTextChanged sends the same request with the search text in mode 13.
            presenter.dispatchRequest(105, userInfo.getId() + "", "1", "-1", "");
        } else {
            shopLayout.setVisibility(View.GONE);
            shopListView.setVisibility(View.GONE);
            oftenLayout.setVisibility(View.GONE);
            oftenListView.setVisibility(View.GONE);
        }
        // Backs the paged history shown below the header; the request 58 handler also recreates it
        // when it is still null.
        historyList = new ArrayList<>();
        historyAdapter = new AddressAdapter(this, historyList);
        historyAdapter.setEmptyImage(R.drawable.maill_time);
        mainListView.setAdapter(historyAdapter);
        // Fetches the upload token stored in uploadToken by requestSuccess; image recognition
        // cannot upload until it arrives.
        presenter.dispatchRequest(95);
    }

    /**
     * Builds the presenter used as presenter in this activity, handing it this activity twice; its
     * replies are handled by requestSuccess, requestError and update.
     */
    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        fastFindLayout.setOnClickListener(this);
        addressText.setOnClickListener(this);
        mRightName.setOnClickListener(this);
        addressText.setOnClickListener(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        addButton.setOnClickListener(this);
        clearAddressText.setOnClickListener(this);

        deleteButton.setOnClickListener(this);
        searchClearImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Each form field runs sanitizeInputs when it loses focus, so leaving any field cleans the
        // floor and name boxes, which are the only two it touches.
        addressText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    sanitizeInputs();
                }
            }
        });
        floorEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    sanitizeInputs();
                }
            }
        });
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    sanitizeInputs();
                }
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    sanitizeInputs();
                }
            }
        });
        branchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    sanitizeInputs();
                }
            }
        });
        // Row clicks of the three lists route to handlers that each return the chosen row to the
        // caller and close the screen.
        mainListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->  onHistoryItemClick(parent, view, position, id));
        shopListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> onShopItemClick(parent,view,position,id));
        oftenListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> onOftenItemClick(parent,view, position,  id));
        // The flags stop a second refresh or load-more from starting while one is in flight;
        // requestSuccess and requestError clear them again.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (!loadingMore) loadMoreHistory();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!refreshing) refreshHistory();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, so each keystroke sends new search requests; clearing the
                // box drops search mode and reloads unfiltered history, shops and frequent
                // addresses.
                if (s.toString().isEmpty()) {
                    searchClearImage.setVisibility(View.GONE);
                    searching = false;
                    refreshAddressData();
                } else {
                    searching = true;
                    searchClearImage.setVisibility(View.VISIBLE);
                    onSearchTextChanged();
                }
            }
        });
        // Clears search mode before emptying the box, then reloads the unfiltered lists.
        searchClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searching = false;
                searchEdit.setText("");
                searchClearImage.setVisibility(View.GONE);
                refreshAddressData();
            }
        });
        // The help icon next to the paste box opens PriceDescriptionActivity.
        copyHelpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPriceDescription();
            }
        });
        copyAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty paste box switches the recognize button to its paste label and muted
                // background, matching its click handler, which reads the clipboard when the box
                // is empty.
                if (s.toString().isEmpty()) {
                    clearPasteText.setVisibility(View.GONE);
                    ocrText.setBackground(getResources().getDrawable(R.drawable.bg_round_theme_d5d8dd_bg));
                    ocrText.setText("粘贴并识别");
                } else {
                    clearPasteText.setVisibility(View.VISIBLE);
                    ocrText.setBackground(getResources().getDrawable(R.drawable.bg_round_theme_bg));
                    ocrText.setText("识别");
                }
            }
        });
        clearPasteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyAddressEdit.setText("");
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing into name, phone or floor reveals the add/clear row, with the
                // add-to-frequent toggle only in mode 13; emptying the field never hides it again.
                if (s.length() > 0 && dataType == 13) {
                    addClearLayout.setVisibility(View.VISIBLE);
                    findView(R.id.tv_add).setVisibility(View.VISIBLE);
                } else if (s.length() > 0 && dataType == 14) {
                    addClearLayout.setVisibility(View.VISIBLE);
                    findView(R.id.tv_add).setVisibility(View.GONE);
                }
            }
        });
        floorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && dataType == 13) {
                    addClearLayout.setVisibility(View.VISIBLE);
                    findView(R.id.tv_add).setVisibility(View.VISIBLE);
                } else if (s.length() > 0 && dataType == 14) {
                    addClearLayout.setVisibility(View.VISIBLE);
                    findView(R.id.tv_add).setVisibility(View.GONE);
                }
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && dataType == 13) {
                    addClearLayout.setVisibility(View.VISIBLE);
                    findView(R.id.tv_add).setVisibility(View.VISIBLE);
                } else if (s.length() > 0 && dataType == 14) {
                    addClearLayout.setVisibility(View.VISIBLE);
                    findView(R.id.tv_add).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Stored for toasts raised from the image picker callback, where this refers to the
        // listener.
        context = this;
        // Registration is undone in onDestroy.
        EventBus.getInstance().register(this);
        permissionRequester = new ActivityHelper(this);
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        branchEdit = findView(R.id.branchEdit);
        mRightName = findView(R.id.head_title_right_name);
        fastFindLayout = findView(R.id.activity_mailing_information_fast_find_linear);
        addressText = findView(R.id.activity_mailing_information_address);
        nameEdit = findView(R.id.activity_mailing_information_name);
        phoneEdit = findView(R.id.activity_mailing_information_phone);
        floorEdit = findView(R.id.activity_mailing_information_floor);
        refreshLayout = findView(R.id.refreshLayout);
        floorLayout = findView(R.id.llyt_floor);
        addClearLayout = findViewById(R.id.ll_add_and_clear_content);
        clearAddressText = findViewById(R.id.tv_clear_address);
        copyHelpImage = findViewById(R.id.iv_copy_help);
        copyAddressEdit = findView(R.id.et_copy_address);
        ocrText = findView(R.id.tv_ocr_text);
        clearPasteText = findView(R.id.tv_clear_paste);
        mainListView = findView(R.id.listviews);
        // The header holds the frequent and shop sections and the clear-history button, and
        // becomes row 0 of the history list, shifting every history position by one.
        View headerView = getLayoutInflater().inflate(R.layout.header_address, null);
        oftenLayout = headerView.findViewById(R.id.oftenLayout);
        oftenListView = headerView.findViewById(R.id.oftenListviews);
        shopLayout = headerView.findViewById(R.id.shopLayout);
        shopListView = headerView.findViewById(R.id.shopListviews);
        deleteButton = headerView.findViewById(R.id.delBtn);
        searchEdit = findViewById(R.id.et_list_head_search);
        searchClearImage = findViewById(R.id.iv_list_head_clear);
        scrollView = findViewById(R.id.sv_mailing_view);
        // The custom scroll view and history list get references to each other in both directions.
        mainListView.setScrollview(scrollView);
        scrollView.setListView(mainListView);
        ImageView upDoneImage = headerView.findViewById(R.id.upDoneBtn);
        headerView.findViewById(R.id.upDoneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with three frequent addresses, expanding shows all three and collapsing
                // leaves only the first; with none, both states show an empty list.
                expanded = !expanded;
                if (expanded) {
                    displayedOftenList.clear();
                    displayedOftenList.addAll(oftenAddressList);
                    oftenAdapter.notifyDataSetChanged();
                } else {
                    displayedOftenList.clear();
                    if (oftenAddressList.size() > 0) {
                        displayedOftenList.add(oftenAddressList.get(0));
                    }
                    oftenAdapter.notifyDataSetChanged();
                }
            }
        });
        mainListView.addHeaderView(headerView);
        addButton = findView(R.id.tv_add);
        submitButton = findViewById(R.id.sp_submit_btn);
        //设置左上角可点击
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // An empty paste box reads the clipboard with isEdit true, which fills the box and
        // recognizes it as manual input; otherwise the typed text is sent straight away with the
        // loading dialog shown, and the request 175 reply dismisses it.
        findView(R.id.tv_ocr_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = copyAddressEdit.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    readClipboard(true);
                } else {
                    recognizeText(s,false);
                    loadingDialog.setMessage("正在识别").show();
                }
            }
        });
        // Image recognition goes through the permission request, the picker, the upload and then
        // request 175.
        findView(R.id.ll_img_ocr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoto();
            }
        });
    }

    /**
     * Part of the presenter view contract; nothing is shown here when a request starts.
     */
    @Override
    public void loading(int requestCode) {

    }

    /**
     * The frequent list sits in its own ListView inside the header, so position maps to
     * oftenAddressList without the header offset used for history.
     */
    private void onOftenItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddressDataBean item = oftenAddressList.get(position);
        String branchNumber=branchEdit.getText().toString().trim();
        // A non-empty branch number that differs from the row's is written into the row object
        // itself before it is serialized.
        if (!TextUtils.isEmpty(branchNumber) && !branchNumber.equals(item.branch_tel)) {
            item.branch_tel=branchNumber;
        }
        // Both result flags false mark a plain selection, unlike saveAndReturn and
        // saveAndClearReturn.
        mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(item));
        mIntent.putExtra("mailinginformtionAddressDataTopBack",false);
        mIntent.putExtra("mailinginformtionAddressDataTopBackClear",false);
        setResult(RESULT_OK, mIntent);
        finish();
    }
    /**
     * Copies a recognition reply into currentAddress and the inputs, then opens SelectCityActivity
     * under request code 20 so the user confirms the address on the picker; its reply is handled
     * in onActivityResult.
     */
    void fillFromRecognize(Recognize recognize){
        if(recognize ==null){
            return;
        }
        currentAddress.adcode = recognize.getAdcode();
        currentAddress.city = recognize.getCity();
        currentAddress.address = recognize.getAddress();
        currentAddress.name = recognize.getName();
        currentAddress.tel = recognize.getMobile();
        // address is assigned twice, so it ends up holding the detail part of the reply.
        currentAddress.address = recognize.getDetail();
        currentAddress.province = recognize.getProvince();
        currentAddress.dist = recognize.getDistrict();
        // The location is read as "lng,lat": for "116.40,39.90" lat becomes 39.90 and lng 116.40.
        // Those coordinates are kept only when the recognized city equals the caller's "city"
        // extra or else the stored "select_city"; otherwise, and on any parse or index error, the
        // device location is used.
        String location = recognize.getLocation();
        if (TextUtils.isEmpty(location)) {
            currentAddress.lat = SampleApplicationLike.aMapLocation.getLatitude();
            currentAddress.lng = SampleApplicationLike.aMapLocation.getLongitude();
        } else {
            String[] split = location.split(",");
            try {
                String selectCity = getIntent().getStringExtra("city");
                if (TextUtils.isEmpty(selectCity)) {
                    selectCity = (String) PreferenceHelper.get("select_city", "");
                }
                if (currentAddress.city != null && currentAddress.city.equals(selectCity)) {
                    currentAddress.lat = Double.parseDouble(split[1]);
                    currentAddress.lng = Double.parseDouble(split[0]);
                } else {
                    currentAddress.lat = SampleApplicationLike.aMapLocation.getLatitude();
                    currentAddress.lng = SampleApplicationLike.aMapLocation.getLongitude();
                }
            } catch (Exception e) {
                currentAddress.lat = SampleApplicationLike.aMapLocation.getLatitude();
                currentAddress.lng = SampleApplicationLike.aMapLocation.getLongitude();
            }
        }
        if (!TextUtils.isEmpty(currentAddress.name)) nameEdit.setText(currentAddress.name);
        if (!TextUtils.isEmpty(currentAddress.tel)) phoneEdit.setText(currentAddress.tel);
        // With a recognized detail address the picker receives district plus detail as its search
        // text, e.g. dist "A" and address "B" give "AB".
        if (!TextUtils.isEmpty(currentAddress.address)) {
            floorEdit.setText(currentAddress.address);
            mIntent.setClass(this, SelectCityActivity.class);
            mIntent.putExtra("type", dataType);
            mIntent.putExtra("car_type", carType);
            String name = "";
            if (!TextUtils.isEmpty(currentAddress.dist)) {
                name = name + currentAddress.dist;
            }
            if (!TextUtils.isEmpty(currentAddress.address)) {
                name = name + currentAddress.address;
            }
            mIntent.putExtra("address", name);
            if (TextUtils.isEmpty(currentAddress.city)) {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            } else {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            }
            mIntent.putExtra("lat", currentAddress.lat);
            mIntent.putExtra("lng", currentAddress.lng);
            startActivityForResult(mIntent, 20);
        } else {
            // Without a detail address the picker text is city plus district, and the floor box
            // gets city, dist and address with each null part treated as empty.
            String text = "";
            if (!TextUtils.isEmpty(currentAddress.city)) {
                text = text + currentAddress.city;
            }
            if (!TextUtils.isEmpty(currentAddress.district)) {
                text = text + currentAddress.district;
            }
            floorEdit.setText((currentAddress.city  == null ? "" : currentAddress.city )+ (currentAddress.dist == null ? "" : currentAddress.dist ) + (currentAddress.address == null ? "" : currentAddress.address));
            mIntent.setClass(this, SelectCityActivity.class);
            mIntent.putExtra("type", dataType);
            mIntent.putExtra("car_type", carType);
            mIntent.putExtra("address", text);
            if (TextUtils.isEmpty(currentAddress.city)) {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            } else {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            }
            mIntent.putExtra("lat", currentAddress.lat);
            mIntent.putExtra("lng", currentAddress.lng);
            startActivityForResult(mIntent, 20);
        }
    }
    /**
     * Example: tapping position 3 returns historyList entry 2; taps on the header at position 0 or
     * on an empty list do nothing.
     */
    private void onHistoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第 0 项是列表头
        if (historyList.size() >= 1 && position != 0) {
            AddressDataBean item = historyList.get(position - 1);
            String branchNumber=branchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(branchNumber) && !branchNumber.equals(item.branch_tel)) {
                item.branch_tel=branchNumber;
            }
            mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(item));
            mIntent.putExtra("mailinginformtionAddressDataTopBack",false);
            mIntent.putExtra("mailinginformtionAddressDataTopBackClear",false);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    /**
     * Empties the inputs and hides the add/clear row but leaves currentAddress unchanged, so a
     * later back press still returns its coordinates and region.
     */
    private void clearAddressForm() {
        addressText.setText("");
        floorEdit.setText("");
        nameEdit.setText("");
        phoneEdit.setText("");
        branchEdit.setText("");
        addClearLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads history page 1, unfiltered shops and, when the stored user id is positive, the
     * frequent addresses.
     */
    private void refreshAddressData() {
        refreshHistory();
        loadShopList(null);
        if (currentAddress != null && userInfo.getId() > 0) {
            presenter.dispatchRequest(105, userInfo.getId() + "", "1", "-1", "");
        }
    }

    /**
     * Clears the server-side history for the current mode: type "1" for mode 13, "2" otherwise.
     * The sign is computed over the map after every other key is in it, so new parameters must be
     * added before that line. The request 151 reply empties the local list.
     */
    public void deleteHistory() {
        Map<String, Object> param = new HashMap<>();
        if (userInfo != null) param.put("uid", userInfo.getId());
        if (dataType == 13) param.put("type", "1");
        else param.put("type", "2");
        param.put("appid", "YOUR_APP_ID");
        // Timestamp is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("version", SignUtil.getVersionName(this));
        param.put("sign", SignUtil.sign(param));
        loadingDialog.setMessage("正在删除").show();
        presenter.sendRequest(151, param);
    }
    /**
     * Fetches shops matching keyword, null meaning no filter, with a signed parameter map, and
     * rebuilds shopAddressList from the reply.
     */
    void loadShopList(String keyword){
        if(keyword ==null){
            keyword = "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("keyword", keyword);
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getShopInfo(params), new Rx.Callback<Result<List<Shop>>>(){
            @Override
            public void result(boolean isError, Result<List<Shop>> msg) {
                // A failed request hides the whole shop section; the method never shows it again.
                if(isError){
                    shopLayout.setVisibility(View.GONE);
                    shopListView.setVisibility(View.GONE);
                }else{
                    shopAddressList.clear();
                    if (msg.data.size() > 0) {
                        for (Shop s : msg.data) {
                            AddressDataBean addressDataBean = new AddressDataBean();
                            addressDataBean.shopName = s.getShop_name();
                            addressDataBean.name = s.getName();
                            addressDataBean.door = s.getAddress_door();
                            addressDataBean.address = s.getAddress();
                            addressDataBean.tel = s.getTel();
                            // Shop rows get fixed "3" and an empty branch_tel.
                            addressDataBean.fixed = "3";
                            // Location is parsed as "lng,lat"; a missing or malformed value leaves
                            // the row at 0,0.
                            if (TextUtils.isEmpty(s.getLocation())) {
                                addressDataBean.lat = 0d;
                                addressDataBean.lng = 0d;
                            } else {
                                String[] split = s.getLocation().split(",");
                                try {
                                    addressDataBean.lat = Double.parseDouble(split[1]);
                                    addressDataBean.lng = Double.parseDouble(split[0]);
                                } catch (Exception e) {
                                    addressDataBean.lat = 0d;
                                    addressDataBean.lng = 0d;
                                }
                            }
                            addressDataBean.province = s.getProvince();
                            addressDataBean.city = s.getCity();
                            addressDataBean.dist = s.getDist();
                            addressDataBean.adcode = s.getAdcode();
                            addressDataBean.branch_tel = "";
                            shopAddressList.add(addressDataBean);
                        }
                    } else {
                        // During a search an empty result keeps the shop section visible so later
                        // keystrokes can refill it.
                        if(!searching) {
                            shopLayout.setVisibility(View.GONE);
                            shopListView.setVisibility(View.GONE);
                        }
                    }
                    shopAdapter.setData(shopAddressList);
                }
            }
        });

    }
    /**
     * Shop list has no header, so position indexes shopAddressList directly; the branch-number
     * merge matches the other row handlers.
     */
    private void onShopItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddressDataBean item = shopAddressList.get(position);
        String branchNumber=branchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(branchNumber) && !branchNumber.equals(item.branch_tel)) {
            item.branch_tel=branchNumber;
        }
        mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(item));
        mIntent.putExtra("mailinginformtionAddressDataTopBack",false);
        mIntent.putExtra("mailinginformtionAddressDataTopBackClear",false);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Runs on every non-empty search edit with the trimmed text: shops are filtered for both
     * modes, and history with the current pageIndex plus frequent addresses for mode 13, history
     * only for mode 14. Nothing but shops is searched when logged out.
     */
    public void onSearchTextChanged() {
        String s = searchEdit.getText().toString().trim();
        loadShopList(s);
        if (dataType == 13 && userInfo != null) {
            presenter.dispatchRequest(58, String.valueOf(userInfo.getId()), String.valueOf(1), String.valueOf(0), s, String.valueOf(pageIndex));
            presenter.dispatchRequest(105, userInfo.getId() + "", "1", "-1", s);
        } else if (dataType == 14 && userInfo != null) {
            presenter.dispatchRequest(58, String.valueOf(userInfo.getId()), String.valueOf(2), String.valueOf(0), s, String.valueOf(pageIndex));
        }
    }

    /**
     * Lets the user pick a single image with compression enabled, then uploads it with request 96;
     * the upload outcome comes back through update as code 98 with the URL or 97 with an error.
     */
    public void openGallery() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.create())
                .setCompressEngine(CompressEngineProvider.create())
                .setMaxSelectNum(1)//最大图片选择数量
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LocalMedia media = result.get(0);
                        String url;
                        // The compressed file is preferred when the picker produced one, otherwise
                        // the original path is uploaded.
                        if (media.isCompressed()) {
                            url = media.getCompressPath();
                        } else {
                            url = media.getRealPath();
                        }
                        if (uploadToken != null && !TextUtils.isEmpty(uploadToken.token)) {
                            loadingDialog.setMessage("正在上传，请稍后...").show();
                            presenter.dispatchRequest(96, "98", url, uploadToken.token);
                        } else {
                            ToastUtils.show(context, "上传异常，请稍后再试...");
                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before the result code is checked, so even a cancelled child screen makes the next
        // focus gain skip the clipboard read.
        resultReturned = true;
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 19://快速查找
                // Contact pick: name and phone go into currentAddress and the inputs, and the
                // contact is remembered to override later address picks.
                ContactsListBean contactsListBean = JsonUtils.fromJson(data.getStringExtra("selectContact"), ContactsListBean.class);
                selectedContact = contactsListBean;
                currentAddress.name = contactsListBean.name;
                currentAddress.tel = contactsListBean.phone;
                nameEdit.setText(currentAddress.name);
                phoneEdit.setText(currentAddress.tel);

                break;
            case 20://选择地址
                // The picker returns a whole new address object, replacing currentAddress, so
                // earlier edits such as a recognized name survive only through the inputs or
                // selectedContact.
                returnedAddressJson = data.getStringExtra("mailingAddressData");
                currentAddress = JsonUtils.fromJson(returnedAddressJson, AddressDataBean.class);
                if (dataType == 13 ) {
                    addClearLayout.setVisibility(View.VISIBLE);
                    findView(R.id.tv_add).setVisibility(View.VISIBLE);
                } else if (dataType == 14 ) {
                    addClearLayout.setVisibility(View.VISIBLE);
                    findView(R.id.tv_add).setVisibility(View.GONE);
                }
                // Address, city and name have invalid characters removed before they are shown or
                // returned.
                if (!TextUtils.isEmpty(currentAddress.address) && StringUtils.hasInvalidChars(currentAddress.address)) {
                    currentAddress.address= StringUtils.replaceInvalidChars(currentAddress.address,"");
                }
                if (!TextUtils.isEmpty(currentAddress.city) && StringUtils.hasInvalidChars(currentAddress.city)) {
                    currentAddress.city= StringUtils.replaceInvalidChars(currentAddress.city,"");
                }
                if (!TextUtils.isEmpty(currentAddress.name) && StringUtils.hasInvalidChars(currentAddress.name)) {
                    currentAddress.name= StringUtils.replaceInvalidChars(currentAddress.name,"");
                }
                if(selectedContact!=null){
                    currentAddress.name = selectedContact.name;
                    currentAddress.tel = selectedContact.phone;
                    nameEdit.setText(currentAddress.name);
                    phoneEdit.setText(currentAddress.tel);
                }
                // When the picker reports type 58, its door, name and phone replace the inputs.
                if (data.getIntExtra("type", -1) == 58) {
                    if (!TextUtils.isEmpty(currentAddress.door)) floorEdit.setText(currentAddress.door);
                    nameEdit.setText(currentAddress.name);
                    phoneEdit.setText(currentAddress.tel);
                }
                addressText.setText(currentAddress.address);
                // For carType 5, city is prefixed unless the address already contains "-": city
                // "X" and address "Y" display as "X - Y", while currentAddress.address keeps "Y".
                if(carType == 5 && !currentAddress.address.contains("-")){
                    addressText.setText(currentAddress.city + " - " + currentAddress.address);
                }
                break;
            case 1000://拍照上传照片
                //删除拍照生成图片
                FileUtils.deleteFile(photoFile.getAbsolutePath());
                if (uploadToken != null && !TextUtils.isEmpty(uploadToken.token)) {
                    loadingDialog.setMessage("正在上传，请稍后...").show();
                    presenter.dispatchRequest(96, "98", photoFile.getAbsolutePath(), uploadToken.token);
                } else {
                    ToastUtils.show(this, "上传异常，请稍后再试...");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the contacts screen; its choice returns under request code 19.
            case R.id.activity_mailing_information_fast_find_linear://快速查找
                mIntent.setClass(this, ContactsActivity.class);
                startActivityForResult(mIntent, 19);
                break;
            // Opens the address picker with the mode, car type and the caller's city; its choice
            // returns under request code 20.
            case R.id.activity_mailing_information_address://地址解析
                mIntent.setClass(this, SelectCityActivity.class);
                mIntent.putExtra("type", dataType);
                mIntent.putExtra("car_type", carType);
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
                startActivityForResult(mIntent, 20);
                break;
            // Toolbar's right text and the submit button run the same validation and submit.
            case R.id.head_title_right_name:
            case R.id.sp_submit_btn: //提交
                submitAddress();
                break;
            // Toggles the selected state that submitAddress reads to decide whether to save to
            // frequent addresses first.
            case R.id.tv_add://是否添加到常用地址
                addButton.setSelected(!addButton.isSelected());
                break;
            // Clearing history needs confirmation, and an empty list only shows a toast.
            case R.id.delBtn:
                if (historyList.size() == 0) {
                    ToastUtils.show(this, "没有历史记录");
                    return;
                }
                new ConfirmDialog2(this)
                        .setMessage("确认要清空历史地址吗?")
                        .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void run(int position) {
                                deleteHistory();
                            }
                        }).show();
                break;
            case R.id.tv_clear_address:
                clearAddressForm();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initView.
        EventBus.getInstance().unregister(this);
    }

    /**
     * Second half of the request 104 flow: name, phone, detail, province and city come from the
     * first entry of resolveResult, while district, coordinates and adcode come from the first
     * geocode match. 1000 is AMap's success code; other codes are shown raw in a toast.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        loadingDialog.dismiss();
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                ResolveAddressBean.DataBean dataBean = resolveResult.getData().get(0);
                addressText.setText(dataBean.getDetail());
                nameEdit.setText(dataBean.getName());
                phoneEdit.setText(dataBean.getMobile());
                if (currentAddress == null) currentAddress = new AddressDataBean();
                currentAddress.name = dataBean.getName();
                currentAddress.tel = dataBean.getMobile();
                currentAddress.address = dataBean.getDetail();
                currentAddress.province = dataBean.getProvince_name();
                currentAddress.city = dataBean.getCity_name();
                currentAddress.dist = address.getDistrict();
                currentAddress.lat = address.getLatLonPoint().getLatitude();
                currentAddress.lng = address.getLatLonPoint().getLongitude();
                currentAddress.adcode = address.getAdcode();
                ToastUtils.show(this, "识别成功");
            } else {
                ToastUtils.show(this, "地址出错");
            }
        } else {
            ToastUtils.show(this, rCode + "");
        }
    }
    /**
     * Back key returns the current form in modes 13 and 14, with different result flags; other
     * modes keep default back behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (dataType == 14 && keyCode == KeyEvent.KEYCODE_BACK) saveAndReturn();
        else if (dataType == 13 && keyCode == KeyEvent.KEYCODE_BACK) saveAndClearReturn();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toolbar home is consumed in modes 13 and 14 with the same save-and-return paths as the back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && dataType == 14) {
            saveAndReturn();
            return true;
        } else if (item.getItemId() == android.R.id.home && dataType == 13) {
            saveAndClearReturn();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the clipboard for auto-recognition on focus gain, except the first time and right
     * after an activity result. Trace: initData call sets windowFocusedBefore; a later focus gain
     * reads; returning from the picker sets resultReturned, so that focus gain only resets the
     * flag.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            if(!windowFocusedBefore ||resultReturned ){
                windowFocusedBefore = true;
                resultReturned = false;
            }else{
                readClipboard(false);
            }
        }
    }

    /**
     * Failures only unwind paging state: a failed load-more steps pageIndex back and ends the
     * spinner as failed, a failed refresh ends it as failed; every other request just closes the
     * loading dialog.
     */
    @Override
    public void requestError(int requestCode, Throwable throwable) {
        loadingDialog.dismiss();
        if (loadingMore) {
            loadingMore = false;
            pageIndex--;
            refreshLayout.finishLoadMore(false);
        } else if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        switch (requestCode) {
            // When pendingPhoto is set, the token reply resumes the image flow by opening the
            // picker once.
            case 95://获取上传凭证
                uploadToken = (QiNiuTokenBean) data;
                if (pendingPhoto){
                    pendingPhoto = false;
                    getPhoto();
                }
                break;
            case 58://获取历史地址
                HistoryAddressBean addressBean = (HistoryAddressBean) data;
                if (historyList == null) historyList = new ArrayList<>();
                // While searching, both branches clear the list, so search replies always replace
                // earlier rows.
                if (searching && addressBean.data.size() > 0) {
                    historyList.clear();
                } else if (searching && addressBean.data.size() == 0) {
                    historyList.clear();
                }
                // Load-more replies append, e.g. ten rows on page 1 plus ten on page 2 give
                // twenty, and an empty page shows the last-page toast; refresh replies clear first
                // and so replace.
                if (loadingMore) {
                    loadingMore = false;
                    refreshLayout.finishLoadMore();
                    if (addressBean.data.size() == 0) ToastUtils.show(this, R.string.the_last_page);
                } else if (refreshing) {
                    refreshing = false;
                    refreshLayout.finishRefresh();
                    historyList.clear();
                }
                if (addressBean.data.size() > 0) {
                    for (HistoryAddressBean.HistoryAddressDataBean dataBean : addressBean.data) {
                        AddressDataBean dataBean1 = new AddressDataBean();
                        dataBean1.name = dataBean.name;
                        dataBean1.door = dataBean.door;
                        dataBean1.address = dataBean.address;
                        dataBean1.tel = dataBean.tel;
                        // Same "lng,lat" parsing as shops, falling back to 0,0, and branch_tel is
                        // carried over from the server row.
                        if (TextUtils.isEmpty(dataBean.location)) {
                            dataBean1.lat = 0d;
                            dataBean1.lng = 0d;
                        } else {
                            String[] split = dataBean.location.split(",");
                            try {
                                dataBean1.lat = Double.parseDouble(split[1]);
                                dataBean1.lng = Double.parseDouble(split[0]);
                            } catch (Exception e) {
                                dataBean1.lat = 0d;
                                dataBean1.lng = 0d;
                            }
                        }
                        dataBean1.province = dataBean.province;
                        dataBean1.city = dataBean.city;
                        dataBean1.dist = dataBean.dist;
                        dataBean1.adcode = dataBean.adcode;
                        dataBean1.branch_tel = dataBean.branch_tel;
                        historyList.add(dataBean1);
                    }
                }
                historyAdapter.setData(historyList);
                break;
            case 104:
                // Address-resolve reply: code 0 with both a city and a detail starts forward
                // geocoding, whose callback finishes filling; anything else closes the dialog and
                // shows a failure toast.
                resolveResult = (ResolveAddressBean) data;
                if (resolveResult.getCode() == 0) {
                    ResolveAddressBean.DataBean dataBean = resolveResult.getData().get(0);
                    if (!TextUtils.isEmpty(dataBean.getCity_name()) && !TextUtils.isEmpty(dataBean.getDetail())) {
                        geocodeAddress(dataBean.getDetail(), dataBean.getCity_name());
                    } else {
                        loadingDialog.dismiss();
                        ToastUtils.show(this, "识别失败");
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtils.show(this, resolveResult.getMsg());
                }
                break;
            case 151:
                // Server history was cleared by deleteHistory, so the local list is emptied to
                // match.
                loadingDialog.dismiss();
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                break;
            case 105:
                HistoryAddressBean oftenAddressBean = (HistoryAddressBean) data;
                // Rebuilt from scratch on each reply, including fixed as a string.
                oftenAddressList.clear();
                if (oftenAddressBean.data.size() > 0) {
                    for (HistoryAddressBean.HistoryAddressDataBean dataBean : oftenAddressBean.data) {
                        AddressDataBean dataBean1 = new AddressDataBean();
                        dataBean1.name = dataBean.name;
                        dataBean1.door = dataBean.door;
                        dataBean1.address = dataBean.address;
                        dataBean1.tel = dataBean.tel;
                        dataBean1.fixed = String.valueOf(dataBean.fixed);
                        if (TextUtils.isEmpty(dataBean.location)) {
                            dataBean1.lat = 0d;
                            dataBean1.lng = 0d;
                        } else {
                            String[] split = dataBean.location.split(",");
                            try {
                                dataBean1.lat = Double.parseDouble(split[1]);
                                dataBean1.lng = Double.parseDouble(split[0]);
                            } catch (Exception e) {
                                dataBean1.lat = 0d;
                                dataBean1.lng = 0d;
                            }
                        }
                        dataBean1.province = dataBean.province;
                        dataBean1.city = dataBean.city;
                        dataBean1.dist = dataBean.dist;
                        dataBean1.adcode = dataBean.adcode;
                        dataBean1.branch_tel=dataBean.branch_tel;
                        oftenAddressList.add(dataBean1);
                    }
                }
                oftenAdapter.setData(oftenAddressList);
                break;
            case 106:
                // The frequent address was saved, so currentAddress is returned exactly as on a
                // plain submit.
                ToastUtils.show(this, "添加成功");
                String branchNumber=branchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(branchNumber) && !branchNumber.equals(currentAddress.branch_tel)) {
                    currentAddress.branch_tel=branchNumber;
                }
                mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(currentAddress));
                mIntent.putExtra("mailinginformtionAddressDataTopBack",false);
                mIntent.putExtra("mailinginformtionAddressDataTopBackClear",false);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            case 175:
                loadingDialog.dismiss();
                // The reply is turned back into JSON so it can be read once as Result for code and
                // msg and once as Recognize for the fields.
                String json=new Gson().toJson(data);
                Result recognizeResult = JsonUtils.fromJson(json, Result.class);
                if (recognizeResult != null) {
                    // Clipboard-triggered replies with code 400 are dropped silently and others go
                    // through the confirm dialog; manual replies show the message on 400 and
                    // otherwise fill the form at once.
                    if(fromClipboardPaste){
                        if (recognizeResult.code != 400) {
                            Recognize recoginize = JsonUtils.fromJson(json, Recognize.class);
                            showCopyConfirmDialog(recoginize);
                        }
                    }else{
                        if (recognizeResult.code == 400) {
                            ToastUtils.show(this, recognizeResult.msg);
                        }else{
                            Recognize recoginize = JsonUtils.fromJson(json, Recognize.class);
                            fillFromRecognize(recoginize);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }

    /**
     * Upload outcomes: code 97 reports an error and is moved onto the UI thread before touching
     * views; code 98 carries the uploaded image URL and sends it for recognition as type "2" (text
     * uses "1"), leaving the loading dialog open until the request 175 reply closes it.
     */
    @Override
    public <T> void update(int requestCode, T data) {
        if (requestCode == 97) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    ToastUtils.show(MailingInformationActivity.this, "图片异常：" + data);
                }
            });
        } else if (requestCode == 98) {
            uploadedImageUrl = (String) data;
            Map<String, Object> params = new HashMap<>();
            params.put("source", uploadedImageUrl);
            params.put("type", "2");
            presenter.sendRequest(175, params);
        }
    }

    /**
     * Starts an asynchronous AMap geocode of address within city; the reply comes to
     * onGeocodeSearched.
     */
    private void geocodeAddress(String address, String city) {
        GeocodeQuery geocodeQuery = new GeocodeQuery(address, city);
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);// 设置异步地理编码请求
    }
    /**
     * Sends text for recognition as request 175 with the device's region. fromClipboardPaste is
     * set before any early return, so a skipped clipboard call still changes the flag.
     */
    private void recognizeText(String copyText,Boolean isFromPaste) {
        Map map = new HashMap();
        map.put("type", "1");
        map.put("source", copyText);
        fromClipboardPaste=isFromPaste;
        try{
            // For clipboard text the last processed text is kept in preferences; if the stored
            // text contains the new one the call ends without a request, e.g. stored "ABCD" skips
            // "BC", while "XY" is stored and sent.
            if (isFromPaste) {
                String addressPreference = (String) PreferenceHelper.get("copy_clipboard_address", "");
                if (TextUtils.isEmpty(addressPreference)) {
                    PreferenceHelper.put("copy_clipboard_address", copyText);
                }else {
                    // 已识别过的剪贴板内容不再识别
                    if (addressPreference.contains(copyText)){
                        return;
                    }
                    PreferenceHelper.put("copy_clipboard_address", copyText);
                }
            }
            String city = SampleApplicationLike.aMapLocation.getCity() == null ? "" : SampleApplicationLike.aMapLocation.getCity();
            // Region is "country,province,city,district" with missing parts left empty, e.g. only
            // a city "C" gives ",,C,".
            map.put("region", (SampleApplicationLike.aMapLocation.getCountry() == null ? "" : SampleApplicationLike.aMapLocation.getCountry())+"," +
                    (SampleApplicationLike.aMapLocation.getProvince() == null ? "" : SampleApplicationLike.aMapLocation.getProvince()) + "," +
                    city + "," +
                    (SampleApplicationLike.aMapLocation.getDistrict() == null ? "" : SampleApplicationLike.aMapLocation.getDistrict()));
            presenter.sendRequest(175, map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the first clipboard item. With isEdit true it fills the paste box and recognizes it as
     * manual input; otherwise it auto-recognizes only recent, new text. Any exception, for example
     * a clip item without text, is logged and ignored.
     */
    private void readClipboard(boolean isEdit) {
        try {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip != null && clip.hasPrimaryClip() && clip.getPrimaryClip().getItemCount() > 0) {
                ClipData cdp = clip.getPrimaryClip();
                if (cdp != null) {
                    ClipDescription cdes = cdp.getDescription();
                    CharSequence address = cdp.getItemAt(0).getText();
                    clipboardTime = 0L;
                    long currentTimestamp = System.currentTimeMillis();
                    // Copy time comes from the clip description's timestamp on API 26 and above;
                    // older versions use the current time, so their clips always count as fresh.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        clipboardTime = cdes.getTimestamp();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        clip.clearPrimaryClip();
                    } else {
                        clipboardTime = System.currentTimeMillis();
                    }
                    if (isEdit) {
                        copyAddressEdit.setText(address.toString());
                        recognizeText(address.toString(),false);
                    }else{
                        // 只处理三分钟内复制的内容
                        if (!TextUtils.isEmpty(""+address) && currentTimestamp - clipboardTime <= 3 * 60 * 1000) {
                            // Recognition runs only for the first text or text not contained in
                            // the previous clipboardText, e.g. previous "ABCD" and new "BC" is
                            // skipped; recognizeText then applies its own stored-text check.
                            if (TextUtils.isEmpty(clipboardText)) {
                                clipboardText = address.toString();
                                recognizeText(address.toString(),true);
                            } else if (clipboardText !=null && !clipboardText.contains(address.toString())) {
                                clipboardText = address.toString();
                                recognizeText(address.toString(),true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }
    /**
     * Confirming copies the clipboard text into the paste box and runs fillFromRecognize, which
     * opens the address picker; cancel and close only dismiss.
     */
    private void showCopyConfirmDialog(Recognize recoginize) {
        CommonDialog dialog = new CommonDialog(this).setMessage("是否需要使用复制地址信息？").setContent(clipboardText).setCancelText("取消").setConfirmText("确定");
        dialog.show();
        dialog.setDialogListener(new CommonDialog.DialogListener() {
            @Override
            public void onConfirm() {
                copyAddressEdit.setText(clipboardText);
                dialog.dismiss();
                fillFromRecognize(recoginize);
            }
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
    }
    private void openPriceDescription() {
        Intent intent = new Intent(self, PriceDescriptionActivity.class);
        // Passes type 192 to the description screen.
        intent.putExtra("type", 192);
        startActivity(intent);
    }

    /**
     * While a search is active the pull-to-refresh just ends, so search results stay; otherwise it
     * reloads history page 1 for the mode's type and scrolls back to the top.
     */
    private void refreshHistory() {
        if(!searching){
            refreshing = true;
            pageIndex = 1;
            if (dataType == 13) {
                presenter.dispatchRequest(58, String.valueOf(userInfo.getId()), String.valueOf(1), String.valueOf(0), "", String.valueOf(pageIndex));
            } else if (dataType == 14) {
                presenter.dispatchRequest(58, String.valueOf(userInfo.getId()), String.valueOf(2), String.valueOf(0), "", String.valueOf(pageIndex));
            }
            mainListView.setSelection(0);
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Counterpart of refreshHistory for the next page; pageIndex is rolled back by requestError if
     * the load fails.
     */
    private void loadMoreHistory() {
        if(!searching){
            loadingMore = true;
            pageIndex++;
            if (dataType == 13) {
                presenter.dispatchRequest(58, String.valueOf(userInfo.getId()), String.valueOf(1), String.valueOf(0), "", String.valueOf(pageIndex));
            } else if (dataType == 14) {
                presenter.dispatchRequest(58, String.valueOf(userInfo.getId()), String.valueOf(2), String.valueOf(0), "", String.valueOf(pageIndex));
            }
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Only the floor and name boxes are cleaned; they are emptied before the cleaned text is set,
     * and text without invalid characters is left untouched.
     */
    private void sanitizeInputs() {
        if (!TextUtils.isEmpty(floorEdit.getText())){
            String text = floorEdit.getText().toString();
            if(StringUtils.hasInvalidChars(text)){
                String newText =  StringUtils.replaceInvalidChars(text,"");
                floorEdit.setText("");
                floorEdit.setText(newText);
            }
        }
        if (!TextUtils.isEmpty(nameEdit.getText())){
            String text = nameEdit.getText().toString();
            if(StringUtils.hasInvalidChars(text)){
                String newText =  StringUtils.replaceInvalidChars(text,"");
                nameEdit.setText("");
                nameEdit.setText(newText);
            }
        }
    }

    /**
     * Validates in order address, name, phone, phone format, stopping at the first failure with a
     * toast, then writes name, phone and door into currentAddress. Any exception is printed and
     * swallowed, leaving the screen open.
     */
    private void submitAddress() {
        try {
            if (TextUtils.isEmpty(addressText.getText().toString().trim())) {
                ToastUtils.show(MailingInformationActivity.this, R.string.sender_select_address);
                return;
            }
            String name = nameEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(MailingInformationActivity.this, R.string.mailing_information_input_name);
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(MailingInformationActivity.this, R.string.mailing_information_input_phone);
                return;
            } else if (!PhoneUtils.isValidPhone(phone)) {
                ToastUtils.show(MailingInformationActivity.this, R.string.mailing_information_phone_wrong_format);
                return;
            }
            currentAddress.name = name;
            currentAddress.tel = phone;
            currentAddress.door = floorEdit.getText().toString();
            // With the add toggle selected and a logged-in user, the address is first saved to
            // frequent addresses and the request 106 reply returns it; location is sent as
            // "lng,lat", e.g. lng 116.4 and lat 39.9 give "116.4,39.9".
            if (addButton.isSelected() && userInfo != null) {
                loadingDialog.setMessage("正在添加到常用地址，请稍后...").show();
                presenter.dispatchRequest(106, "", userInfo.getId() + "", "1", currentAddress.address, currentAddress.door, currentAddress.name, currentAddress.tel, currentAddress.lng + "," + currentAddress.lat,
                        currentAddress.province, currentAddress.city, currentAddress.dist, currentAddress.adcode, "2");
            } else {
                // A non-empty branch number differing from the stored one replaces it before the
                // address is returned.
                String branchNumber=branchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(branchNumber) && !branchNumber.equals(currentAddress.branch_tel)) {
                    currentAddress.branch_tel=branchNumber;
                }
                mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(currentAddress));
                mIntent.putExtra("mailinginformtionAddressDataTopBack",false);
                mIntent.putExtra("mailinginformtionAddressDataTopBackClear",false);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the form as-is without validation, flagged as a back exit but not a clearing one;
     * used for mode 14.
     */
    private void saveAndReturn(){
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        currentAddress.name = name;
        currentAddress.tel = phone;
        currentAddress.door = floorEdit.getText().toString();
        String branchNumber=branchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(branchNumber) && !branchNumber.equals(currentAddress.branch_tel)) {
            currentAddress.branch_tel= branchNumber;
        }
        mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(currentAddress));
        mIntent.putExtra("mailinginformtionAddressDataTopBack",true);
        mIntent.putExtra("mailinginformtionAddressDataTopBackClear",false);
        setResult(RESULT_OK, mIntent);
        finish();
    }
    /**
     * Same as saveAndReturn but with both result flags true; used for mode 13.
     */
    private void saveAndClearReturn(){
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        currentAddress.name = name;
        currentAddress.tel = phone;
        currentAddress.door = floorEdit.getText().toString();
        String branchNumber=branchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(branchNumber) && !branchNumber.equals(currentAddress.branch_tel)) {
            currentAddress.branch_tel=branchNumber;
        }
        mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(currentAddress));
        mIntent.putExtra("mailinginformtionAddressDataTopBackClear",true);
        mIntent.putExtra("mailinginformtionAddressDataTopBack",true);
        setResult(RESULT_OK, mIntent);
        finish();
    }

}
