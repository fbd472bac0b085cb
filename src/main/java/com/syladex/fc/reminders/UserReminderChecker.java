/*
 * Runs on each user-reminder alarm tick. When the app is not in the foreground and
 * ReminderScheduler reports overdue times, it loads the stored words and shows one notification
 * per overdue time. Each time is then marked as notified so it is not shown again that day. Each
 * notification carries a card pair from pickRandomPair, which first resolves the language pair
 * through recoverLanguages into the instance fields it reads. doWork must load the words list
 * before notifyDueWords runs.
 */
package com.syladex.fc.reminders;

import android.content.Context;
import android.util.Pair;

import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.model.Card;
import app.model.Description;
import app.model.Lesson;
import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.PairSelection;
import app.filter.Selection2;
import app.filter.Slot;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.flashcards.main.MainApplication;

import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class UserReminderChecker{
    private Context context;
    private List<Description> words;
    private Item firstLanguage;
    private Item secondLanguage;
    private boolean isReversed;
    private Selection2 languagePair;

    public UserReminderChecker(Context context) {
        this.context = context;
    }

    private void notifyDueWords() {
        long start = CommonUtils.INSTANCE.currentTimeMillis();
        // The overdue set is computed again here rather than passed in from doWork.
        Set<TimeOfDay> dueReminders = ReminderScheduler.getOverdueReminders();
        Pair<Card, Card> word = null;
        for (TimeOfDay time : dueReminders) {

            // fetch the word pair to display; it may be null
            word = pickRandomPair();
            Logger2.debug("---> loading word time (in millis): " + String.valueOf(CommonUtils.INSTANCE.currentTimeMillis() - start));
            // A null pair still produces a notification, with both cards null.
            ReminderNotifier.showNotification(context.getApplicationContext(), word != null ? word.first : null, word != null ? word.second : null);
            // mark this reminder time as notified
            ReminderScheduler.markNotified(time);
        }
    }

    private DatabaseMigrator getStorage(){
        MainApplication mainApp = (MainApplication)this.context.getApplicationContext();
        DatabaseMigrator preferences = mainApp.getPreferences();
        // The database is checked on every call, including those from collectLanguages and the
        // language fallbacks.
        preferences.checkDatabase(mainApp);
        return preferences;
    }

    private Set<Item> collectLanguages() {
        // As a TreeSet, duplicates across words collapse and iteration follows Item order, which
        // decides the replacement languages chosen in recoverLanguages.
        Set<Item> languages = new TreeSet<>();

        DatabaseMigrator storage = getStorage();
        for (Description word : storage.getWords()) {
            languages.add(word.getLanguage(Slot.FIRST));
            languages.add(word.getLanguage(Slot.SECOND));
        }
        return languages;
    }


    /**
     * Takes the word with the latest start date that contains both current languages
     * and returns the two cards of one of its lessons, picked at random.
     */
    private Pair<Card, Card> pickRandomPair() {
        Pair<Card, Card> cardPair = null;

        if (CommonUtils.INSTANCE.isNotEmptyCollection(this.words)) {
            this.recoverLanguages();

            Item nativeLanguage = AppSettings.getInstance().getNativeLanguage();

            Logger2.debug("---> lang1 : " + this.firstLanguage.getName() + " lang2 : " + this.secondLanguage.getName() + " direction: " + this.isReversed + " native: " + nativeLanguage.getName());

            Description l_word = null;
            // A word is chosen only if its start date is strictly later than the epoch date; among
            // equal latest dates, the first in list order wins.
            long longStartDate = CommonUtils.INSTANCE.getEpochDate().getTime();
            for (Description word : this.words) {
                Selection2 item = word.getLanguagePair();
                // Words with extraStatus zero or below are skipped.
                if(word.getExtraStatus() <= 0) continue;
                if (item.contains(this.firstLanguage) && item.contains(this.secondLanguage)) {
                        long llStartDate = word.getStartDate().getTime();
                        if ( llStartDate > longStartDate) {
                            longStartDate = llStartDate;
                            l_word = word;
                        }
                }
            }
            if (l_word != null) {
                List<Lesson> lessons = l_word.getLessons();
                if (CommonUtils.INSTANCE.isNotEmptyCollection(lessons)) {
                    Selection2 item = l_word.getLanguagePair();
                    Item language = nativeLanguage;
                    // The native language's slot is used when the pair contains it; otherwise the
                    // second language if reversed, else the first.
                    if (!item.contains(nativeLanguage)) {
                        language = isReversed ? secondLanguage : firstLanguage;
                    }
                    Random random = new Random();
                    random.setSeed(CommonUtils.INSTANCE.currentTimeMillis());
                    // The lesson index is drawn from 0 to size - 1.
                    Lesson lesson = lessons.get(random.nextInt(lessons.size()));
                    Slot slot = item.getSlotOf(language);
                    Card word = lesson.getCardFor(slot);
                    Card definition = lesson.getCardFor(slot.flip(true));
                    // The definition card at the flipped slot comes first and is passed as the
                    // notification's first card.
                    cardPair = new Pair<>(definition, word);
                }
            }
        }
        return cardPair;
    }

    private Selection2 recoverLanguages(){
        try {
            Selection2 item = null;
            this.firstLanguage = AppSettings.getInstance().getLanguage(Slot.FIRST);
            this.secondLanguage = AppSettings.getInstance().getLanguage(Slot.SECOND);

            // Languages missing from settings fall back to the defaults, looked up by id.
            if (this.firstLanguage == null) {
                this.firstLanguage = this.getStorage().getDataStore().getTypeById(LanguageCode.DEFAULT_FIRST_LANGUAGE.getId());
            }
            if (this.secondLanguage == null) {
                this.secondLanguage = this.getStorage().getDataStore().getTypeById(LanguageCode.DEFAULT_SECOND_LANGUAGE.getId());
            }
            if (this.firstLanguage != null && this.secondLanguage != null) {
                this.isReversed = AppSettings.getInstance().isReversed() ;
                Set<Item> languageCodeSet = this.collectLanguages();
                if (languageCodeSet.size() > 0) {
                    // Example: the stored words use only A and B while the setting says C. C is
                    // not found, so the first language becomes A, the first in Item order, and is
                    // removed from the set; B, still present, is kept as second.
                    if (!languageCodeSet.remove(this.firstLanguage)) {
                        if (languageCodeSet.isEmpty()) {
                            return null;
                        }
                        Item firstFound = languageCodeSet.iterator().next();
                        languageCodeSet.remove(firstFound);
                        this.firstLanguage = firstFound;
                    }
                    // A second language with the same id as the first is kept. Otherwise, one
                    // absent from the stored words is replaced by the next remaining language, or
                    // by the first language when none remain.
                    if (!(this.firstLanguage.getId() == this.secondLanguage.getId() || languageCodeSet.remove(this.secondLanguage))) {
                        if (!languageCodeSet.isEmpty()) {
                            Item uLanguage = languageCodeSet.iterator().next();
                            languageCodeSet.remove(uLanguage);
                            this.secondLanguage = uLanguage;
                        } else {
                            this.secondLanguage = this.firstLanguage;
                        }
                    }
                }
                // The PairSelection is created once and updated on each call.
                if (null == this.languagePair) {
                    this.languagePair = new PairSelection();
                }
                this.languagePair.setPair(this.firstLanguage, this.secondLanguage);
                this.languagePair.setSwapped(this.isReversed);
                item = this.languagePair;
            }
            return item;
        } catch (Exception e){
            Logger2.error( "UserReminderChecker::recoverLanguages", e );
            // Any failure is logged and yields null, leaving the fields as far as they had been
            // set.
            return null;
        }
    }

    public void doWork() {
        Logger2.debug( "---> UserReminderChecker: tick tick");
        // Nothing is shown while the app is in the foreground; overdue times stay unmarked and can
        // be shown on a later tick that day.
        if(MainApplication.Companion.isForeground()) {
            return;
        }

        try {
            Set<TimeOfDay> dueRems = ReminderScheduler.getOverdueReminders();
            if(!dueRems.isEmpty()) {
                this.words = getStorage().getWords();
                this.notifyDueWords();
            }
        } catch (Exception e){
            Logger2.error( "UserReminderChecker::doWork, Error: ", e);
        }
    }
}
