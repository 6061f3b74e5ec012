package cn.elrotia.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import cn.elrotia.common.util.DisplayUtils;

/**
 * SMS code input drawn as a row of boxes, one digit in each. It is a plain EditText underneath,
 * so getText returns the typed code. The listener hears every change and, once all boxes are
 * filled, onComplete.
 */
public class PasswordInputView extends AppCompatEditText {
    /**
     * Number of boxes, and the code length.
     */
    private static final int CODE_LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnCompleteListener onCompleteListener;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(DisplayUtils.dpToPx(1f));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the EditText constructor too, before the listener can be set.
        if (onCompleteListener != null) {
            onCompleteListener.onTextChanged();
            if (text.length() == CODE_LENGTH) {
                onCompleteListener.onComplete();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The boxes replace the normal text drawing; the next box to fill is drawn highlighted.
        float gap = DisplayUtils.dpToPx(8f);
        float size = Math.min((getWidth() - gap * (CODE_LENGTH - 1)) / CODE_LENGTH, getHeight() - 2f);
        float left = (getWidth() - size * CODE_LENGTH - gap * (CODE_LENGTH - 1)) / 2;
        float top = (getHeight() - size) / 2;
        CharSequence code = getText();
        int length = code == null ? 0 : code.length();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < CODE_LENGTH; i++) {
            box.set(left, top, left + size, top + size);
            boxPaint.setColor(i == length && isFocused() ? getCurrentTextColor() : Color.LTGRAY);
            canvas.drawRoundRect(box, 4f, 4f, boxPaint);
            if (i < length) {
                canvas.drawText(String.valueOf(code.charAt(i)), box.centerX(),
                        box.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
            }
            left += size + gap;
        }
    }

    public interface OnCompleteListener {
        void onTextChanged();

        void onComplete();
    }
}
