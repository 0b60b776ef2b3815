// Stand-in for the billing plugin, which no registry here serves. Nothing here is paid: every
// purchase fails.
package plugin.google.iap.billing;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements JavaFunction {
	private int fListener = CoronaLua.REFNIL;

	@Override
	public int invoke(LuaState L) {
		// Exposes only init and purchase, fewer functions than the real billing plugin offers.
		L.register(L.toString(1), new NamedJavaFunction[] {new init(), new purchase()});
		return 1;
	}

	/** Sends {name = eventName, transaction = {...}} with the given transaction fields to the listener. */
	private void send(final String eventName, final String productId, final String state) {
		CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(runtime -> {
			LuaState L = runtime.getLuaState();
			CoronaLua.newEvent(L, eventName);
			L.newTable();
			L.pushString(productId);
			L.setField(-2, "productIdentifier");
			L.pushString(state);
			L.setField(-2, "state");
			L.pushBoolean(state.equals("failed"));
			L.setField(-2, "isError");
			L.setField(-2, "transaction");
			CoronaLua.dispatchEvent(L, fListener, 0);
		});
	}

	private class init implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			fListener = CoronaLua.newRef(L, 1);
			send("init", null, "initialized");
			return 0;
		}
	}

	private class purchase implements NamedJavaFunction {
		@Override
		public String getName() {
			return "purchase";
		}

		@Override
		public int invoke(LuaState L) {
			// Fails at once without contacting Google Play, unlike the real plugin.
			send("storeTransaction", L.toString(1), "failed");
			return 0;
		}
	}
}
