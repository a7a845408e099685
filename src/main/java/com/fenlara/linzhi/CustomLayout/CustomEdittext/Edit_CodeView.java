/*
 * Shows a fixed-length numeric code as a row of framed boxes, with a transparent EditText laid
 * over them that takes the typing. Each edit flows from the EditText's TextWatcher into showCode,
 * which refills every box and redraws its frame. The same watcher calls OnCodeFinishListener
 * whenever the text is exactly CODE_LENGTH digits long. The listener can be set at any time, since
 * the watcher reads the field on each edit.
 */
package com.fenlara.linzhi.CustomLayout.CustomEdittext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row of verification-code boxes. The digits typed go into an invisible EditText laid over the
 * boxes and are shown one per box; once every box is filled the listener gets the whole code.
 */
public class Edit_CodeView extends RelativeLayout {
    //验证码位数
    private static final int CODE_LENGTH = 4;
    /**
     * One TextView per digit, filled left to right by initViews; showCode indexes this array
     * directly, so it must stay CODE_LENGTH long.
     */
    private TextView[] boxes = new TextView[CODE_LENGTH];
    private EditText codeEdit;
    private OnCodeFinishListener onCodeFinishListener;
    /**
     * Pixels per dp, read once so box height, margins, corner radius and stroke all scale
     * together.
     */
    private float density;

    public Edit_CodeView(Context context) {
        super(context);
        initViews(context);
    }

    public Edit_CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        density = getResources().getDisplayMetrics().density;
        LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.parseColor("#21212D"));
            // Width 0 with weight 1 splits the row into CODE_LENGTH equal boxes, each 48dp tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            int margin = (int) (8 * density);
            params.setMargins(margin, 0, margin, 0);
            boxLayout.addView(box, params);
            boxes[i] = box;
        }
        addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Added after the box row, so in this RelativeLayout it sits on top and gets touches and
        // focus, while its 48dp height matches the boxes.
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at CODE_LENGTH, so the length check below is met only when
        // the last box is filled.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // The digits themselves are drawn by the boxes.
        codeEdit.setBackgroundColor(Color.TRANSPARENT);
        codeEdit.setTextColor(Color.TRANSPARENT);
        codeEdit.setCursorVisible(false);
        codeEdit.setLongClickable(false);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
                // This fires on every edit that leaves exactly CODE_LENGTH digits, so deleting one
                // digit and typing another reports the code again.
                if (s.length() == CODE_LENGTH && onCodeFinishListener != null) {
                    onCodeFinishListener.onCodeFinish(s.toString());
                }
            }
        });
        addView(codeEdit, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
        // The first call with an empty string outlines box 0, so the accent marks where typing
        // starts.
        showCode("");
    }

    /**
     * Each box shows its digit; the box the next digit goes into is outlined in the accent colour.
     */
    private void showCode(String code) {
        // For example, "12" fills boxes 0 and 1 and outlines box 2. With a full code of 4 digits
        // no index equals 4, so no box gets the accent.
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            // A new drawable is built for each box on each call, so each box gets its own frame
            // and stroke colour.
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(4 * density);
            frame.setColor(Color.WHITE);
            frame.setStroke((int) (1.5f * density),
                    i == code.length() ? Color.parseColor("#53c2e8") : Color.parseColor("#c0c0c0"));
            boxes[i].setBackground(frame);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    public interface OnCodeFinishListener {
        void onCodeFinish(String content);
    }
}
