/*
 * Only groups two nested interfaces built on MvpContract types. The view's setPresenter has an
 * empty default, so implementers need not override it.
 */
package unnamed;

/**
 * Contract of the screens that send numbered requests through the app's presenter and hear of
 * their loading, reply and error (the printer and shop forms, the order lists).
 */
public interface PrinterAddContract {

    interface Presenter extends MvpContract.LoadingView {
    }

    interface PrinterAddView extends MvpContract.LoadingContract {
        default void setPresenter(Presenter presenter) {
        }
    }
}
