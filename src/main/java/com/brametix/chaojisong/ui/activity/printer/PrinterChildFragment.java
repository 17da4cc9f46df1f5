/*
 * Shows one shop's printers as a paged, pull-to-refresh list that always ends with a placeholder
 * row for adding a printer once a load has finished. newInstance stores index and bid as
 * arguments, onCreate reads them back, and onCreateView builds the list, adapter, click handling
 * and refresh listeners before starting an automatic refresh. refresh resets the page to 1 and
 * calls loadData, whose callback clears or extends the shared printers list, re-appends the
 * placeholder and updates the no-more-data state. Coming back from the add/edit screen reloads
 * everything from page 1.
 */
package com.brametix.chaojisong.ui.activity.printer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Printer;
import com.brametix.chaojisong.model.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.SignUtil;

public class PrinterChildFragment extends Fragment {
    View rootView;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    int index;
    int bid;
    /**
     * Next page to request: set to 1 by refresh and advanced only after a successful response.
     */
    int page;
    /**
     * Backs the adapter directly; after any completed load its last element is the placeholder
     * Printer with isEmpty true.
     */
    List<Printer> printers;
    BaseQuickAdapter<Printer, BaseViewHolder> adapter;

    /**
     * bid identifies the shop; it is sent with every list request and passed on to the add/edit
     * screen.
     */
    public static PrinterChildFragment newInstance(int index, int bid) {
        PrinterChildFragment fragment = new PrinterChildFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("bid", bid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment was built through newInstance.
        this.index = getArguments().getInt("index");
        this.bid = getArguments().getInt("bid");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_printerchild, null);
        initViews();
        return rootView;
    }

    private void initViews(){
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setBackgroundColor(Color.WHITE);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        printers = new ArrayList<>();

        adapter = new BaseQuickAdapter<Printer, BaseViewHolder>(R.layout.item_printer_added, printers) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Printer printer) {
                // Placeholder rows show only the empty container; real rows show only the printer
                // details and return early otherwise.
                holder.setVisible(R.id.printerContainer, !printer.isEmpty());
                holder.setVisible(R.id.emptyContainer, printer.isEmpty());
                if (printer.isEmpty())
                    return;

                // print_type chooses the logo; values other than 1 to 4 set no image here.
                if (printer.getPrint_type() == 1)
                    holder.setImageResource(R.id.logoImageView, R.drawable.printer_feie_rect);
                else if (printer.getPrint_type() == 2)
                    holder.setImageResource(R.id.logoImageView, R.drawable.printer_yilian_rect);
                else if (printer.getPrint_type() == 3) {
                    holder.setImageResource(R.id.logoImageView, R.drawable.zhongwuyun_rect);
                } else if (printer.getPrint_type() == 4) {
                    holder.setImageResource(R.id.logoImageView, R.drawable.tsf_rect);
                }
                holder.setText(R.id.nameLabel, String.format("%s", printer.getName()));
                holder.setText(R.id.idLabel, String.format("%s", printer.getFeie_sn()));
                holder.setText(R.id.wayLabel, String.format("打印方式：%s", printer.getPrintTypeStr()));

                String demo1 = printer.getDemo1();
                String demo2 = printer.getDemo2();
                String demo3 = printer.getDemo3();

                // A demo value of "0" hides the matching page tag and any other value shows it.
                holder.setVisible(R.id.pageCustomer, !demo1.equals("0"));
                holder.setVisible(R.id.pageMerchant, !demo2.equals("0"));
                holder.setVisible(R.id.pageCook, !demo3.equals("0"));

                SuperTextView statusLabel = holder.getView(R.id.statusLabel);
                statusLabel.setText(printer.getStatusStr());
                // line_type 0 gives a grey status badge, 1 a green one, and every other value red.
                if (printer.getLine_type() == 0) {
                    statusLabel.setSolid(Color.parseColor("#999999"));
                } else if (printer.getLine_type() == 1) {
                    statusLabel.setSolid(Color.parseColor("#4ABF91"));
                } else {
                    statusLabel.setSolid(Color.parseColor("#F5273B"));
                }
            }
        };

        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // No header views are added, so the click position indexes printers directly.
                Printer printer = printers.get(position);

                // The placeholder opens the screen in add mode with only bid; a real row also
                // passes the printer and isUpdate=true. Both use request code 100, which
                // onActivityResult does not check.
                if (printer.isEmpty()) {
                    Intent intent = new Intent(getActivity(), PrinterAUActivity.class);
                    intent.putExtra("bid", bid);
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(getActivity(), PrinterAUActivity.class);
                    intent.putExtra("bid", bid);
                    intent.putExtra("printer", printer);
                    intent.putExtra("isUpdate", true);

                    startActivityForResult(intent, 100);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        // autoRefresh fires the refresh listener above, so the first request is made with page 1.
        refreshLayout.autoRefresh();
    }

    /**
     * Setting page to 1 first makes the success branch clear the list instead of appending.
     */
    void refresh() {
        this.page = 1;
        loadData();
    }

    void loadData() {
        // Timestamp is in seconds, and the same value goes into both the signed string and the
        // map.
        long timestamp = System.currentTimeMillis() / 1000;
        int limit = 20;
        // Lists the same parameters as the map below in alphabetical key order with key appended
        // last, and key is not sent in the map; the string and the map must change together for
        // sign to match them.
        String sign_str = String.format("appid=%s&bid=%d&limit=%d&page=%d&timestamp=%d&version=%s&key=%s", "YOUR_APP_ID", bid, limit, page, timestamp, SignUtil.getVersionName(getActivity()), "YOUR_SIGN_KEY");

        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("bid", bid);
        param.put("limit", limit);
        param.put("page", page);
        param.put("timestamp", timestamp);
        param.put("version", SignUtil.getVersionName(getActivity()));
        String sign = SignUtil.md5(sign_str);
        param.put("sign", sign);

        Rx.request(Rx.create().printerList(param), new Rx.Callback<Result<List<Printer>>>() {
            @Override
            public void result(boolean error, Result<List<Printer>> result) {
                // Both are finished because this callback serves pull-to-refresh and load-more
                // alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // On failure the trailing item is swapped for a fresh placeholder and page is not
                // advanced, so the next load-more asks for the same page again; a first load that
                // fails leaves only the placeholder.
                if (error) {
                    if (printers.size() > 0) {
                        printers.remove(printers.size() - 1);
                    }

                    // trailing placeholder item used to add a new printer
                    Printer printer = new Printer();
                    printer.setEmpty(true);

                    printers.add(printer);

                    adapter.notifyDataSetChanged();
                } else {
                    // Example: page 2 with 20 printers plus the placeholder (21 items): the
                    // placeholder is removed (20), 20 new ones are appended (40), a new
                    // placeholder is added (41), and page becomes 3.
                    if (page == 1) {
                        printers.clear();
                    }

                    if (printers.size() > 0) {
                        printers.remove(printers.size() - 1);
                    }

                    printers.addAll(result.data);
                    page++;

                    // trailing placeholder item used to add a new printer
                    Printer printer = new Printer();
                    printer.setEmpty(true);

                    printers.add(printer);

                    adapter.notifyDataSetChanged();

                    // A full page of 20 means more may exist; fewer turns load-more off. The 20
                    // here matches limit in the request.
                    if (result.data.size() >= 20) {
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from the add/edit screen, whatever its result code, reloads from page 1.
        refresh();
    }
}
