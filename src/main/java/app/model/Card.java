/*
 * A word card row: its first text, transcription, comment, sample and gender tags, together with
 * database, lifecycle, cursor binding, copying, matching and timestamp behaviour.
 */
package app.model;

import app.db.Filter;
import app.filter.Gender;
import app.filter.Item;

import java.util.Set;

public interface Card extends Toggleable, CursorBinder, DbEntity, Loader<Card>, Filter<Card>, Matcher2<Card>, Timestamped {
    Item getLangType();

    String getFirstText();

    String getTranscription();

    String getComment();

    Set<Gender> getTags();

    String getSample();

    void setComment(String comment);

    void setFirstText(String text);

    void setSample(String sample);

    void setTags(Set<Gender> tags);

    void setTranscription(String transcription);
}
