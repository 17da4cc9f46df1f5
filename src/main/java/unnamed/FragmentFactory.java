package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * fragment 容器：负责查找视图并实例化 fragment.
 */
public abstract class FragmentFactory {

    /**
     * 初始化fragment
     *
     * @param context 上下文
     * @param className  fragment的类名
     * @param args fragment的参数
     * @return 创建的fragment
     */
    @NonNull
    @Deprecated
    public Fragment instantiate(
            @NonNull Context context,
            @NonNull String className,
            @Nullable Bundle args) {
        // Delegates creation by class name to the Fragment class; args may be null.
        return Fragment.instantiate(context, className, args);
    }

    /**
     * @return 容器是否拥有视图
    */
    public abstract boolean isEnabled();

    /**
     * @param id 要查找的视图 id
     * @return 找到的视图，找不到时返回 null
     */
    @Nullable
    public abstract View findViewById(@IdRes int id);
}
