/*
 * Shows one branch shop's phone, shop name and contact, and a yes/no choice kept in payStatus as
 * the is_pay value "1" or "0". The "data" and "isConfirm" arguments set the mode. In confirm mode
 * the choice starts empty, and submit shows a ConfirmShopDialog whose confirm sends request 154
 * with children_id. Otherwise the saved is_pay is preselected and submit sends request 155 with
 * the record id. Either success returns to BranchStoreActivity with FLAG_ACTIVITY_CLEAR_TOP, and
 * bindViews must run before submit because it creates the presenter, the dialog and shopInfo.
 */
package com.brametix.chaojisong.ui.activity.childshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.SearchBindShopInfo;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import unnamed.SignUtil;
import unnamed.ToastUtils;

public class ChildInfoFragment extends Fragment implements MvpContract.LoadingContract {

    View rootView;

    private TextView phoneView, shopNameView, contactView;
    private RadioGroup checkGroup;
    private RadioButton yesButton, noButton;
    private SuperTextView submitView;

    LoadingDialog loadingDialog;
    ApiRequestPresenter presenter;

    /**
     * Sent as is_pay: "1" when the yes button is checked, "0" for any other checked id.
     */
    private String payStatus = "1";

    /**
     * True when adding a new binding and false when editing an existing one; read from the
     * "isConfirm" argument and cleared after request 154 succeeds.
     */
    boolean confirmMode = false;
    @Override
    public void dismissLoading() {

        loadingDialog.dismiss();

    }

    @Override
    public void loading(int type) {


    }

    @Override
    public void setPresenter(MvpContract.LoadingView view) {
    }


    void submit() {

        if (this.confirmMode) {
            // -1 means no button is checked, which is the starting state in confirm mode after
            // clearCheck.
            if (checkGroup.getCheckedRadioButtonId() == -1) {
                ToastUtils.show(getActivity(), "请选择是否授权分店账号");

            } else {
                ConfirmShopDialog dialog = new ConfirmShopDialog(getActivity());
                dialog.setConfimClick(new View.OnClickListener() {

                    public void onClick(View view) {

                        Map params = new HashMap();
                        params.put("is_pay", payStatus);
                        params.put("uid", SignUtil.getUid());
                        // Confirm mode sends the shop's uid as children_id, while edit mode sends
                        // the record's id.
                        params.put("children_id", shopInfo.getUid());
                        loadingDialog.setMessage("正在添加").show();
                        presenter.sendRequest(154, params);

                    }
                }).setContactStr(String.format("%s", shopInfo.getName())).setNameStr(String.format("%s", shopInfo.getShop_name())).setPhontStr(String.format("%s", shopInfo.getTel())).show();
            }
        } else {
            Map params = new HashMap();
            params.put("is_pay", payStatus);
            params.put("uid", SignUtil.getUid());
            params.put("id", shopInfo.getId());
            loadingDialog.setMessage("正在修改").show();
            presenter.sendRequest(155, params);

        }
    }

    SearchBindShopInfo shopInfo;

    private void bindViews(View view) {
        this.loadingDialog = new LoadingDialog(getActivity());
        // The presenter is built with this fragment as its callback contract, so the
        // requestSuccess below handles its replies.
        this.presenter = new ApiRequestPresenter(getActivity(), this);
        this.phoneView = (TextView) view.findViewById(R.id.phoneLabel);
        this.shopNameView = (TextView) view.findViewById(R.id.shopNameLabel);
        this.contactView = (TextView) view.findViewById(R.id.contactLabel);
        this.checkGroup = (RadioGroup) view.findViewById(R.id.checkGroup);
        this.checkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // In confirm mode, picking yes opens the confirmation dialog at once; picking no
                // only records "0" and waits for the submit button.
                if (checkedId == R.id.yes) {
                    payStatus = "1";
                    if (confirmMode) {
                        submit();
                    }
                } else {
                    payStatus = "0";
                }

            }
        });
        this.yesButton = (RadioButton) view.findViewById(R.id.yes);
        this.noButton = (RadioButton) view.findViewById(R.id.no);
        this.submitView = (SuperTextView) view.findViewById(R.id.submitBtn);
        Bundle arguments = this.getArguments();
        // The arguments must hold "data" and "isConfirm", the same keys that BindStoreActivity and
        // BranchStoreActivity put on their intents.
        this.shopInfo = (SearchBindShopInfo) arguments.getSerializable("data");
        this.confirmMode = arguments.getBoolean("isConfirm");
        if (!this.confirmMode) {
            if (this.shopInfo.getIs_pay() == 0) {
                // The listener is already attached, so this check also runs it; the assignment
                // below sets the same value.
                this.checkGroup.check(R.id.no);
                this.payStatus = "0";
            } else {
                this.checkGroup.check(R.id.yes);
                this.payStatus = "1";
            }

            this.submitView.setText("修改");
        }

        if (this.confirmMode) {
            // Starting with nothing checked forces an explicit choice before submit can proceed.
            this.checkGroup.clearCheck();
            this.submitView.setText("确认");
        } else {
            this.submitView.setText("修改");

        }
        this.phoneView.setText(String.format("%s", shopInfo.getTel()));
        this.shopNameView.setText(String.format("%s", shopInfo.getShop_name()));
        this.contactView.setText(String.format("%s", shopInfo.getName()));
        this.submitView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                ChildInfoFragment.this.submit();

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_childshopinfo, (ViewGroup) null);
        this.bindViews(this.rootView);
        return this.rootView;

    }

    public void onDestroy() {
        super.onDestroy();
        // The null check lets this run even if onCreateView never built the presenter.
        if (this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }

        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

    }

    public void requestError(int requestCode, Throwable error) {
    }

    public <T> void requestSuccess(int requestCode, T result) {
        if (requestCode == 154) {
            // After a successful add the fragment switches to edit mode, so a later submit sends
            // request 155 instead of 154.
            confirmMode = false;
            this.submitView.setText("修改");
            ToastUtils.show(getActivity(), "添加成功");
            Intent intent = new Intent(getActivity(), BranchStoreActivity.class);
            // CLEAR_TOP returns to a BranchStoreActivity already in the task and closes the
            // screens above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        } else if (requestCode == 155) {
            ToastUtils.show(getActivity(), "修改成功");
            Intent intent = new Intent(getActivity(), BranchStoreActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }


    }
}
