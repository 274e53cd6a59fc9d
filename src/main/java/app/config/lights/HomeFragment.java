/*
 * Shows the scooter configuration screen. onCreateView compares the display height in pixels with
 * bsThreshold, inflates the large or medium layout, and then hands the view and this fragment to
 * ScooterConfigPanel.bindView. onResume hides the bottom navigation and shows the toolbar, and
 * onPause hides the controller's loading view if one exists.
 */
package app.config.lights;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.R;

public class HomeFragment extends Fragment {

    private MainActivity activity;
    private MainController viewController;
    private int screenHeight;
    /**
     * Pixel height at or above which the large layout is used. A 1920-pixel screen gets
     * fragment_config_bs; a 1280-pixel screen gets fragment_config_ms.
     */
    public int bsThreshold = 1850;
    private ScooterConfigPanel configPanel;


    public static HomeFragment newInstance(String text) {

        Bundle bundle = new Bundle();
        bundle.putString("arg", text);
        HomeFragment f = new HomeFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewController.getLoadingView() != null)
            viewController.getLoadingView().setVisibility(View.GONE);
    }

    public HomeFragment() {
        Log.i("INFO", "HomeFragment non-parameter constructor");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getScreenHeight relies on this reference, so the host must be MainActivity; any other
        // host makes the cast throw.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        screenHeight = getScreenHeight();
        // The height is read before inflation because it alone decides which layout the config
        // panel binds to.
        View view = screenHeight >= bsThreshold ? inflater.inflate(R.layout.fragment_config_bs, container, false) : inflater.inflate(R.layout.fragment_config_ms, container, false);

        viewController = MainController.getInstance(getActivity());

        configPanel = ScooterConfigPanel.create(getActivity());
        configPanel.bindView(view,this);

        return view;
    }


    /**
     * Reads the default display's height in pixels. It needs the activity stored in onAttach, so
     * it cannot run before attachment.
     */
    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewController.getBottomNav().setVisibility(View.GONE);
        viewController.getToolbar().setVisibility(View.VISIBLE);
    }


}
