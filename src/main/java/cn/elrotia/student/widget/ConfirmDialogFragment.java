/*
 * Shows a yes/no dialog whose title and button labels come from the fragment arguments set by the
 * two factory methods, and reports the choice through two optional listeners. onCreateView fills
 * the layout and wires the buttons, then onStart sizes the window to three quarters of the screen
 * width. The listeners are plain fields set after construction, not part of the arguments. The
 * caller therefore sets them before showing, and a fragment the system re-creates has none.
 */
package cn.elrotia.student.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.student.R;

public class ConfirmDialogFragment extends DialogFragment {

    private static final String TITLE_KEY = "extra_title";

    private static final String CANCEL_KEY = "extra_cancel";

    private static final String SUBMIT_KEY = "extra_submit";

    private CancelListener cancelListener;

    private SubmitListener submitListener;

    /**
     * Leaves the button labels unset, so the layout's own cancel and ok texts are shown.
     */
    public static ConfirmDialogFragment newInstance(String title) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ConfirmDialogFragment newInstanceWithButtons(String title, String cancel, String submit) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(CANCEL_KEY, cancel);
        bundle.putString(SUBMIT_KEY, submit);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置Cancel事件
     *
     * @param listener
     */
    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * 设置Submit事件
     *
     * @param listener
     */
    public void setSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed and the window background made transparent before inflating, so
        // only the layout itself is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_common, container);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView submit = view.findViewById(R.id.ok);
        // Missing keys read back as null, and TextUtils.isEmpty treats null and "" alike, so any
        // view without a value keeps the text from the layout.
        String title = "", cancelStr = "", submitStr = "";
        if (getArguments() != null) {
            title = getArguments().getString(TITLE_KEY);
            cancelStr = getArguments().getString(CANCEL_KEY);
            submitStr = getArguments().getString(SUBMIT_KEY);
        }
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        }
        if (!TextUtils.isEmpty(cancelStr)) {
            cancel.setText(cancelStr);
        }
        if (!TextUtils.isEmpty(submitStr)) {
            submit.setText(submitStr);
        }


        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no submit listener set, this click neither dismisses nor calls anything.
                // With one, the dialog is dismissed first and the listener runs after.
                if (ConfirmDialogFragment.this.submitListener != null) {
                    dismiss();
                    ConfirmDialogFragment.this.submitListener.onSubmit();
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses whether or not a listener is set.
                dismiss();
                if (ConfirmDialogFragment.this.cancelListener != null) {
                    ConfirmDialogFragment.this.cancelListener.onCancel();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For example, a 1080-pixel-wide screen gives a window 810 pixels wide, with its
            // height fitted to the content.
            int width = dm.widthPixels;
            dialog.getWindow().setLayout((int) (0.75 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface SubmitListener {
        void onSubmit();
    }
}
