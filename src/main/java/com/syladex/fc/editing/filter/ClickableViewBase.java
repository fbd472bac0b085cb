/*
 * Abstract base that joins a click listener with DismissHandler and keeps the view subclasses work
 * on; onClick and dismiss are left to subclasses.
 */
package com.syladex.fc.editing.filter;

import android.view.View;

import com.syladex.fc.editing.DismissHandler;

public abstract class ClickableViewBase
  implements View.OnClickListener, DismissHandler
{
  protected View view;
  
  public ClickableViewBase(View paramView)
  {
    view = paramView;
  }
}
