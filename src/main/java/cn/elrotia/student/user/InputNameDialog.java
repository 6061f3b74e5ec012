/*
 * Shows a no-title, transparent-background dialog where the user enters a name of at most 16
 * characters, optionally prefilled from the arguments set by newInstance. A TextWatcher keeps the
 * text within that limit and toggles a hint view when input is rejected. The OK button passes the
 * trimmed, non-empty text to the confirm callback, and the cancel button reports through the
 * cancel callback. Both callbacks live only in fields, so callers set them with the setters after
 * creating the dialog through newInstance. onStart then sizes the window to three quarters of the
 * screen width.
 */
package cn.elrotia.student.user;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;

public class InputNameDialog extends DialogFragment {
    private EditText nameInput;

    interface ConfirmCallback {
        void onConfirm(String content);
    }

    interface CancelCallback {
        void onCancel();
    }

    private ConfirmCallback confirmListener;
    private CancelCallback cancelListener;

    // Counts ASCII and half-width characters as 1, all others as 2
    private int getCharWidth(String str) {
        int charWidth = 0;
        char[] chars = str.toCharArray();
        for (char c : chars) {
            // Each UTF-16 char is tested on its own, so a character outside the Basic Multilingual
            // Plane is two surrogate chars of width 2 each, 4 in all; for example "ab" followed by
            // one CJK ideograph gives 1 + 1 + 2 = 4.
            if (c >= 0x0000 && c < 0x0081 || c == 0xF8F0 || c >= 0xFF61 && c < 0xFFA0 || c >= 0xF8F1 && c < 0xF8F4) {
                charWidth++;
            } else {
                charWidth += 2;
            }
        }

        return charWidth;
    }

    private static final String extraContent = "extra_content";
    private static final String extraFrom = "extra_from";

    /**
     * Values go into the fragment arguments Bundle, which the framework keeps when it recreates
     * the fragment. The listener fields are not kept in it.
     */
    public static InputNameDialog newInstance(String content, int from) {
        InputNameDialog dialog = new InputNameDialog();
        Bundle bundle = new Bundle();
        bundle.putString(extraContent, content);
        bundle.putInt(extraFrom, from);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnCancelListener(CancelCallback listener) {
        cancelListener = listener;
    }

    public void setOnConfirmListener(ConfirmCallback listener) {
        confirmListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog already exists when onCreateView runs, and the title feature must be
        // requested before the content view is attached.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_input_name, container);
        nameInput = view.findViewById(R.id.content);
        final TextView hintText = view.findViewById(R.id.content_hint);
        // Null or empty content leaves the field blank. The prefill happens before the watcher
        // below is attached, so a prefilled name is not checked against the length limit.
        final String name = getArguments().getString(extraContent);
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
        }

        // Putting the cursor after the prefilled text lets the user append to it or delete from
        // its end straight away.
        nameInput.requestFocus();
        nameInput.setSelection(nameInput.length());

        // A one-element array lets the anonymous watcher keep the text from before each edit,
        // which afterTextChanged uses to roll back.
        final String[] lastText = new String[1];
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText[0] = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // The limit counts UTF-16 chars, not the widths from getCharWidth. A CJK name of
                // 17 ideographs is rejected, and so is a 17-letter Latin name.
                if (content.length() > 16) {
                    if (lastText[0].length() <= 16) {
                        // replace re-enters this watcher with text of 16 chars or fewer, and that
                        // nested call hides the hint. The hint is shown only after replace
                        // returns, so it ends up visible.
                        s.replace(0, s.length(), lastText[0]);
                        hintText.setVisibility(View.VISIBLE);
                    } else {
                        // This runs when the text before the edit was already over 16 chars, so
                        // there is nothing valid to go back to and the field is cleared.
                        s.delete(0, content.length());
                        hintText.setVisibility(View.GONE);
                    }

                } else {
                    hintText.setVisibility(View.GONE);
                }
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no confirm listener set, OK does nothing and the dialog stays open.
                if (confirmListener != null) {
                    final String name = nameInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        // The dialog is dismissed before the callback runs, so the callback
                        // receives the name after the dialog starts closing. Whitespace-only input
                        // is trimmed to empty, so it shows the toast and keeps the dialog open.
                        dismiss();
                        confirmListener.onConfirm(name);
                    } else {
                        Toaster.showLongRes(BaseApplication.getContext(), R.string.name_empty);
                    }
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always closes; the callback is optional.
                dismiss();
                if (cancelListener != null) cancelListener.onCancel();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // setLayout runs after super.onStart(), where the dialog is shown, so the width applies to
        // the live window.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            Window window = dialog.getWindow();
            // For example, a 1080-pixel-wide display gives a window 810 pixels wide, and the
            // height follows the content.
            window.setLayout((int)(dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
