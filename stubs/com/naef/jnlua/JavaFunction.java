// Stand-in for the Lua bridge of the Corona host: a Java function that Lua can call.
package com.naef.jnlua;

public interface JavaFunction {
	/** Called with the function's arguments on the stack; returns how many values on top are its results. */
	int invoke(LuaState L);
}
