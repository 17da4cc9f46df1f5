/*
 * Handler that maps three message codes to WheelView calls: invalidate, OooOo00 with FLING, or
 * OooOOOO.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class WheelViewHandler extends Handler {
    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_FLING = 2000;
    public static final int MSG_SCROLL_END = 3000;

    private final WheelView wheelView;


    public WheelViewHandler(WheelView v) {
        wheelView = v;
    }


    @Override
    public final void handleMessage(Message msg) {
        // Messages with any other what value are ignored.
        switch (msg.what){
            case MSG_INVALIDATE:
                wheelView.invalidate();
                break;
            case MSG_FLING:
                wheelView.OooOo00(WheelView.ACTION.FLING);
                break;
            case MSG_SCROLL_END:
                wheelView.OooOOOO();
                break;
        }
    }

}
