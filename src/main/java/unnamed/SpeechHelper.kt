/*
 * One text-to-speech engine for the app's spoken prompts. Pitch, rate and language given before the
 * engine is ready are applied once it is; speak is ignored until then.
 */
package unnamed

import android.speech.tts.TextToSpeech
import java.util.Locale

class SpeechHelper private constructor() : TextToSpeech.OnInitListener {
    private var engine: TextToSpeech? = TextToSpeech(AppContext.getContext(), this)
    private var ready = false
    private var pitch = 1.0f
    private var rate = 1.0f
    private var language: Locale = Locale.getDefault()

    override fun onInit(status: Int) {
        ready = status == TextToSpeech.SUCCESS
        if (ready) {
            engine?.setPitch(pitch)
            engine?.setSpeechRate(rate)
            engine?.language = language
        }
    }

    fun setPitch(pitch: Float) {
        this.pitch = pitch
        if (ready) engine?.setPitch(pitch)
    }

    fun setSpeechRate(rate: Float) {
        this.rate = rate
        if (ready) engine?.setSpeechRate(rate)
    }

    fun setLanguage(locale: Locale) {
        language = locale
        if (ready) engine?.language = locale
    }

    /** Speaks the text, replacing what is being spoken; the tag names the utterance. */
    fun speak(tag: String?, text: String) {
        if (ready) engine?.speak(text, TextToSpeech.QUEUE_FLUSH, null, tag)
    }

    /** Speaks the text after what is already queued; the tag names the utterance. */
    fun announce(tag: String?, text: String) {
        if (ready) engine?.speak(text, TextToSpeech.QUEUE_ADD, null, tag)
    }

    fun stop() {
        engine?.stop()
    }

    /** Releases the engine; the next getInstance starts a new one. */
    fun shutdown() {
        engine?.shutdown()
        engine = null
        ready = false
        instance = null
    }

    companion object {
        private var instance: SpeechHelper? = null

        @JvmStatic
        fun getInstance(): SpeechHelper {
            return instance ?: SpeechHelper().also { instance = it }
        }
    }
}
