/*
 * Runs Lua through CoronaHost after a prelude that requires the sign-in plugin, inits it with a
 * web client, a server client, the drive scope and a hosted domain, and defines show, which prints
 * an event's eight main fields on one tab-separated line. The accounts given to run are added to
 * the device as Google accounts before the app starts. Expected lines come from ada, which
 * rebuilds the tokens that the account stubs derive from a client id and an email.
 */
package plugin.googleSignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import host.CoronaHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
	/**
	 * Its local part splits at the dot into the given name Ada and the family name Lovelace that
	 * the first test expects.
	 */
	private static final String ADA = "ada.lovelace@example.com";
	private static final String DRIVE = "https://www.googleapis.com/auth/drive.file";
	private static final String CALENDAR = "https://www.googleapis.com/auth/calendar";

	/** Runs lua after init, with show(event) printing an event's main fields on one line. */
	private static String run(String lua, String... accounts) throws Exception {
		// formatted fills only the prelude's two %s with the scope URLs; lua is appended
		// afterwards, so its own text is never formatted.
		return CoronaHost.run("""
				local google = require("plugin.googleSignIn")
				local drive, calendar = "%s", "%s"
				google.init({android = {clientId = "web-client", serverClientId = "server-client",
					scopes = {drive}, hostedDomain = "example.com"}})
				local function show(e)
					print(e.status, e.isError, e.error, e.email, e.idToken, e.serverAuthCode, e.accessToken,
						e.scopes and table.concat(e.scopes, " "))
				end
				""".formatted(DRIVE, CALENDAR) + lua, accounts);
	}

	/** The line that show prints for a successful event with status about Ada. */
	private static String ada(String status, String idClient, String serverClient, String scopes) {
		// Fields follow show's order: status, isError, error, email, idToken, serverAuthCode,
		// accessToken, scopes; a null serverClient makes the auth-code field print nil.
		return String.join("\t", status, "false", "nil", ADA, "id-token:" + idClient + ":" + ADA,
				serverClient == null ? "nil" : "auth-code:" + serverClient + ":" + ADA,
				"access-token:oauth2:profile:" + ADA, scopes) + "\n";
	}

	@Test
	public void signInWithTheListenerAloneUsesInitsOptions() throws Exception {
		String printed = run("""
				google.signIn(function(e) show(e) print(e.userId ~= nil, e.displayName, e.givenName, e.familyName) end)
				""", ADA);
		// With only a listener, init's server client and drive scope are used; the second line
		// checks the profile fields of the same event.
		assertEquals(ada("signed in", "web-client", "server-client", DRIVE) + "true\tAda Lovelace\tAda\tLovelace\n", printed);
	}

	@Test
	public void signInWithPositionalArguments() throws Exception {
		String printed = run("google.signIn('web-client', 'example.com', {calendar}, show)", ADA);
		// In the positional form the one client id serves for both tokens, and the scopes given
		// replace init's drive.
		assertEquals(ada("signed in", "web-client", "web-client", CALENDAR), printed);
	}

	@Test
	public void signInWithAnOptionsTable() throws Exception {
		String printed = run("""
				google.signIn({clientID = "web-client", serverClientID = "server-client", hostedDomain = "example.com", listener = show})
				""", ADA);
		// An empty scopes field means e.scopes is an empty table, since table.concat of it gives
		// the empty string; a missing one would print nil.
		assertEquals(ada("signed in", "web-client", "server-client", ""), printed);
	}

	@Test
	public void signInWithAnOptionsTableThatHasScopes() throws Exception {
		String printed = run("google.signIn({clientID = 'web-client', scopes = {drive}, listener = show})", ADA);
		// No serverClientID in the table, so serverAuthCode is nil.
		assertEquals(ada("signed in", "web-client", null, DRIVE), printed);
	}

	@Test
	public void signInIsCancelledWithoutAnAccountAndFailsOutsideTheHostedDomain() throws Exception {
		// With no device account the sign-in is cancelled and every other field is nil.
		assertEquals("cancelled\tfalse\tnil\tnil\tnil\tnil\tnil\tnil\n", run("google.signIn(show)"));
		String printed = run("google.signIn('web-client', 'example.com', nil, show)", "ada@example.org");
		assertEquals("error\ttrue\tStatus{statusMessage=ada@example.org is not in the hosted domain example.com}"
				+ "\tnil\tnil\tnil\tnil\tnil\n", printed);
	}

	@Test
	public void signInWithNoArgumentsBeforeAnyOtherCallSignsIn() throws Exception {
		// As in a new process, no earlier call has set the dispatcher.
		ReflectionHelpers.setStaticField(LuaLoader.class, "signInDispatch", null);
		CoronaHost.run("require('plugin.googleSignIn').signIn()", ADA);
		assertEquals(ADA, GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication()).getEmail());
	}

	@Test
	public void silentSignInAfterASignInInBothForms() throws Exception {
		String printed = run("""
				google.signIn(function()
					google.silentSignIn(show)
					google.silentSignIn("web-client", "example.com", {calendar}, show)
				end)
				""", ADA);
		// The second silent sign-in names the calendar scope, yet both lines are expected to show
		// the account from the first sign-in with its drive scope.
		assertEquals(ada("signed in", "web-client", "server-client", DRIVE) + ada("signed in", "web-client", "server-client", DRIVE), printed);
	}

	@Test
	public void signOutSignsOut() throws Exception {
		String printed = run("google.signIn(function() google.signOut(function(e) show(e) google.getCurrentUser(show) end) end)", ADA);
		// Only the start of the sign-out line is checked; the getCurrentUser line after it must
		// find nobody signed in.
		assertTrue(printed, printed.startsWith("signed out\tfalse\tnil\t"));
		assertTrue(printed, printed.contains("account data not found\ttrue\tnot signed in"));
	}

	@Test
	public void disconnectRevokesAccess() throws Exception {
		String printed = run("google.signIn(function() google.disconnect(function(e) show(e) google.getCurrentUser(show) end) end)", ADA);
		assertTrue(printed, printed.startsWith("disconnected\tfalse\tnil\t"));
		assertTrue(printed, printed.contains("account data not found\ttrue\tnot signed in"));
	}

	@Test
	public void signOutAndDisconnectInANewSessionWithTheAccountCachedFromTheLastOne() throws Exception {
		// Each run starts a new activity; the later runs sign out and disconnect without signing
		// in first, relying on what the run before them left.
		run("google.signIn(function() end)", ADA);
		assertTrue(run("google.signOut(show)").startsWith("signed out\tfalse\tnil\t"));
		run("google.signIn(function() end)");
		assertTrue(run("google.disconnect(show)").startsWith("disconnected\tfalse\tnil\t"));
	}

	@Test
	public void getCurrentUserGivesTheSignedInAccount() throws Exception {
		String printed = run("google.signIn(function() google.getCurrentUser(show) end)", ADA);
		assertEquals(ada("account data found", "web-client", "server-client", DRIVE), printed);
	}

	@Test
	public void withNobodySignedInTheAccountJobsReportErrors() throws Exception {
		String printed = run("""
				google.silentSignIn(show)
				google.signOut(show)
				google.disconnect(show)
				google.getCurrentUser(show)
				""", ADA);
		// Only the first two lines are checked by position; the other two results may appear
		// anywhere in the output.
		String[] lines = printed.split("\n");
		assertEquals(printed, "error\ttrue\tcould not connect\tnil\tnil\tnil\tnil\tnil", lines[0]);
		assertEquals(printed, "error\ttrue\tcould not connect\tnil\tnil\tnil\tnil\tnil", lines[1]);
		assertTrue(printed, printed.contains("account data not found\ttrue\tnot signed in\t"));
		// Splitting with limit -1 keeps a trailing empty piece, so the piece count minus one is
		// the number of matches, e.g. one match at the very end gives two pieces.
		assertEquals(printed, 1, printed.split("error\ttrue\tsign in required\t", -1).length - 1);
	}

	@Test
	public void requestScopeGrantsTheScopesAndIsCanceledWithNobodySignedIn() throws Exception {
		String printed = run("""
				google.requestScope(function(e)
					show(e)
					google.signIn(function() google.requestScope(show, {scopes = {drive, calendar}}) end)
				end, {scopes = {calendar}})
				""", ADA);
		String[] lines = printed.split("\n");
		// The first request comes before any sign-in and is expected to be canceled; the second,
		// after signing in, grants drive then calendar in that order.
		assertTrue(printed, lines[0].startsWith("scope request canceled\ttrue\tscope request canceled\t"));
		assertEquals(ada("scope request successful", "web-client", "server-client", DRIVE + " " + CALENDAR), lines[1] + "\n");
	}

	@Test
	public void getFreshTokenGivesANewAccessTokenAndAnErrorWithNobodySignedIn() throws Exception {
		String printed = run("""
				google.getFreshToken(show)
				google.signIn(function() google.getFreshToken(show) end)
				""", ADA);
		// A refreshed token event is expected to carry the id token and access token but a nil
		// email, server auth code and scopes.
		assertEquals("account data not found\ttrue\tnot signed in\tnil\tnil\tnil\tnil\tnil\n"
				+ "token refreshed\tfalse\tnil\tnil\tid-token:web-client:" + ADA + "\tnil\taccess-token:oauth2:profile:" + ADA + "\tnil\n", printed);
	}
}
