/*
 * Gives typed access to the views of the activity_video_call layout: three CircleImageView
 * buttons, a muted-microphone row with its text, a permission card with its button, and two frame
 * containers. inflate builds the layout and passes the root to bind. bind looks up all nine views
 * in field order and constructs the instance only if each one is found. Otherwise it throws a
 * NullPointerException carrying the resource name of the first missing ID. The fields are final
 * and assigned once, so a binding never changes which views it points to.
 */
package net.bramevia.compaan.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.bramevia.compaan.portal.R;

public final class ActivityVideoCallBinding implements ViewBinding {
  /**
   * Kept private. getRoot returns it typed as CoordinatorLayout, which matches the cast in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CircleImageView buttonCancelCall;

  @NonNull
  public final CircleImageView buttonMuteMic;

  @NonNull
  public final CircleImageView buttonSwitchCam;

  @NonNull
  public final LinearLayout micMutedLayout;

  @NonNull
  public final TextView micMutedTextView;

  @NonNull
  public final Button permissionButton;

  @NonNull
  public final CardView permissionWarning;

  @NonNull
  public final FrameLayout publisherContainer;

  @NonNull
  public final FrameLayout subscriberContainer;

  /**
   * Private, so every instance comes from bind. bind passes only non-null views, in the same order
   * as the fields.
   */
  private ActivityVideoCallBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CircleImageView buttonCancelCall, @NonNull CircleImageView buttonMuteMic,
      @NonNull CircleImageView buttonSwitchCam, @NonNull LinearLayout micMutedLayout,
      @NonNull TextView micMutedTextView, @NonNull Button permissionButton,
      @NonNull CardView permissionWarning, @NonNull FrameLayout publisherContainer,
      @NonNull FrameLayout subscriberContainer) {
    this.rootView = rootView;
    this.buttonCancelCall = buttonCancelCall;
    this.buttonMuteMic = buttonMuteMic;
    this.buttonSwitchCam = buttonSwitchCam;
    this.micMutedLayout = micMutedLayout;
    this.micMutedTextView = micMutedTextView;
    this.permissionButton = permissionButton;
    this.permissionWarning = permissionWarning;
    this.publisherContainer = publisherContainer;
    this.subscriberContainer = subscriberContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): there is no parent, so no container layout params and
   * no attachment.
   */
  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. If it did, it would return the parent instead of the
    // inflated root, and bind would search the wrong tree. Attaching is done by addView below, and
    // a true attachToParent with a null parent fails at that call.
    View root = inflater.inflate(R.layout.activity_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The nine lookups run in sequence, and the first null breaks out of the block. Later views are
   * therefore not searched, and each failing call reports exactly one missing ID.
   */
  @NonNull
  public static ActivityVideoCallBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.buttonCancelCall;
      CircleImageView buttonCancelCall = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelCall == null) {
        break missingId;
      }

      id = R.id.buttonMuteMic;
      CircleImageView buttonMuteMic = ViewBindings.findChildViewById(rootView, id);
      if (buttonMuteMic == null) {
        break missingId;
      }

      id = R.id.buttonSwitchCam;
      CircleImageView buttonSwitchCam = ViewBindings.findChildViewById(rootView, id);
      if (buttonSwitchCam == null) {
        break missingId;
      }

      id = R.id.micMutedLayout;
      LinearLayout micMutedLayout = ViewBindings.findChildViewById(rootView, id);
      if (micMutedLayout == null) {
        break missingId;
      }

      id = R.id.micMutedTextView;
      TextView micMutedTextView = ViewBindings.findChildViewById(rootView, id);
      if (micMutedTextView == null) {
        break missingId;
      }

      id = R.id.permissionButton;
      Button permissionButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionButton == null) {
        break missingId;
      }

      id = R.id.permissionWarning;
      CardView permissionWarning = ViewBindings.findChildViewById(rootView, id);
      if (permissionWarning == null) {
        break missingId;
      }

      // The layout IDs for the two containers use underscores, unlike the field names, so search
      // the layout for publisher_container and subscriber_container when renaming.
      id = R.id.publisher_container;
      FrameLayout publisherContainer = ViewBindings.findChildViewById(rootView, id);
      if (publisherContainer == null) {
        break missingId;
      }

      id = R.id.subscriber_container;
      FrameLayout subscriberContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriberContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout. Any other root type throws
      // ClassCastException here, and only after all nine lookups have succeeded.
      return new ActivityVideoCallBinding((CoordinatorLayout) rootView, buttonCancelCall,
          buttonMuteMic, buttonSwitchCam, micMutedLayout, micMutedTextView, permissionButton,
          permissionWarning, publisherContainer, subscriberContainer);
    }
    // getResourceName turns the int ID into its package:type/entry form. A missing
    // micMutedTextView, for example, is reported by that full name rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
