/*
 * Binds one item_dashboard_message row, a ConstraintLayout holding an ImageView and three
 * TextViews, to typed fields. The inflate overloads create the row and pass its root to bind. bind
 * looks up each child by ID and either returns a complete binding or throws for the first one not
 * found.
 */
package me.melvinor.smsgateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.melvinor.smsgateway.R;

public final class ItemDashboardMessageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView stateDot;

    @NonNull
    public final TextView textPhone;

    @NonNull
    public final TextView textState;

    @NonNull
    public final TextView textTime;

    /**
     * Private; bind is its only caller. bind passes the three TextViews in textPhone, textState,
     * textTime order, which the compiler cannot check because they share a type.
     */
    private ItemDashboardMessageBinding(@NonNull final ConstraintLayout rootView,
            @NonNull final ImageView stateDot, @NonNull final TextView textPhone,
            @NonNull final TextView textState, @NonNull final TextView textTime) {
        this.rootView = rootView;
        this.stateDot = stateDot;
        this.textPhone = textPhone;
        this.textState = textState;
        this.textTime = textTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDashboardMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With a RecyclerView parent and attachToParent false, the row receives the parent's layout
     * parameters but stays unattached, leaving attachment to the list. Passing true requires a
     * non-null parent.
     */
    @NonNull
    public static ItemDashboardMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_dashboard_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDashboardMessageBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Lookups run in the order stateDot, textPhone, textState, textTime, with id set before
        // each, so the error names the first of these that is absent.
        missingId: {
            id = R.id.stateDot;
            ImageView stateDot = ViewBindings.findChildViewById(rootView, id);
            if (stateDot == null) {
                break missingId;
            }

            id = R.id.textPhone;
            TextView textPhone = ViewBindings.findChildViewById(rootView, id);
            if (textPhone == null) {
                break missingId;
            }

            id = R.id.textState;
            TextView textState = ViewBindings.findChildViewById(rootView, id);
            if (textState == null) {
                break missingId;
            }

            id = R.id.textTime;
            TextView textTime = ViewBindings.findChildViewById(rootView, id);
            if (textTime == null) {
                break missingId;
            }

            // Requires the row's root to be a ConstraintLayout; any other type throws
            // ClassCastException.
            return new ItemDashboardMessageBinding((ConstraintLayout) rootView, stateDot,
                    textPhone, textState, textTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
