/*
 * Drives the order-submission screen: it tracks how many receivers the form shows, launches the
 * contact picker, address chooser and address map, and requests a price quote and submits the
 * order through one OrderHttp that it observes. Pickers are started with startActivityForResult on
 * the hosting activity, which must pass their results to onActivityResult. The row index saved at
 * launch decides which receiver gets the returned contact or address. Every reply from OrderHttp
 * comes through update, which hides the loading dialog first and then routes by http_type to the
 * price handler or the submit handler.
 */
package com.brametix.order.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.brametix.Constant;
import com.brametix.address.AddressChooseAct;
import com.brametix.address.AddressDetailAct;
import com.brametix.homepage.model.AddressChooseModel;
import com.brametix.http.OrderHttp;
import com.brametix.model.OrderCodeBean;
import com.brametix.model.OrderPriceBean;
import com.brametix.order.view.ISubmitOrderView;
import com.brametix.util.ToastUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SubmitOrderCompl implements ISubmitOrderPresenter,Observer {

    /**
     * Must stay equal to the literal 110 matched in onActivityResult, or picked contacts are never
     * delivered.
     */
    private static int PICK_CONTACT = 110;

    private Activity context;
    private OrderHttp orderHttp;
    /**
     * Number of receiver rows, held between 1 and 3 by addReceiver and reduceReceiver.
     */
    private int receiverSize = 1;
    private ISubmitOrderView iSubmitOrderView;
    /**
     * Row that launched the contact picker; a second launch before the result arrives overwrites
     * it.
     */
    private int phoneIndex;
    /**
     * Row that launched the address chooser, used when its result comes back.
     */
    private int addressIndex;

    public SubmitOrderCompl(Activity context, ISubmitOrderView iSubmitOrderView) {
        this.context = context;
        this.iSubmitOrderView = iSubmitOrderView;

        orderHttp = new OrderHttp(context);
        orderHttp.addObserver(this);
    }

    @Override
    public void addReceiver() {
        // The count starts at 1 and moves one step at a time, so != 3 caps it at 3: after 1, 2, 3,
        // further calls change nothing and skip the refresh.
        if(receiverSize != 3){
            receiverSize++;
            iSubmitOrderView.refreshReceiverList(receiverSize);
        }

    }

    @Override
    public void reduceReceiver() {
        // Mirror of addReceiver: at 1 the call does nothing, so at least one receiver row always
        // remains.
        if(receiverSize != 1){
            receiverSize--;
            iSubmitOrderView.refreshReceiverList(receiverSize);
        }

    }

    public int getReceiverSize() {
        return receiverSize;
    }

    @Override
    public void toPhoneBook(int index) {
        Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        // Saved before launching so that onActivityResult can hand the contact to this row.
        phoneIndex = index;
        context.startActivityForResult(intent,PICK_CONTACT);
    }

    @Override
    public void toAddressChooseAct(int index) {

        Intent intentAccept = new Intent(context, AddressChooseAct.class);
        addressIndex = index;
        intentAccept.putExtra(Constant.ADDRESS_TYPE, Constant.ADDRESS_TYPE_ACCEPT);
        // Only the requestCode 2 branch of onActivityResult reads address extras, so this request
        // code must match that value.
        context.startActivityForResult(intentAccept, Constant.ADDRESS_TYPE_ACCEPT_CODE);

    }

    @Override
    public void toAddressMapAct(List<AddressChooseModel> addressList, AddressChooseModel addressPost) {
        Intent intent = new Intent(context, AddressDetailAct.class);
        Bundle bundle = new Bundle();
        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException.
        bundle.putSerializable("list", (Serializable) addressList);
        bundle.putSerializable("post", addressPost);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void getOrderPrice(long cityId, double latStart, double lngStart, String[] latEnd, String[] lngEnd, float weightTotal) {

        // The quote is handled in update under http_type get_order_price.
        orderHttp.getOrderPrice(cityId, latStart, lngStart, latEnd, lngEnd, weightTotal);
    }

    @Override
    public void submitOrder( String startLongitude, String StartLatitude,
                            String[] EndLongitude, String[] EndLatitude, String StartAddress,
                            String[] EndAddress, String[] tel, String[] PackageType, String[] remark,
                            String StartBuilding, String[] EndBuilding, double distance,
                            double freight, String pickupTime, long cityID,
                            String[] reaName, String parcelWeight, int payType,
                            String PickupUser,String PickupTel) {
        // Shown here and hidden in update on the next notification, whatever its type.
        iSubmitOrderView.setDialogLoadingShow(true);

        orderHttp.submitOrder(startLongitude, StartLatitude, EndLongitude, EndLatitude,
                StartAddress, EndAddress, tel, PackageType, remark, StartBuilding, EndBuilding, distance,
                freight, pickupTime, cityID, reaName, parcelWeight, payType, PickupUser, PickupTel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 110:
                //从通讯录中查找人了请求码
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK, the returned data is expected to be present and to hold the
                    // picked contact's URI.
                    Uri contactData = data.getData();
                    String[] contacts = getPhoneContacts(contactData);
                    // contacts is null when the query yields no cursor, and its phone entry is
                    // null when the contact has no number.
                    iSubmitOrderView.addReceiverInfo(contacts, phoneIndex);
                }
                break;
            case 2:
                // -1 is the value of Activity.RESULT_OK.
                if(resultCode == -1){
                    AddressChooseModel acceptAddressModel = new AddressChooseModel();
                    acceptAddressModel.setAddress(data.getStringExtra("address"));
                    acceptAddressModel.setDetailAddress(data.getStringExtra("detail_address"));
                    // Missing coordinates fall back to 0.
                    acceptAddressModel.setLatitude(data.getDoubleExtra("latitude",0));
                    acceptAddressModel.setLongitude(data.getDoubleExtra("longitude",0));
                    acceptAddressModel.setBuilding(data.getStringExtra("building"));
                    iSubmitOrderView.addReceiverAddress(acceptAddressModel, addressIndex);
                }
                break;
        }
    }

    private String[] getPhoneContacts(Uri uri) {
        // Index 0 holds the display name; index 1 holds the first phone number, or null.
        String[] contact = new String[2];

        //得到ContentResolver对象
        ContentResolver cr = context.getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Phone numbers are not columns of the contact row, so they are looked up in the phone
            // table by contact ID.
            Cursor phone = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{ContactId}, null);
            if(phone != null){
                // 联系人可能没有电话号码
                if(phone.moveToFirst()){
                    contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
            }
            cursor.close();
        }else{
            contact = null;
        }
        return contact;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Hidden before the type check, so even a reply with an empty or unknown type clears the
        // dialog.
        iSubmitOrderView.setDialogLoadingShow(false);

        Bundle bundle = (Bundle) arg;
        String type = bundle.getString("http_type");
        if(!TextUtils.isEmpty(type)){
            if(type.equals("get_order_price")) {
                OrderPriceBean orderPriceBean = (OrderPriceBean)bundle.getSerializable("response");
                getOrderPriceResult(orderPriceBean);
            }else if(type.equals("submit_order")) {
                OrderCodeBean orderCodeBean = (OrderCodeBean) bundle.getSerializable("response");
                getSubmitOrderCode(orderCodeBean);
            }
        }
    }

    private void getSubmitOrderCode(OrderCodeBean orderCodeBean) {
        if(orderCodeBean != null){
            // Code 0 is success: show a toast, then pass the bean to the view. Other codes only
            // toast the server message, and an empty message gives no feedback at all.
            if(orderCodeBean.getCode() == 0){
                ToastUtils.showShortToast(context,"订单提交成功");
                iSubmitOrderView.submitOrderSuccess(orderCodeBean);
            }else{
                if(!TextUtils.isEmpty(orderCodeBean.getMsg())){
                    ToastUtils.showShortToast(context,orderCodeBean.getMsg());
                }
            }
        }else{
            // A null bean is reported as a connection failure.
            ToastUtils.showShortToast(context,"网络连接失败");
        }

    }

    private void getOrderPriceResult(OrderPriceBean orderPriceBean) {
        if(orderPriceBean != null){
            if(orderPriceBean.getCode() == 0){
                iSubmitOrderView.setOrderPrice(orderPriceBean);
            }else{
                // With a nonzero code the price is cleared only when a message exists; an empty
                // message leaves the previous price on screen.
                if(!TextUtils.isEmpty(orderPriceBean.getMsg())){
                    ToastUtils.showShortToast(context,orderPriceBean.getMsg());
                    iSubmitOrderView.setOrderPrice(null);
                }
            }
        }else{
            // No response at all clears the price and reports a connection failure.
            iSubmitOrderView.setOrderPrice(null);
            ToastUtils.showShortToast(context,"网络连接失败");

        }
    }

}
