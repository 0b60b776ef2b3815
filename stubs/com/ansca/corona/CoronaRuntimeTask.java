// Stand-in for the Corona host: a task that runs on the runtime's thread with its Lua state.
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
