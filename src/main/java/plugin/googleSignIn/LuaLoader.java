/*
 * Connects Lua to Google Sign-In on Android. require() registers eight Lua functions. Each
 * function reads its Lua arguments, builds or reuses sign-in options and calls Google's client,
 * then reports the outcome as a "googleSignIn" event for a Lua listener, mostly through a
 * CoronaRuntimeTaskDispatcher so the event is built on the runtime side. Several calls share
 * static state: the options builder that init fills, the sign-in listener reference and dispatcher
 * that MyHandler reads, and the two request codes. The client built by the last signIn or
 * silentSignIn is kept in an instance field, and signOut and disconnect reuse it. The interactive
 * calls, signIn and requestScope, register a result handler before they start a Google activity,
 * and that handler unregisters itself on its first result.
 */
package plugin.googleSignIn;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the Lua interface for the Google Sign-In Plugin.
 */
@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	/**
	 * Passed to newEvent as the event name and to isListener as the name a listener must answer
	 * to, so every event from this plugin carries this name.
	 */
	private static final String EVENT_NAME = "googleSignIn";
	private int fListener;

	/**
	 * Set by init (table form) and by every signIn branch. MyHandler sends its result task through
	 * whatever dispatcher the most recent of those calls stored.
	 */
	private static CoronaRuntimeTaskDispatcher signInDispatch;
	/**
	 * Replaced by signOut, getCurrentUser and requestScope alike, but only signOut's completion
	 * callbacks send through it.
	 */
	private static CoronaRuntimeTaskDispatcher signOutDispatch;
	private static LuaState signInL;
	/**
	 * Replaced each time the UI-thread part of signIn or silentSignIn runs. clientForCachedAccount
	 * returns it for signOut and disconnect.
	 */
	private GoogleSignInClient mGoogleApiClient;
	/**
	 * Lua registry reference to the sign-in listener, or REFNIL when none was given. Every sign-in
	 * result event goes to this one reference, so a later init or signIn call replaces the earlier
	 * listener.
	 */
	private static int signLis;
	/**
	 * Request code from registerActivityResultHandler in signIn. It is passed to
	 * startActivityForResult so the activity routes the sign-in result to the MyHandler just
	 * registered.
	 */
	public static int RC_SIGN_IN;
	/**
	 * Same role as RC_SIGN_IN, for the permission screen that requestScope starts and its
	 * RequestScopes handler.
	 */
	public static int RC_REQUEST_SCOPE;
	/**
	 * Shared builder that init fills in. The listener-only forms of signIn and silentSignIn reuse
	 * it, so whatever init requested is what those calls request. Repeated init calls keep adding
	 * to the same builder rather than starting fresh. The email is requested from the start, as
	 * every sign-in result needs it.
	 */
	private static GoogleSignInOptions.Builder signOptions =
			new GoogleSignInOptions.Builder(
					GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();

	/**
	 * Creates a new Lua interface to this plugin and registers it as a runtime listener.
	 */
	@SuppressWarnings("unused")
	public LuaLoader() {
		// REFNIL marks "no registry reference held", and onExiting resets it to the same value.
		fListener = CoronaLua.REFNIL;
		// Registering lets the runtime call onExiting and the other lifecycle callbacks on this
		// instance.
		CoronaEnvironment.addRuntimeListener(this);}


	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 *
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 * <p>
	 * Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState L) {

		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
				new init(),
				new signIn(),
				new silentSignIn(),
				new signOut(),
				new disconnect(),
				new getCurrentUser(),
				new requestScope(),
				new getFreshToken()
		};
		// Argument 1 of a plugin loader is the module name that require() was given.
		String libName = L.toString(1);

		// register builds the module table under that name from the getName() of each function and
		// leaves the table on the stack, which is the one value the return below hands back.
		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}


	/**
	 * Called when this plugin is being unloaded.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) {
		// Frees the registry slot held in fListener. While the value is REFNIL there is nothing of
		// ours to release.
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		fListener = CoronaLua.REFNIL;
	}


	/**
	 * The client made by the last signIn or silentSignIn call. An account cached from an earlier
	 * session has no client yet, so one is made from init's options.
	 */
	private GoogleSignInClient clientForCachedAccount() {
		// Built lazily, so the options are those init had set by the first call here. A later init
		// does not change a client that is already held.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = GoogleSignIn.getClient(CoronaEnvironment.getCoronaActivity(), signOptions.build());
		}
		return mGoogleApiClient;
	}

	/**
	 * These lifecycle callbacks need no work. Only onExiting releases anything.
	 */
	@SuppressWarnings("unused")
	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	@SuppressWarnings("unused")
	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	@SuppressWarnings("unused")
	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	@SuppressWarnings("unused")
	@Override
	public void onResumed(CoronaRuntime runtime) {
	}


	/**
	 * init(options) adds the settings under options.android to the shared signOptions builder.
	 * When options is a table, it also stores that table's listener and a dispatcher for later
	 * sign-in results. It starts no sign-in and returns nothing to Lua.
	 */
	public class init implements NamedJavaFunction {
		private init() {
		}

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {

			// Email and ID are requested on every call, even when argument 1 is not a table.
			signOptions.requestEmail();
			signOptions.requestId();
			boolean serverAuthSet = false;

			// For any non-table argument, only the two requests above take effect, and the stored
			// listener and dispatcher keep their earlier values.
			if (L.isTable(1)) {
				// Pushes options.android. Each getField(-1, ...) below reads from it, and each
				// pop(1) restores it to the top of the stack.
				L.getField(1, "android");
				L.getField(-1, "serverClientId");
				int id = L.getTop();
				if (L.isString(id)) {
					// A serverClientId, when given, decides which client the server auth code is
					// requested for.
					signOptions.requestServerAuthCode(L.toString(id));
					serverAuthSet = true;
				}
				L.pop(1);
				L.getField(-1, "clientId");
				id = L.getTop();
				if (L.isString(id)) {
					signOptions.requestIdToken(L.toString(id));
					// Example: with only clientId "A", both the ID token and the server auth code
					// are requested for "A". With serverClientId "B" as well, the auth code is for
					// "B" and the ID token stays "A".
					if (!serverAuthSet) {
						signOptions.requestServerAuthCode(L.toString(id));
					}
				}
				L.pop(1);
				L.getField(-1, "scopes");
				id = L.getTop();
				if (L.isTable(id)) {
					// Walks the array part from 1 to its length, and each entry becomes a Scope
					// through its string form.
					for (int i = 1; i <= L.length(id); i++) {
						L.rawGet(id, i);
						signOptions.requestScopes(new Scope(L.toString(-1)));
						L.pop(1);
					}
				}
				L.pop(1);
				L.getField(-1, "hostedDomain");
				id = L.getTop();
				if (L.isString(id)) {
					signOptions.setHostedDomain(L.toString(id));
				}
				L.pop(1);
				L.getField(-1, "listener");
				id = L.getTop();
				// Without a valid listener the reference stays REFNIL, and it is still stored
				// below, so a table with no listener clears any listener stored before.
				int listener = CoronaLua.REFNIL;
				if (CoronaLua.isListener(L, id, EVENT_NAME)) {
					listener = CoronaLua.newRef(L, id);
				}
				// The first pop drops the listener value and the second drops the android table,
				// leaving the stack as it was on entry.
				L.pop(1);
				L.pop(1);
				// Results from a later signIn that reuses these options will be sent through this
				// dispatcher unless signIn replaces it.
				signInDispatch = new CoronaRuntimeTaskDispatcher(L);
				signLis = listener;
			}
			return 0;
		}
	}

	/**
	 * signIn accepts three argument shapes: (clientId, hostedDomain, scopes, listener); a lone
	 * listener or no arguments; or an options table. It stores the listener and dispatcher that
	 * MyHandler will use, then starts Google's sign-in activity on the UI thread.
	 */
	public class signIn implements NamedJavaFunction {
		private signIn() {
		}

		@Override
		public String getName() {
			return "signIn";
		}

		@Override
		public int invoke(final LuaState L) {
			// REFNIL means no listener was passed, so results are dispatched with no Lua callback.
			int listener = CoronaLua.REFNIL;
			String hostedDomain = "";
			String clientId = "";
			// A fresh local builder that hides the static field of the same name. The static
			// builder is reached only through LuaLoader.signOptions in the listener-only branch.
			GoogleSignInOptions.Builder signOptions =
					new GoogleSignInOptions.Builder(
							GoogleSignInOptions.DEFAULT_SIGN_IN);
			signOptions.requestEmail();
			if (L.isString(1)) {
				clientId = L.toString(1);
				signOptions.requestId();
				signOptions.requestIdToken(clientId);
				// In the positional form, one client ID serves both the ID token and the server
				// auth code.
				signOptions.requestServerAuthCode(clientId);
				if (L.isTable(3)) {
					for (int i = 1; i <= L.length(3); i++) {
						L.rawGet(3, i);
						signOptions.requestScopes(new Scope(L.toString(-1)));
						L.pop(1);
					}

				}
				// Only a string sets the domain. Nil or any other value leaves it unset.
				if (L.isString(2)) {
					hostedDomain = L.toString(2);
					signOptions.setHostedDomain(hostedDomain);
				}

				// In the positional form the listener is argument 4.
				if (CoronaLua.isListener(L, 4, EVENT_NAME)) {
					listener = CoronaLua.newRef(L, 4);
				}
				signInDispatch = new CoronaRuntimeTaskDispatcher(L);
				signLis = listener;

			} else if (CoronaLua.isListener(L, 1, EVENT_NAME) || !L.isTable(1)) {
				// A listener alone, or no arguments at all, signs in with init's options.
				if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
					listener = CoronaLua.newRef(L, 1);
				}
				signInDispatch = new CoronaRuntimeTaskDispatcher(L);
				signLis = listener;
				// Switches to the shared builder, so the scopes and IDs sent are those init
				// requested. The builder is only built later on the UI thread.
				signOptions = LuaLoader.signOptions;

			} else if (L.isTable(1)) {
				// The table form reads clientID, scopes, hostedDomain, serverClientID and listener
				// at the top level of the table, not under an android subtable as init does.
				L.getField(1, "clientID");
				if (L.isString(-1)) {
					clientId = L.toString(-1);
					// In this form the client ID requests only an ID token. A server auth code is
					// requested only through serverClientID.
					signOptions.requestId();
					signOptions.requestIdToken(clientId);
				}
				L.pop(1);
				L.getField(1, "scopes");
				if (L.isTable(-1)) {
					// Index -1 is resolved on each call, so the scopes table is back at -1 for
					// each length check after the element is popped.
					for (int i = 1; i <= L.length(-1); i++) {
						L.rawGet(-1, i);
						signOptions.requestScopes(new Scope(L.toString(-1)));
						L.pop(1);
					}
					// Argument 2 is read as a domain only when the table has a scopes table. The
					// table's own hostedDomain is applied afterwards, so it wins when both are
					// given.
					if (L.isString(2)) {
						hostedDomain = L.toString(2);
						signOptions.setHostedDomain(hostedDomain);
					}
				}
				L.pop(1);
				L.getField(1, "hostedDomain");
				if (L.isString(-1)) {
					signOptions.setHostedDomain(L.toString(-1));
				}
				L.pop(1);
				L.getField(1, "serverClientID");
				if (L.isString(-1)) {
					signOptions.requestServerAuthCode(L.toString(-1));
				}
				L.pop(1);
				L.getField(1, "listener");
				if (CoronaLua.isListener(L, -1, EVENT_NAME)) {
					listener = CoronaLua.newRef(L, -1);
				}
				L.pop(1);
				signInDispatch = new CoronaRuntimeTaskDispatcher(L);
				signLis = listener;
			}
			// Final alias so the Runnable can capture whichever builder the branches chose.
			final GoogleSignInOptions.Builder options = signOptions;

			Runnable myRunnable = new Runnable() {
				public void run() {
					// The client is rebuilt from the chosen options on every signIn and kept for
					// signOut and disconnect.
					mGoogleApiClient =
							GoogleSignIn.getClient(CoronaEnvironment.getCoronaActivity(), options.build());
					// A new handler is registered per call. The returned code goes into the static
					// field and straight into startActivityForResult.
					RC_SIGN_IN = CoronaEnvironment.getCoronaActivity().registerActivityResultHandler(new MyHandler());

					Intent signInIntent = mGoogleApiClient.getSignInIntent();
					CoronaEnvironment.getCoronaActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
				}
			};
			// invoke returns 0 at once. The outcome reaches Lua later through MyHandler and the
			// stored dispatcher.
			CoronaEnvironment.getCoronaActivity().runOnUiThread(myRunnable);

			return 0;
		}
	}

	/**
	 * Turns the sign-in activity's result into one event for the stored listener. It chooses among
	 * success, cancel, and three error shapes that depend on whether a status and status message
	 * exist, then queues that event on the dispatcher saved by init or signIn.
	 */
	static public class MyHandler implements CoronaActivity.OnActivityResultHandler {
		@Override
		public void onHandleActivityResult(CoronaActivity activity, final int requestCode, final int resultCode, final Intent data) {
			// Unregistering first makes each handler instance serve exactly one result.
			activity.unregisterActivityResultHandler(this);
			// With no intent data, no task is sent and the listener receives no event.
			if (data != null) {
				CoronaRuntimeTask messageTask;
				// Parsed here in the callback, and the result object is captured by whichever task
				// is built below.
				final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				if ((result != null) && (result.isSuccess())) {
					messageTask = new CoronaRuntimeTask() {
						@Override
						public void executeUsing(CoronaRuntime runtime) {
							String token;
							LuaState myL = runtime.getLuaState();
							CoronaLua.newEvent(myL, EVENT_NAME);
							myL.pushString("signed in");
							myL.setField(-2, "status");
							myL.pushBoolean(false);
							myL.setField(-2, "isError");
							// GoogleAuthUtil.getToken needs an Account, named by the email, of
							// type "com.google".
							Account theAccount = new Account(result.getSignInAccount().getEmail(), "com.google");

							try {
								// Requests a token for the profile scope only, whatever scopes
								// were granted. Any failure is printed and the event still goes
								// out with an empty accessToken.
								token = GoogleAuthUtil.getToken(CoronaEnvironment.getApplicationContext(), theAccount, "oauth2:profile");
							} catch (IOException | GoogleAuthException e) {
								e.printStackTrace();
								token = "";
							}
							myL.pushString(token);
							myL.setField(-2, "accessToken");
							myL.pushString(result.getSignInAccount().getEmail());
							myL.setField(-2, "email");
							myL.pushString(result.getSignInAccount().getId());
							myL.setField(-2, "userId");
							// The optional fields are set only when present, so a missing one
							// reads as nil in Lua.
							if (result.getSignInAccount().getIdToken() != null) {
								myL.pushString(result.getSignInAccount().getIdToken());
								myL.setField(-2, "idToken");
							}

							if (result.getSignInAccount().getPhotoUrl() != null) {
								myL.pushString(result.getSignInAccount().getPhotoUrl().toString());
								myL.setField(-2, "photoUrl");
							}
							if (result.getSignInAccount().getDisplayName() != null) {
								myL.pushString(result.getSignInAccount().getDisplayName());
								myL.setField(-2, "displayName");
							}
							if (result.getSignInAccount().getGivenName() != null) {
								myL.pushString(result.getSignInAccount().getGivenName());
								myL.setField(-2, "givenName");
							}
							if (result.getSignInAccount().getFamilyName() != null) {
								myL.pushString(result.getSignInAccount().getFamilyName());
								myL.setField(-2, "familyName");
							}
							if (result.getSignInAccount().getServerAuthCode() != null) {
								myL.pushString(result.getSignInAccount().getServerAuthCode());
								myL.setField(-2, "serverAuthCode");
							}
							// Builds a Lua array of granted scopes, presized to their count.
							// Example: two scopes give {[1]=first, [2]=second}. The table's index
							// is saved because each push moves -1.
							myL.newTable(result.getSignInAccount().getGrantedScopes().size(), 0);
							int top = myL.getTop();
							int count = 1;
							for (Scope scope : result.getSignInAccount().getGrantedScopes()) {
								myL.pushString(scope.toString());
								myL.rawSet(top, count);
								count++;
							}
							// After the loop the scopes table is at -1 and the event at -2, so the
							// array is stored into the event.
							myL.setField(-2, "scopes");
							try {
								// Exceptions from the Lua side of the dispatch are printed and
								// swallowed so they do not escape the runtime task.
								CoronaLua.dispatchEvent(myL, signLis, 1);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					};
				} else {
					// A canceled result is reported as a user cancel, with isError false.
					if (resultCode == Activity.RESULT_CANCELED) {
						// The cancel check comes before any status check, so a canceled result
						// reports "cancelled" whatever status it carries.
						messageTask = new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								LuaState myL = runtime.getLuaState();
								CoronaLua.newEvent(myL, EVENT_NAME);
								myL.pushBoolean(false);
								myL.setField(-2, "isError");
								myL.pushString("cancelled");
								myL.setField(-2, "status");
								try {
									CoronaLua.dispatchEvent(myL, signLis, 1);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						};
					} else {
						// Without a status, the error field carries the activity result code as
						// text, for example 5 becomes "5". No status field is set in this branch.
						if (result.getStatus() == null) {
							messageTask = new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState myL = runtime.getLuaState();
									CoronaLua.newEvent(myL, EVENT_NAME);
									myL.pushBoolean(true);
									myL.setField(-2, "isError");
									myL.pushString(resultCode + "");
									myL.setField(-2, "error");

									try {
										CoronaLua.dispatchEvent(myL, signLis, 1);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							};
						} else {
							// A status with no message produces the same event as a missing
							// status.
							if (result.getStatus().getStatusMessage() == null) {
								messageTask = new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										LuaState myL = runtime.getLuaState();
										CoronaLua.newEvent(myL, EVENT_NAME);
										myL.pushBoolean(true);
										myL.setField(-2, "isError");
										myL.pushString(resultCode + "");
										myL.setField(-2, "error");

										try {
											CoronaLua.dispatchEvent(myL, signLis, 1);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								};
							} else {
								// With a message, status is "error" and error holds the whole
								// status text from toString(), not just the message.
								messageTask = new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										LuaState myL = runtime.getLuaState();
										CoronaLua.newEvent(myL, EVENT_NAME);
										myL.pushBoolean(true);
										myL.setField(-2, "isError");
										myL.pushString("error");
										myL.setField(-2, "status");
										myL.pushString(result.getStatus().toString());
										myL.setField(-2, "error");

										try {
											CoronaLua.dispatchEvent(myL, signLis, 1);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								};
							}

						}
					}
				}

				// Every branch above assigns messageTask. It runs through the dispatcher from the
				// latest init or signIn call.
				signInDispatch.send(messageTask);
			}
		}
	}

	/**
	 * signOut(listener) signs out through the client created by the last signIn or silentSignIn
	 * call, or through one made from init's options when this session has none.
	 */
	public class signOut implements NamedJavaFunction {
		private signOut() {
		}

		@Override
		public String getName() {
			return "signOut";
		}

		@Override
		public int invoke(final LuaState myL) {
			int listener = CoronaLua.REFNIL;
			if (CoronaLua.isListener(myL, 1, EVENT_NAME)) {
				listener = CoronaLua.newRef(myL, 1);
			}
			// Stored in the shared field, which the completion and failure callbacks below read
			// when they run.
			signOutDispatch = new CoronaRuntimeTaskDispatcher(myL);
			// Checks Google's cached last signed-in account, not the client field, to decide
			// whether to sign out.
			boolean signedIn = GoogleSignIn.getLastSignedInAccount(CoronaEnvironment.getApplicationContext()) != null;

			final int myListener = listener;
			if (signedIn) {
				clientForCachedAccount().signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						// This callback sends "signed out" without reading the task's result.
						CoronaRuntimeTask messageTask = new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								LuaState myL = runtime.getLuaState();
								CoronaLua.newEvent(myL, EVENT_NAME);
								myL.pushBoolean(false);
								myL.setField(-2, "isError");
								myL.pushString("signed out");
								myL.setField(-2, "status");


								try {
									CoronaLua.dispatchEvent(myL, myListener, 1);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						};
						signOutDispatch.send(messageTask);
					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(final Exception e) {
						CoronaRuntimeTask messageTask = new CoronaRuntimeTask() {
							public void executeUsing(CoronaRuntime runtime) {
								LuaState myL = runtime.getLuaState();
								CoronaLua.newEvent(myL, EVENT_NAME);
								myL.pushString(e.getLocalizedMessage());
								myL.setField(-2, "error");
								myL.pushBoolean(true);
								myL.setField(-2, "isError");
								myL.pushString("error");
								myL.setField(-2, "status");

								try {
									CoronaLua.dispatchEvent(myL, myListener, 1);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						};
						signOutDispatch.send(messageTask);
					}
				});
			} else {
				// With no cached account, the error event is built and dispatched directly on the
				// calling Lua state before invoke returns.
				CoronaLua.newEvent(myL, EVENT_NAME);
				myL.pushString("could not connect");
				myL.setField(-2, "error");
				myL.pushBoolean(true);
				myL.setField(-2, "isError");
				myL.pushString("error");
				myL.setField(-2, "status");

				try {
					CoronaLua.dispatchEvent(myL, myListener, 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return 0;
		}
	}

	/**
	 * disconnect(listener) revokes the app's access for the cached account on the UI thread and
	 * reports "disconnected" or the exception's message. With no cached account it reports "could
	 * not connect" at once.
	 */
	public class disconnect implements NamedJavaFunction {
		private disconnect() {
		}

		@Override
		public String getName() {
			return "disconnect";
		}

		@Override
		public int invoke(final LuaState L) {
			int listener = CoronaLua.REFNIL;
			if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
				listener = CoronaLua.newRef(L, 1);
			}
			// A dispatcher local to this call, captured by the callbacks, so it is not affected by
			// other calls that replace the shared dispatchers.
			final CoronaRuntimeTaskDispatcher myDis = new CoronaRuntimeTaskDispatcher(L);
			final int myListener = listener;
			boolean signedIn = GoogleSignIn.getLastSignedInAccount(CoronaEnvironment.getApplicationContext()) != null;
			if (signedIn) {
				Runnable myRunnable = new Runnable() {
					public void run() {
						// Posted to the UI thread. The client is the one from the last sign-in, or
						// one built from init's options.
						clientForCachedAccount().revokeAccess()
								.addOnCompleteListener(new OnCompleteListener<Void>() {
									public void onComplete(Task<Void> task) {
										// The completion callback picks the event by whether the
										// task holds an exception.
										if (task.getException() != null) {
											myDis.send(new CoronaRuntimeTask() {
												@Override
												public void executeUsing(CoronaRuntime runtime) {
													LuaState L = runtime.getLuaState();
													CoronaLua.newEvent(L, EVENT_NAME);
													L.pushBoolean(true);
													L.setField(-2, "isError");
													L.pushString(task.getException().getLocalizedMessage());
													L.setField(-2, "error");
													L.pushString("error");
													L.setField(-2, "status");

													try {
														CoronaLua.dispatchEvent(L, myListener, 1);
													} catch (Exception ex) {
														ex.printStackTrace();
													}
												}
											});
										} else {
											myDis.send(new CoronaRuntimeTask() {
												@Override
												public void executeUsing(CoronaRuntime runtime) {
													LuaState L = runtime.getLuaState();
													CoronaLua.newEvent(L, EVENT_NAME);
													L.pushBoolean(false);
													L.setField(-2, "isError");
													L.pushString("disconnected");
													L.setField(-2, "status");

													try {
														CoronaLua.dispatchEvent(L, myListener, 1);
													} catch (Exception ex) {
														ex.printStackTrace();
													}
												}
											});
										}
									}
								});
					}
				};
				CoronaEnvironment.getCoronaActivity().runOnUiThread(myRunnable);
			} else {
				// Same synchronous "could not connect" event as signOut, dispatched before invoke
				// returns.
				CoronaLua.newEvent(L, EVENT_NAME);
				L.pushString("could not connect");
				L.setField(-2, "error");
				L.pushBoolean(true);
				L.setField(-2, "isError");
				L.pushString("error");
				L.setField(-2, "status");

				try {
					CoronaLua.dispatchEvent(L, listener, 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return 0;
		}
	}

	/**
	 * getCurrentUser(listener) reports the cached signed-in account's profile, tokens and granted
	 * scopes, or a "not signed in" error when no account is cached. The event is always queued on
	 * a dispatcher, never sent in place.
	 */
	public class getCurrentUser implements NamedJavaFunction {
		private getCurrentUser() {
		}

		@Override
		public String getName() {
			return "getCurrentUser";
		}

		@Override
		public int invoke(final LuaState myL) {
			int listener = CoronaLua.REFNIL;
			if (CoronaLua.isListener(myL, 1, EVENT_NAME)) {
				listener = CoronaLua.newRef(myL, 1);
			}
			signOutDispatch = new CoronaRuntimeTaskDispatcher(myL);

			// Even though the account is read right away, the event is delivered through this
			// dispatcher after invoke returns.
			final CoronaRuntimeTaskDispatcher myDis = new CoronaRuntimeTaskDispatcher(myL);

			// Reads Google's cached account with no network call. The only network work is the
			// getToken call inside the task.
			final GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(CoronaEnvironment.getCoronaActivity());
			if (acct != null) {
				final int myListener = listener;
				myDis.send(new CoronaRuntimeTask() {
					@Override
					public void executeUsing(CoronaRuntime runtime) {
						String token;
						LuaState myL = runtime.getLuaState();
						CoronaLua.newEvent(myL, EVENT_NAME);
						myL.pushString("account data found");
						myL.setField(-2, "status");
						myL.pushBoolean(false);
						myL.setField(-2, "isError");
						Account theAccount = new Account(acct.getEmail(), "com.google");

						try {
							token = GoogleAuthUtil.getToken(CoronaEnvironment.getApplicationContext(), theAccount, "oauth2:profile");
						} catch (IOException | GoogleAuthException e) {
							e.printStackTrace();
							token = "";
						}
						myL.pushString(token);
						myL.setField(-2, "accessToken");
						myL.pushString(acct.getEmail());
						myL.setField(-2, "email");
						myL.pushString(acct.getId());
						myL.setField(-2, "userId");
						myL.pushString(acct.getIdToken());
						myL.setField(-2, "idToken");

						if (acct.getPhotoUrl() != null) {
							myL.pushString(acct.getPhotoUrl().toString());
							myL.setField(-2, "photoUrl");
						}
						myL.pushString(acct.getDisplayName());
						myL.setField(-2, "displayName");
						myL.pushString(acct.getGivenName());
						myL.setField(-2, "givenName");
						myL.pushString(acct.getFamilyName());
						myL.setField(-2, "familyName");
						myL.pushString(acct.getServerAuthCode());
						myL.setField(-2, "serverAuthCode");

						myL.newTable(acct.getGrantedScopes().size(), 0);
						int top = myL.getTop();
						int count = 1;
						for (Scope scope : acct.getGrantedScopes()) {
							myL.pushString(scope.toString());
							myL.rawSet(top, count);
							count++;
						}
						myL.setField(-2, "scopes");
						try {
							CoronaLua.dispatchEvent(myL, myListener, 1);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} else {
				// The no-account event has status "account data not found" and is the one
				// getFreshToken relies on when nobody is signed in.
				final int myListener = listener;
				myDis.send(new CoronaRuntimeTask() {
					@Override
					public void executeUsing(CoronaRuntime runtime) {
						LuaState myL = runtime.getLuaState();
						CoronaLua.newEvent(myL, EVENT_NAME);
						myL.pushBoolean(true);
						myL.setField(-2, "isError");
						myL.pushString("not signed in");
						myL.setField(-2, "error");
						myL.pushString("account data not found");
						myL.setField(-2, "status");
						try {
							CoronaLua.dispatchEvent(myL, myListener, 1);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
			return 0;
		}
	}

	/**
	 * requestScope(listener, options) asks Google to grant the cached account the scopes listed in
	 * options.scopes by starting the permission screen. The result comes back through a
	 * RequestScopes handler created for this call.
	 */
	public class requestScope implements NamedJavaFunction {
		private requestScope() {
		}

		@Override
		public String getName() {
			return "requestScope";
		}

		@Override
		public int invoke(final LuaState myL) {
			int myLis;
			// The listener is argument 1 here, and the options table is argument 2.
			if (CoronaLua.isListener(myL, 1, EVENT_NAME)) {
				myLis = CoronaLua.newRef(myL, 1);
			} else {
				myLis = CoronaLua.REFNIL;
			}
			signOutDispatch = new CoronaRuntimeTaskDispatcher(myL);
			final CoronaRuntimeTaskDispatcher myDis = new CoronaRuntimeTaskDispatcher(myL);
			final int myListener = myLis;
			// A local class, so each call's handler captures that call's dispatcher and listener
			// reference.
			class RequestScopes implements CoronaActivity.OnActivityResultHandler {

				@Override
				public void onHandleActivityResult(CoronaActivity activity, int requestCode, final int resultCode, final Intent intent) {
					activity.unregisterActivityResultHandler(this);
					// On success, the account is read again when the task runs, and its profile,
					// tokens and granted scopes are reported.
					if (resultCode == Activity.RESULT_OK) {
						myDis.send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								LuaState myL = runtime.getLuaState();
								String token;
								final GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(CoronaEnvironment.getCoronaActivity());
								CoronaLua.newEvent(myL, EVENT_NAME);
								myL.pushBoolean(false);
								myL.setField(-2, "isError");
								myL.pushString("scope request successful");
								myL.setField(-2, "status");

								myL.pushString(acct.getEmail());
								myL.setField(-2, "email");
								myL.pushString(acct.getId());
								myL.setField(-2, "userId");
								myL.pushString(acct.getIdToken());
								myL.setField(-2, "idToken");

								//Get the access token.
								Account theAccount = new Account(acct.getEmail(), "com.google");

								try {
									token = GoogleAuthUtil.getToken(CoronaEnvironment.getApplicationContext(), theAccount, "oauth2:profile");
								} catch (IOException | GoogleAuthException e) {
									e.printStackTrace();
									token = "";
								}
								myL.pushString(token);
								myL.setField(-2, "accessToken");

								if (acct.getPhotoUrl() != null) {
									myL.pushString(acct.getPhotoUrl().toString());
									myL.setField(-2, "photoUrl");
								}
								myL.pushString(acct.getDisplayName());
								myL.setField(-2, "displayName");
								myL.pushString(acct.getGivenName());
								myL.setField(-2, "givenName");
								myL.pushString(acct.getFamilyName());
								myL.setField(-2, "familyName");
								myL.pushString(acct.getServerAuthCode());
								myL.setField(-2, "serverAuthCode");

								myL.newTable(acct.getGrantedScopes().size(), 0);
								int top = myL.getTop();
								int count = 1;
								for (Scope scope : acct.getGrantedScopes()) {
									myL.pushString(scope.toString());
									myL.rawSet(top, count);
									count++;
								}
								myL.setField(-2, "scopes");
								try {
									CoronaLua.dispatchEvent(myL, myListener, 1);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					} else if (resultCode == Activity.RESULT_CANCELED) {
						// Unlike signIn, a cancel here is reported with isError true, and the same
						// text fills both error and status.
						myDis.send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								LuaState myL = runtime.getLuaState();
								CoronaLua.newEvent(myL, EVENT_NAME);
								myL.pushString("scope request canceled");
								myL.setField(-2, "error");
								myL.pushString("scope request canceled");
								myL.setField(-2, "status");
								myL.pushBoolean(true);
								myL.setField(-2, "isError");
								try {
									CoronaLua.dispatchEvent(myL, myListener, 1);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					} else {
						// Any other result code gives status "error" and a fixed error text, with
						// no code attached.
						myDis.send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								LuaState myL = runtime.getLuaState();
								CoronaLua.newEvent(myL, EVENT_NAME);
								myL.pushString("request scope failed");
								myL.setField(-2, "error");
								myL.pushString("error");
								myL.setField(-2, "status");
								myL.pushBoolean(true);
								myL.setField(-2, "isError");
								try {
									CoronaLua.dispatchEvent(myL, myListener, 1);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					}

				}
			}

			// Holds at most six scope strings. Slots that were never filled stay "", and only the
			// filled ones are turned into Scopes for the requestPermissions call.
			final String[] scopeNames = {"", "", "", "", "", ""};

			// Reads "scopes" from the options table in argument 2, and fills the slots from 0.
			myL.getField(2, "scopes");
			// When scopes is missing or not a table, all slots stay empty and the permission
			// request carries no scopes.
			if (myL.isTable(-1)) {
				myL.checkType(-1, LuaType.TABLE);
				for (int index = 1; index <= myL.length(-1); index++) {
					myL.rawGet(-1, index);
					// Lua index 1 fills slot 0. Example: {"a", "b"} fills slots 0 and 1 and leaves
					// slots 2 to 5 as "".
					scopeNames[index - 1] = myL.toString(-1);
					myL.pop(1);
				}
			}
			// Pops the scopes value, table or nil, that getField pushed.
			myL.pop(1);
			List<Scope> scopes = new ArrayList<>();
			// Empty slots are skipped, and so is an explicit empty string in the Lua table.
			for (String scope : scopeNames) {
				if (!scope.isEmpty()) {
					scopes.add(new Scope(scope));
				}
			}

			// The handler is registered before the permission screen starts, so its result code is
			// already known to the activity.
			RC_REQUEST_SCOPE = CoronaEnvironment.getCoronaActivity().registerActivityResultHandler(new RequestScopes());
			// The request is made for the account Google has cached as last signed in.
			GoogleSignIn.requestPermissions(
					CoronaEnvironment.getCoronaActivity(),
					RC_REQUEST_SCOPE,
					GoogleSignIn.getLastSignedInAccount(CoronaEnvironment.getCoronaActivity()),
					scopes.toArray(new Scope[0]));

			return 0;
		}
	}

	/**
	 * getFreshToken(listener) gets a new access token for the last signed-in account, and sends it
	 * with the account's ID token. With nobody signed in, it reports as getCurrentUser does.
	 */
	public class getFreshToken implements NamedJavaFunction {
		private getFreshToken() {
		}

		@Override
		public String getName() {
			return "getFreshToken";
		}

		@Override
		public int invoke(LuaState myL) {
			final GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(CoronaEnvironment.getCoronaActivity());
			// In the no-account case, no reference is taken here. getCurrentUser reads argument 1
			// from the same stack and takes its own reference.
			if (acct == null) {
				// With nobody signed in, the listener gets getCurrentUser's "not signed in" event.
				return new getCurrentUser().invoke(myL);
			}
			int myLis = CoronaLua.REFNIL;
			if (CoronaLua.isListener(myL, 1, EVENT_NAME)) {
				myLis = CoronaLua.newRef(myL, 1);
			}
			final int myListener = myLis;
			// A new dispatcher per call, bound to the calling Lua state.
			new CoronaRuntimeTaskDispatcher(myL).send(new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					LuaState myL = runtime.getLuaState();
					CoronaLua.newEvent(myL, EVENT_NAME);
					String token;
					try {
						// Runs inside the runtime task. A failure leaves an empty token, yet the
						// event still says "token refreshed" with isError false.
						token = GoogleAuthUtil.getToken(CoronaEnvironment.getApplicationContext(), new Account(acct.getEmail(), "com.google"), "oauth2:profile");
					} catch (IOException | GoogleAuthException e) {
						e.printStackTrace();
						token = "";
					}
					myL.pushBoolean(false);
					myL.setField(-2, "isError");
					myL.pushString("token refreshed");
					myL.setField(-2, "status");
					myL.pushString(token);
					myL.setField(-2, "accessToken");
					// The ID token is the one cached on the account. Only the access token is
					// fetched anew.
					if (acct.getIdToken() != null) {
						myL.pushString(acct.getIdToken());
						myL.setField(-2, "idToken");
					}
					try {
						CoronaLua.dispatchEvent(myL, myListener, 1);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			return 0;
		}
	}

	/**
	 * silentSignIn signs in without showing UI. The positional form (clientId, hostedDomain,
	 * scopes, listener) uses its own options, and a lone listener reuses init's options. Any other
	 * first argument signs in with email-only default options and no listener.
	 */
	public class silentSignIn implements NamedJavaFunction {
		private silentSignIn() {
		}

		@Override
		public String getName() {
			return "silentSignIn";
		}

		@Override
		public int invoke(final LuaState L) {
			int listener = CoronaLua.REFNIL;
			String hostedDomain = "";
			String clientId = "";
			// A fresh builder used unless the listener-only branch swaps in the shared one.
			GoogleSignInOptions.Builder signOptions2 =
					new GoogleSignInOptions.Builder(
							GoogleSignInOptions.DEFAULT_SIGN_IN);
			signOptions2.requestEmail();
			// Same argument positions as signIn's positional form. Here the domain in argument 2
			// is applied before the scopes in argument 3.
			if (L.isString(1)) {
				clientId = L.toString(1);
				signOptions2.requestId();
				signOptions2.requestIdToken(clientId);
				signOptions2.requestServerAuthCode(clientId);

				if (L.isString(2)) {
					hostedDomain = L.toString(2);
					signOptions2.setHostedDomain(hostedDomain);
				}
				if (L.isTable(3)) {
					L.checkType(3, LuaType.TABLE);
					for (int i = 1; i <= L.length(3); i++) {
						L.rawGet(3, i);
						signOptions2.requestScopes(new Scope(L.toString(-1)));
						L.pop(1);
					}
				}
				if (CoronaLua.isListener(L, 4, EVENT_NAME)) {
					listener = CoronaLua.newRef(L, 4);
				}
			} else if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
				// In the listener-only form the listener is argument 1.
				listener = CoronaLua.newRef(L, 1);
				// Reuses the shared builder, so init's IDs, scopes and domain apply to the silent
				// attempt.
				signOptions2 = LuaLoader.signOptions;
			}

			final int myListener = listener;
			final GoogleSignInOptions.Builder options = signOptions2;
			Runnable myRunnable = new Runnable() {
				public void run() {
					//Build options.
					mGoogleApiClient =
							GoogleSignIn.getClient(CoronaEnvironment.getCoronaActivity(), options.build());

					// Created on the UI thread but bound to the Lua state from the call, so the
					// callbacks below queue their events for that runtime.
					final CoronaRuntimeTaskDispatcher myDis = new CoronaRuntimeTaskDispatcher(L);

					mGoogleApiClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
						public void onComplete(Task<GoogleSignInAccount> task) {
							// On failure, error holds the exception's message and status is
							// "error".
							if (task.getException() != null) {
								myDis.send(new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										LuaState L = runtime.getLuaState();
										CoronaLua.newEvent(L, EVENT_NAME);
										L.pushBoolean(true);
										L.setField(-2, "isError");
										L.pushString(task.getException().getMessage());
										L.setField(-2, "error");
										L.pushString("error");
										L.setField(-2, "status");

										try {
											CoronaLua.dispatchEvent(L, myListener, 1);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								});
							} else {
								myDis.send(new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										LuaState L = runtime.getLuaState();
										String token;
										// Read only after the exception check, on the success
										// path.
										final GoogleSignInAccount acct = task.getResult();
										CoronaLua.newEvent(L, EVENT_NAME);
										L.pushBoolean(false);
										L.setField(-2, "isError");

										L.pushString(acct.getEmail());
										L.setField(-2, "email");
										L.pushString(acct.getId());
										L.setField(-2, "userId");
										L.pushString("signed in");
										L.setField(-2, "status");

										// Like MyHandler, this path sets the optional fields only
										// when they are present.
										if (acct.getIdToken() != null) {
											L.pushString(acct.getIdToken());
											L.setField(-2, "idToken");
										}
										Account theAccount = new Account(acct.getEmail(), "com.google");
										try {
											token = GoogleAuthUtil.getToken(CoronaEnvironment.getApplicationContext(), theAccount, "oauth2:profile");
										} catch (IOException | GoogleAuthException e) {
											e.printStackTrace();
											token = "";
										}
										L.pushString(token);
										L.setField(-2, "accessToken");

										if (acct.getPhotoUrl() != null) {
											L.pushString(acct.getPhotoUrl().toString());
											L.setField(-2, "photoUrl");
										}
										if (acct.getDisplayName() != null) {
											L.pushString(acct.getDisplayName());
											L.setField(-2, "displayName");
										}
										if (acct.getGivenName() != null) {
											L.pushString(acct.getGivenName());
											L.setField(-2, "givenName");
										}
										if (acct.getFamilyName() != null) {
											L.pushString(acct.getFamilyName());
											L.setField(-2, "familyName");
										}
										if (acct.getServerAuthCode() != null) {
											L.pushString(acct.getServerAuthCode());
											L.setField(-2, "serverAuthCode");
										}
										L.newTable(acct.getGrantedScopes().size(), 0);
										int top = L.getTop();
										int count = 1;
										for (Scope scope : acct.getGrantedScopes()) {
											L.pushString(scope.toString());
											L.rawSet(top, count);
											count++;
										}
										L.setField(-2, "scopes");

										try {
											CoronaLua.dispatchEvent(L, myListener, 1);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								});
							}

						}
					});
				}
			};
			CoronaEnvironment.getCoronaActivity().runOnUiThread(myRunnable);
			return 0;
		}
	}
}
