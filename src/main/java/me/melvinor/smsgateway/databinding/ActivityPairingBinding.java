/*
 * Holds typed references to the views of the activity_pairing layout, whose root is a ScrollView.
 * Either inflate overload builds the tree and passes its root to bind. bind finds each of the
 * eleven required children by ID and only then calls the private constructor, throwing if any is
 * missing, so a returned instance never has a null field.
 */
package me.melvinor.smsgateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import me.melvinor.smsgateway.R;

public final class ActivityPairingBinding implements ViewBinding {
    /**
     * Private root, returned by getRoot already typed as ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton buttonBack;

    @NonNull
    public final MaterialButton buttonLogin;

    @NonNull
    public final MaterialButton buttonScan;

    @NonNull
    public final MaterialButton buttonSubmit;

    @NonNull
    public final LinearLayout choices;

    @NonNull
    public final TextInputEditText editEmail;

    @NonNull
    public final TextInputEditText editPassword;

    @NonNull
    public final LinearLayout loginForm;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView textError;

    @NonNull
    public final TextView textStatus;

    /**
     * Stores the references as given. With four MaterialButton parameters in a row, the call in
     * bind must pass them in exactly this order, or buttons get swapped without a compile error.
     */
    private ActivityPairingBinding(@NonNull final ScrollView rootView,
            @NonNull final MaterialButton buttonBack, @NonNull final MaterialButton buttonLogin,
            @NonNull final MaterialButton buttonScan, @NonNull final MaterialButton buttonSubmit,
            @NonNull final LinearLayout choices, @NonNull final TextInputEditText editEmail,
            @NonNull final TextInputEditText editPassword, @NonNull final LinearLayout loginForm,
            @NonNull final ProgressBar progress, @NonNull final TextView textError,
            @NonNull final TextView textStatus) {
        this.rootView = rootView;
        this.buttonBack = buttonBack;
        this.buttonLogin = buttonLogin;
        this.buttonScan = buttonScan;
        this.buttonSubmit = buttonSubmit;
        this.choices = choices;
        this.editEmail = editEmail;
        this.editPassword = editPassword;
        this.loginForm = loginForm;
        this.progress = progress;
        this.textError = textError;
        this.textStatus = textStatus;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root gets no container-specific LayoutParams and is not attached;
     * the caller must add getRoot() to a container itself.
     */
    @NonNull
    public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the ScrollView itself. Attaching, when asked,
        // is done separately below and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_pairing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPairingBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The labeled block lets any failed lookup jump straight to the error path with id still
        // set to the ID being searched for. Lookups go in field order, so when several views are
        // missing, the first in that order is the one reported, for example buttonBack before
        // textStatus.
        missingId: {
            id = R.id.buttonBack;
            MaterialButton buttonBack = ViewBindings.findChildViewById(rootView, id);
            if (buttonBack == null) {
                break missingId;
            }

            id = R.id.buttonLogin;
            MaterialButton buttonLogin = ViewBindings.findChildViewById(rootView, id);
            if (buttonLogin == null) {
                break missingId;
            }

            id = R.id.buttonScan;
            MaterialButton buttonScan = ViewBindings.findChildViewById(rootView, id);
            if (buttonScan == null) {
                break missingId;
            }

            id = R.id.buttonSubmit;
            MaterialButton buttonSubmit = ViewBindings.findChildViewById(rootView, id);
            if (buttonSubmit == null) {
                break missingId;
            }

            id = R.id.choices;
            LinearLayout choices = ViewBindings.findChildViewById(rootView, id);
            if (choices == null) {
                break missingId;
            }

            id = R.id.editEmail;
            TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
            if (editEmail == null) {
                break missingId;
            }

            id = R.id.editPassword;
            TextInputEditText editPassword = ViewBindings.findChildViewById(rootView, id);
            if (editPassword == null) {
                break missingId;
            }

            id = R.id.loginForm;
            LinearLayout loginForm = ViewBindings.findChildViewById(rootView, id);
            if (loginForm == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.textError;
            TextView textError = ViewBindings.findChildViewById(rootView, id);
            if (textError == null) {
                break missingId;
            }

            id = R.id.textStatus;
            TextView textStatus = ViewBindings.findChildViewById(rootView, id);
            if (textStatus == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ScrollView; a different root type throws
            // ClassCastException here rather than a missing-view error.
            return new ActivityPairingBinding((ScrollView) rootView, buttonBack, buttonLogin,
                    buttonScan, buttonSubmit, choices, editEmail, editPassword, loginForm, progress,
                    textError, textStatus);
        }
        // Converts the failed ID to the package:type/entry name that Resources.getResourceName
        // returns, for use in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
