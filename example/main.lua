-- A short Corona app that uses every plugin and prints each event.

local function describe(value)
	if type(value) ~= "table" then
		return tostring(value)
	end
	local parts = {}
	for k, v in pairs(value) do
		parts[#parts + 1] = tostring(k) .. "=" .. describe(v)
	end
	table.sort(parts)
	return "{" .. table.concat(parts, ", ") .. "}"
end

-- textToSpeech: speak once the engine is ready, then pause and resume.
local tts = require("plugin.textToSpeech")
local resumed = false
tts.init(function(event)
	print("textToSpeech", describe(event))
	if event.phase == "init" then
		print("voices", describe(tts.getVoices()))
		tts.speak("Hello there. How are you?", {rate = 1.5, pitch = 0.8, language = "fr", volume = 0.5})
		print("isSpeaking", tts.isSpeaking())
	elseif event.phase == "finished" and not resumed then
		resumed = true
		tts.pause()
		tts.resume()
	elseif event.phase == "finished" then
		tts.stop()
	end
end)

-- googleSignIn: each job in turn, the next one starting after the first event of the last.
local google = require("plugin.googleSignIn")
local drive = "https://www.googleapis.com/auth/drive.file"
local calendar = "https://www.googleapis.com/auth/calendar"
google.init({android = {clientId = "web-client", serverClientId = "server-client", scopes = {drive}, hostedDomain = "example.com"}})
local steps = {
	function(f) google.signIn(f) end,
	function(f) google.silentSignIn(f) end,
	function(f) google.getCurrentUser(f) end,
	function(f) google.requestScope(f, {scopes = {calendar}}) end,
	function(f) google.getFreshToken(f) end,
	function(f) google.signOut(f) end,
	function(f) google.signIn("web-client", "example.com", {calendar}, f) end,
	function(f) google.signIn({clientID = "web-client", scopes = {drive}, listener = f}) end,
	function(f) google.disconnect(f) end,
}
local function nextStep()
	local step = table.remove(steps, 1)
	if step then
		local done = false
		step(function(event)
			print("googleSignIn", describe(event))
			if not done then
				done = true
				nextStep()
			end
		end)
	end
end
nextStep()

-- reviewPopUp: the fake manager, whose flow shows nothing.
local review = require("plugin.reviewPopUp")
review.init(function(event)
	print("reviewPopUp", describe(event))
	review.show(function(shown)
		print("reviewPopUp show", describe(shown))
	end)
end, true)

-- google.iap.v3: the billing stand-in, where nothing is paid.
local store = require("plugin.google.iap.v3")
store.init(function(event)
	print("store", describe(event))
end)
store.purchase("coins_100")
