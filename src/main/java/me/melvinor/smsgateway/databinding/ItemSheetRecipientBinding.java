/*
 * Holds typed references for one item_sheet_recipient view: a LinearLayout root containing an
 * ImageView and three TextViews. Both inflate overloads produce the view tree and call bind. bind
 * locates each child by ID and builds the binding only when all four exist; otherwise it throws a
 * NullPointerException naming the missing view.
 */
package me.melvinor.smsgateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.melvinor.smsgateway.R;

public final class ItemSheetRecipientBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView recipientDot;

    @NonNull
    public final TextView recipientError;

    @NonNull
    public final TextView recipientNumber;

    @NonNull
    public final TextView recipientState;

    /**
     * Three TextView parameters sit side by side, so the argument order in bind is the only thing
     * keeping recipientError, recipientNumber and recipientState in the right fields.
     */
    private ItemSheetRecipientBinding(@NonNull final LinearLayout rootView,
            @NonNull final ImageView recipientDot, @NonNull final TextView recipientError,
            @NonNull final TextView recipientNumber, @NonNull final TextView recipientState) {
        this.rootView = rootView;
        this.recipientDot = recipientDot;
        this.recipientError = recipientError;
        this.recipientNumber = recipientNumber;
        this.recipientState = recipientState;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSheetRecipientBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached, so the returned root is the row itself. When attachToParent is true, the
     * row is added to parent afterwards, which then must be non-null.
     */
    @NonNull
    public static ItemSheetRecipientBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_sheet_recipient, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSheetRecipientBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Checks run in field order with id assigned first, so when recipientError and
        // recipientState are both absent, the message names recipientError.
        missingId: {
            id = R.id.recipientDot;
            ImageView recipientDot = ViewBindings.findChildViewById(rootView, id);
            if (recipientDot == null) {
                break missingId;
            }

            id = R.id.recipientError;
            TextView recipientError = ViewBindings.findChildViewById(rootView, id);
            if (recipientError == null) {
                break missingId;
            }

            id = R.id.recipientNumber;
            TextView recipientNumber = ViewBindings.findChildViewById(rootView, id);
            if (recipientNumber == null) {
                break missingId;
            }

            id = R.id.recipientState;
            TextView recipientState = ViewBindings.findChildViewById(rootView, id);
            if (recipientState == null) {
                break missingId;
            }

            // Throws ClassCastException if the inflated root is not a LinearLayout.
            return new ItemSheetRecipientBinding((LinearLayout) rootView, recipientDot,
                    recipientError, recipientNumber, recipientState);
        }
        // Only reached by a break out of the block above, with id set to the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
