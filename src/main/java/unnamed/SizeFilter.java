/*
 * Moves the size preferred by a CameraInfo selector to the front of a candidate list.
 */
package unnamed;

import android.util.Size;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(21)
public class SizeFilter {
    @Nullable
    private final CameraInfo selector;

    public SizeFilter() {
        this(ProviderLookup.get(CameraInfo.class));
    }

    @VisibleForTesting
    SizeFilter(@Nullable CameraInfo selector) {
        this.selector = selector;
    }

    /**
     * 把 selector 给出的尺寸排到列表最前面。
     *
     * @param useCase 查询尺寸所用的类型。
     * @param input  输入尺寸列表。
     * @return 调整后的尺寸列表。
     */
    @NonNull
    public List<Size> filterSizes(@NonNull PreviewType.Category useCase,
                                  @NonNull List<Size> input
                                  ) {
        // With no selector, or no preferred size, the input list itself is returned unchanged.
        if (selector == null) {
            return input;
        }
        Size resolution = selector.getPreferredSize(useCase);
        if (resolution == null) {
            return input;
        }
        List<Size> output = new ArrayList<>();
        output.add(resolution);
        // Every copy of the preferred size is dropped from the rest, and it is added even if
        // absent: [A,B,C] with B gives [B,A,C], and with D gives [D,A,B,C].
        for (Size size : input) {
            if (!size.equals(resolution)) {
                output.add(size);
            }
        }
        return output;
    }
}
