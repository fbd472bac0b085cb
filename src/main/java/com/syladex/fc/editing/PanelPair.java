/*
 * Groups the two EditorPanels of one card by Slot, together with the card's view and its lesson.
 * The constructor links each panel back to this pair. That link enables getOtherPanel, the
 * focus-loss error call and the text watcher's lesson lookup. Incoming images always go to the
 * SECOND slot's picker.
 */
package com.syladex.fc.editing;

import android.graphics.Bitmap;
import android.view.View;

import app.filter.Slot;
import app.model.Lesson;

import com.syladex.fc.editing.filter.WordVariants;
import com.syladex.fc.editing.image.ImageSource;

import pl.aprilapps.easyphotopicker.g_2;

import java.util.HashMap;
import java.util.Map;

public class PanelPair {
  public View view;
  
  public HashMap<Slot, EditorPanel> panels;
  
  public Lesson dataSource;
  
  /**
   * Panels are linked during construction, so they cannot reach the pair before this runs.
   */
  public PanelPair(View paramView, HashMap<Slot, EditorPanel> paramHashMap, Lesson paramLesson) {
    this.view = paramView;
    this.panels = paramHashMap;
    this.dataSource = paramLesson;
    for (EditorPanel editorPanel : paramHashMap.values())
      editorPanel.setPanelPair(this); 
  }
  
  /**
   * Compares by identity against each panel's picker; a null picker is never contained.
   */
  public boolean containsPanel(ImagePickerView imageEditPanel) {
    if (imageEditPanel != null)
      for (EditorPanel editorPanel : this.panels.values()) {
        if (editorPanel.isImageOwner(imageEditPanel))
          return true; 
      }  
    return false;
  }
  
  /**
   * Reads both panels' trimmed word text only when a picker is given; with null, an empty
   * WordVariants is returned.
   */
  public WordVariants buildResult(ImagePickerView imageEditPanel) {
    WordVariants wordVariants = new WordVariants();
    if (imageEditPanel != null) {
      wordVariants.putWord(WordVariants.IndexType.FIRST, ((EditorPanel)this.panels.get(Slot.FIRST)).getTranslationText());
      wordVariants.putWord(WordVariants.IndexType.SECOND, ((EditorPanel)this.panels.get(Slot.SECOND)).getTranslationText());
    } 
    return wordVariants;
  }
  
  public Map<Slot, EditorPanel> getPanels() {
    return this.panels;
  }
  
  /**
   * A panel outside this pair yields null. Otherwise it returns SECOND for the FIRST panel and
   * FIRST for anything else.
   */
  public EditorPanel getOtherPanel(EditorPanel panel) {
    if (this.panels.containsValue(panel))
      return (this.panels.get(Slot.FIRST) == panel) ? (EditorPanel)this.panels.get(Slot.SECOND) : (EditorPanel)this.panels.get(Slot.FIRST); 
    return null;
  }
  
  public void setImage(final Bitmap image, final ImageSource source) {
    // A null bitmap is ignored, so an existing image is kept.
    if (image == null)
      return; 
    ImagePickerView imageEditPanel = ((EditorPanel)this.panels.get(Slot.SECOND)).getImagePanel();
    if (imageEditPanel != null)
      imageEditPanel.setBitmap(image, source); 
  }
  
  public void setPhotos(g_2[] files, ImageSource source) {
    // Only the first entry is used, passing what its a() returns together with the source.
    if ((files != null) && (files.length > 0)) {
      ImagePickerView imageEditPanel = ((EditorPanel)this.panels.get(Slot.SECOND)).getImagePanel();
      if (imageEditPanel != null)
        imageEditPanel.setImageFile(files[0].a(), source); 
    } 
  }
  
  public void releaseAll() {
    for (EditorPanel editorPanel : this.panels.values())
      editorPanel.release(); 
  }
}
