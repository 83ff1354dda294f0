package billing;

/**
 * Stand-in for the payment service (the WeChat Pay SDK and its server, which can't be had): every
 * payment answers unpaid. Only a test's own call to setPaid makes payments succeed.
 */
public final class PayService {
    private static boolean paid;

    private PayService() {
    }

    /** Test control, the only way a payment succeeds. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Pays the order (its out_trade_no): whether it was paid. */
    public static boolean pay(String outTradeNo) {
        // The order number is ignored.
        return paid;
    }
}
