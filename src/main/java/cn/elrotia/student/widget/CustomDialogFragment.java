/*
 * Shows a configurable dialog in one of two layouts, chosen by the type passed to the constructor.
 * One is a default dialog with a title, up to three content lines and two buttons; the other is an
 * agreement-update dialog whose submit button follows a check box. The caller builds the fragment,
 * sets text, spans and listeners through the setters, and shows it. onCreateView then inflates the
 * layout for the type, and its setup method copies the fields into the views, so setters called
 * after the view is built do not change it. Button clicks call the matching listener and then
 * dismiss, and onDismiss reports every dismissal, including those from the buttons.
 */
package cn.elrotia.student.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.student.R;

public class CustomDialogFragment extends DialogFragment {

    public static final String TAG_DIALOG = "mdf";

    public static final int MAX_TYPE = 8;

    /**
     * Only TYPE_DEFAULT and TYPE_AGREEMENT_UPDATE select a layout in onCreateView.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_2 = 2;
    public static final int TYPE_1 = 1;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_AGREEMENT_UPDATE = 3;

    // 对话框样式值
    private int type;

    // 对话框标题
    private String title;

    // 对话框内容
    private String content;

    // 对话框提交按钮
    private String submitText;

    // 对话框取消按钮
    private String cancelText;
    // 对话框隐藏取消按钮
    private boolean cancelHidden;

    // 扩展的字符串
    private String extraText;
    // 扩展的int值
    private int extraValue;

    private InputListener inputListener;

    private ButtonSubmitListener submitListener;

    private ButtonCancelListener cancelListener;

    private DismissListener dismissListener;

    /**
     * When set, contentSpan takes the place of content and content2Span that of content2; content3
     * has no span form.
     */
    private SpannableString contentSpan;

    private SpannableString content2Span;

    /**
     * Set by onCreateView and read by both setup methods, so they must run only after the layout
     * is inflated.
     */
    private View rootView;

    private String content2 = null;

    private String content3 = null;

    public CustomDialogFragment(int type) {
        this.type = type;
    }

    /**
     * The no-argument constructor leaves type at 0, which is TYPE_DEFAULT.
     */
    public CustomDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the fragment manager (rotation), it has lost its fields; its host shows a
        // new dialog, so this empty one goes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Builds the agreement-update layout. Unlike the default view, it has no cancel-hidden flag
     * and ignores cancelText, and its submit button is gated by the check box.
     */
    private void setupAgreementUpdateView() {
        TextView titleView = rootView.findViewById(R.id.custom_dialog_title);
        TextView contentView = rootView.findViewById(R.id.custom_dialog_content);
        TextView content2View = rootView.findViewById(R.id.custom_dialog_content_2);
        TextView content3View = rootView.findViewById(R.id.custom_dialog_content_3);
        CheckBox checkBox = rootView.findViewById(R.id.custom_dialog_check);
        Button submitButton = rootView.findViewById(R.id.custom_dialog_submit);
        Button cancelButton = rootView.findViewById(R.id.custom_dialog_cancel);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Submit is enabled only while the box is checked. Nothing is set until the first change,
        // so the starting state comes from the layout.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        if (contentSpan != null) {
            // The link movement method makes ClickableSpans in the span respond to taps, and the
            // transparent highlight stops a colored box showing behind a tapped link.
            contentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(contentSpan);
        } else if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (content2Span != null) {
            content2View.setHighlightColor(getResources().getColor(android.R.color.transparent));
            content2View.setMovementMethod(LinkMovementMethod.getInstance());
            content2View.setVisibility(View.VISIBLE);
            content2View.setText(content2Span);
        } else if (!TextUtils.isEmpty(content2)) {
            content2View.setVisibility(View.VISIBLE);
            content2View.setText(content2);
        } else {
            content2View.setVisibility(View.GONE);
        }

        // content3 has only a plain-text form, and null or empty hides its view.
        if (!TextUtils.isEmpty(content3)) {
            content3View.setVisibility(View.VISIBLE);
            content3View.setText(content3);
        } else {
            content3View.setVisibility(View.GONE);
        }

        // An empty submitText keeps the layout's label.
        if (!TextUtils.isEmpty(submitText)) {
            submitButton.setText(submitText);
        }
        submitButton.setOnClickListener(v -> onAgreementSubmitClicked(v));
        cancelButton.setOnClickListener(v -> onAgreementCancelClicked(v));
    }

    /**
     * Fills the default layout the same way as the agreement view for the title and content, then
     * applies the cancel-hidden flag and both button labels.
     */
    private void setupDefaultView() {
        TextView titleView = rootView.findViewById(R.id.custom_dialog_title);
        TextView contentView = rootView.findViewById(R.id.custom_dialog_content);
        TextView content2View = rootView.findViewById(R.id.custom_dialog_content_2);
        TextView content3View = rootView.findViewById(R.id.custom_dialog_content_3);
        // An empty title hides its view, while a set title leaves the layout's visibility as it
        // is.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (contentSpan != null) {
            contentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(contentSpan);
        } else if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (content2Span != null) {
            content2View.setHighlightColor(getResources().getColor(android.R.color.transparent));
            content2View.setMovementMethod(LinkMovementMethod.getInstance());
            content2View.setVisibility(View.VISIBLE);
            content2View.setText(content2Span);
        } else if (!TextUtils.isEmpty(content2)) {
            content2View.setVisibility(View.VISIBLE);
            content2View.setText(content2);
        } else {
            content2View.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content3)) {
            content3View.setVisibility(View.VISIBLE);
            content3View.setText(content3);
        } else {
            content3View.setVisibility(View.GONE);
        }

        Button cancelButton = rootView.findViewById(R.id.custom_dialog_cancel);
        Button submitButton = rootView.findViewById(R.id.custom_dialog_submit);
        // Visibility is set in both branches, so the flag alone decides whether cancel shows.
        if (cancelHidden) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(submitText)) {
            submitButton.setText(submitText);
        }
        // cancelText applies only here; the agreement layout keeps its own cancel label.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        cancelButton.setOnClickListener(v -> onDefaultCancelClicked(v));
        submitButton.setOnClickListener(v -> onDefaultSubmitClicked(v));
    }

    /**
     * The listener runs before dismiss, so it sees the dialog still showing; onDismiss then calls
     * the dismiss listener after it.
     */
    private void onAgreementSubmitClicked(View v) {
        if (this.submitListener != null) {
            this.submitListener.onSubmit();
        }
        this.dismiss();
    }

    private void onAgreementCancelClicked(View v) {
        if (this.cancelListener != null) {
            this.cancelListener.cancel();
        }
        this.dismiss();
    }

    /**
     * Default cancel and agreement cancel behave the same: the listener, if any, runs first, then
     * the dialog is dismissed.
     */
    private void onDefaultCancelClicked(View v) {
        if (this.cancelListener != null) {
            this.cancelListener.cancel();
        }
        this.dismiss();
    }

    /**
     * Listener first, dismiss after, the same order as the agreement buttons.
     */
    private void onDefaultSubmitClicked(View view) {
        if (this.submitListener != null) {
            this.submitListener.onSubmit();
        }
        this.dismiss();
    }

    /**
     * 设置扩展的字符串和int
     *
     * @param extraText
     * @param extraValue
     */
    public void setExtra(String extraText, int extraValue) {
        this.extraText = extraText;
        this.extraValue = extraValue;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * 点击取消按钮事件
     *
     * @param listener
     */
    public void setCancelListener(ButtonCancelListener listener) {
        this.cancelListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed and the background made transparent before inflating, so the
        // dialog shows only the drawn layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 只有默认样式和协议更新样式会加载布局
        switch (type) {
            case TYPE_AGREEMENT_UPDATE:
                rootView = inflater.inflate(R.layout.custom_agreement_update_dialog, container);
                setupAgreementUpdateView();
                break;
            case TYPE_DEFAULT:
                rootView = inflater.inflate(R.layout.custom_dialog, container);
                setupDefaultView();
                break;

        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // Without an attached activity there are no screen metrics, so the window keeps its
            // default size.
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            } else {
                return;
            }
            // The shorter screen side is used, so the width stays the same after rotation: 1080 by
            // 2340 and 2340 by 1080 both give 0.75 × 1080 = 810 pixels.
            int width = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout((int) (0.75 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    /**
     * 设置对话框的内容
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setContent2(String content) {
        this.content2 = content;
    }

    public void setContent3(String content) {
        this.content3 = content;
    }

    /**
     * The span is kept as given, and any ClickableSpans inside it become tappable links when the
     * view is set up.
     */
    public void setContentSpan(SpannableString contentSpan) {
        this.contentSpan = contentSpan;
    }

    public void setContent2Span(SpannableString content2Span) {
        this.content2Span = content2Span;
    }

    public void setCancelHidden(boolean cancelHidden) {
        this.cancelHidden = cancelHidden;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every dismissal, whether from a button, after its submit or cancel listener, or
        // from any other way the dialog closes.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    public void setSubmitListener(ButtonSubmitListener listener) {
        this.submitListener = listener;
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface ButtonSubmitListener {
        void onSubmit();
    }

    public interface ButtonCancelListener {
        void cancel();
    }

    public interface InputListener {
        void onInput(String content);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
