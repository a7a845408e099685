/*
 * A search bar view that inflates its layout into itself and reports two events. Pressing Enter in
 * the text field hands the current text to the OnSearchListener, and tapping the cancel button
 * calls the OnBackListener. Listeners are set through setOnClickSearch and setOnClickBack; while
 * one is null its event is ignored. The XML constructors also read hint, gravity and background
 * color from the Search_View styleable into fields.
 */
package com.fenlara.linzhi.BookPageActivity.SearchView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenlara.linzhi.R;

public class BookDetailSearchView extends RelativeLayout {
    private Context context;
    private OnSearchListener searchListener;
    private OnBackListener backListener;
    private EditText searchEdit;
    private LinearLayout searchLayout;
    private ImageView cancelButton;
    private int gravity;
    private String hint;
    private int backgroundColor;

    /**
     * Built from code, so no attributes are read and hint, gravity and backgroundColor keep their
     * field defaults of null and 0.
     */
    public BookDetailSearchView(Context context) {
        super(context);
        this.context = context;
        initListeners();
    }

    public BookDetailSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initListeners();
    }

    public BookDetailSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
        initListeners();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Search_View);
        // The indexes come from R.styleable.Search_View, so they follow its attribute order.
        hint = typedArray.getString(R.styleable.Search_View_searchHint);
        // Defaults apply when an attribute is missing: 112 for gravity and the WHITE color
        // resource for the background.
        gravity = typedArray.getInteger(R.styleable.Search_View_searchGravity, 112);
        backgroundColor = typedArray.getColor(R.styleable.Search_View_searchBackground,
                context.getResources().getColor(R.color.WHITE));
        // The TypedArray is returned to the framework here, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    private void initListeners() {
        // Views are inflated first because the listeners below attach to searchEdit and
        // cancelButton, which are null until then.
        inflateViews();
        searchEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one Enter press, which also sends ACTION_UP, fires
                // onSearch once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    if (searchListener != null){
                        searchListener.onSearch(searchEdit.getText().toString());
                    }
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchEdit.getText().toString();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener!=null){
                    backListener.onBack();
                }
            }
        });

    }

    private void inflateViews() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflating with this as root attaches the layout as children of this view, so the
        // returned rootView is this view itself.
        View rootView = inflater.inflate(R.layout.book_detail_pager_search_layout,this);

        searchEdit = rootView.findViewById(R.id.book_detail_search_edit_text);
        searchLayout = rootView.findViewById(R.id.book_detail_ll);
        cancelButton = rootView.findViewById(R.id.book_detail_search_button_cancle);
    }

    /**
     * Replaces any earlier listener; passing null stops search callbacks.
     */
    public void setOnClickSearch(OnSearchListener searchListener){
        this.searchListener = searchListener;
    }
    public void setOnClickBack(OnBackListener backListener){
        this.backListener = backListener;
    }

}
