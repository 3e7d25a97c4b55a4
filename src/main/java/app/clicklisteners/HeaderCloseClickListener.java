/*
 * Collects six unrelated click behaviours keyed by action: opening a header row's channel, closing
 * a bottom sheet item, toggling a filter radio button, showing or hiding a password, skipping
 * sign-up, and, for any other code, moving a map fragment's camera to its current location. Only a
 * target is stored, and each branch casts it to the type it needs.
 */
package app.clicklisteners;

import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataHolder.ChannelHeaderHolder;
import it.qualebex.qualebex.ui.feed.holder.BottomSheetCloseHolder;
import it.qualebex.qualebex.ui.filtered.holder.FilterRadioHolder;
import it.qualebex.qualebex.ui.fragments.PhoneResetPasswordFragment;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.map.ChannelMapFragment;

public final class HeaderCloseClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public HeaderCloseClickListener(Object target, int action)
    {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        switch (action) {
            case 0:         // opens the channel stored in the item's tag
                ChannelHeaderHolder holderHeader = (ChannelHeaderHolder) target;
                // The channel comes from the item view's tag, so the row must have been tagged
                // with a Channel when bound; an untagged row passes null to the listener.
                Channel channel = (Channel) holderHeader.itemView.getTag();
                holderHeader.clickListener.onChannelClick(channel);
                break;

            case 1:         // close the bottom sheet item
                BottomSheetCloseHolder holderClose = (BottomSheetCloseHolder) target;
                holderClose.clickListener.onItemClose();
                break;

            case 2:         // filtered, click radio btn
                FilterRadioHolder holderFilter = (FilterRadioHolder) target;
                // Flips the radio button by hand, which also lets a checked button become
                // unchecked.
                holderFilter.radioButton.setChecked(!holderFilter.radioButton.isChecked());
                break;

            case 3:         // show/hide toggle
                PhoneResetPasswordFragment fragmentDocker = (PhoneResetPasswordFragment) target;
                fragmentDocker.passwordToggle.showHide();
                break;

            case 4:         // skip button
                SignUpFragment signUpFragment = (SignUpFragment) target;
                signUpFragment.listener.onSkipButton();
                break;

            default:
                ChannelMapFragment mapFragment = (ChannelMapFragment) target;
                // Animates to the position the fragment has stored as current.
                mapFragment.animateToLocation(mapFragment.currentLatLng);
                break;
        }
    }

}
