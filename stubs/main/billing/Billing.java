/*
 * Stand-in for the payment SDK (not served): no money moves, every payment answers unpaid on the main
 * thread unless a test's setPaidForTest(true) makes the following ones answer paid with a made-up order id.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

public final class Billing {
    public interface Callback {
        void onResult(boolean paid, String orderId);
    }

    private static boolean paid = false;
    private static int orders = 0;

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static void pay(String packageId, final Callback callback) {
        final boolean result = paid;
        final String orderId = result ? "order-" + (++orders) + "-" + packageId : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, orderId);
            }
        });
    }
}
