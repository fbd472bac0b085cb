/*
 * Builds and posts the app's two reminder notifications: one showing a single card, and one
 * summing up due spaced-repetition categories. The private helpers wrap text in color, bold or
 * size spans, and return CommonUtils' empty string for null or empty input. Both public methods
 * register the same channel on API 26 and later before building. Both use a content intent that
 * opens MainActivity and a builder that cancels itself when tapped. The two notifications use
 * different IDs, so posting one never replaces the other.
 */
package com.syladex.fc.reminders;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import app.backup2.AppSettings;
import app.dialogs.TextFormatHelper;
import app.flash.interlan.R;
import app.model.Card;
import app.model.ItemList;
import app.model.Lesson;
import app.util.CommonUtils;
import app.util.Localizer;

import com.syladex.flashcards.main.MainActivity;

import java.util.List;

public class ReminderNotifier {

    /**
     * Spans the whole text with the given color. Null or empty input returns the shared empty
     * string, so callers can concatenate the result without null checks.
     */
    private static CharSequence colorize(CharSequence charSequence, Integer num) {
        if (CommonUtils.instance.isNotNullOrEmpty(charSequence)) {
            SpannableString spannableString = new SpannableString(charSequence);
            spannableString.setSpan(new ForegroundColorSpan(num.intValue()), 0, charSequence.length(), 0);
            return spannableString;
        }
        return CommonUtils.instance.getEmptyString();
    }

    private static CharSequence bold(CharSequence charSequence) {
        if (CommonUtils.instance.isNotNullOrEmpty(charSequence)) {
            SpannableString spannableString = new SpannableString(charSequence);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, charSequence.length(), 0);
            return spannableString;
        }
        return CommonUtils.instance.getEmptyString();
    }

    /**
     * Tints the card's first text with colorForText. A null card gives the empty string.
     */
    private static CharSequence primaryText(Context context, Card card) {
        if (card != null) {
            return colorize(card.getFirstText(), CommonUtils.instance.getColor(context, R.color.colorForText));
        }
        return CommonUtils.instance.getEmptyString();
    }

    /**
     * Uses the card's first text like primaryText, but tinted with colorForSecondaryText. A null
     * card gives the empty string.
     */
    private static CharSequence secondaryText(Context context, Card card) {
        if (card != null) {
            return colorize(card.getFirstText(), CommonUtils.instance.getColor(context, R.color.colorForSecondaryText));
        }
        return CommonUtils.instance.getEmptyString();
    }

    /**
     * Example: transcription "abc" becomes "[abc]", 5 characters, shrunk to 0.9 size and tinted. An
     * empty transcription gives the empty string.
     */
    private static CharSequence composeDetails(Context context, Card card) {
        if (card != null && !CommonUtils.instance.isEmpty(card.getTranscription())) {
            String str = "[" + card.getTranscription() + "]";
            SpannableString spannableString = new SpannableString(str);
            int color = CommonUtils.instance.getColor(context, R.color.colorForDisabledText);
            spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, str.length(), 33);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, str.length(), 0);
            return spannableString;
        }
        return CommonUtils.instance.getEmptyString();
    }

    /**
     * Builds "primary[ tags][ [details]]". Tags are appended only when present, and details only
     * when the transcription is non-empty.
     */
    private static CharSequence composeBody(Context context, Card card) {
        if (card != null) {
            // This evaluates to false whenever the card has two or more tags, so the single-tag
            // formatting below is only reachable with exactly one tag.
            boolean shouldShowTranslation = shouldShowTranslation(card);
            boolean hasTags = !CommonUtils.instance.isCollectionEmpty(card.getTags());
            CharSequence primaryText = primaryText(context, card);
            // True only for exactly one tag with the setting on. In that case the plain colored
            // text is replaced by TextFormatHelper's rendering of the same first text.
            if (hasTags && shouldShowTranslation) {
                primaryText = TextFormatHelper.colorTextIfSingle(card.getFirstText(), card.getTags(), TextFormatHelper.isNativeFieldsHidden(card.getLangType()), shouldShowTranslation);
            }
            // The gender names are appended for any non-empty tag list, including lists of several
            // tags, where translation is reported as not shown.
            if (hasTags) {
                primaryText = TextUtils.concat(primaryText, " ", TextFormatHelper.joinGenderNames(card.getTags(), card.getLangType(), TextFormatHelper.isNativeFieldsHidden(card.getLangType()), shouldShowTranslation));
            }
            // The transcription is tested again here because composeDetails would return an empty
            // string anyway; the test avoids a trailing space.
            return !CommonUtils.instance.isEmpty(card.getTranscription()) ? TextUtils.concat(primaryText, " ", composeDetails(context, card)) : primaryText;
        }
        return CommonUtils.instance.getEmptyString();
    }

    private static boolean shouldShowTranslation(Card card) {
        // True when SHOW_TRANSLATION is enabled and the card has zero or one tag. For example,
        // with the setting on, one tag gives true and two tags give false.
        return AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.SHOW_TRANSLATION) && !(!CommonUtils.instance.isCollectionEmpty(card.getTags()) && card.getTags().size() != 1);
    }

    public static void showNotification(Context context, Card card, Card card2) {
        // Unlike showSpacedNotifications, this method has no null check on the manager before the
        // channel is created or the notification is posted.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("syladex_notification_channel", "syladex_notification_channel", 3));
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(268468224);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 134217728);
        new NotificationCompat.Builder(context, "syladex_notification_channel").setContentIntent(activity);
        // These localized no-words texts stay in place when card is null. A null card2 with a
        // non-null card gives an empty body instead.
        CharSequence secondaryText = Localizer.getInstance().getString(R.string.notifications_no_words_label);
        CharSequence title = Localizer.getInstance().getString(R.string.notifications_no_words_title);
        // The title comes from the first card, with its tags and transcription. The body is taken
        // from card2.
        if (card != null) {
            title = composeBody(context, card);
            secondaryText = secondaryText(context, card2);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "syladex_notification_channel").setContentIntent(activity).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(secondaryText)).setColor(CommonUtils.instance.getColor(context, R.color.colorPrimary)).setDefaults(-1).setPriority(1);
        int sdkVersion = Build.VERSION.SDK_INT;
        // Only below API 29 is secondaryText also passed to setContentText on the builder, in addition to the
        // big-text style.
        if (sdkVersion < 29) {
            builder.setContentText(secondaryText);
        }
        if (card != null) {
            // The parent is cast to Lesson, so a card whose parent is another type throws
            // ClassCastException here.
            Lesson lesson = (Lesson) card.getParent();
            if (lesson != null && lesson.getItemList() != null) {
                ItemList itemList = lesson.getItemList();
                if (itemList.getSize() > 0) {
                    builder.setLargeIcon(itemList.getValue(0).getBitmap());
                }
                // The item list is cleared whenever it exists, even when it was empty and no large
                // icon was set.
                itemList.clear();
            }
        }
        // ID 1001 means each call replaces the previous single-card notification while it is still
        // shown.
        notificationManager.notify(1001, builder.build());
    }

    /**
     * Posts one summary of the given categories. The title is fixed, and the collapsed text gives
     * the total word count and the category count. The expanded text adds one bold line per
     * category.
     */
    public static void showSpacedNotifications(Context context, List<SpacedReminderChecker.CategoryInfo> list) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // Without a manager the method returns before building anything, so no notification is
        // posted.
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("syladex_notification_channel", "syladex_notification_channel", 3));
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(268468224);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 134217728);
        new NotificationCompat.Builder(context, "syladex_notification_channel").setContentIntent(activity);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "syladex_notification_channel").setContentIntent(activity).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true).setColor(CommonUtils.instance.getColor(context, R.color.colorPrimary)).setDefaults(-1).setPriority(1);
        Localizer localizer = Localizer.getInstance();
        CommonUtils commonUtils = CommonUtils.instance;
        int color = commonUtils.getColor(context, R.color.colorForSecondaryText);
        CharSequence categoriesText = "";
        int totalWords = 0;
        // For example, categories A with 3 words and B with 5 words give totalWords 8 and two
        // lines, "A" and "B", each followed by its plural tail.
        for (SpacedReminderChecker.CategoryInfo categoryInfo : list) {
            totalWords += categoryInfo.getNumberOfWord();
            // The separator goes before every line except the first, so no blank line leads or
            // trails the list.
            if (categoriesText.length() > 0) {
                categoriesText = TextUtils.concat(categoriesText, System.lineSeparator());
            }
            categoriesText = TextUtils.concat(categoriesText, bold(categoryInfo.getDisplayName()), " ", Localizer.getInstance().getQuantityText(R.plurals.spaced_notifications_tail_text, categoryInfo.getNumberOfWord(), Integer.valueOf(categoryInfo.getNumberOfWord())));
        }
        String title = Localizer.getInstance().getString(R.string.spaced_notifications_title);
        // The category count chooses the plural form of the second label, which is then embedded
        // in the first label alongside the word total.
        CharSequence categoriesLabel = localizer.getQuantityText(R.plurals.spaced_notifications_label_second, list.size(), Integer.valueOf(list.size()));
        CharSequence summary = colorize(localizer.formatQuantityText(R.plurals.spaced_notifications_label_first, totalWords, Integer.valueOf(totalWords), categoriesLabel), color);
        // An empty list still posts a notification: total 0, an empty category block, and the
        // summary followed by two line separators.
        CharSequence bigText = TextUtils.concat(summary, System.lineSeparator(), System.lineSeparator(), colorize(categoriesText, Integer.valueOf(color)));
        builder.setContentTitle(title);
        builder.setContentText(summary);
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(bigText));
        // ID 1002 means a newer summary replaces the previous one instead of stacking.
        notificationManager.notify(1002, builder.build());
    }
}
