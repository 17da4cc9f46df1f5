/*
 * Tracks the device's network type as an integer code and pushes changes to weakly held listeners.
 * A connectivity receiver registered in the constructor recomputes the type from
 * ConnectivityManager on each broadcast. On API 29 and later, a result of 5 is instead handed to a
 * PhoneStateListener whose callbacks set 10 or 5. The current value is guarded by networkTypeLock,
 * and listeners hear only actual changes. It is a process-wide singleton created on the first
 * getInstance.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class NetworkMonitor
{

    public interface Listener
    {

        void onNetworkTypeChanged(int networkType);
    }

    public static final class Disabler
    {

        /**
         * The field is volatile, so a disable from any thread is seen by the receiver's next
         * broadcast.
         */
        private static volatile boolean disabled;

        private Disabler() {
        }

        public static void disable(){
            disabled = true;
        }
    }

    @Nullable
    private static NetworkMonitor instance;
    private final Handler mainHandler;
    /**
     * Weak references let listeners be collected without unregistering; cleared entries are pruned
     * lazily, and the copy-on-write list lets them be removed while a snapshot is being iterated.
     */
    private final CopyOnWriteArrayList<WeakReference<Listener>> listeners;
    private final Object networkTypeLock;
    @GuardedBy("networkTypeLock")
    private int networkType;

    /**
     * Synchronized so that concurrent first calls create one instance; context arguments on later
     * calls are ignored.
     */
    public static synchronized NetworkMonitor getInstance(Context context){
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    private NetworkMonitor(Context context){
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = new CopyOnWriteArrayList<>();
        this.networkTypeLock = new Object();
        // Type 0 holds until the first broadcast sets a value.
        this.networkType = 0;
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new ConnectivityReceiver(), networkIntentFilter);
    }

    public int getNetworkType(){
        synchronized (networkTypeLock) {
            return networkType;
        }
    }

    public void addListener(Listener listener){
        removeDeadListeners();
        listeners.add(new WeakReference<>(listener));
        // The new listener is told the current type later, on the main thread, even if the type
        // never changes afterwards.
        mainHandler.post(() -> {
            notifyListener(listener);
        });
    }

    private void setNetworkType(int networkType){
        synchronized (networkTypeLock) {
            // An unchanged value returns early, so listeners see only transitions.
            if (this.networkType == networkType) {
                return;
            }
            this.networkType = networkType;
        }
        // Listeners are called outside the lock on the caller's thread, and removing cleared
        // references during the loop does not disturb the snapshot iterator.
        Iterator<WeakReference<Listener>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<Listener> listener = iterator.next();
            Listener extantListener = listener.get();
            if (extantListener != null) {
                extantListener.onNetworkTypeChanged(networkType);
            }
            else {
                this.listeners.remove(listener);
            }
        }
    }

    private void notifyListener(Listener listener){
        listener.onNetworkTypeChanged(getNetworkType());
    }

    private void removeDeadListeners(){
        Iterator<WeakReference<Listener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<Listener> ref = iterator.next();
            if (ref.get() == null) {
                listeners.remove(ref);
            }
        }
    }

    @VisibleForTesting
    public static synchronized void resetInstance(){
        // The next getInstance builds a new monitor that registers another receiver.
        instance = null;
    }

    private class TelephonyStateListener extends PhoneStateListener
    {
        TelephonyStateListener() {
        }

        @RequiresApi(31)
        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo){
            int telephonyDisplayInfoOverrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
            // Override types 3 and 4 produce 10, and every other value produces 5.
            boolean isNr = (telephonyDisplayInfoOverrideNetworkType == 3
                    || telephonyDisplayInfoOverrideNetworkType == 4);
            NetworkMonitor.this.setNetworkType(isNr ? 10 : 5);
        }

        @Override
        public void onServiceStateChanged(@Nullable ServiceState serviceState){
            String serviceStateString = serviceState == null ? "" : serviceState.toString();
            // The state is matched on its string form; a null state becomes "" and produces 5.
            boolean isNr = serviceStateString.contains("nrState=CONNECTED") || serviceStateString.contains("nrState=NOT_RESTRICTED");
            NetworkMonitor.this.setNetworkType(isNr ? 10 : 5);
        }
    }

    private final class ConnectivityReceiver extends BroadcastReceiver
    {
        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent){
            int networkType = NetworkMonitor.detectNetworkType(context);
            // The telephony path applies only on SDK 29 or later, when not disabled and when the
            // detected type is 5.
            if (Util.SDK_INT >= 29 && !Disabler.disabled && networkType == 5) {
                try {
                    TelephonyManager telephonyManager = Assertions.checkNotNull((TelephonyManager) context.getSystemService("phone"));
                    TelephonyStateListener phoneStateListener = new TelephonyStateListener();

                    // The listen mask depends on SDK: 1 below 31 and 1048576 from 31 on.
                    if (Util.SDK_INT < 31) {
                        telephonyManager.listen(phoneStateListener, 1);
                    }
                    else {
                        telephonyManager.listen(phoneStateListener, 1048576);
                    }

                    // A mask of 0 unregisters the listener right after it was registered.
                    telephonyManager.listen(phoneStateListener, 0);
                    // Returning skips setNetworkType, so on this path only the listener callbacks
                    // change the type; a RuntimeException instead falls through and sets the
                    // detected type.
                    return;
                } catch (RuntimeException runtimeException) {
                }
            }
            NetworkMonitor.this.setNetworkType(networkType);
        }
    }

    /**
     * Maps the mobile subtype to a type code; for example 13 → 5, 20 → 9 on SDK 29 or later (0
     * before), and any unlisted subtype → 6.
     */
    private static int mapSubtype(NetworkInfo networkInfo){
        switch (networkInfo.getSubtype()) {
            case 1:
            case 2:
                return 3;
            case 18:
                return 2;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 17:
                return 4;
            case 13:
                return 5;
            case 20:
                return Util.SDK_INT >= 29 ? 9 : 0;
            default:
                return 6;
        }
    }

    /**
     * Returns 0 when there is no ConnectivityManager or the query throws SecurityException, 1 when
     * no network is connected, and otherwise a code based on the network type.
     */
    private static int detectNetworkType(Context context){
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        NetworkInfo networkInfo;
        try {
            networkInfo = manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return 0;
        }
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 1;
        }

        int type = networkInfo.getType();
        switch (type) {
            // Types 0, 4 and 5 go through mapSubtype; for example, type 0 with subtype 13 gives 5,
            // which the receiver may then route through telephony.
            case 0:
                return mapSubtype(networkInfo);
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case 4:
            case 5:
                return mapSubtype(networkInfo);
            case ConnectivityManager.TYPE_WIMAX:
                return 5;
            case ConnectivityManager.TYPE_ETHERNET:
                return 7;
            default:
                return 8;
        }
    }

}
