/*
 * Runs a Lua app that inits the billing plugin and then buys one product, and checks the line that
 * the store listener prints for each of its two events.
 */
package plugin.google.iap.v3;

import static org.junit.Assert.assertEquals;

import host.CoronaHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleIapV3Test {
	@Test
	public void requireGivesTheBillingLibraryAndAPurchaseFailsUnpaid() throws Exception {
		String printed = CoronaHost.run("""
				local store = require("plugin.google.iap.v3")
				store.init(function(event)
					print(event.name, event.transaction.productIdentifier, event.transaction.state)
				end)
				store.purchase("coins_100")
				""");
		// The init event has no product, so its second field prints as nil.
		assertEquals("init\tnil\tinitialized\nstoreTransaction\tcoins_100\tfailed\n", printed);
	}
}
