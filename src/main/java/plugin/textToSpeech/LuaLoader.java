package plugin.textToSpeech;

import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Locale;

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
	 * Registry reference to the listener given to init. It is static so the static result handler
	 * and TTS callbacks can reach it.
	 */
	private static int myLis = CoronaLua.REFNIL;
	/**
	 * Created from the Lua state passed to init; every TTS event is delivered through it, so init
	 * must run before any event can be sent.
	 */
	private static CoronaRuntimeTaskDispatcher myDis;
	/**
	 * Null until the engine check passes and the constructor runs; every function except init and
	 * getVoices' table creation dereferences it, so they must wait for the "init" event.
	 */
	private static TextToSpeech mTts;
	/** Name of the generic event sent by dispatchEvent(). */
	private static final String EVENT_NAME = "pluginlibraryevent";

	/** The last spoken text, split into phrases. */
	private static String text[];
	/**
	 * Never assigned; speak uses a local parameter map.
	 */
	private static HashMap<String, String> utteranceId;
	/** Index of the current phrase in text; the engine's thread advances it. */
	private static volatile int position = 0;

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
		CoronaLua.deleteRef( runtime.getLuaState(), fListener );
		fListener = CoronaLua.REFNIL;
		CoronaLua.deleteRef( runtime.getLuaState(), myLis );
		myLis = CoronaLua.REFNIL;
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
				new speak(),
				new stop(),
				new pause(),
				new resume(),
				new getVoices(),
				new isSpeaking()
		};
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}

	public class isSpeaking implements NamedJavaFunction {
		private isSpeaking() {}

		@Override
		public String getName() {
			return "isSpeaking";
		}

		@Override
		public int invoke(LuaState luaState) {
			// Returns a Lua boolean reflecting whether the engine is currently playing or has
			// queued speech.
			luaState.pushBoolean(mTts.isSpeaking());
			return 1;
		}
	}
	public class getVoices implements NamedJavaFunction {
		private getVoices() {}

		@Override
		public String getName() {
			return "getVoices";
		}

		@Override
		public int invoke(LuaState luaState) {
			// An outer table is created first, but the function returns only the top of the stack.
			// Below Lollipop that is this empty table; otherwise it is the inner list.
			luaState.newTable();
			int i=0;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				// Preallocates the array part with one slot per voice; entries go into indices 1
				// through n.
				luaState.newTable(mTts.getVoices().size(), 0);
				for(Voice voice: mTts.getVoices()) {
					luaState.newTable();
					luaState.pushString(voice.getName());
					luaState.setField(-2, "id");
					luaState.pushString(voice.getLocale().toLanguageTag());
					luaState.setField(-2, "language");
					i++;
					// Stores the voice table at index i in the list now at -2. Voices are numbered
					// from 1, matching Lua array convention.
					luaState.rawSet(-2, i);
				}
			}
			return 1;
		}
	}
	public class resume implements NamedJavaFunction {
		private resume() {}

		@Override
		public String getName() {
			return "resume";
		}

		@Override
		public int invoke(LuaState luaState) {
			// Restarts speaking from the current phrase, and queues the phrases after it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				for (int i = position; i < text.length; i++)
					mTts.speak(text[i] , i == position ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "ContentValues");
			return 0;
		}
	}
	public class pause implements NamedJavaFunction {
		private pause() {}

		@Override
		public String getName() {
			return "pause";
		}

		@Override
		public int invoke(LuaState luaState) {

			// pause stops the engine in the same way as stop; position is kept, so resume can
			// replay the phrase at that index.
			mTts.stop();
				return 0;
		}
	}
	public class stop implements NamedJavaFunction {
		private stop() {}

		@Override
		public String getName() {
			return "stop";
		}

		@Override
		public int invoke(LuaState luaState) {

				mTts.stop();
			return 0;
		}
	}
	public class speak implements NamedJavaFunction {
		private speak() {}

		@Override
		public String getName() {
			return "speak";
		}

		@Override
		public int invoke(LuaState luaState) {
			HashMap<String, String> params = new HashMap<>();
			// The optional second argument is an options table. Each field is read, checked and
			// popped, so the stack is back to its original height after each one.
			if (luaState.isTable(2)) {
				luaState.getField(2, "rate");
				if (luaState.isNumber(-1)) {
					mTts.setSpeechRate( (float)luaState.toNumber(-1));
				}
				luaState.pop(1);
				luaState.getField(2, "voice");
				if (luaState.isString(-1)) {

					Voice voice=null;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						 voice= new Voice(luaState.toString(-1), Locale.getDefault(), 1, 1, false, null);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					mTts.setVoice(voice);
				}
				luaState.pop(1);
				luaState.getField(2, "language");
				if (luaState.isString(-1)) {
					mTts.setLanguage(Locale.forLanguageTag(luaState.toString(-1)));
				}
				luaState.pop(1);
				luaState.getField(2, "pitch");
				if (luaState.isNumber(-1)) {
					mTts.setPitch((float) luaState.toNumber(-1));
				}
				luaState.pop(1);
				luaState.getField(2, "volume");
				if (luaState.isNumber(-1)) {
					// The volume is passed as a string, because the engine parameter map holds
					// only strings.
					params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "" + luaState.toNumber(-1));
				}
				luaState.pop(1);
			}
			// Splits on punctuation and newlines into phrases for resume. For example, "Hi. How
			// are you?" yields "Hi" and " How are you". Each phrase is spoken as its own utterance
			// below, so that onDone advances position one phrase at a time.
			LuaLoader.text = luaState.toString(1).split("[,.:;!?\\n]");
			// A new speak restarts phrase tracking at the first phrase.
			position = 0;
			// An utterance ID is required for the progress listener callbacks to fire; every call
			// uses the same ID.
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
			// QUEUE_ADD appends to anything still being spoken rather than replacing it.
			for (String phrase : LuaLoader.text)
				mTts.speak(phrase, TextToSpeech.QUEUE_ADD, params);
			return 0;
		}
	}
	int DATA_CHECK_CODE;
	public class init implements NamedJavaFunction {
		private init() {}

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			// The dispatcher is bound to this Lua state so callbacks from other threads can post
			// events back to it.
			myDis=new CoronaRuntimeTaskDispatcher( L );
			CoronaLua.deleteRef( L, myLis );
			myLis =CoronaLua.newRef( L,1 );
			Intent checkTTSIntent = new Intent();
			checkTTSIntent.setAction(android.speech.tts.TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			// The request code returned here routes the check result to MyHandler.
			DATA_CHECK_CODE = CoronaEnvironment.getCoronaActivity().registerActivityResultHandler( new MyHandler() );
			// Asks the installed engine whether its voice data is present; the answer arrives in
			// MyHandler.
			CoronaEnvironment.getCoronaActivity().startActivityForResult(checkTTSIntent, DATA_CHECK_CODE);
			return 0;
		}
	}

	public static class MyHandler implements CoronaActivity.OnActivityResultHandler {

		@Override

		public void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data) {
			activity.unregisterActivityResultHandler(this);
			// Any result other than a pass, including a cancel, leads to the install prompt and no
			// TTS object is created.
			if (resultCode == android.speech.tts.TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// data exists, go ahead and instantiate the TTS object
				// The application context is used, so the engine is not tied to the activity's
				// lifetime.
				mTts = new TextToSpeech(CoronaEnvironment.getApplicationContext(), new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
				myDis.send(new CoronaRuntimeTask() {
						@Override
						public void executeUsing(CoronaRuntime runtime) {
								   // Get the Lua state.
								   LuaState L = runtime.getLuaState();
								   // Create a new Lua event.
								   // * This call will push the event table to the top of the Lua stack.
								   CoronaLua.newEvent(L, "textToSpeech");
								   // Push a message string to the Lua event table.
							L.pushString("init");
								   // Assign the pushed message string to the "event" table field at index -2 on the Lua stack.
								   // * Event table is now at top of stack again, just below the pushed message string.
								   L.setField(-2, "phase");
								   // An engine that failed to start still sends "init", marked as an error.
								   L.pushBoolean(status == TextToSpeech.ERROR);
								   L.setField(-2, "isError");

								   // Dispatch the Lua event to the Lua function stored in the Lua event listener reference.
								   try {
									CoronaLua.dispatchEvent(L, myLis, 1);
								} catch (Exception e) {
									e.printStackTrace();
								} // This will also pop the event table off the stack.
								   }
					   });
						// On ERROR no progress listener is set, so "started" and "finished" events
						// are never sent.
						if (status != TextToSpeech.ERROR) {
							mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
								@Override
								public void onStart(String utteranceId) {
									myDis.send(new CoronaRuntimeTask() {
										@Override
										public void executeUsing(CoronaRuntime runtime) {
												   // Get the Lua state.
												   LuaState L = runtime.getLuaState();
												   // Create a new Lua event.
												   // * This call will push the event table to the top of the Lua stack.
												   CoronaLua.newEvent(L, "textToSpeech");
												   // Push a message string to the Lua event table.
											L.pushString("started");
												   // Assign the pushed message string to the "event" table field at index -2 on the Lua stack.
												   // * Event table is now at top of stack again, just below the pushed message string.
												   L.setField(-2, "phase");

												   // Dispatch the Lua event to the Lua function stored in the Lua event listener reference.
												   try {
													CoronaLua.dispatchEvent(L, myLis, 1);
												} catch (Exception e) {
													e.printStackTrace();
												} // This will also pop the event table off the stack.
											}
									});

								}

								@Override
								public void onDone(String utteranceId) {
									// Advance to the next phrase, wrapping back to the first one.
									if (position < (text.length - 1)) {
										position++;
									} else if (position >= (text.length - 1)) {
										position = 0;
									}
									myDis.send(new CoronaRuntimeTask() {
											@Override
											public void executeUsing(CoronaRuntime runtime) {
													   // Get the Lua state.
													   LuaState L = runtime.getLuaState();
													   // Create a new Lua event.
													   // * This call will push the event table to the top of the Lua stack.
													   CoronaLua.newEvent(L, "textToSpeech");
													   // Push a message string to the Lua event table.
												L.pushString("finished");
													   // Assign the pushed message string to the "event" table field at index -2 on the Lua stack.
													   // * Event table is now at top of stack again, just below the pushed message string.
													   L.setField(-2, "phase");

													   // Dispatch the Lua event to the Lua function stored in the Lua event listener reference.
													   try {
														CoronaLua.dispatchEvent(L, myLis, 1);
													} catch (Exception e) {
														e.printStackTrace();
													} // This will also pop the event table off the stack.
												}
										});
								}

								// Errors are ignored; no event reaches Lua.
								@Override
								public void onError(String utteranceId) {
								}
							});
						}
					}
				});

			} else {
				// data doesn't exist, prompt the user to install it
				Intent installTTSIntent = new Intent();
				installTTSIntent.setAction(android.speech.tts.TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				// Opens the engine's installer; init has to be called again afterwards to create
				// the engine.
				CoronaEnvironment.getCoronaActivity().startActivity(installTTSIntent);
			}
		}
	}
}
