/*
 * Answers whether a typed string equals the first text of a card already held in a description
 * tree, for use as an InputValidator. validate picks one of two searches: with group mode on and a
 * root store available, it scans every description whose language pair contains both selected
 * keys, otherwise it searches the whole tree above the given root. Each search walks lessons depth
 * first, compares trimmed, lower-cased text and stops at the first hit. The lesson set through
 * setCurrentItem is skipped, so an item being edited never matches itself.
 */
package com.syladex.fc.editing.filter;

import app.filter.Selection2;
import app.filter.Slot;
import app.model.Card;
import app.model.DataStore;
import app.model.Description;
import app.model.Lesson;

import com.syladex.fc.editing.callbacks.InputValidator;

import java.util.Iterator;

public class WordFilter
	implements InputValidator
{
	  protected Slot settings;
	  protected boolean reverse;
	  protected Description root;
	  protected Selection2 keys;
	  protected boolean enabled = true;
	  protected boolean useGroups = false;
	  protected Lesson current = null;
	  protected DataStore groups;
	  
	  public WordFilter(Description root, Slot settings, Selection2 paramLanguageFilter, boolean reverse)
	  {
	    this.root = root;
	    this.settings = settings;
	    this.reverse = reverse;
	    keys = paramLanguageFilter;
	    // The store is fetched only for a root that has a parent; otherwise groups stays null and
	    // validate uses the single-tree search even when group mode is on.
	    if (this.root != null) {
	      if (this.root.getParent() != null) {
	        groups = this.root.getRootStore();
	      }
	    }
	  }
	  
	  /**
	   * Checks this node's own lessons first, then recurses into each child, returning true at the
	   * first match and false when the subtree is null or has none.
	   */
	  private boolean matchesInTree(Description description, String str)
	  {
	    if (description != null)
	    {
	      int dataIdx = 0;
	      while (dataIdx < description.getLessonCount())
	      {
	        Lesson lesson = description.getLessonAt(dataIdx);
	        boolean isCurrentItem;
	        // Lessons are matched to the current item by id rather than by reference, so a
	        // different Lesson object with the same id is also skipped.
	        if ((current != null) && (lesson != null) && (current.getId() == lesson.getId()))
	        {
	          isCurrentItem = true;
	        }
	        else
	        {
	          isCurrentItem = false;
	        }
	        if ((lesson != null) && (!isCurrentItem))
	        {
	          // The card side comes from settings.flip(reverse), so the reverse flag given to the
	          // constructor decides which side's first text is compared.
	          Card card = lesson.getCardFor(settings.flip(reverse));
	          if (card != null)
	          {
	            // Both sides are trimmed and lower-cased, so " Haus " typed against a stored
	            // "haus" counts as a match.
	            String dbFirstString = card.getFirstText().trim().toLowerCase();
	            String currentString = str.trim().toLowerCase();
	            if (dbFirstString.equals(currentString)) {
	              return true;
	            }
	          }
	        }
	        dataIdx++;
	      }
	      Iterator iterator = description.getChildren().iterator();
	      for (;;)
	      {
	        if (!iterator.hasNext()) {
	          break;
	        }
	        Description childNode = (Description)iterator.next();
	        boolean hasChild = matchesInTree(childNode, str);
	        if (hasChild) {
	          return hasChild;
	        }
	      }
	    }
	    return false;
	  }

	  @Override
	  public boolean validate(String paramString)
	  {
	    // A disabled filter reports no match for every input.
	    if (enabled) {
	      if ((useGroups) && (groups != null)) {
	        return matchesInGroups(paramString);
	      }
	      return matchesInNode(root, paramString);
	    }
	    return false;
	  }
	  
	  protected boolean matchesInNode(Description description, String str)
	  {
	    if (description != null)
	    {
	      // The search starts at the root category, not at the node passed in, so a match anywhere
	      // in the node's whole tree counts.
	      Description parent = description.getRootCategory();
	      boolean childInheritParent = matchesInTree(parent, str);
	      if (childInheritParent) {
	        return true;
	      }
	    }
	    return false;
	  }
	  
	  protected boolean matchesInGroups(String paramString)
	  {
	    if (groups != null)
	    {
	      Iterator localIterator = groups.getDescriptions().iterator();
	      while (localIterator.hasNext())
	      {
	        Description localDescription = (Description)localIterator.next();
	        // Only descriptions whose language pair contains both adjacent items of the key
	        // selection are searched; the rest are skipped without looking at their lessons.
	        if ((localDescription.getLanguagePair().containsBoth(keys.getAdjacentItem(Slot.FIRST), keys.getAdjacentItem(Slot.SECOND))) && 
	          (matchesInNode(localDescription, paramString))) {
	          return true;
	        }
	      }
	    }
	    return false;
	  }
	  
	  public void setEnabled(boolean paramBoolean)
	  {
	    enabled = paramBoolean;
	  }
	  
	  public void setUseGroups(boolean paramBoolean)
	  {
	    useGroups = paramBoolean;
	  }
	  
	  public void setCurrentItem(Lesson paramLesson)
	  {
	    current = paramLesson;
	  }
}
