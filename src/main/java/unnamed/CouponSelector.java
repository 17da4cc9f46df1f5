/*
 * Stateless helper that asks each coupon for its deduction on each checked platform row and keeps
 * the index of the coupon with the single largest value.
 */
package unnamed;

import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;

import java.util.List;

/**
 * Picks the coupon that takes the most off the checked platform rows (price plus the added fee).
 */
public class CouponSelector {

    public static int findBestCouponIndex(List<UnionPriceSection> sections, List<CouponDataBean> coupons, int addedPrice) {
        int best = 0;
        float bestValue = 0;
        for (int i = 0; i < coupons.size(); i++) {
            for (UnionPriceSection section : sections) {
                if (section.isHeader || section.obj == null || !section.obj.isChecked()) {
                    continue;
                }
                float value = coupons.get(i).getDecutionValue(section.obj, addedPrice);
                // Compares value per row, not summed across rows, and the strict > keeps the
                // earlier coupon on ties; e.g. best deductions of 3 and 5 pick index 1. With no
                // positive deduction, or no coupons, the result stays 0.
                if (value > bestValue) {
                    bestValue = value;
                    best = i;
                }
            }
        }
        return best;
    }
}
