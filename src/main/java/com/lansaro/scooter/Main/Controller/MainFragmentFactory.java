/*
 * Builds the main screen's fragments by position number and caches each one in a static map, so a
 * position yields the same Fragment instance for as long as the class stays loaded.
 */
package com.lansaro.scooter.Main.Controller;

import androidx.fragment.app.Fragment;

import app.brinotro.BrinotroFragment;
import app.diag.DiagFragment;
import app.exchange.ExchangeFragment;
import app.home.ui.HomeFragment;
import app.maintenance.view.MaintenanceFragment;
import app.map.view.GoStationFragment;
import app.map.view.RetailStoreFragment;
import app.news.NewsFragment;
import app.setting.ui.BirthdayFragment;
import app.setting.ui.SettingFragment;

import java.util.HashMap;

public class MainFragmentFactory {
    /**
     * Shared by all callers and never cleared, so each fragment stays referenced here after it
     * leaves the screen.
     */
    private static HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

    /**
     * Positions 1 to 11 each map to one fragment whose argument is the position times 100, for
     * example 3 gives SettingFragment.newInstance("300"); any other position matches no case and
     * returns null.
     */
    public static Fragment getFragment(int position) {
        Fragment fragment = fragmentCache.get(position);

        if (fragment == null) {
            switch (position) {
                case 1:
                    fragment = HomeFragment.newInstance("100");
                    break;
                case 2:
                    fragment = NewsFragment.newInstance("200");
                    break;
                case 3:
                    fragment = SettingFragment.newInstance("300");
                    break;
                case 4:
                    fragment = DiagFragment.newInstance("400");
                    break;
                case 5:
                    // Fully qualified because the imported HomeFragment, from app.home.ui, already
                    // serves position 1.
                    fragment = app.config.lights.HomeFragment.newInstance("500");
                    break;
                case 6:
                    fragment = GoStationFragment.newInstance("600");
                    break;
                case 7:
                    fragment = RetailStoreFragment.newInstance("700");
                    break;
                case 8:
                    fragment = BrinotroFragment.newInstance("800");
                    break;
                case 9:
                    fragment = MaintenanceFragment.newInstance("900");
                    break;
                case 10:
                    fragment = ExchangeFragment.newInstance("1000");
                    break;
                case 11:
                    fragment = BirthdayFragment.newInstance("1100");
                    break;
            }
            // Stores the result even when it is null, so an unknown position is found null on each
            // later call and runs through the switch again.
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }
}
