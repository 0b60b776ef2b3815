package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Does the Corona host's part under Robolectric: runs a Lua app in CoronaActivity and answers
 * what its plugins ask of the device.
 */
@RunWith(RobolectricTestRunner.class)
public class CoronaHost {
	/** The status that the text-to-speech engine answers with when it connects; a test may set it. */
	public static int engineStatus = TextToSpeech.SUCCESS;

	/** The start: runs -Dmain (example/main.lua) with the Google accounts in -Daccounts. */
	@Test
	public void main() throws Exception {
		// An empty property must give no accounts, because "".split(",") would give one empty
		// name.
		String accounts = System.getProperty("accounts", "");
		run(new File(System.getProperty("main", "example/main.lua")), accounts.isEmpty() ? new String[0] : accounts.split(","));
	}

	/** Runs Lua source as the app's main file and returns what it printed. */
	public static String run(String lua, String... accounts) throws Exception {
		File main = File.createTempFile("main", ".lua");
		// The file goes when the JVM exits, so each Lua source run gets its own file.
		main.deleteOnExit();
		Files.write(main.toPath(), lua.getBytes("UTF-8"));
		return run(main, accounts);
	}

	/**
	 * Runs the Lua file on a device with the given Google accounts, until nothing is pending, and
	 * returns what it printed. Throws the first Lua error that it raised.
	 */
	public static String run(File main, String... accounts) throws Exception {
		AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
		for (String name : accounts) {
			// Accounts are added with type "com.google", the type that account lookups here are
			// expected to use.
			shadowOf(accountManager).addAccount(new Account(name, "com.google"));
		}
		// Both languages get one local voice, with the ids "en-us-local" and "fr-fr-local" that
		// TextToSpeechTest expects.
		for (String tag : new String[] {"en-US", "fr-FR"}) {
			Locale locale = Locale.forLanguageTag(tag);
			ShadowTextToSpeech.addLanguageAvailability(locale);
			ShadowTextToSpeech.addVoice(new Voice(tag.toLowerCase() + "-local", locale, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
		}
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so each print reaches the buffer at once and nothing is lost if the run
		// throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ActivityController<CoronaActivity> controller =
					Robolectric.buildActivity(CoronaActivity.class, new Intent().putExtra("main", main.getPath())).setup();
			CoronaActivity activity = controller.get();
			TextToSpeech connected = null;
			boolean pending = true;
			// The loop repeats until a full pass answers no started activity and connects no new
			// engine.
			while (pending) {
				shadowOf(Looper.getMainLooper()).idle();
				pending = false;
				ShadowActivity.IntentForResult started;
				while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
					answer(activity, started);
					pending = true;
				}
				// As on a device, the engine connects only after the tasks queued before it have run.
				TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
				// An engine connects only once, and only in a pass that answered no activity.
				if (!pending && tts != null && tts != connected) {
					connected = tts;
					shadowOf(tts).getOnInitListener().onInit(engineStatus);
					pending = true;
				}
			}
			LuaError[] error = {null};
			// The error is read in a runtime task on the main looper, so the idle that follows
			// must run before error[0] is checked.
			activity.getRuntimeTaskDispatcher().send(runtime -> error[0] = runtime.getLuaState().getError());
			shadowOf(Looper.getMainLooper()).idle();
			controller.pause().stop().destroy();
			if (error[0] != null) {
				throw error[0];
			}
			return printed.toString("UTF-8");
		} finally {
			// This resets the engine status, so a status that one run sets does not carry into the
			// next.
			engineStatus = TextToSpeech.SUCCESS;
			System.setOut(out);
			// The captured output is echoed to the real stdout even when the run fails.
			out.print(printed.toString("UTF-8"));
		}
	}

	/** Answers an activity that a plugin started for a result, as a device would. */
	private static void answer(CoronaActivity activity, ShadowActivity.IntentForResult started) throws Exception {
		Intent intent = started.intent;
		// An intent that is neither a voice-data check nor aimed at a component is answered as
		// cancelled, with no data.
		int resultCode = Activity.RESULT_CANCELED;
		Intent data = null;
		if (TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(intent.getAction())) {
			resultCode = TextToSpeech.Engine.CHECK_VOICE_DATA_PASS;
		} else if (intent.getComponent() != null) {
			// The target activity is built and set up, and the result it set is passed back as the
			// device would pass it.
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			resultCode = shadowOf(screen).getResultCode();
			data = shadowOf(screen).getResultIntent();
		}
		shadowOf(activity).callOnActivityResult(started.requestCode, resultCode, data);
	}
}
