/*
 * Lets the user pick a send or receive address in one of four ways: the current location, a map
 * screen, a keyword search, or a saved history entry. initViews builds the presenter and reads the
 * address type, and logic then relies on both to start locating, set up the two list adapters and
 * load history. Typing swaps the history section for the search results, and each search goes
 * through the presenter, which hands back POIs via searchResult. History entries are returned to
 * the caller at once, while the other paths open a follow-up screen whose OK result is forwarded
 * back and closes this one. Every path except the first tap on the current-location or map rows,
 * before locating finishes, requires the located city to match the city stored in SpUtils.
 */
package com.brametix.address;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.brametix.BaseActivity;
import com.brametix.Constant;
import com.brametix.R;
import com.brametix.adapter.AddressListAdapter;
import com.brametix.adapter.HistoryAddressListAdapter;
import com.brametix.address.model.AddressModel;
import com.brametix.address.presenter.AddressChoosePresentCompl;
import com.brametix.address.view.IAddressChooseView;
import com.brametix.db.DbUtil;
import com.brametix.model.DBbean;
import com.brametix.util.LocationUtils;
import com.brametix.util.LogUtils;
import com.brametix.util.SpUtils;
import com.brametix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressChooseAct extends BaseActivity implements View.OnClickListener, IAddressChooseView, TextWatcher, AdapterView.OnItemClickListener {

    private String titleStr;
    private TextView title;
    private ListView partTwoListView;
    private ImageView back;
    private EditText etSearch;
    private AddressChoosePresentCompl addressChoosePresentCompl;
    private List<AddressModel> addressModelList;
    private AddressListAdapter addressListAdapter;
    private RelativeLayout laCurrentLocation;
    private ListView historyListView;
    private HistoryAddressListAdapter historyAddressListAdapter;
    private List<DBbean> addressHistoryModels;
    private LinearLayout partOne;
    private RelativeLayout toMapAct;
    private TextView currentAddress;
    private BDLocation currentLocation;
    /**
     * Request code for child screens, set once in initViews from the address type;
     * onActivityResult accepts only results with this code.
     */
    private int code;
    /**
     * Set only on the UI thread after a non-null location arrives; the current-location and map
     * rows refuse to act until it is true.
     */
    boolean isLocation = false;

    @Override
    protected void logic() {
        // Cached location used until the callback replaces it; the history, search and
        // search-result paths read this value even before isLocation is set.
        currentLocation = LocationUtils.getInstance().getCurrentLocation();
        addressChoosePresentCompl.startGetLocation(new AddressChoosePresentCompl.LocationListener() {
            @Override
            public void getLocationSuccess(BDLocation bdLocation) {
                if (bdLocation != null){
                    currentLocation = bdLocation;
                    // View and flag updates are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows only the text after the first "市", e.g. "A市B区C路" becomes
                            // "B区C路". Without text after a "市" the whole address is shown.
                            String addrStr = currentLocation.getAddrStr();
                            String[] addrParts = addrStr == null ? null : addrStr.split("市");
                            currentAddress.setText(addrParts != null && addrParts.length > 1 ? addrParts[1] : addrStr);
                            isLocation = true;
                        }
                    });

                }
            }
        });
        title.setText(titleStr);
        // The hint reuses the same string that picked the request code, so it reads as the address
        // type passed in.
        etSearch.setHint("请输入您的"+titleStr);
        // Search results start hidden; onTextChanged shows them once the field has text.
        partTwoListView.setVisibility(View.GONE);
        addressModelList = new ArrayList<>();
        addressListAdapter = new AddressListAdapter(addressModelList);
        partTwoListView.setAdapter(addressListAdapter);
        addressHistoryModels = new ArrayList<>();
        historyAddressListAdapter = new HistoryAddressListAdapter(addressHistoryModels);
        historyListView.setAdapter(historyAddressListAdapter);
        // Runs after the history adapter exists, since it fills that adapter's list in place.
        getHistoryAddress();
    }

    @Override
    protected void setAllClick() {
        toMapAct.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        partTwoListView.setOnItemClickListener(this);
        back.setOnClickListener(this);
        laCurrentLocation.setOnClickListener(this);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History rows skip the follow-up screen: after the city check, the saved fields
                // go straight back to the caller as the result.
                if (!currentLocation.getCity().equals(SpUtils.getCity(AddressChooseAct.this))){
                    ToastUtils.showShortToast(AddressChooseAct.this,"定位的城市和选择的城市不一致，请重新选择城市。");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("address",addressHistoryModels.get(position).getAddress());
                    intent.putExtra("latitude",addressHistoryModels.get(position).getLatitude());
                    intent.putExtra("longitude",addressHistoryModels.get(position).getLongtitude());
                    intent.putExtra("building",addressHistoryModels.get(position).getBuilding());
                    intent.putExtra("username",addressHistoryModels.get(position).getName());
                    intent.putExtra("phone",addressHistoryModels.get(position).getTel());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        addressChoosePresentCompl= new AddressChoosePresentCompl(this);
        titleStr = getIntent().getStringExtra(Constant.ADDRESS_TYPE);
        // Exactly ADDRESS_TYPE_ACCEPT gives the accept code; any other string gives the post code.
        if (titleStr.equals(Constant.ADDRESS_TYPE_ACCEPT)){
            code = Constant.ADDRESS_TYPE_ACCEPT_CODE;
        }else {
            code = Constant.ADDRESS_TYPE_POST_CODE;
        }
        findView();
    }

    private void findView() {
        toMapAct = (RelativeLayout) findViewById(R.id.to_map_act);
        currentAddress = (TextView) findViewById(R.id.tv_current_location);
        title = (TextView) findViewById(R.id.title);
        etSearch = (EditText) findViewById(R.id.et_search);
        partTwoListView = (ListView) findViewById(R.id.addressListView);
        partOne = (LinearLayout) findViewById(R.id.part_one);
        back = (ImageView) findViewById(R.id.back);
        laCurrentLocation = (RelativeLayout) findViewById(R.id.la_current_location);
        historyListView = (ListView) findViewById(R.id.history_address);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_address_choose);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.la_current_location:
                if (!isLocation){
                    ToastUtils.showShortToast(AddressChooseAct.this,"正在定位中...");
                }else if (!currentLocation.getCity().equals(SpUtils.getCity(this))){
                    ToastUtils.showShortToast(this,"定位的城市和选择的城市不一致，请重新选择城市。");
                }else {
                    Intent intent = new Intent(this,AddressComplementAct.class);
                    intent.putExtra("name","");
                    // Address and building both take the text after the first "市", e.g. "A市B区C路"
                    // gives "B区C路"; name is sent empty, so the next screen shows only this
                    // address.
                    intent.putExtra("address", currentLocation.getAddrStr().split("市")[1]);
                    intent.putExtra("latitude", currentLocation.getLatitude());
                    intent.putExtra("longitude", currentLocation.getLongitude());
                    intent.putExtra("building",currentLocation.getAddrStr().split("市")[1]);
                    // The next screen reads this int to choose its title text.
                    intent.putExtra(Constant.ADDRESS_TYPE,code);
                    startActivityForResult(intent,code);
                }

                break;
            case R.id.to_map_act:
                if (!isLocation){
                    ToastUtils.showShortToast(AddressChooseAct.this,"正在定位中...");
                }else if (!currentLocation.getCity().equals(SpUtils.getCity(this))){
                    ToastUtils.showShortToast(this,"定位的城市和选择的城市不一致，请重新选择城市。");
                }else {
                    Intent intentToMap = new Intent(this,AddressMapAct.class);
                    startActivityForResult(intentToMap,code);
                }
                break;
            case R.id.back:
                // While results are showing, clearing the text fires onTextChanged, which brings
                // the history section back; otherwise the screen closes.
                if (partTwoListView.getVisibility()==View.VISIBLE){
                    etSearch.setText("");
                }else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void clearText() {

    }

    /**
     * Refills the same list the results adapter holds; a null result leaves it as it was, while a
     * result with no POI list clears it, so the results list shows empty.
     */
    @Override
    public void searchResult(PoiResult poiResult) {
            if (poiResult!=null){
              addressModelList.clear();
              List<PoiInfo> poiInfos =poiResult.getAllPoi();
              if (poiInfos!=null){
                  for (int i =0; i<poiInfos.size();i++){
                      PoiInfo poiInfo = poiInfos.get(i);
                      AddressModel addressModel = new AddressModel();
                      addressModel.setLatLng(poiInfo.location);
                      addressModel.setAddress(poiInfo.address);
                      addressModel.setName(poiInfo.name);
                      // Every result starts unchecked.
                      addressModel.setChecked(false);
                      addressModelList.add(addressModel);
                  }
                  LogUtils.e(addressModelList.toString());
              }
               addressListAdapter.notifyDataSetChanged();
            }
    }

    @Override
    public BDLocation getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Appends the stored rows, so it relies on being called once, from logic, on an empty list.
     */
    private void getHistoryAddress(){
        LogUtils.e(DbUtil.readHistoryAddress(this).toString()+"---------------");
        addressHistoryModels.addAll(DbUtil.readHistoryAddress(this));
        historyAddressListAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text restores the location, map and history section; any text shows the results
        // instead.
        if (TextUtils.isEmpty(s)) {
            partOne.setVisibility(View.VISIBLE);
            partTwoListView.setVisibility(View.GONE);
        } else {
            partOne.setVisibility(View.GONE);
            partTwoListView.setVisibility(View.VISIBLE);
        }
        // A search is sent on every change, even to empty text, as long as the located city is not
        // empty.
        if (!TextUtils.isEmpty(currentLocation.getCity())) {
            addressChoosePresentCompl.doSearch(currentLocation, s.toString());
        } else {
            ToastUtils.showShortToast(this, "搜索失败！");
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //点击搜索结果跳转的界面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After the city check, the POI's name serves as both name and building, so the next
        // screen shows "name(address)".
        if (!currentLocation.getCity().equals(SpUtils.getCity(this))){
            ToastUtils.showShortToast(AddressChooseAct.this,"定位的城市和选择的城市不一致，请重新选择城市。");
        }else {
            Intent intent = new Intent(this,AddressComplementAct.class);
            intent.putExtra("name", addressModelList.get(position).getName());
            intent.putExtra("address", addressModelList.get(position).getAddress());
            intent.putExtra("latitude", addressModelList.get(position).getLatLng().latitude);
            intent.putExtra("longitude", addressModelList.get(position).getLatLng().longitude);
            intent.putExtra("building",addressModelList.get(position).getName());
            startActivityForResult(intent,code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this screen's own request code is handled; its data goes back to
        // the caller unchanged, so the caller receives the child screen's extras.
        if(requestCode==code&&resultCode==RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, not key auto-repeat; returning true keeps the screen open
        // while just clearing the search.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (partTwoListView.getVisibility()==View.VISIBLE){
                etSearch.setText("");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
