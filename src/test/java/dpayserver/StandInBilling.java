package dpayserver;

/**
 * For the tests alone: pays on the server's stand-in, which never pays by itself, and reads what
 * a recharge was recorded with.
 */
public final class StandInBilling {

	private StandInBilling() {
	}

	public static void setBalance(String userName, float balance) {
		synchronized (DPayServerStandIn.class) {
			DPayServerStandIn.user(userName).balance = balance;
		}
	}

	/** Marks a recharge paid and adds its money to its user's balance. */
	public static void markRechargePaid(String rechargeId) {
		synchronized (DPayServerStandIn.class) {
			for (DPayServerStandIn.Recharge r : DPayServerStandIn.recharges) {
				if (r.id.equals(rechargeId) && r.status == 0) {
					r.status = 1;
					for (DPayServerStandIn.User u : DPayServerStandIn.users.values()) {
						if (u.id == r.userId) {
							u.balance = DPayServerStandIn.round(u.balance + r.money);
							u.rechargeTotal = DPayServerStandIn.round(u.rechargeTotal + r.money);
						}
					}
				}
			}
		}
	}

	public static int rechargeMode(String rechargeId) {
		synchronized (DPayServerStandIn.class) {
			for (DPayServerStandIn.Recharge r : DPayServerStandIn.recharges) {
				if (r.id.equals(rechargeId)) {
					return r.mode;
				}
			}
			throw new IllegalArgumentException("no recharge " + rechargeId);
		}
	}
}
