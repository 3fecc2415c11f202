/*
 * Holds typed references to the views of the activity_incoming_call layout, so callers avoid
 * repeated ID lookups. Both inflate methods build the layout and pass its root to bind. bind finds
 * the six required child views in a fixed order and builds the instance, or throws naming the
 * first ID it could not find. Every field is final and set once in the private constructor, so an
 * instance can only come from bind.
 */
package net.bramevia.compaan.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ncorti.slidetoact.SlideToActView;

import net.bramevia.compaan.portal.R;

public final class ActivityIncomingCallBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot. It is typed as ConstraintLayout
   * because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SlideToActView acceptSlider;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FloatingActionButton declineButton;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView nameView;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so no field is ever
   * null.
   */
  private ActivityIncomingCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull SlideToActView acceptSlider, @NonNull ImageView avatarView,
      @NonNull CardView cardView, @NonNull FloatingActionButton declineButton,
      @NonNull TextView descriptionView, @NonNull TextView nameView) {
    this.rootView = rootView;
    this.acceptSlider = acceptSlider;
    this.avatarView = avatarView;
    this.cardView = cardView;
    this.declineButton = declineButton;
    this.descriptionView = descriptionView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static ActivityIncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, but the parent still supplies layout params.
    // Attaching happens below, so bind always receives the inflated root. When attachToParent is
    // true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_incoming_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that holds these IDs, not just one made by inflate. The root must be a
   * ConstraintLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static ActivityIncomingCallBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.acceptSlider;
      SlideToActView acceptSlider = ViewBindings.findChildViewById(rootView, id);
      if (acceptSlider == null) {
        break missingId;
      }

      id = R.id.avatarView;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.declineButton;
      FloatingActionButton declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      return new ActivityIncomingCallBinding((ConstraintLayout) rootView, acceptSlider, avatarView,
          cardView, declineButton, descriptionView, nameView);
    }
    // This is reached only by a break, with id still holding the lookup that failed. For example,
    // if cardView is absent, id is R.id.cardView, and declineButton and the later views are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
