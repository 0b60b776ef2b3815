// Stand-in for the Corona host: registry references and events for Lua listeners.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public final class CoronaLua {
	public static final int REFNIL = -1;

	private CoronaLua() {
	}

	/** Returns a registry reference to the value at index, or REFNIL for nil. */
	public static int newRef(LuaState L, int index) {
		L.pushValue(index);
		return L.ref(LuaState.REGISTRYINDEX);
	}

	public static void deleteRef(LuaState L, int ref) {
		L.unref(LuaState.REGISTRYINDEX, ref);
	}

	/** True for a function, or for a table that has a function under the event's name. */
	public static boolean isListener(LuaState L, int index, String eventName) {
		if (!L.isTable(index)) {
			return L.isFunction(index);
		}
		L.getField(index, eventName);
		boolean listener = L.isFunction(-1);
		L.pop(1);
		return listener;
	}

	/** Pushes the table {name = eventName}. */
	public static void newEvent(LuaState L, String eventName) {
		L.newTable();
		L.pushString(eventName);
		L.setField(-2, "name");
	}

	/**
	 * Calls the listener with the event table on top, and pops the event. A table listener is
	 * called as listener[event.name](listener, event). The listener's results are not kept.
	 */
	public static void dispatchEvent(LuaState L, int ref, int nresults) {
		L.rawGet(LuaState.REGISTRYINDEX, ref);
		if (L.isFunction(-1)) {
			L.pushValue(-2);
			L.call(1, 0);
			L.pop(1);
		} else if (L.isTable(-1)) {
			L.getField(-2, "name");
			L.getField(-2, L.toString(-1));
			L.pushValue(-3);
			L.pushValue(-5);
			L.call(2, 0);
			L.pop(3);
		} else {
			L.pop(2);
		}
	}
}
