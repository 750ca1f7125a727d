/*
 * Wraps the counter card layout, whose root is a MaterialCardView, and holds its hint, label and
 * value TextViews. Both inflate overloads defer to bind. bind resolves the three children by id in
 * that order and either returns a binding with all fields non-null or throws a
 * NullPointerException naming the first missing id.
 */
package me.melvinor.smsgateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import me.melvinor.smsgateway.R;

/**
 * ViewBinding for R.layout.view_counter
 */
public final class ViewCounterBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView counterHint;

    @NonNull
    public final TextView counterLabel;

    @NonNull
    public final TextView counterValue;

    /**
     * Private so that only bind can create instances, after all three lookups have succeeded.
     */
    private ViewCounterBinding(@NonNull MaterialCardView rootView, @NonNull TextView counterHint,
            @NonNull TextView counterLabel, @NonNull TextView counterValue) {
        this.rootView = rootView;
        this.counterHint = counterHint;
        this.counterLabel = counterLabel;
        this.counterValue = counterValue;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCounterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCounterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and the view is added manually afterwards, so
        // bind receives the card itself and not the parent. A true attachToParent requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.view_counter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCounterBinding bind(@NonNull View rootView) {
        // Looks up each required view; leaves the block with the id of the first missing one.
        int id;
        missingId: {
            // Example: if only counterValue is absent, the first two lookups pass, id ends as
            // R.id.counterValue, and the thrown message names that id.
            id = R.id.counterHint;
            TextView counterHint = ViewBindings.findChildViewById(rootView, id);
            if (counterHint == null) {
                break missingId;
            }

            id = R.id.counterLabel;
            TextView counterLabel = ViewBindings.findChildViewById(rootView, id);
            if (counterLabel == null) {
                break missingId;
            }

            id = R.id.counterValue;
            TextView counterValue = ViewBindings.findChildViewById(rootView, id);
            if (counterValue == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a MaterialCardView, even though all
            // three children were found.
            return new ViewCounterBinding((MaterialCardView) rootView, counterHint, counterLabel,
                    counterValue);
        }
        // Reached only through a break. The resource name of the failed id is resolved here so the
        // message shows a readable name rather than the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
