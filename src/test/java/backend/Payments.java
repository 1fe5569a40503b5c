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
            if (o == null || !o.fields.str("ordertype").equals("1")) {
                return false;
            }
            Payment p = Orders.open(st, o, st.payments.containsKey(orderno) ? st.payments.get(orderno).channel : "test");
            p.paid = true;
            int n = 1;
            String day = o.fields.str("posttime").substring(0, 10);
            for (Order other : st.orders.values()) {
                if (other != o && other.fields.str("businessid").equals(o.fields.str("businessid")) && !other.fields.str("count").isEmpty()
                        && other.fields.str("posttime").startsWith(day)) {
                    n++;
                }
            }
            o.fields.put("count", "" + n);
            o.fields.put("ordertype", "2");
            return true;
        }
    }
}
