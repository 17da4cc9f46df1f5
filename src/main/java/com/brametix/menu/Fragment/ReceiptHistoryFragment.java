/*
 * Shows a list of receipt history. onCreateView inflates the layout, builds an empty list bound to
 * a ReceiptHistoryAdapter, and then requests page 1 through a ReceiptHttp that this fragment
 * observes. update acts only on replies tagged "receipt_history". A zero code hides the loading
 * view, appends the returned entries to the list and refreshes the adapter, while a non-zero code
 * or a null response only toasts.
 */
package com.brametix.menu.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brametix.BaseFragment;
import com.brametix.R;
import com.brametix.adapter.ReceiptHistoryAdapter;
import com.brametix.http.ReceiptHttp;
import com.brametix.model.ReceiptHistoryBean;
import com.brametix.util.ToastUtils;
import com.brametix.widget.LoadingRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ReceiptHistoryFragment extends BaseFragment implements Observer{

    private View view;
    private ListView listView;
    private List<ReceiptHistoryBean.ValueBean> historyList;
    private ReceiptHistoryAdapter receiptHistoryAdapter;
    private TextView emptyView;
    private LoadingRelativeLayout loadingView;
    private ReceiptHistoryBean receiptHistoryBean;
    private ReceiptHttp receiptHttp;
    private int page = 1;

    public static ReceiptHistoryFragment newInstance() {
        ReceiptHistoryFragment fragment = new ReceiptHistoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_receipt_price, null);
        // initView must run before the request so that historyList and the adapter exist when
        // update appends results.
        initView();

        receiptHttp = new ReceiptHttp(getContext());
        receiptHttp.addObserver(this);

        receiptHttp.receiptHistory(page);


        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        loadingView = (LoadingRelativeLayout) view.findViewById(R.id.loading_view);

        // Results are appended to this same list instance, the one handed to the adapter.
        historyList = new ArrayList<>();

        receiptHistoryAdapter = new ReceiptHistoryAdapter(historyList);
        listView.setAdapter(receiptHistoryAdapter);


    }

    @Override
    public void update(Observable o, Object data) {
        Bundle bundle = (Bundle) data;
        String type = bundle.getString("http_type");
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("receipt_history")) {
                receiptHistoryBean = (ReceiptHistoryBean) bundle.getSerializable("response");
                if (receiptHistoryBean != null) {
                    if (receiptHistoryBean.getCode() == 0) {
                        // The loading view is hidden only in this success branch.
                        loadingView.setVisibility(View.GONE);
                        // addAll appends, so a second successful reply adds to the earlier entries
                        // instead of replacing them.
                        historyList.addAll(receiptHistoryBean.getValue());
                        // Setting the empty view only after a successful reply keeps emptyView
                        // hidden until then; if no entries came back, the list shows it.
                        listView.setEmptyView(emptyView);
                        receiptHistoryAdapter.notifyDataSetChanged();
                    } else {
                        if (!TextUtils.isEmpty(receiptHistoryBean.getMsg())) {
                            ToastUtils.showShortToast(getContext(), receiptHistoryBean.getMsg());
                        } else {
                            ToastUtils.showShortToast(getContext(), "未知错误");
                        }
                    }
                } else {
                    ToastUtils.showShortToast(getContext(), "网络连接失败");
                }
            }
        }
    }
}
