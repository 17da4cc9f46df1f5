/*
 * Shows the details of a shop passed in the "shop" extra: name, contact, type, address, opening
 * hours and a horizontal strip of pictures. initData reads the shop, builds the picture strip and
 * calls fill, which writes every label. Tapping a picture opens LookingPhotoDialog at that index,
 * reading mUrl, an array kept in step with mList. The header "编辑" button opens
 * UpdateShopInfoActivity, and on RESULT_OK the returned "data" shop replaces mBean and the views
 * are filled again. The presenter's success callback does nothing here; only its error path is
 * handled.
 */
package com.brametix.chaojisong.ui.activity.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.LookingPhotoDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequestPresenter;
import unnamed.BaseAdapter2;
import unnamed.HttpHelper;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.ShopPictureAdapter;
import unnamed.ToastUtils;

public class ShopInfoActivity extends BaseActivity implements MvpContract.LoadingContract {

    private TextView mTvNickName;
    private TextView mTvName;
    private TextView mTvTel;
    private TextView mTvAddress;
    private TextView mTvBusine;
    private RecyclerView mRecyclerView;
    private TextView mTvBusineTime;
    /**
     * A GridLayoutManager with span count 1 and horizontal orientation lays the pictures out as a
     * single scrolling row.
     */
    private GridLayoutManager mLinearLayoutManager;
    private ShopPictureAdapter mBusinessAdapter;
    private List<String> mList;
    private Shop mBean;
    /**
     * Array copy of mList given to the photo dialog. It is rebuilt whenever mList changes, so
     * tapped positions match the array.
     */
    private String[] mUrl;
    private LookingPhotoDialog mLookingPhotoDialog;
    private LoadingDialog mLoadingDialog;
    private LinearLayout printerRoot;
    private LinearLayout printContainer;
    private LinearLayout feieContainer;
    private ImageView feiePrinterImageView;
    private LinearLayout yilianContainer;
    private ImageView yilianPrinterImageView;


    @Override
    public void dismissLoading() {
        mLoadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    protected void initView() {
        mTitleName = (TextView) findView(R.id.head_title_name);
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        mTvNickName = (TextView) findView(R.id.tv_nickname);
        mTvName = (TextView) findView(R.id.tv_name);
        mTvTel = (TextView) findView(R.id.tv_tel);
        mTvBusine = (TextView) findView(R.id.tv_busine);
        mTvAddress = (TextView) findView(R.id.tv_address);
        mRecyclerView = (RecyclerView) findView(R.id.recyclerview);
        mTvBusineTime = (TextView) findView(R.id.tv_busine_time);
        printerRoot = (LinearLayout) findViewById(R.id.printerRoot);
        printContainer = (LinearLayout) findViewById(R.id.printContainer);
        feieContainer = (LinearLayout) findViewById(R.id.feieContainer);
        feiePrinterImageView = (ImageView) findViewById(R.id.feiePrinterImageView);
        yilianContainer = (LinearLayout) findViewById(R.id.yilianContainer);
        yilianPrinterImageView = (ImageView) findViewById(R.id.yilianPrinterImageView);
    }

    @Override
    protected void initData() {
        mTitleName.setText("我的店铺");
        initToolbar();
        // fill at the end of this method reads mBean, so the extra must be read before that call.
        mBean = (Shop) getIntent().getSerializableExtra("shop");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mLoadingDialog = new LoadingDialog(this);
        mRightName = (TextView) findView(R.id.head_title_right_name);
        mRightName.setText("编辑");
        mList = new ArrayList<>();
        mBusinessAdapter = new ShopPictureAdapter(mList);
        mLinearLayoutManager = new GridLayoutManager(this, 1);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLinearLayoutManager.supportsPredictiveItemAnimations();
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mBusinessAdapter);
        fill();
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        mBusinessAdapter.setOnItemClickListener(new BaseAdapter2.ItemClickListener() {
            @Override
            public <T> void onItemClickListner(T result, int position) {
                // A new dialog is built for each tap and opened at the tapped index into mUrl;
                // tapping the third picture passes position 2.
                mLookingPhotoDialog = new LookingPhotoDialog();
                mLookingPhotoDialog.setPhotos(mUrl, position);
                if (!mLookingPhotoDialog.isAdded())
                    mLookingPhotoDialog.show(getSupportFragmentManager(), "");

            }
        });

        mRightName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit();
            }
        });
    }

    @Override
    public void loading(int requestCode) {

    }

    /**
     * Shows a retry hint and hides the loading dialog for any failed request.
     */
    @Override
    public void requestError(int requestCode, Throwable t) {
        ToastUtils.show(this, "加载失败，请稍后再试...");
        mLoadingDialog.dismiss();
    }

    @Override
    public <T> void requestSuccess(int requestCode, T result) {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * mIntent comes from the base class. If mBean is not set, it is read again from the "shop"
     * extra before being sent as "data" under request code 118.
     */
    public void edit() {
        mIntent.setClass(this, UpdateShopInfoActivity.class);
        if (mBean == null)
            mBean = (Shop) getIntent().getSerializableExtra("shop");

        mIntent.putExtra("data", mBean);
        startActivityForResult(mIntent, 118);
    }

    /**
     * Appends the shop's pictures to mList only when the list is non-null and non-empty, then
     * writes every label from mBean.
     */
    void fill() {
        //初始化RecyclerView数据
        if (mBean.getShop_picture() != null && mBean.getShop_picture().size() > 0)
            mList.addAll(mBean.getShop_picture());
        mBusinessAdapter.setData(mList);
        mTvNickName.setText(mBean.getShop_name());
        mTvName.setText(mBean.getName());
        mTvTel.setText(mBean.getTel());
        mTvBusine.setText(mBean.getType());
        // Concatenates province, city, district and address with no separator: A, B, C and D give
        // "ABCD". A door number is appended unless it is empty or the literal text "null", so "3F"
        // gives "ABCD3F".
        String address = String.format("%s%s%s%s", mBean.getProvince(), mBean.getCity(), mBean.getDist(), mBean.getAddress());
        if (!TextUtils.isEmpty(mBean.getAddress_door()) && !mBean.getAddress_door().equals("null")) {
            address = String.format("%s%s",address,mBean.getAddress_door());
        }
        mTvAddress.setText(address);
        mUrl = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            mUrl[i] = mList.get(i);
        }
        // Opening hours are shown as begin-end, so 09:00 and 21:00 give "09:00-21:00"; an empty
        // end time blanks the label.
        if (mBean.getEndTime().isEmpty() || mBean.getEndTime().isEmpty()) {
            mTvBusineTime.setText("");
        } else {
            mTvBusineTime.setText(mBean.getBeginTime() + "-" + mBean.getEndTime());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && resultCode == RESULT_OK) {
            // The edited shop comes back under "data". If it is absent, the screen keeps its
            // current contents.
            mBean = (Shop) data.getSerializableExtra("data");
            if (mBean == null)
                return;

            // Cleared first because fill appends, so the old pictures are not kept alongside the
            // new ones.
            mList.clear();
            if (mBean.getShop_picture() != null)
                mList.addAll(mBean.getShop_picture());
            mBusinessAdapter.setData(mList);
            mTvNickName.setText(mBean.getShop_name());
            mTvName.setText(mBean.getName());
            mTvTel.setText(mBean.getTel());
            mTvBusine.setText(mBean.getType());
            String address = String.format("%s%s%s%s", mBean.getProvince(), mBean.getCity(), mBean.getDist(), mBean.getAddress());
            if (!TextUtils.isEmpty(mBean.getAddress_door()) && !mBean.getAddress_door().equals("null")) {
                address = String.format("%s%s", address, mBean.getAddress_door());
            }
            mTvAddress.setText(address);
            // TextUtils.isEmpty also accepts null, so a missing end time blanks the label here.
            if (TextUtils.isEmpty(mBean.getEndTime()) || TextUtils.isEmpty(mBean.getEndTime())) {
                mTvBusineTime.setText("");
            } else {
                mTvBusineTime.setText(mBean.getBeginTime() + "-" + mBean.getEndTime());
            }


            // Rebuilds the array for the photo dialog, so taps after an edit open the new
            // pictures.
            mUrl = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                mUrl[i] = mList.get(i);
            }
        }
    }


}
