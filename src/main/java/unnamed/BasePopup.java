/*
 * Abstract base for popup views: the constructor gets a LayoutInflater from the given Context, has
 * the subclass build the root view, creates an empty Intent, then calls createPresenter, which
 * returns null unless overridden. findView searches that root view, and release forwards to the
 * presenter only when one exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePopup {
    protected Context context;
    protected LayoutInflater inflater;
    protected Intent intent;
    private View rootView;
    protected HttpHelper presenter;

    public BasePopup(Context content) {
        this.context = content;
        inflater = (LayoutInflater) content.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // createRootView runs inside this constructor, before subclass field initializers, so
        // overrides cannot rely on subclass fields.
        rootView = createRootView(inflater);
        intent = new Intent();
        presenter = createPresenter();
    }

    public <T extends View> T findView(int resId) {
        return rootView.findViewById(resId);
    }

    protected HttpHelper createPresenter() {
        return null;
    }

    public View getRootView() {
        return rootView;
    }

    public void release() {
        if (presenter != null) {
            presenter.release();
        }
    }

    public abstract <DATA> void bindData(DATA value);

    public abstract View createRootView(LayoutInflater inflater);
}
