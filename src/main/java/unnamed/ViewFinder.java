package unnamed;

/**
 * The row-view cache under the name the recharge adapter uses: {@code ViewFinder.findView(row, id)} (see
 * {@link com.brametix.chaojisong.utils.ViewUtils}).
 */
public class ViewFinder extends com.brametix.chaojisong.utils.ViewUtils {
}
