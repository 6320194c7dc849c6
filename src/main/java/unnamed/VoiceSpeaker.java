/*
 * Speaks text through the platform TextToSpeech engine at 0.8 speed. The engine reports readiness
 * through onInit, which checks for a usable voice locale and sets the AppState menu flag; on
 * failure it offers a dialog. Text passed to speak before that is held and spoken once init
 * succeeds, after localizeDecimal converts it for the engine's locale.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.zalvaren.fc10bapro.R;

import java.util.Locale;

public class VoiceSpeaker implements TextToSpeech.OnInitListener {

    private Context context;
	private TextToSpeech speech = null;
	private boolean ready = false;
	private String pendingText = null;
	private Locale locale = null;

    public VoiceSpeaker(Context context) {

        if (speech != null) {
            return;
        }

        this.context = context;

        speech = new TextToSpeech(context, this);
        speech.setSpeechRate(0.8f);

	}

	@Override
	public void onInit(int status) {
		if (status != TextToSpeech.SUCCESS) {
			AppState.setMenuAllowed(false);
			showVoiceOfferDialog();
			return;
		}

		locale = resolveLocale();
		boolean languageSet = false;

		if (locale != null) {
			int result = speech.setLanguage(locale);
			languageSet = true;

			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				languageSet = false;
			}
		}

		// A null locale, or one the engine rejects for missing data or lack of support, counts as
		// failure.
		if (!languageSet || locale == null) {
			AppState.setMenuAllowed(false);
			showVoiceOfferDialog();
		} else {
			AppState.setMenuAllowed(true);
			ready = true;
			if (pendingText != null) {
				// The pending text is stored raw and localized only here, because the locale is
				// still null before init.
				speakText(NumberFormatter.localizeDecimal(pendingText, locale));
				pendingText = null;
			}
		}
	}

	private Locale resolveLocale() {
		Locale resolved = null;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				resolved = speech.getVoice().getLocale();
			} else {
				resolved = speech.getLanguage();
			}
		} catch (Exception ignored) {
			// Any exception from the first lookup falls back to getLanguage; if that also throws,
			// null is returned and onInit treats it as failure.
			try {
				resolved = speech.getLanguage();
			} catch (Exception ignored2) {
			}
		}

		return resolved;
	}

	private void speakText(String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			speakModern(text);
		} else {
			speakLegacy(text);
		}
	}

	private void showVoiceOfferDialog() {
        final EnhancedDialogFragment dialog = new EnhancedDialogFragment();
		dialog.setTitleRes(R.string.voice_offer_title);
		dialog.setContentRes(R.string.voice_offer_message);
		dialog.setButtonText(R.string.ok);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The constructor's context must be an Activity for this cast.
        dialog.show(((Activity) context).getFragmentManager(), null);

	}

	@SuppressWarnings("deprecation")
	private void speakLegacy(String text) {
		// QUEUE_FLUSH drops anything queued or playing, so each new text interrupts the previous
		// one.
		speech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	@TargetApi(21)
	private void speakModern(String text) {
		speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}

	public void shutdown() {
		if (speech != null) {
			speech.stop();
			speech.shutdown();
			speech = null;
		}
	}

	public void speak(String text) {
        if (AppState.isMenuVisible()==false) {
            return;
        }
        if (ready) {
            speakText(NumberFormatter.localizeDecimal(text, locale));
        } else {
            // Only the latest text is kept; an earlier pending one is overwritten.
            pendingText = text;
        }
    }
}
