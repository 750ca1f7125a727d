/*
 * Gives typed access to the five views of the dialog_pin layout: two TextInputLayout wrappers, the
 * two TextInputEditText fields and a message TextView. Instances come from inflate, which creates
 * the tree and delegates to bind, or from bind called directly on an existing root. bind either
 * finds all five views by ID or throws, naming the first one that is missing.
 */
package me.melvinor.smsgateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import me.melvinor.smsgateway.R;

public final class DialogPinBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each TextInputLayout and the TextInputEditText inside it are bound as separate fields.
     * Wrapper-level settings go on the layout field, and the entered text is on the edit field.
     */
    @NonNull
    public final TextInputLayout confirmLayout;

    @NonNull
    public final TextInputEditText editPin;

    @NonNull
    public final TextInputEditText editPinConfirm;

    @NonNull
    public final TextInputLayout pinLayout;

    @NonNull
    public final TextView textMessage;

    private DialogPinBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextInputLayout confirmLayout, @NonNull final TextInputEditText editPin,
            @NonNull final TextInputEditText editPinConfirm,
            @NonNull final TextInputLayout pinLayout, @NonNull final TextView textMessage) {
        this.rootView = rootView;
        this.confirmLayout = confirmLayout;
        this.editPin = editPin;
        this.editPinConfirm = editPinConfirm;
        this.pinLayout = pinLayout;
        this.textMessage = textMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPinBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the root LinearLayout is returned rather than the parent.
        // If attachToParent is true, the root is added afterwards, which requires parent to be
        // non-null.
        View root = inflater.inflate(R.layout.dialog_pin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPinBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id is updated before every lookup, so after a break it still holds the ID that was not
        // found; the checks stop at the first missing view.
        missingId: {
            id = R.id.confirmLayout;
            TextInputLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
            if (confirmLayout == null) {
                break missingId;
            }

            id = R.id.editPin;
            TextInputEditText editPin = ViewBindings.findChildViewById(rootView, id);
            if (editPin == null) {
                break missingId;
            }

            id = R.id.editPinConfirm;
            TextInputEditText editPinConfirm = ViewBindings.findChildViewById(rootView, id);
            if (editPinConfirm == null) {
                break missingId;
            }

            id = R.id.pinLayout;
            TextInputLayout pinLayout = ViewBindings.findChildViewById(rootView, id);
            if (pinLayout == null) {
                break missingId;
            }

            id = R.id.textMessage;
            TextView textMessage = ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout, or this cast throws.
            return new DialogPinBinding((LinearLayout) rootView, confirmLayout, editPin,
                    editPinConfirm, pinLayout, textMessage);
        }
        // Turns the numeric ID into its resource name so the NullPointerException message
        // identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
