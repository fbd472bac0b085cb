/*
 * Sends a Firebase Analytics SELECT_CONTENT event whose CONTENT_TYPE parameter is the name of a
 * ContentType constant. The event is skipped when the content is null, when the application is not
 * a MainApplication, or when that application returns no FirebaseAnalytics instance. Any exception
 * is caught and logged through Logger2, so reporting never interrupts the caller.
 */
package app.dialogs;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syladex.flashcards.main.MainApplication;

import app.util.Logger2;

public class FirebaseEventsHelper {
    public static void logSelectContent(Application application, ContentType selectedContent) {
        try {
            // The null check sits inside the try and returns before any analytics lookup.
            if (selectedContent == null) {
                return;
            }
            if (application instanceof MainApplication) {
                FirebaseAnalytics firebaseAnalytics = ((MainApplication) application).getAnalytics();
                if (firebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    // The enum's toString gives the constant name here, for example
                    // "RATE_US_DIALOG", so renaming a constant changes the value recorded in
                    // analytics.
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, selectedContent.toString());
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            }
        } catch (Exception e) {
            Logger2.logError("FirebaseEventsHelper::selectContent", e);
        }
    }

    /**
     * Only constant names reach analytics, so reordering the constants changes nothing that is
     * reported, while renaming one does.
     */
    public enum ContentType {
        PREMIUM_DIALOG,
        PREMIUM_BUTTON,
        RECOMMEND_DIALOG,
        ASK_CARDS_HELP,

        ADD_WORD_CATEGORY,
        ADD_WORD_WORD,
        ADD_CATEGORY,
        ADD_SUB_CATEGORY,
        IMPORT,
        EXPORT,
        SEND_TO_FRIENDS,
        DELETE_CATEGORIES,
        RESET_STATISTIC,
        MERGE_CATEGORIES,
        MOVE_PARENT_CATEGORIES,
        SELECT_ALL_CATEGORIES,
        SHOW_CATEGORIES,
        HIDE_CATEGORIES,
        BACKUP_IN_FILE,
        RATE_US_FROM_MENU,
        RATE_US_DIALOG,
        RATE_US_LATER,
        RATE_US_FEEDBACK,
        RATE_US_RATE,
        ALREADY_US_RATE,
        TELL_TO_FRIENDS,
        FEEDBACK,
        TELEGRAM,


        SHOW_FAQ,
        STATISTIC_DIALOG,
        GOOGLE_DRIVE_SYNC,

        //add word
        ADD_WORD_LIST,
        ADD_WORD_SUB_LIST,

        //mode changing
        DICT_MODE,
        CATEGORY_MODE,

        //pair changing
        CHANGE_PAIR_CAT,
        CHANGE_PAIR_DICT,

        GET_TRANSLATION,
        GET_TRANSLATION_GOOGLE,
        GET_TRANSLATION_YANDEX,

        RATE_US_DIALOG_2,
        RATE_US_LATER_2,
        RATE_US_FEEDBACK_2,
        RATE_US_RATE_2,
        RATE_US_DIALOG_3,
        RATE_US_LATER_3,
        RATE_US_FEEDBACK_3,
        RATE_US_RATE_3,

        LIKE_US_DIALOG,
        LIKE_US_LATER,
        LIKE_US_FEEDBACK,
        LIKE_US_RATE,

        LIKE_US_DIALOG_SECOND_TRY,
        LIKE_US_LATER_SECOND_TRY,
        LIKE_US_FEEDBACK_SECOND_TRY,
        LIKE_US_RATE_SECOND_TRY,
        LIKE_US_ALREADY_RATE_SECOND_TRY,

        LIKE_US_DIALOG_THIRD_TRY,
        LIKE_US_LATER_THIRD_TRY,
        LIKE_US_FEEDBACK_THIRD_TRY,
        LIKE_US_RATE_THIRD_TRY,
        LIKE_US_ALREADY_RATE_THIRD_TRY
    }
}
