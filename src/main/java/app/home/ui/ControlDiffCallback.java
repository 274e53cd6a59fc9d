/*
 * Tells DiffUtil that two ControlUIVO items are the same row when their types are equal, and that
 * a row is unchanged when equals holds.
 */
package app.home.ui;

import androidx.recyclerview.widget.DiffUtil;

import com.lansaro.scooter.Home.Model.ControlUIVO;

/**
 * Item callback the ControlAdapter uses to compare items.
 */
public class ControlDiffCallback extends DiffUtil.ItemCallback<ControlUIVO> {
    @Override
    public boolean areContentsTheSame(ControlUIVO oldItem, ControlUIVO newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(ControlUIVO oldItem, ControlUIVO newItem) {
        // getType is compared with equals, so a null type throws NullPointerException.
        return oldItem.getType().equals(newItem.getType());
    }
}
