/*
 * Tells a list differ that two setting rows are the same item when their types are equal, and
 * unchanged when equals holds.
 */
package app.setting.ui;

import androidx.recyclerview.widget.DiffUtil;

import com.lansaro.scooter.Setting.Model.SettingVO;

public class SettingDiffCallback extends DiffUtil.ItemCallback<SettingVO> {

    @Override
    public boolean areContentsTheSame(SettingVO oldItem, SettingVO newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(SettingVO oldItem, SettingVO newItem) {
        return oldItem.getType().equals(newItem.getType());
    }
}
