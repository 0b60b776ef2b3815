/*
 * Runs Lua apps that drive the text-to-speech plugin and checks both what they print and the
 * engine they made, read through Robolectric's TextToSpeech shadow. run puts the given Lua inside
 * an init listener that prints every event's phase and runs that Lua on the init event and again
 * on the first finished event only, so a test can act once the engine is ready and once after
 * speech ends.
 */
package plugin.textToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import host.CoronaHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechTest {
	/** Runs onInit(event) in the init listener once the engine is ready, printing each phase. */
	private static String run(String onInit) throws Exception {
		// The text blocks are joined so that onInit lands inside the if, where event and tts are
		// in scope.
		return CoronaHost.run("""
				local tts = require("plugin.textToSpeech")
				local finished = 0
				tts.init(function(event)
					print(event.phase)
					if event.phase == "finished" then finished = finished + 1 end
					if event.phase == "init" or (event.phase == "finished" and finished == 1) then
				""" + onInit + """
					end
				end)
				""");
	}

	private static TextToSpeech engine() {
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	@Test
	public void initSendsTheInitPhaseAndMarksAnEngineThatFailedToStart() throws Exception {
		String lua = "require('plugin.textToSpeech').init(function(e) print(e.phase, e.isError) end)";
		assertEquals("init\tfalse\n", CoronaHost.run(lua));
		// CoronaHost hands engineStatus to the engine's init listener and resets it after each
		// run, so only this second run sees a failed start.
		CoronaHost.engineStatus = TextToSpeech.ERROR;
		assertEquals("init\ttrue\n", CoronaHost.run(lua));
	}

	@Test
	public void speakSpeaksWithTheOptionsAndReportsStartedThenFinished() throws Exception {
		String printed = run("""
				if event.phase == "init" then
					tts.speak("Hello there. How are you?", {rate = 1.5, pitch = 0.8, language = "fr", volume = 0.5})
				end
				""");
		// The text splits at its punctuation into two phrases, each giving a started and a
		// finished event.
		assertEquals("init\nstarted\nstarted\nfinished\nfinished\n", printed);
		assertEquals(Arrays.asList("Hello there", " How are you"), shadowOf(engine()).getSpokenTextList());
		assertEquals(new Locale("fr"), shadowOf(engine()).getCurrentLanguage());
		assertEquals(0.5f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0);
		Bundle engineParams = ReflectionHelpers.getField(engine(), "mParams");
		// Rate 1.5 and pitch 0.8 are expected in the engine's private parameters scaled by 100, as
		// 150 and 80.
		assertEquals(150, engineParams.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		assertEquals(80, engineParams.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
	}

	@Test
	public void stopStopsTheEngine() throws Exception {
		run("if event.phase == 'init' then tts.speak('Hello there.') tts.stop() end");
		assertTrue(shadowOf(engine()).isStopped());
	}

	@Test
	public void pauseStopsTheEngine() throws Exception {
		run("if event.phase == 'init' then tts.speak('Hello there.') tts.pause() end");
		assertTrue(shadowOf(engine()).isStopped());
	}

	@Test
	public void resumeSpeaksFromTheCurrentPhraseToTheEnd() throws Exception {
		run("""
				if event.phase == "init" then tts.speak("Hello there. How are you?") else tts.resume() end
				""");
		// The first finished event calls resume, which speaks both phrases again; later finished
		// events leave finished above 1, so there is no third pass.
		assertEquals(Arrays.asList("Hello there", " How are you", "Hello there", " How are you"), shadowOf(engine()).getSpokenTextList());
	}

	@Test
	public void getVoicesReturnsTheDevicesVoices() throws Exception {
		String printed = run("for _, voice in ipairs(tts.getVoices()) do print(voice.id, voice.language) end");
		// The voices are the two that CoronaHost adds, whose ids are the lower-cased tags with
		// -local appended.
		assertTrue(printed, printed.contains("en-us-local\ten-US\n"));
		assertTrue(printed, printed.contains("fr-fr-local\tfr-FR\n"));
	}

	@Test
	public void isSpeakingReturnsABoolean() throws Exception {
		assertEquals("init\nboolean\n", run("print(type(tts.isSpeaking()))"));
	}
}
