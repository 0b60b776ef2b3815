// Stand-in for the Corona host: hands tasks to the runtime of a Lua state, on the main looper.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;

	public CoronaRuntimeTaskDispatcher(LuaState L) {
		runtime = new CoronaRuntime(L);
	}

	public void send(final CoronaRuntimeTask task) {
		new Handler(Looper.getMainLooper()).post(() -> task.executeUsing(runtime));
	}
}
