package billing;

/**
 * Stand-in for the carriers' SMS billing service, which cannot be had here. It sends nothing and
 * answers every purchase unpaid; only a test's own call to answerPaid makes it answer paid.
 */
public final class SmsBilling {
	private static boolean paid = false;

	private SmsBilling() {
	}

	/** For tests: how the purchases that follow are answered. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/** Buys the item with the given billing code at the given price; true when it was paid. */
	public static boolean pay(String code, String price) {
		return paid;
	}
}
