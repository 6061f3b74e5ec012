package cn.elrotia.student.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrotia.student.R;

/**
 * Settings row: a label on the left, a value on the right and an arrow. The label comes from the
 * arrowTitle attribute in the layout; the value is set with setContent.
 */
public class CommonArrowItem extends LinearLayout {

    private TextView titleView;
    private TextView contentView;

    public CommonArrowItem(Context context) {
        this(context, null);
    }

    public CommonArrowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_arrow_item, this, true);
        titleView = findViewById(R.id.arrow_item_title);
        contentView = findViewById(R.id.arrow_item_content);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonArrowItem);
        titleView.setText(a.getString(R.styleable.CommonArrowItem_arrowTitle));
        a.recycle();
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public String getContent() {
        return contentView.getText().toString();
    }
}
