// Stand-in for the Lua bridge of the Corona host: a Java function registered under a name.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	String getName();
}
