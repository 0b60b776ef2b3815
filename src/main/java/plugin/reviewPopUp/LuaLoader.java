package plugin.reviewPopUp;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua interface for a Corona plugin.
 * <p>
 * Only one instance of this class will be created by Corona for the lifetime of the application.
 * This instance will be re-used for every new Corona activity that gets created.
 */
@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
	/** Lua registry ID to the Lua function that receives the plugin's events. */
	private int fListener = CoronaLua.REFNIL;

	/**
	 * Set by init; stays null until init has run, so show must not be called first.
	 */
	private ReviewManager manager;
	/**
	 * Filled only when requestReviewFlow succeeds; while it is null, show does nothing and sends
	 * no event.
	 */
	private ReviewInfo reviewInfo;
	/** Name of the generic event sent by dispatchEvent(). */
	private static final String EVENT_NAME = "pluginlibraryevent";

	public LuaLoader()
	{
		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener(this);
	}
	public void dispatchEvent(final String message) {
		  CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
			  @Override
			  public void executeUsing(CoronaRuntime runtime) {
				  // Get the Lua state.
				  LuaState L = runtime.getLuaState();
				  // Create a new Lua event.
				  // * This call will push the event table to the top of the Lua stack.
				  CoronaLua.newEvent( L, EVENT_NAME );
				  // Push a message string to the Lua event table.
				  L.pushString( message );
				  // Assign the pushed message string to the "event" table field at index -2 on the Lua stack.
				  // * Event table is now at top of stack again, just below the pushed message string.
				  L.setField( -2, "message" );
				  // Dispatch the Lua event to the Lua function stored in the Lua event listener reference.
				  try {
				  	CoronaLua.dispatchEvent( L, fListener, 0 );
				  } catch (Exception e) { e.printStackTrace(); } // This will also pop the event table off the stack.
			  }
			});


	 }

	// -------------------------------------------------------
	// Plugin lifecycle events
	// -------------------------------------------------------

	/**
	 * Called after the Corona runtime has been created and just before executing the "main.lua" file.
	 * <p>
	 * Warning: This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that has just been loaded/initialized.
	 *                Provides a LuaState object that allows the application to extend the Lua API.
	 */
	@Override
	public void onLoaded(CoronaRuntime runtime)
	{
		// Note that this method will not be called the first time a Corona activity has been launched.
		// This is because this listener cannot be added to the CoronaEnvironment until after
		// this plugin has been required-in by Lua, which occurs after the onLoaded() event.
		// However, this method will be called when a 2nd Corona activity has been created.
	}

	/**
	 * Called just after the Corona runtime has executed the "main.lua" file.
	 * <p>
	 * Warning: This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that has just been started.
	 */
	@Override
	public void onStarted(CoronaRuntime runtime)
	{
	}

	/**
	 * Called just after the Corona runtime has been suspended which pauses all rendering, audio, timers,
	 * and other Corona related operations. This can happen when another Android activity (ie: window) has
	 * been displayed, when the screen has been powered off, or when the screen lock is shown.
	 * <p>
	 * Warning: This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that has just been suspended.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime)
	{
	}

	/**
	 * Called just after the Corona runtime has been resumed after a suspend.
	 * <p>
	 * Warning: This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that has just been resumed.
	 */
	@Override
	public void onResumed(CoronaRuntime runtime)
	{
	}

	/**
	 * Called just before the Corona runtime terminates.
	 * <p>
	 * This happens when the Corona activity is being destroyed which happens when the user presses the Back button
	 * on the activity, when the native.requestExit() method is called in Lua, or when the activity's finish()
	 * method is called. This does not mean that the application is exiting.
	 * <p>
	 * Warning: This method is not called on the main thread.
	 * @param runtime Reference to the CoronaRuntime object that is being terminated.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime)
	{
	}

	// -------------------------------------------------------

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * <p>
	 * Note that this method will be called every time a new CoronaActivity has been launched.
	 * This means that you'll need to re-initialize this plugin here.
	 * <p>
	 * Warning: This method is not called on the main Thread or UI Thread.
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 * <p>
	 * Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState L)
	{
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new init(),
			new show(),
		};
		// The first argument of require() is the library name, so the functions are registered
		// under whatever name Lua required.
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}
	public class show implements NamedJavaFunction {
		private show() {}

		@Override
		public String getName() {
			return "show";
		}

		@Override
		public int invoke(LuaState state) {

			// Without a ReviewInfo from a successful init, show returns at once and never calls
			// the listener, even when one is passed.
			if(reviewInfo!=null) {
				boolean isLis=false;int myLis=0;
				// A listener given as the first argument is optional. It is stored as its own
				// registry reference, separate from the init listener, and events for this flow go
				// only to it.
				if(CoronaLua.isListener( state,1,"reviewPopUp" )){
					isLis=true;
					// The reference is deleted once "completed" has been sent.
					myLis=CoronaLua.newRef( state,1 );

				}
				// The anonymous callbacks below can only capture effectively final locals, hence
				// these copies.
				final boolean myIsLis=isLis;
				final int myLis2=myLis;
				// The same reviewInfo is reused on every call; init must run again to request a
				// fresh one.
				Task<Void> flow = manager.launchReviewFlow(CoronaEnvironment.getCoronaActivity(), reviewInfo);
				// A failed flow can trigger both this listener and the complete listener, so the
				// Lua side may get "error" and then "completed".
				flow.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(final Exception e) {
						if (myIsLis) {
							CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									// Get the Lua state.
									LuaState L = runtime.getLuaState();
									// Create a new Lua event.
									// * This call will push the event table to the top of the Lua stack.
									CoronaLua.newEvent(L, "reviewPopUp");
									// Push a message string to the Lua event table.
									L.pushString("error");
									// Assign the pushed message string to the "event" table field at index -2 on the Lua stack.
									// * Event table is now at top of stack again, just below the pushed message string.
									L.setField(-2, "status");
									// The Lua field receives whatever getMessage() returns, which
									// can be null for some exceptions.
									L.pushString(e.getMessage());
									// Assign the pushed message string to the "event" table field at index -2 on the Lua stack.
									// * Event table is now at top of stack again, just below the pushed message string.
									L.setField(-2, "error");
									// Dispatch the Lua event to the Lua function stored in the Lua event listener reference.
									try {
										CoronaLua.dispatchEvent(L, myLis2, 0);
									} catch (Exception a) {
										a.printStackTrace();
									} // This will also pop the event table off the stack.
								}
							});
						}


					}
				});
				// This runs on success and on failure alike, so "completed" only means the flow
				// ended, not that a review was written.
				flow.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						// The flow has finished. The API does not indicate whether the user
						// reviewed or not, or even whether the review dialog was shown. Thus, no
						// matter the result, we continue our app flow.
						if (myIsLis) {
							CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									// Get the Lua state.
									LuaState L = runtime.getLuaState();
									// Create a new Lua event.
									// * This call will push the event table to the top of the Lua stack.
									CoronaLua.newEvent(L, "reviewPopUp");
									// Push a message string to the Lua event table.
									L.pushString("completed");
									// Assign the pushed message string to the "event" table field at index -2 on the Lua stack.
									// * Event table is now at top of stack again, just below the pushed message string.
									L.setField(-2, "status");

									// Dispatch the Lua event to the Lua function stored in the Lua event listener reference.
									try {
										CoronaLua.dispatchEvent(L, myLis2, 0);
									} catch (Exception e) {
										e.printStackTrace();
									} // This will also pop the event table off the stack.
									CoronaLua.deleteRef(L, myLis2);
								}
							});
						}

					}
				});
			}
			// show never returns values to Lua; results arrive only through the listener events.
			return 0;
		}
	}
	public class init implements NamedJavaFunction {
		private init() {}

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState state) {
			// The first argument must be the listener. It is stored without a type check, and a
			// second call to init deletes the earlier reference before replacing it.
			CoronaLua.deleteRef( state, fListener );
			fListener=CoronaLua.newRef( state,1 );
			// A true second argument selects the fake review manager for testing.
			if(state.isBoolean(2)&&state.toBoolean(2))
				 manager = new FakeReviewManager(CoronaEnvironment.getCoronaActivity());
			else
				manager = ReviewManagerFactory.create(CoronaEnvironment.getCoronaActivity());
			// The request runs asynchronously; show does nothing until this completes successfully
			// and sets reviewInfo.
			manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
				@Override
				public void onComplete(Task<ReviewInfo> task) {
					if (task.isSuccessful()) {
						// We can get the ReviewInfo object
				       reviewInfo = task.getResult();
						// Lua may only be touched on the runtime thread, so the event goes through
						// the task dispatcher and is not dispatched from the Play callback
						// directly.
						CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								// Get the Lua state.
								LuaState L = runtime.getLuaState();
								// Create a new Lua event.
								// * This call will push the event table to the top of the Lua stack.
								CoronaLua.newEvent(L, "reviewPopUp");
								// Push a message string to the Lua event table.
								L.pushString("ready");
								// Assign the pushed message string to the "event" table field at index -2 on the Lua stack.
								// * Event table is now at top of stack again, just below the pushed message string.
								L.setField(-2, "status");

								// Dispatch the Lua event to the Lua function stored in the Lua event listener reference.
								try {
									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {
									e.printStackTrace();
								} // This will also pop the event table off the stack.
							}
						});
					} else {
						// There was some problem; report it to the listener.
						CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								// Get the Lua state.
								LuaState L = runtime.getLuaState();
								// Create a new Lua event.
								// * This call will push the event table to the top of the Lua stack.
								CoronaLua.newEvent(L, "reviewPopUp");
								// Push a message string to the Lua event table.
								L.pushString("error");
								// Assign the pushed message string to the "event" table field at index -2 on the Lua stack.
								// * Event table is now at top of stack again, just below the pushed message string.
								L.setField(-2, "status");
								// On an unsuccessful task getException() supplies the cause; its
								// message may be null.
								L.pushString(task.getException().getMessage());
								// Assign the pushed message string to the "event" table field at index -2 on the Lua stack.
								// * Event table is now at top of stack again, just below the pushed message string.
								L.setField(-2, "error");
								// Dispatch the Lua event to the Lua function stored in the Lua event listener reference.
								try {
									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {
									e.printStackTrace();
								} // This will also pop the event table off the stack.
							}
						});
					}
				}
			});
			return 0;
		}
	}


}
