// Stand-in for the Corona host: the activity that runs a Lua app. Its intent's "main" extra names
// the Lua file, which runs when the activity is created.
package com.ansca.corona;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaError;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class CoronaActivity extends Activity {
	/** Receives the result of an activity started with a request code from registerActivityResultHandler. */
	public interface OnActivityResultHandler {
		void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data);
	}

	private final Map<Integer, OnActivityResultHandler> resultHandlers = new HashMap<>();
	private int nextRequestCode = 1;
	private CoronaRuntime runtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.activity = this;
		LuaState L = new LuaState();
		runtime = new CoronaRuntime(L);
		// require("plugin.x") creates plugin.x.LuaLoader and calls it with the module name.
		L.pushJavaFunction(new JavaFunction() {
			@Override
			public int invoke(LuaState L) {
				String name = L.toString(1);
				try {
					L.pushJavaFunction((JavaFunction) Class.forName(name + ".LuaLoader").getConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					throw new LuaError("module '" + name + "' not found: " + e);
				}
				L.pushString(name);
				L.call(1, 1);
				return 1;
			}
		});
		// This require finds only Java loaders and does not cache them, unlike Lua's require,
		// which keeps modules in package.loaded.
		L.setGlobal("require");
		String main = getIntent().getStringExtra("main");
		try {
			L.load(new String(Files.readAllBytes(Paths.get(main)), "UTF-8"), "@" + main);
		} catch (IOException e) {
			throw new LuaError("cannot read " + main + ": " + e);
		}
		L.call(0, 0);
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onStarted(runtime);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onSuspended(runtime);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onResumed(runtime);
		}
	}

	@Override
	protected void onDestroy() {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onExiting(runtime);
		}
		// The runtime ends with the activity, and so do the plugins that its Lua state loaded.
		CoronaEnvironment.listeners.clear();
		super.onDestroy();
	}

	/** Returns a fresh request code whose activity results go to handler. */
	public int registerActivityResultHandler(OnActivityResultHandler handler) {
		resultHandlers.put(nextRequestCode, handler);
		return nextRequestCode++;
	}

	public void unregisterActivityResultHandler(OnActivityResultHandler handler) {
		resultHandlers.values().remove(handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		OnActivityResultHandler handler = resultHandlers.get(requestCode);
		if (handler != null) {
			handler.onHandleActivityResult(this, requestCode, resultCode, data);
		}
	}

	public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
		return new CoronaRuntimeTaskDispatcher(runtime.getLuaState());
	}
}
