package unnamed;

/**
 * Contract types for views and presenters that report loading around numbered requests.
 */
public interface MvpContract {
    interface LoadingView extends BaseView {

    }

    interface LoadingContract extends BasePresenter<LoadingView> {
        void loading(int requestCode);

        void dismissLoading();

        <T> void requestSuccess(int requestCode, T response);

        void requestError(int requestCode, Throwable throwable);
    }
}
