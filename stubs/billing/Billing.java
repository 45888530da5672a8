// Stand-in for the payment (billing) service the app hands an order to: no payment provider is
// reachable here, so every order is answered as not paid. An order becomes paid only on the
// replacement server, when a test marks it so.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Billing {

    /** The outcome of one payment: paid is false here. */
    public interface Callback {
        void onResult(String orderNum, boolean paid);
    }

    /** Asks for amount cents for the order (subject is what the user pays for); answers on the main thread. */
    public static void pay(Activity activity, final String orderNum, String subject, long amount,
            final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onResult(orderNum, false);
            }
        });
    }
}
