/*
 * Row view-type codes stored in each ControlUIVO and read back by ControlAdapter.
 */
package app.home.ui;

public class ControlTypes {
    public static final Integer TYPE_BATTERY = 1;
    public static final Integer TYPE_CONTROL = 2;
    public static final Integer TYPE_NOT_CONNECTED = 3;
}
