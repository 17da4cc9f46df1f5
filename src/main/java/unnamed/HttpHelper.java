package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brametix.chaojisong.model.CallBack;
import com.brametix.chaojisong.model.ProgressResponseListener;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.presenter.contract.BaseContract;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * The screens' presenter: sends numbered requests (sendRequest with a parameter map,
 * dispatchRequest with positional strings) and reports loading, result and error of each to the
 * view under its number. detach() drops the pending requests and the view.
 */
public abstract class HttpHelper implements CallBack {

    protected Context context;
    protected BaseContract.View view;
    /**
     * The last request built.
     */
    protected Observable<?> request;
    /**
     * Told the progress of downloads (Rx.create(listener)).
     */
    protected ProgressResponseListener progressResponseListener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public HttpHelper(Context context, BaseContract.View view) {
        this.context = context;
        this.view = view;
        if (view instanceof ProgressResponseListener) {
            progressResponseListener = (ProgressResponseListener) view;
        }
    }

    public abstract void sendRequest(int requestId, Map<String, Object> map);

    public abstract void dispatchRequest(int requestId, String... args);

    public void request(int requestId, String... args) {
        dispatchRequest(requestId, args);
    }

    public void requestWithMap(int requestId, Map<String, Object> map) {
        sendRequest(requestId, map);
    }

    public void requestData(int requestId, Map<String, Object> map) {
        sendRequest(requestId, map);
    }

    /**
     * The user's info under requestId (113 in both presenters).
     */
    public void getUserInfo(int requestId) {
        dispatchRequest(requestId);
    }

    @Override
    public <T> void onSuccess(int what, T data) {
        // The view gets a successful reply's data; any other reply whole, for its code and msg.
        Object value = data instanceof Result && ((Result<?>) data).code == 200 ? ((Result<?>) data).data : data;
        if (view != null) view.requestSuccess(what, value);
    }

    @Override
    public void onError(int what, Throwable e) {
        if (view != null) {
            view.dismissLoading();
            view.requestError(what, e);
        }
    }

    @Override
    public void setDisposable(@NonNull Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void loading(int what) {
        if (view != null) view.loading(what);
    }

    @Override
    public void onCompleted(int what) {
        if (view != null) view.dismissLoading();
    }

    /**
     * Drops the pending requests; their answers reach nobody.
     */
    public void release() {
        disposables.clear();
    }

    public void detach() {
        release();
        view = null;
    }
}
