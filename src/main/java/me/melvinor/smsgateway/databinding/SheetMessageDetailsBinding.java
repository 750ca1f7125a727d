/*
 * Wraps an inflated message-details sheet whose root is a ScrollView, and keeps direct references
 * to its eleven child views so callers avoid repeated lookups. Both inflate overloads end in bind.
 * bind finds every required child by id and then either builds the binding or throws, naming the
 * first id it could not find. Once constructed, every public field is final and non-null, so a
 * binding stays tied to the one view tree it was built from.
 */
package me.melvinor.smsgateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import me.melvinor.smsgateway.R;

/**
 * ViewBinding for R.layout.sheet_message_details
 */
public final class SheetMessageDetailsBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same object bind received, after
     * the cast to ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton buttonCopyDetails;

    @NonNull
    public final MaterialButton buttonCopyNumbers;

    @NonNull
    public final LinearLayout details;

    @NonNull
    public final LinearLayout recipients;

    @NonNull
    public final ImageView stateDot;

    @NonNull
    public final TextView textFailure;

    @NonNull
    public final TextView textMessage;

    @NonNull
    public final TextView textState;

    @NonNull
    public final TextView textWhen;

    @NonNull
    public final LinearLayout timeline;

    @NonNull
    public final TextView titleTo;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private SheetMessageDetailsBinding(@NonNull ScrollView rootView,
            @NonNull MaterialButton buttonCopyDetails, @NonNull MaterialButton buttonCopyNumbers,
            @NonNull LinearLayout details, @NonNull LinearLayout recipients,
            @NonNull ImageView stateDot, @NonNull TextView textFailure,
            @NonNull TextView textMessage, @NonNull TextView textState, @NonNull TextView textWhen,
            @NonNull LinearLayout timeline, @NonNull TextView titleTo) {
        this.rootView = rootView;
        this.buttonCopyDetails = buttonCopyDetails;
        this.buttonCopyNumbers = buttonCopyNumbers;
        this.details = details;
        this.recipients = recipients;
        this.stateDot = stateDot;
        this.textFailure = textFailure;
        this.textMessage = textMessage;
        this.textState = textState;
        this.textWhen = textWhen;
        this.timeline = timeline;
        this.titleTo = titleTo;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root element's layout parameters are not resolved against
     * any container until the caller attaches it.
     */
    @NonNull
    public static SheetMessageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SheetMessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and the view is added by hand afterwards, so
        // root is the inflated view itself and not the parent. When attachToParent is true, parent
        // must be non-null or addView throws.
        View root = inflater.inflate(R.layout.sheet_message_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a tree that is already inflated. The fixed lookup order below decides which id is
     * reported when several views are missing.
     */
    @NonNull
    public static SheetMessageDetailsBinding bind(@NonNull View rootView) {
        // Looks up each required view; leaves the block with the id of the first missing one.
        int id;
        missingId: {
            // Example: if both copy buttons are present but the details layout is absent, id holds
            // R.id.details at the break, and the exception message carries that id's resource
            // name.
            id = R.id.buttonCopyDetails;
            MaterialButton buttonCopyDetails = ViewBindings.findChildViewById(rootView, id);
            if (buttonCopyDetails == null) {
                break missingId;
            }

            id = R.id.buttonCopyNumbers;
            MaterialButton buttonCopyNumbers = ViewBindings.findChildViewById(rootView, id);
            if (buttonCopyNumbers == null) {
                break missingId;
            }

            id = R.id.details;
            LinearLayout details = ViewBindings.findChildViewById(rootView, id);
            if (details == null) {
                break missingId;
            }

            id = R.id.recipients;
            LinearLayout recipients = ViewBindings.findChildViewById(rootView, id);
            if (recipients == null) {
                break missingId;
            }

            id = R.id.stateDot;
            ImageView stateDot = ViewBindings.findChildViewById(rootView, id);
            if (stateDot == null) {
                break missingId;
            }

            id = R.id.textFailure;
            TextView textFailure = ViewBindings.findChildViewById(rootView, id);
            if (textFailure == null) {
                break missingId;
            }

            id = R.id.textMessage;
            TextView textMessage = ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            id = R.id.textState;
            TextView textState = ViewBindings.findChildViewById(rootView, id);
            if (textState == null) {
                break missingId;
            }

            id = R.id.textWhen;
            TextView textWhen = ViewBindings.findChildViewById(rootView, id);
            if (textWhen == null) {
                break missingId;
            }

            id = R.id.timeline;
            LinearLayout timeline = ViewBindings.findChildViewById(rootView, id);
            if (timeline == null) {
                break missingId;
            }

            id = R.id.titleTo;
            TextView titleTo = ViewBindings.findChildViewById(rootView, id);
            if (titleTo == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ScrollView, even when every
            // child was found.
            return new SheetMessageDetailsBinding((ScrollView) rootView, buttonCopyDetails,
                    buttonCopyNumbers, details, recipients, stateDot, textFailure, textMessage,
                    textState, textWhen, timeline, titleTo);
        }
        // Reached only through a break, with id still set to the lookup that failed.
        // getResourceName gives the package:type/entry form, for example one ending in id/titleTo.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
