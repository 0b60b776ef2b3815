// Stand-in for the Lua bridge of the Corona host: the Lua types that are checked.
package com.naef.jnlua;

public enum LuaType {
	/**
	 * Only TABLE here; the real LuaType names every Lua type.
	 */
	TABLE
}
