/*
 * Binds an item_sheet_row layout, a LinearLayout with two TextViews, to the typed fields rowLabel
 * and rowValue. inflate builds the row and hands the root to bind. bind requires both children and
 * throws, naming the first missing one, so a returned binding is always complete.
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

import me.melvinor.smsgateway.R;

public final class ItemSheetRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView rowLabel;

    @NonNull
    public final TextView rowValue;

    /**
     * rowLabel and rowValue are both TextViews, so their order here and in the call from bind must
     * agree, or they are swapped silently.
     */
    private ItemSheetRowBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextView rowLabel, @NonNull final TextView rowValue) {
        this.rootView = rootView;
        this.rowLabel = rowLabel;
        this.rowValue = rowValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSheetRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSheetRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation, so the row itself is returned; attachToParent true
        // requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.item_sheet_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSheetRowBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            id = R.id.rowLabel;
            TextView rowLabel = ViewBindings.findChildViewById(rootView, id);
            if (rowLabel == null) {
                break missingId;
            }

            id = R.id.rowValue;
            TextView rowValue = ViewBindings.findChildViewById(rootView, id);
            if (rowValue == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, which throws if the layout's root has another
            // type.
            return new ItemSheetRowBinding((LinearLayout) rootView, rowLabel, rowValue);
        }
        // Names the missing view by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
