// Stand-in for the payment service (not available here): no payment can be made, so every purchase
// answers unpaid. Only a test's own call to answerPaidForTest makes it answer paid.
package billing;

public final class BillingService {
    private static boolean paid;

    /**
     * Asks the user to pay for the plan; true when paid.
     */
    public static boolean pay(String plan) {
        return paid;
    }

    public static void answerPaidForTest(boolean answer) {
        paid = answer;
    }

    private BillingService() {
    }
}
