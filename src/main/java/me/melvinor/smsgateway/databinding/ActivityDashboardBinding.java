/*
 * Wraps an inflated activity_dashboard layout and keeps typed references to its views, so callers
 * reach each one through a field instead of repeated lookups. Instances come only from the static
 * factories. Both inflate overloads create the view tree and hand its root to bind. bind looks up
 * every required child by resource ID, builds nested bindings for the three counter cards, and
 * passes everything to the private constructor. If any required child is absent, bind throws
 * instead of returning a partial object, so every public field is non-null once an instance
 * exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import me.melvinor.smsgateway.R;

public final class ActivityDashboardBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which returns it typed as LinearLayout rather than
     * plain View.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The three cards are held as ViewCounterBinding objects built by ViewCounterBinding.bind, so
     * their inner views are reached through that binding rather than through this class.
     */
    @NonNull
    public final ViewCounterBinding cardFailed;

    @NonNull
    public final ViewCounterBinding cardPending;

    @NonNull
    public final ViewCounterBinding cardSent;

    @NonNull
    public final Chip chipAll;

    @NonNull
    public final Chip chipFailed;

    @NonNull
    public final ChipGroup chipGroup;

    @NonNull
    public final Chip chipPending;

    @NonNull
    public final Chip chipSent;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final LinearLayout notices;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView statusBattery;

    @NonNull
    public final TextView statusLive;

    @NonNull
    public final TextView statusServer;

    @NonNull
    public final TextView statusSignal;

    @NonNull
    public final TextView textEmpty;

    @NonNull
    public final TextView textTitle;

    /**
     * Private, so bind is the only place an instance is assembled; it only stores references. Its
     * argument order must match the call at the end of bind, because many neighbouring parameters
     * share a type and a swap would still compile.
     */
    private ActivityDashboardBinding(@NonNull final LinearLayout rootView,
            @NonNull final ViewCounterBinding cardFailed,
            @NonNull final ViewCounterBinding cardPending,
            @NonNull final ViewCounterBinding cardSent, @NonNull final Chip chipAll,
            @NonNull final Chip chipFailed, @NonNull final ChipGroup chipGroup,
            @NonNull final Chip chipPending, @NonNull final Chip chipSent,
            @NonNull final ImageView logo, @NonNull final LinearLayout notices,
            @NonNull final RecyclerView recyclerView, @NonNull final TextView statusBattery,
            @NonNull final TextView statusLive, @NonNull final TextView statusServer,
            @NonNull final TextView statusSignal, @NonNull final TextView textEmpty,
            @NonNull final TextView textTitle) {
        this.rootView = rootView;
        this.cardFailed = cardFailed;
        this.cardPending = cardPending;
        this.cardSent = cardSent;
        this.chipAll = chipAll;
        this.chipFailed = chipFailed;
        this.chipGroup = chipGroup;
        this.chipPending = chipPending;
        this.chipSent = chipSent;
        this.logo = logo;
        this.notices = notices;
        this.recyclerView = recyclerView;
        this.statusBattery = statusBattery;
        this.statusLive = statusLive;
        this.statusServer = statusServer;
        this.statusSignal = statusSignal;
        this.textEmpty = textEmpty;
        this.textTitle = textTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for the three-argument form with no parent, so the root is attached nowhere and
     * gets no LayoutParams from a container.
     */
    @NonNull
    public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the returned View is the
        // layout's own root rather than the parent; parent is still used to build layout
        // parameters for that root.
        View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly; a true flag with a null parent throws a NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDashboardBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each step sets id before its lookup, so when a view is missing the break leaves id
        // holding that view's ID and the code after the block reports exactly that one. Lookups
        // run in a fixed order and stop at the first missing view; with cardFailed and textTitle
        // both absent, only cardFailed is named.
        missingId: {
            id = R.id.cardFailed;
            View cardFailed = ViewBindings.findChildViewById(rootView, id);
            if (cardFailed == null) {
                break missingId;
            }
            // Built as soon as the card's view is found; an exception from ViewCounterBinding.bind
            // is not caught here and leaves this method before any later lookups.
            ViewCounterBinding _cardFailed = ViewCounterBinding.bind(cardFailed);

            id = R.id.cardPending;
            View cardPending = ViewBindings.findChildViewById(rootView, id);
            if (cardPending == null) {
                break missingId;
            }
            ViewCounterBinding _cardPending = ViewCounterBinding.bind(cardPending);

            id = R.id.cardSent;
            View cardSent = ViewBindings.findChildViewById(rootView, id);
            if (cardSent == null) {
                break missingId;
            }
            ViewCounterBinding _cardSent = ViewCounterBinding.bind(cardSent);

            id = R.id.chipAll;
            Chip chipAll = ViewBindings.findChildViewById(rootView, id);
            if (chipAll == null) {
                break missingId;
            }

            id = R.id.chipFailed;
            Chip chipFailed = ViewBindings.findChildViewById(rootView, id);
            if (chipFailed == null) {
                break missingId;
            }

            id = R.id.chipGroup;
            ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
            if (chipGroup == null) {
                break missingId;
            }

            id = R.id.chipPending;
            Chip chipPending = ViewBindings.findChildViewById(rootView, id);
            if (chipPending == null) {
                break missingId;
            }

            id = R.id.chipSent;
            Chip chipSent = ViewBindings.findChildViewById(rootView, id);
            if (chipSent == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.notices;
            LinearLayout notices = ViewBindings.findChildViewById(rootView, id);
            if (notices == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.statusBattery;
            TextView statusBattery = ViewBindings.findChildViewById(rootView, id);
            if (statusBattery == null) {
                break missingId;
            }

            id = R.id.statusLive;
            TextView statusLive = ViewBindings.findChildViewById(rootView, id);
            if (statusLive == null) {
                break missingId;
            }

            id = R.id.statusServer;
            TextView statusServer = ViewBindings.findChildViewById(rootView, id);
            if (statusServer == null) {
                break missingId;
            }

            id = R.id.statusSignal;
            TextView statusSignal = ViewBindings.findChildViewById(rootView, id);
            if (statusSignal == null) {
                break missingId;
            }

            id = R.id.textEmpty;
            TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
            if (textEmpty == null) {
                break missingId;
            }

            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a LinearLayout; any other root type fails
            // here with a ClassCastException even after all children were found.
            return new ActivityDashboardBinding((LinearLayout) rootView, _cardFailed,
                    _cardPending, _cardSent, chipAll, chipFailed, chipGroup, chipPending,
                    chipSent, logo, notices, recyclerView, statusBattery, statusLive, statusServer,
                    statusSignal, textEmpty, textTitle);
        }
        // Reached only through a break; the numeric ID is turned into its full resource name so
        // the exception message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
