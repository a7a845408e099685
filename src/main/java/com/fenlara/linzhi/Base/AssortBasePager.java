/*
 * Base for pages built in code. createView runs inside this constructor, before any subclass
 * constructor body, so it must not rely on subclass fields.
 */
package com.fenlara.linzhi.Base;

import android.content.Context;
import android.view.View;

public abstract class AssortBasePager
{
    public final Context context;
    public View view;

    public AssortBasePager(Context context)
    {
        this.context = context;
        view = createView();
    }

    public abstract View createView();

    public void onInit()
    {
    }
}
