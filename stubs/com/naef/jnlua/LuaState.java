// Stand-in for the Lua bridge of the Corona host: a Lua stack API over LuaJ, with the members
// that the plugins and the host stand-in call.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
	/** Pseudo-index of the registry table, which holds references. */
	public static final int REGISTRYINDEX = -10000;

	private final Globals globals = JsePlatform.standardGlobals();
	private final LuaTable registry = new LuaTable();
	private final List<LuaValue> stack = new ArrayList<>();
	/** Where the current call's frame starts in the stack; index 1 is stack[base]. */
	private int base = 0;
	private int nextRef = 1;
	private LuaError error;

	private LuaValue get(int index) {
		if (index == REGISTRYINDEX) {
			return registry;
		}
		int i = index > 0 ? base + index - 1 : stack.size() + index;
		return i >= base && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	private LuaValue popValue() {
		return stack.remove(stack.size() - 1);
	}

	public int getTop() {
		return stack.size() - base;
	}

	public void pop(int count) {
		for (int i = 0; i < count; i++) {
			popValue();
		}
	}

	public void pushValue(int index) {
		push(get(index));
	}

	public void pushString(String s) {
		push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	public void pushJavaFunction(final JavaFunction function) {
		push(new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				int callerBase = base;
				base = stack.size();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						push(args.arg(i));
					}
					int count = function.invoke(LuaState.this);
					return LuaValue.varargsOf(stack.subList(stack.size() - count, stack.size()).toArray(new LuaValue[0]));
				} finally {
					stack.subList(base, stack.size()).clear();
					base = callerBase;
				}
			}
		});
	}

	public void newTable() {
		push(new LuaTable());
	}

	public void newTable(int arrayCount, int recordCount) {
		push(new LuaTable(arrayCount, recordCount));
	}

	public boolean isTable(int index) {
		return get(index).istable();
	}

	public boolean isString(int index) {
		return get(index).isstring();
	}

	public boolean isNumber(int index) {
		return get(index).isnumber();
	}

	public boolean isBoolean(int index) {
		return get(index).isboolean();
	}

	public boolean isFunction(int index) {
		return get(index).isfunction();
	}

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public boolean toBoolean(int index) {
		return get(index).toboolean();
	}

	public double toNumber(int index) {
		return get(index).todouble();
	}

	public int length(int index) {
		return get(index).rawlen();
	}

	public void checkType(int index, LuaType type) {
		if (!get(index).typename().equals(type.name().toLowerCase())) {
			throw new LuaError("bad argument #" + index + " (" + type.name().toLowerCase() + " expected, got " + get(index).typename() + ")");
		}
	}

	public void getField(int index, String key) {
		push(get(index).get(key));
	}

	public void setField(int index, String key) {
		LuaValue table = get(index);
		table.set(key, popValue());
	}

	public void rawGet(int index, int key) {
		push(get(index).rawget(key));
	}

	public void rawSet(int index, int key) {
		LuaValue table = get(index);
		table.rawset(key, popValue());
	}

	public void setGlobal(String name) {
		globals.set(name, popValue());
	}

	/** Pops the value on top and stores it in the table at index; returns its key, or -1 for nil. */
	public int ref(int index) {
		// Popping first means a negative index counts from one slot lower than in luaL_ref, which
		// fixes the index before it pops.
		LuaValue value = popValue();
		if (value.isnil()) {
			return -1;
		}
		get(index).rawset(nextRef, value);
		// Keys only grow and are never reused after unref, unlike luaL_ref, which hands freed keys
		// out again.
		return nextRef++;
	}

	public void unref(int index, int reference) {
		get(index).rawset(reference, LuaValue.NIL);
	}

	/** Compiles a chunk and pushes it as a function. */
	public void load(String chunk, String chunkName) {
		push(globals.load(chunk, chunkName));
	}

	/** Calls the function below the nargs arguments on top, and pushes nresults of its results. */
	public void call(int nargs, int nresults) {
		LuaValue[] args = new LuaValue[nargs];
		for (int i = nargs - 1; i >= 0; i--) {
			args[i] = popValue();
		}
		Varargs results;
		try {
			results = popValue().invoke(args);
		} catch (LuaError e) {
			if (error == null) {
				error = e;
			}
			throw e;
		}
		// A negative nresults pushes nothing here, whereas lua_call with MULTRET (-1) pushes every
		// result.
		for (int i = 1; i <= nresults; i++) {
			push(results.arg(i));
		}
	}

	/** The first Lua error that a call raised, or null. */
	public LuaError getError() {
		return error;
	}

	/**
	 * Makes a table of the functions, stores it as package.loaded[name] and pushes it.
	 */
	public void register(String name, NamedJavaFunction[] functions) {
		LuaTable library = new LuaTable();
		for (NamedJavaFunction function : functions) {
			pushJavaFunction(function);
			library.set(function.getName(), popValue());
		}
		globals.get("package").get("loaded").set(name, library);
		push(library);
	}
}
