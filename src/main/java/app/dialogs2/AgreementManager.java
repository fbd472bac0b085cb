/*
 * Keeps one boolean flag per agreement type in the app's shared settings, set by markAccepted and
 * read by isAccepted and getAgreements. Each constant also supplies the title and message shown
 * for its agreement.
 */
package app.dialogs2;

import android.content.SharedPreferences;

import app.backup2.AppSettings;
import app.flash.interlan.R;
import app.util.Localizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The terms the user has accepted (privacy policy, Google Images, the online dictionaries). Each
 * acceptance is kept in the app's settings under "agreement_" plus the type's name in lower case.
 */
public class AgreementManager {

    public enum AgreementType {
        PRIVACY_POLICY(R.string.agreement_privacy_policy_title, R.string.agreement_privacy_policy_message),
        GOOGLE_IMAGES(R.string.agreement_google_images_title, R.string.agreement_google_images_message),
        YANDEX(R.string.agreement_yandex_title, R.string.agreement_yandex_message),
        MULTITRAN(R.string.agreement_multitran_title, R.string.agreement_multitran_message);

        private final int titleId;
        private final int messageId;

        AgreementType(int titleId, int messageId) {
            this.titleId = titleId;
            this.messageId = messageId;
        }

        public CharSequence getTitle() {
            return Localizer.getInstance().getText(titleId);
        }

        /**
         * The message resource is parsed as HTML, so markup in it is rendered; the title is taken
         * as plain text.
         */
        public CharSequence getMessage() {
            return Localizer.getInstance().getStringFromHtml(messageId);
        }

        String getKey() {
            return "agreement_" + name().toLowerCase(Locale.ROOT);
        }
    }

    private static final AgreementManager service = new AgreementManager();

    public static AgreementManager getService() {
        return service;
    }

    /**
     * Looked up on each call rather than cached, so every read and write goes to the preferences
     * AppSettings holds at that moment.
     */
    private SharedPreferences getPreferences() {
        return AppSettings.getInstance().getPreferences();
    }

    public boolean isAccepted(AgreementType type) {
        // A key never written reads as false, so nothing counts as accepted until markAccepted
        // runs.
        return getPreferences().getBoolean(type.getKey(), false);
    }

    public void markAccepted(AgreementType type) {
        // apply saves to disk in the background, but a following isAccepted already sees true.
        getPreferences().edit().putBoolean(type.getKey(), true).apply();
    }

    /**
     * The accepted agreements, in the order of the type list.
     */
    public List<AgreementType> getAgreements() {
        List<AgreementType> accepted = new ArrayList<>();
        for (AgreementType type : AgreementType.values()) {
            if (isAccepted(type)) {
                accepted.add(type);
            }
        }
        return accepted;
    }
}
