/*
 * Builds a search bar and a history list in code and keeps the history in a local SQLite table.
 * Every change to the typed text refilters the history through queryRecords. Enter, the keyboard's
 * search action and a tap on a history entry all go through search, which stores the trimmed text,
 * hides the history and calls the OnSearchListener. The clear button empties the table and queries
 * it again, and the cancel button calls the OnBackListener. Both listeners are set from outside
 * and may stay unset.
 */
package com.fenlara.linzhi.BookPageActivity.SearchView;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlara.linzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search box with a cancel button and the search history under it. Every search is stored in the
 * records table of RecordSQLiteOpenHelper; the history lists the newest first and narrows to the
 * entries containing the typed text. Tapping an entry searches it again, and the clear button
 * empties the history.
 */
public class SearchView extends LinearLayout {
    private Context context;
    private OnSearchListener searchListener;
    private OnBackListener backListener;
    private EditText_Clear searchEdit;
    private TextView cancelButton;
    private SearchListView historyList;
    private TextView clearButton;
    private ArrayAdapter<String> historyAdapter;
    /**
     * Created in initViews; every query and write opens its database through this helper.
     */
    private RecordSQLiteOpenHelper helper;
    /**
     * Used for the text gravity when no attribute overrides it; the one-argument constructor
     * always keeps this value.
     */
    private int gravity = 112;
    private String hint;
    private int backgroundColor;

    public SearchView(Context context) {
        super(context);
        this.context = context;
        // Without attributes the bar has no hint and a white background.
        backgroundColor = context.getResources().getColor(R.color.WHITE);
        initViews();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be read before initViews, because the views take their hint, gravity and
        // colour while they are built.
        readAttributes(context, attrs);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Search_View);
        // Same attributes as BookDetailSearchView: background colour, gravity and hint.
        hint = typedArray.getString(R.styleable.Search_View_searchHint);
        gravity = typedArray.getInteger(R.styleable.Search_View_searchGravity, 112);
        backgroundColor = typedArray.getColor(R.styleable.Search_View_searchBackground,
                context.getResources().getColor(R.color.WHITE));
        typedArray.recycle();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        helper = new RecordSQLiteOpenHelper(context);
        float density = getResources().getDisplayMetrics().density;
        // 10dp in pixels: at density 3 the padding is 30 px, and the bar's top and bottom padding
        // is half of that, 15 px.
        int padding = (int) (10 * density);

        //搜索框和取消按钮
        LinearLayout searchBar = new LinearLayout(context);
        searchBar.setOrientation(HORIZONTAL);
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setBackgroundColor(backgroundColor);
        searchBar.setPadding(padding, padding / 2, padding, padding / 2);
        searchEdit = new EditText_Clear(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setGravity(gravity);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (hint != null) {
            searchEdit.setHint(hint);
        }
        // Width 0 with weight 1 lets the edit box take all the room the cancel button leaves.
        searchBar.addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancelButton.setPadding(padding, 0, 0, 0);
        searchBar.addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(searchBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //搜索历史
        historyAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        historyList = new SearchListView(context);
        historyList.setAdapter(historyAdapter);
        addView(historyList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        clearButton = new TextView(context);
        clearButton.setText("清除搜索历史");
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setTextColor(Color.parseColor("#88929C"));
        clearButton.setPadding(padding, padding, padding, padding);
        addView(clearButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        initListeners();
        // An empty text becomes the pattern "%%", which matches every record, so the history
        // starts out complete.
        queryRecords("");
    }

    private void initListeners() {
        searchEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter searches; the key-up also arrives here, returns false
                // and is left alone, so one press searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Keyboards that report the search action instead of an Enter key reach search through
        // this listener.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString());
                    return true;
                }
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
                //输入时按输入内容过滤历史记录
                queryRecords(s.toString());
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = historyAdapter.getItem(position);
                // Setting the text fires the text watcher, which requeries and shows the history;
                // the search call that follows hides it again.
                searchEdit.setText(name);
                searchEdit.setSelection(name.length());
                searchEdit.requestFocus();
                search(name);
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Querying after the delete empties the adapter, and because no names remain, the
                // clear button is hidden.
                deleteRecords();
                queryRecords("");
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
    }

    /**
     * Stores a non-blank text as the newest record, hides the history and reports the text as
     * typed.
     */
    private void search(String text) {
        // The trimmed text is stored but the untrimmed text is reported, e.g. "  java " is saved
        // as "java" and passed on with its spaces. A blank text stores nothing but is still
        // reported.
        String name = text.trim();
        if (name.length() > 0) {
            insertRecord(name);
        }
        // The history is hidden after every search, even a blank one, until the text changes
        // again.
        historyList.setVisibility(GONE);
        clearButton.setVisibility(GONE);
        if (searchListener != null) {
            searchListener.onSearch(text);
        }
    }

    /**
     * Lists the records containing text, newest first, and shows the history again.
     */
    private void queryRecords(String text) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The trimmed text is wrapped in %, so "ja" matches "java" and "ninja". Rows come back
        // ordered by id, highest first.
        Cursor cursor = db.query("records", new String[]{"name"}, "name like ?",
                new String[]{"%" + text.trim() + "%"}, null, null, "id desc");
        List<String> names = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        historyAdapter.clear();
        historyAdapter.addAll(names);
        historyList.setVisibility(VISIBLE);
        // The list is always visible after a query, but the clear button appears only when at
        // least one record is listed.
        clearButton.setVisibility(names.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * A repeated search is moved to the top instead of being listed twice.
     */
    private void insertRecord(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting rows with the same name first keeps this method from adding a second copy of a
        // repeated search.
        db.delete("records", "name = ?", new String[]{name});
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insert("records", null, values);
    }

    private void deleteRecords() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where-clause deletes every row in the table.
        db.delete("records", null, null);
    }

    /**
     * Until this is set, searches are stored but reported to no one.
     */
    public void setOnClickSearch(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Until this is set, the cancel button does nothing.
     */
    public void setOnClickBack(OnBackListener backListener) {
        this.backListener = backListener;
    }
}
