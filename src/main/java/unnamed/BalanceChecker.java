/*
 * Parses the comma-separated platform types and the money strings from the order and balance beans
 * into numbers and compares them. It returns false early whenever the check does not apply, so
 * true means the balance falls short or is unknown.
 */
package unnamed;

import android.text.TextUtils;

import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.UserBalanceBean;

/**
 * Checks whether an order that goes to bound platforms (negative types in type_to other than -1 and
 * -3) can be paid: with a service fee above 0, online payment needs the balance to cover the service
 * fee, balance payment the total plus the service fee.
 */
public class BalanceChecker {

    public static boolean needBindPay(CreateOrderResult order, UserBalanceBean userBalance, boolean isOnLinePay) {
        if (order == null || userBalance == null || TextUtils.isEmpty(order.getType_to())) {
            return false;
        }
        boolean bound = false;
        for (String type : order.getType_to().split(",")) {
            // Each piece is trimmed before the test, and a non-numeric piece makes parseInt throw
            // NumberFormatException. For example, "1,-2" is bound through -2, while "-1,-3,2" is
            // not bound.
            if (!TextUtils.isEmpty(type.trim()) && !type.trim().equals("-1") && !type.trim().equals("-3") && Integer.parseInt(type.trim()) < 0) {
                bound = true;
            }
        }
        if (!bound) {
            return false;
        }
        // When neither the service fee nor the balance is known, the order counts as short.
        if (TextUtils.isEmpty(userBalance.service_fee) && TextUtils.isEmpty(userBalance.balance)) {
            return true;
        }
        double serviceFee = TextUtils.isEmpty(userBalance.service_fee) ? 0 : Double.parseDouble(userBalance.service_fee);
        double balance = TextUtils.isEmpty(userBalance.balance) ? 0 : Double.parseDouble(userBalance.balance);
        if (!(serviceFee > 0)) {
            return false;
        }
        double totalFee = TextUtils.isEmpty(order.getTotal_fee()) ? 0 : Double.parseDouble(order.getTotal_fee());
        // For example, with fee 2, balance 10 and total 9, online pay passes because 10 ≥ 2, while
        // balance pay falls short because 10 < 11.
        return isOnLinePay ? balance < serviceFee : balance < totalFee + serviceFee;
    }
}
