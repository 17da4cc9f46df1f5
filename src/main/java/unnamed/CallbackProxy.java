/*
 * Client-side Binder proxy for a push callback. call writes the interface token, then a 1 or 0
 * presence flag and the DataBuffer, into a pooled Parcel. It sends that Parcel as one-way
 * transaction code 1 through the held IBinder. If transact returns false and the stub has a
 * default implementation, the buffer goes there instead. The Parcel is recycled in finally on
 * every path.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;

final class  CallbackProxy implements PushCallback {

    public static PushCallback sDefaultImpl;

    private IBinder remote;

    CallbackProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    /**
     * @return 繼承IInterface時覆寫的method,注意需要加上final
     */
    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * 把回调的数据传给远端
     *
     * @param dataBuffer 具体回调的数据
     * @throws RemoteException 远端调用失败时
     */
    @Override
    public final void call(DataBuffer dataBuffer) throws RemoteException {
        // 等同於new一個parcel
        Parcel data = Parcel.obtain();
        try {
            //把interface的token給寫入，這樣遠端服務器就知道等下要從哪寫
            data.writeInterfaceToken("cn.asus.push.IAIDLCallback");

            // The leading 1 or 0 tells the receiver whether a buffer follows, so a null buffer
            // still goes out as a well-formed message.
            if (dataBuffer != null) {
                data.writeInt(1);
                //把要傳遞的data buffer轉成Parcel
                dataBuffer.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }

            //callback的method為1
            /*
            TRANSACTION的Code必須與遠端Method的code相同
            遠端服務端會根據code運行作動的method
            IBinder.FLAG_ONEWAY代表單向呼叫，不等待遠端回傳
             */
            if (remote.transact(1, data, null, IBinder.FLAG_ONEWAY)
                    || PushCallbackStub.getDefaultImpl() == null) {
                return;
            }

            // 遠端沒有處理時，交給預設實作。
            PushCallbackStub.getDefaultImpl().call(dataBuffer);
        } finally {
            data.recycle();
        }
    }
}
