package unnamed;

import com.brametix.chaojisong.presenter.contract.BaseContract;

/**
 * Contract types for views and presenters that report loading around numbered requests.
 */
public interface MvpContract {
    /**
     * The presenter a view is given (also under the names Presenter and BasePresenter).
     */
    interface LoadingView extends com.brametix.chaojisong.presenter.BasePresenter {

    }

    interface Presenter extends LoadingView {
    }

    interface BasePresenter extends LoadingView {
    }

    interface LoadingContract extends BaseContract.View {
        void loading(int requestCode);

        void dismissLoading();

        <T> void requestSuccess(int requestCode, T response);

        void requestError(int requestCode, Throwable throwable);

        // views declare the presenter under one of its names; none is handed one
        @Override
        default void setPresenter(BaseContract.Presenter presenter) {
        }

        default void setPresenter(LoadingView presenter) {
        }

        default void setPresenter(Presenter presenter) {
        }
    }

    interface BaseView extends LoadingContract {
        default void setPresenter(BasePresenter presenter) {
        }
    }

    interface IPresenter extends LoadingView {
    }

    interface IView extends LoadingContract {
        default void setPresenter(IPresenter presenter) {
        }
    }
}
