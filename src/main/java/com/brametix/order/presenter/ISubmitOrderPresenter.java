/*
 * Presenter contract for the order-submission screen: changing the receiver count, picking
 * receivers from contacts or an address chooser, showing the addresses on a map, quoting the price
 * and submitting the order. Start values are passed as single strings, while destination values
 * are passed as arrays.
 */
package com.brametix.order.presenter;

import android.content.Intent;

import com.brametix.homepage.model.AddressChooseModel;

import java.util.List;

public interface ISubmitOrderPresenter{

    void addReceiver();

    void reduceReceiver();

    void toPhoneBook(int index);

    void toAddressChooseAct(int index);

    void toAddressMapAct(List<AddressChooseModel> addressList, AddressChooseModel addressPost);

    //获取订单费用等信息
    void getOrderPrice( long cityID,double latStart, double lngStart, String [] latEnd, String [] lngEnd, float weightTotal);

    void submitOrder( String startLongitude, String StartLatitude, String[] EndLongitude,
                      String [] EndLatitude, String StartAddress, String[] EndAddress,
                      String [] tel, String [] PackageType,String [] remark, String StartBuilding,
                      String [] EndBuilding,double distance,double freight, String pickupTime,
                      long cityID, String [] reaName,String parcelWeight, int payType,
                      String PickupUser,String PickupTel);

    /**
     * The hosting activity must forward its results here, or picked contacts and addresses never
     * reach the view.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
