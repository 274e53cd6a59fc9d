package app.setting.ui;

/**
 * Row types of the settings list, also used as SettingAdapter's view types. Boxed and distinct,
 * because rows compare them with equals.
 */
public class e_2 {
    /**
     * Plain or toggle row (setting_toggle).
     */
    public static final Integer a = 1;
    /**
     * Scooter row with a check mark (setting_checked).
     */
    public static final Integer b = 2;
    /**
     * Section header (setting_header).
     */
    public static final Integer c = 0;
    /**
     * Version row (setting_text).
     */
    public static final Integer d = 3;
}
