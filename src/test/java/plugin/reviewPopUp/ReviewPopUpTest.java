/*
 * Runs two Lua apps with the review pop-up plugin: one inits it with true as a second argument and
 * shows the pop-up once ready, the other inits it without that argument and shows at once.
 */
package plugin.reviewPopUp;

import static org.junit.Assert.assertEquals;

import host.CoronaHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewPopUpTest {
	@Test
	public void showCompletesTheFakeManagersFlowOnceReady() throws Exception {
		String printed = CoronaHost.run("""
				local review = require("plugin.reviewPopUp")
				review.init(function(event)
					print("init", event.status)
					review.show(function(shown) print("show", shown.status) end)
				end, true)
				""");
		assertEquals("init\tready\nshow\tcompleted\n", printed);
	}

	@Test
	public void initWithoutThePlayStoreReportsTheErrorAndShowStaysSilent() throws Exception {
		String printed = CoronaHost.run("""
				local review = require("plugin.reviewPopUp")
				review.init(function(event) print("init", event.status, event.error) end)
				review.show(function(shown) print("show", shown.status) end)
				""");
		// Only init's line is expected, so show must not call its listener after init failed.
		assertEquals("init\terror\tThe Play Store app (com.android.vending) is not installed on this device\n", printed);
	}
}
