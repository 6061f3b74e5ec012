/*
 * Shows the sex picker as a DialogFragment. The caller sets the current sex, through the
 * constructor or setSex, and a listener, then shows the fragment. onCreateView marks the matching
 * option and wires the three buttons, and onStart widens the window to three quarters of the
 * screen. Cancel only dismisses and never calls the listener.
 */
package cn.elrotia.student.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.student.R;

/**
 * Sex picker built from dialog_gender. sex 0 marks female and any other value male, the same
 * reading as UserInfoActivity. A tap on either option dismisses the dialog and then calls the
 * listener.
 */
public class GenderDialog extends DialogFragment {

    /**
     * Read only in onCreateView. Its int default of 0 means the no-argument constructor preselects
     * female.
     */
    private int sex;

    /**
     * May stay null; each option handler checks it before calling.
     */
    private GenderSelectListener genderSelectListener;

    /**
     * The system re-creates fragments through this no-argument constructor, so after such a
     * re-creation sex is back to 0 and no listener is set.
     */
    public GenderDialog() {
    }

    public GenderDialog(int sex) {
        this.sex = sex;
    }

    /**
     * Takes effect the next time the dialog is shown.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setOnGenderSelectListener(GenderSelectListener listener) {
        this.genderSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the default window background with a transparent one, so only the inflated
        // layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_gender, container);
        View female = view.findViewById(R.id.gender_female);
        View male = view.findViewById(R.id.gender_male);
        // Exactly one option is selected. Sex 0 selects female, and 1 selects male, as does any
        // other value such as 2.
        female.setSelected(sex == 0);
        male.setSelected(sex != 0);
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the dialog is already closing when the
                // listener reacts.
                dismiss();
                if (genderSelectListener != null) {
                    genderSelectListener.onFemaleSelected();
                }
            }
        });
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (genderSelectListener != null) {
                    genderSelectListener.onMaleSelected();
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment does not show as a dialog, hence the check.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Runs after super.onStart has shown the dialog. On a display 1080 px wide the window
            // becomes (int) (0.75 * 1080) = 810 px wide, and its height wraps the content.
            dialog.getWindow().setLayout((int) (0.75 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * One callback per option; cancel has none.
     */
    public interface GenderSelectListener {
        void onFemaleSelected();

        void onMaleSelected();
    }
}
