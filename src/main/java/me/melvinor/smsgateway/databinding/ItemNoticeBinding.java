/*
 * Binds an item_notice view, a MaterialCardView holding a button and a text view, to typed fields.
 * inflate creates the card and passes it to bind. bind requires both children by ID and throws,
 * naming the missing one, instead of returning a partial binding.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import me.melvinor.smsgateway.R;

public final class ItemNoticeBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialButton noticeButton;

    @NonNull
    public final TextView noticeText;

    /**
     * Only stores references; bind is the sole caller.
     */
    private ItemNoticeBinding(@NonNull final MaterialCardView rootView,
            @NonNull final MaterialButton noticeButton, @NonNull final TextView noticeText) {
        this.rootView = rootView;
        this.noticeButton = noticeButton;
        this.noticeText = noticeText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the card itself is returned. When attachToParent is true, the
        // card is then added to parent, which must not be null.
        View root = inflater.inflate(R.layout.item_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNoticeBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // noticeButton is looked up first, so if both children are missing the exception names
        // noticeButton.
        missingId: {
            id = R.id.noticeButton;
            MaterialButton noticeButton = ViewBindings.findChildViewById(rootView, id);
            if (noticeButton == null) {
                break missingId;
            }

            id = R.id.noticeText;
            TextView noticeText = ViewBindings.findChildViewById(rootView, id);
            if (noticeText == null) {
                break missingId;
            }

            // The root must be a MaterialCardView for this cast to succeed.
            return new ItemNoticeBinding((MaterialCardView) rootView, noticeButton, noticeText);
        }
        // Resolves the ID of the failed lookup to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
