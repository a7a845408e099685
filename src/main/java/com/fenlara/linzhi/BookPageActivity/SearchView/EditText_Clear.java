/*
 * A text field that always shows a search icon on the left and shows a clear icon on the right
 * only while it has focus and holds text. Text changes and focus changes both recompute that
 * visibility, and a finger lifted over the clear icon's horizontal band empties the field.
 */
package com.fenlara.linzhi.BookPageActivity.SearchView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenlara.linzhi.R;

@SuppressLint("AppCompatCustomView")
public class EditText_Clear extends EditText {
    private Drawable clearIcon;
    private Drawable searchIcon;

    public EditText_Clear(Context context) {
        super(context);
        initIcons();
    }

    public EditText_Clear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons();
    }

    public EditText_Clear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons();
    }
    /**
     * The drawables load once; setCompoundDrawablesWithIntrinsicBounds gives each one its
     * intrinsic size as bounds, which onTouchEvent later reads as the icon width.
     */
    private void initIcons(){
        clearIcon = getResources().getDrawable(R.drawable.clear_image);
        searchIcon = getResources().getDrawable(R.drawable.search_image);
        setCompoundDrawablesWithIntrinsicBounds(searchIcon,null,null,null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Typing while focused shows the icon, and clearing the text hides it.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Uses the new focused flag rather than hasFocus(), and length() because no text is passed
        // to this callback.
        setClearIconVisible(focused && length() > 0);

    }

    private void setClearIconVisible(boolean visible){

        Drawable icon = visible ? clearIcon : null;
        // The call replaces all four compound drawables at once, so searchIcon is passed again to
        // keep it on the left.
        setCompoundDrawablesWithIntrinsicBounds(searchIcon,null,icon,null);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP :
                // While the clear icon shows, a tap clears the text when x lies between width -
                // paddingRight - iconWidth and width - paddingRight, e.g. width 600, padding 20,
                // icon 48 gives 532 to 580.
                if(getCompoundDrawables()[2] != null){
                    if(event.getX() <=(getWidth()-getPaddingRight()))
                    //控件宽度减去右边到最右边的内边距
                    if(event.getX() >= (getWidth()-getPaddingRight()-clearIcon.getBounds().width())){
                        setText("");
                    }
                }
                break;
        }
        // The event is always passed on, so cursor placement and focus still work after a clear.
        return super.onTouchEvent(event);
    }
}
