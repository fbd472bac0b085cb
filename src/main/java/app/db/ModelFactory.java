/*
 * Concrete StorageFactory that returns this package's database-backed model types. Each create
 * method builds a new instance of the matching class behind its model interface. Callers that go
 * through StorageFactory.getInstance(), as WordPair does for cards and item lists, get these types
 * when this factory is the installed one.
 */
package app.db;

import android.graphics.Bitmap;

import app.model.Card;
import app.model.DataStore;
import app.model.Description;
import app.model.ItemList;
import app.model.Lesson;
import app.model.ObjectAction;
import app.model.ObjectActionEntry;
import app.model.ObjectActionLog;
import app.model.StorageFactory;
import app.model.Thumbnail;

public class ModelFactory extends StorageFactory {

    @Override
    public Description createDescription() {
        return new StudyEntry();
    }


    @Override
    public DataStore createStore(String catalogName) {
        return new DbCatalog(catalogName);
    }


    @Override
    public ItemList createItemList() {
        return new MediaImage();
    }


    @Override
    public Thumbnail createThumbnail(Bitmap bitmap) {
        // Unlike the other methods, the thumbnail needs its bitmap set before it is returned.
        ImageFrame frame = new ImageFrame();
        frame.setBitmap(bitmap);
        return frame;
    }


    @Override
    public ObjectAction createCollector() {
        return new ObjectActionEntry();
    }


    @Override
    public ObjectActionLog createTimer() {
        return new ObjectActionLogStore();
    }


    @Override
    public Lesson createLesson() {
        return new WordPair();
    }


    @Override
    public Card createCard() {
        return new WordEntry();
    }


    @Override
    public Card createCardFrom(String firstText, String transcription, String comment, String sample) {
        return new WordEntry(firstText, transcription, comment, sample);
    }

}
