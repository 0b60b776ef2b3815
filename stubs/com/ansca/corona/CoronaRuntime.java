// Stand-in for the Corona host: the runtime that owns a Lua state.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
	private final LuaState L;

	CoronaRuntime(LuaState L) {
		this.L = L;
	}

	public LuaState getLuaState() {
		return L;
	}
}
