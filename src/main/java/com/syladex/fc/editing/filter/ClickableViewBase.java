package com.syladex.fc.editing.filter;

import android.view.View;

public abstract class ClickableViewBase
  implements View.OnClickListener
{
  protected View view;
  
  public ClickableViewBase(View paramView)
  {
    view = paramView;
  }
}
