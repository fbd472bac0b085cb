/*
 * Shows a series of new-feature dialogs after the installed version code rises. The constructor
 * pairs each settings version with a feature to announce. check reads the installed version and,
 * if a previous one was stored, collectFeatures queues every feature whose version lies in
 * (previous, current]. showNextFeature pops the queue head into a dialog whose callback calls
 * showNextFeature again, so dialogs appear one after another until the queue is empty. check then
 * stores the current version.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;

import app.flash.interlan.R;

import app.backup2.AppSettings;
import app.backup2.AppSettings.PreferenceKey;
import app.ui.dialog.NewFeaturesDialog;
import app.update.version.SettingsVersion;
import app.util.CommonUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewFeaturesChecker {

    /**
     * Features paired with the version code at which they become announceable; scanned in
     * insertion order, so that order is also the display order.
     */
    private final List<Pair<SettingsVersion, NewFeaturesDialog.FeatureInfo>> featureList;
    /**
     * Starts as CURRENT's code; check replaces it with the installed version code, or FALLBACK's
     * code when that lookup yields null.
     */
    private Integer currentVersion;
    private AppSettings prefs;
    private Logger logger;
    private Activity activity;
    /**
     * Features still waiting to be shown, filled by collectFeatures and drained from the front by
     * showNextFeature.
     */
    private final List<NewFeaturesDialog.FeatureInfo> pendingFeatures;

    public NewFeaturesChecker(Activity activity, AppSettings prefs, Logger logger) {
        this.featureList = new ArrayList<>();
        this.pendingFeatures = new ArrayList<>();
        this.currentVersion = SettingsVersion.CURRENT.getCode();
        this.activity = activity;
        this.prefs = prefs;
        this.logger = logger;

        this.featureList.add(
                Pair.create(
                        SettingsVersion.SAF_SUPPORT,
                        new NewFeaturesDialog.FeatureInfo(
                                R.layout.feature_auto_translations,
                                R.string.feature_xlsx_support_caption,
                                R.string.feature_saf_text,
                                true)));

        this.featureList.add(
                Pair.create(
                        SettingsVersion.SUBSCRIPTION,
                        new NewFeaturesDialog.FeatureInfo(
                                R.layout.feature_auto_translations,
                                R.string.feature_improve_support_caption,
                                R.string.feature_subscription_text,
                                true)));

        this.featureList.add(
                Pair.create(
                        SettingsVersion.LEITNER_SYSTEM,
                        new NewFeaturesDialog.FeatureInfo(
                                R.layout.feature_auto_translations,
                                R.string.feature_xlsx_support_caption,
                                R.string.feature_leitner_system_text,
                                true)));

        this.featureList.add(
                Pair.create(
                        SettingsVersion.YANDEX_DICTIONARY,
                        new NewFeaturesDialog.FeatureInfo(
                                R.layout.feature_auto_translations,
                                R.string.feature_xlsx_support_caption,
                                R.string.feature_yandex_dictionary_text,
                                true)));
        
        this.featureList.add(
                Pair.create(
                        SettingsVersion.GOOGLE_DRIVE,
                        new NewFeaturesDialog.FeatureInfo(
                                R.layout.feature_auto_translations,
                                R.string.feature_xlsx_support_caption,
                                R.string.feature_google_drive_text,
                                true)));
    }

    public void check() {
        try {

            // CURRENT's code is passed as a second argument; if the call still returns null, the
            // FALLBACK code below is used instead.
            this.currentVersion = CommonUtils.instance.getVersionCode(this.activity, SettingsVersion.CURRENT.getCode());
            if(this.currentVersion == null){
                this.currentVersion = SettingsVersion.FALLBACK.getCode();
            }

            // Features are only announced when a previous version was recorded
            if(prefs.contains(PreferenceKey.LAST_VERSION_CODE)) {
                Integer previousVersion = prefs.getInt(PreferenceKey.LAST_VERSION_CODE, currentVersion);
                collectFeatures(previousVersion, currentVersion);
            }

            // Written even when nothing was recorded before, so a first run announces nothing but
            // the next run has a baseline; if an earlier step throws, this write is skipped and
            // the error is only logged.
            prefs.putInt(PreferenceKey.LAST_VERSION_CODE, currentVersion);

        } catch (Exception e) {
            logger.error("NewFeaturesChecker::check, error: " + e.getMessage(), e);
        }
    }

    protected void collectFeatures(Integer previousVersion, Integer currentVersion) {
        // Clearing first makes a repeated call replace any features still queued instead of
        // appending to them.
        pendingFeatures.clear();

        for(Pair<SettingsVersion, NewFeaturesDialog.FeatureInfo> pair : featureList) {
            Integer featureVersion = pair.first.getCode();

            // Lower bound exclusive, upper inclusive: with previous 5 and current 7, codes 6 and 7
            // qualify, while 5 and 8 do not.
            if(previousVersion < featureVersion && currentVersion >= featureVersion) {
                pendingFeatures.add(pair.second);
            }
        }

        // Only the first dialog opens here; later ones are opened from each dialog's callback, and
        // an empty queue shows nothing.
        showNextFeature();
    }

    protected void showNextFeature() {
        if(pendingFeatures.size() > 0) {
            NewFeaturesDialog.FeatureInfo feature = pendingFeatures.get(0);
            // Removed before showing so the callback's next call moves on to the following feature
            // instead of repeating this one.
            pendingFeatures.remove(0);

            showFeature(feature);
        }
    }

    protected void showFeature(NewFeaturesDialog.FeatureInfo feature) {
        Dialog dialog = NewFeaturesDialog.showNewFeatures(activity, feature, CommonUtils.instance.getTypedValue(activity, R.dimen.featurePopupDialogSize).getFloat(), new NewFeaturesDialog.FeatureCallback() {
            @Override
            public void onAction(NewFeaturesDialog.FeatureAction result) {
                // The action is ignored; every outcome advances the queue, and the chain stops
                // once showNextFeature finds it empty.
                showNextFeature();
            }
        });

        dialog.show();
    }
}
