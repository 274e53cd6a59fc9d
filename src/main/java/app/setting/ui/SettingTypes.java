package app.setting.ui;

/**
 * Row types of the settings list, also used as SettingAdapter's view types. Boxed and distinct,
 * because rows compare them with equals.
 */
public class SettingTypes {
    /**
     * Plain or toggle row (setting_toggle).
     */
    public static final Integer TYPE_TOGGLE = 1;
    /**
     * Scooter row with a check mark (setting_checked).
     */
    public static final Integer TYPE_SCOOTER = 2;
    /**
     * Section header (setting_header).
     */
    public static final Integer TYPE_HEADER = 0;
    /**
     * Version row (setting_text).
     */
    public static final Integer TYPE_VERSION = 3;
}
