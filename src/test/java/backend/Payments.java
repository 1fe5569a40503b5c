package backend;

import backend.Store.Order;
import backend.Store.Payment;

/**
 * The payment service's side, for tests alone: the stand-in never marks an order paid by itself.
 */
public final class Payments {

    private Payments() {
    }

    /** The payment of an unpaid order arrives: 1 -> 2 with the shop's daily order number. */
    public static boolean markPaid(Backend b, String orderno) {
        synchronized (b.store) {
            Store st = b.store;
            Order o = orderno == null ? null : st.orders.get(orderno);
            if (o == null || !o.f.s("ordertype").equals("1")) {
                return false;
            }
            Payment p = Orders.open(st, o, st.payments.containsKey(orderno) ? st.payments.get(orderno).channel : "test");
            p.paid = true;
            int n = 1;
            String day = o.f.s("posttime").substring(0, 10);
            for (Order other : st.orders.values()) {
                if (other != o && other.f.s("businessid").equals(o.f.s("businessid")) && !other.f.s("count").isEmpty()
                        && other.f.s("posttime").startsWith(day)) {
                    n++;
                }
            }
            o.f.put("count", "" + n);
            o.f.put("ordertype", "2");
            return true;
        }
    }
}
