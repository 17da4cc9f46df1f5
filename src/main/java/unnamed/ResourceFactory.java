/*
 * Contract for building a non-null RequestHandle from a non-null context and refresh layout.
 */
package unnamed;

import android.content.Context;
import androidx.annotation.NonNull;
import com.loopj.android.http.RequestHandle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface ResourceFactory {
   @NonNull
   RequestHandle create(@NonNull Context context, @NonNull RefreshLayout layout);
}
