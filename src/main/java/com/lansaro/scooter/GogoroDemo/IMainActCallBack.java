package com.lansaro.scooter.GogoroDemo;

import app.ble.ScooterEventListener;

/**
 * What DemoService reports back to the main screen: every scooter event plus the Bluetooth state
 * broadcasts.
 */
public interface IMainActCallBack extends ScooterEventListener, IStateBtCallBack {
}
