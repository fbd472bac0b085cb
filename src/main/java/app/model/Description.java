/*
 * Contract of a category of lessons that can hold child descriptions and belongs to a store. It
 * has two language slots, author, comment and link fields, a visibility state and progress and
 * quality values. It combines statistics summary, database entity, timestamps, persistence and
 * loading.
 */
package app.model;

import app.filter.Item;
import app.filter.Selection2;
import app.filter.Slot;

import com.syladex.fc.statistic.model.StatisticsSummary;

import java.util.Date;
import java.util.List;

public interface Description extends StatisticsSummary, DbEntity, Timestamped, Toggleable, Loader<Description> {
    enum Visibility {
        NORMAL(0),
        HIDED(1);

        private int mId;

        private Visibility(int id) {
            this.mId = id;
        }

        /**
         * Returns the constant whose code matches; an unknown code such as 7 falls back to NORMAL,
         * so the result is never null.
         */
        public static Visibility fromCode(int code) {
            Visibility[] values = values();
            for (Visibility e: values) {
                if (e.getCode() == code)
                    return e;
            }
            return NORMAL;
        }

        public int getCode() {
            return this.mId;
        }
    }

    void addChild(Description desc);

    void addLesson(Lesson lesson);

    boolean isEditable();

    void setEditable(boolean editable);

    void fillLessons(Slot slot, Item itm);

    int getQuality();

    String getAuthor();

    String getComment();

    List<Description> getChildren();

    Description getChild(int index);

    Item getLanguage(Slot slot);

    int getLessonCount();

    List<Lesson> getLessons();

    Lesson getLessonAt(int index);

    String getLink();

    String getLangName(Slot slot);

    Description getRootCategory();

    int getProgress();

    Selection2 getLanguagePair();

    Date getStartDate();

    DataStore getRootStore();

    String getUuidString();

    Visibility getVisibility();

    boolean isRoot();

    void removeChild(Description desc);

    void setAuthor(String author);

    void setComment(String comment);

    void setLangName(Slot slot, String langName);

    void setLink(String link);

    void setTitle(String title);

    void setVisibility(Visibility visibility);

    List<Lesson> getAllLessons();

    int countLessons(boolean onlySelected);

    Lesson getLesson(int index);

    boolean toggleHidden(boolean fill);

    int getExtraStatus();

    void removeLesson(Lesson lesson);

    void refresh2();
}
