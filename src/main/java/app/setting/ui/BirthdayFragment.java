/*
 * Lets the user view and change their birthday month and day, and switch a birthday option on or
 * off. onAttach loads the profile, the config and the config's birthday array from ConfigStore
 * before onCreateView calls initViews. initViews shows the stored month and day and wires the date
 * row, the switch and the cancel button. Each change is written back to ConfigStore and followed
 * by sendMessage(137) to the host MainActivity, while cancel pops the fragment back stack.
 */
package app.setting.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.R;

public class BirthdayFragment extends Fragment {
    private MainActivity activity;
    private ConfigStore configStore;
    private MainController mainController;
    private ProfileVO profile;
    private ConfigVO config;
    /**
     * Slot 0 holds the month (1–12), slot 1 the day, and slot 2 the switch flag, where 0 shows
     * toggle_on and any other value toggle_off.
     */
    private long[] birthdaySetting;
    private LinearLayout datePickerLayout;
    private ImageView cancel;
    private ImageView toggle;
    private TextView txMonth;
    private TextView txDay;

    public BirthdayFragment() {
        Log.i("INFO", "BirthdayFragment non-parameter constructor");
    }

    public static BirthdayFragment newInstance(String arg) {
        BirthdayFragment birthdayFragment = new BirthdayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg", arg);
        birthdayFragment.setArguments(bundle);
        return birthdayFragment;
    }

    private void initViews(View view) {

        datePickerLayout = view.findViewById(R.id.llayoutDatePicker);
        cancel = view.findViewById(R.id.ivCancel);
        toggle = view.findViewById(R.id.ivBirthdayToggle);
        txMonth = view.findViewById(R.id.txMonth);
        txDay = view.findViewById(R.id.txDay);

        // birthdaySetting must already be set by onAttach, which runs before onCreateView.
        txMonth.setText(birthdaySetting[0] + " " +getString(R.string.birthday_month));
        txDay.setText(birthdaySetting[1] + " " + getString(R.string.birthday_day));

        datePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(view);
            }
        });

        if (birthdaySetting[2] == 0){
            toggle.setImageResource(R.mipmap.toggle_on);
        }else{
            toggle.setImageResource(R.mipmap.toggle_off);
        }
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A flag of 0 becomes 1, and any other value, not just 1, becomes 0; the array is
                // set back on config in both branches before saving.
                if(birthdaySetting[2] == 0){
                    birthdaySetting[2] = 1;
                    toggle.setImageResource(R.mipmap.toggle_off);
                    config.setBirthdaySetting(birthdaySetting);
                }else{
                    birthdaySetting[2] = 0;
                    toggle.setImageResource(R.mipmap.toggle_on);
                    config.setBirthdaySetting(birthdaySetting);
                }
                configStore.saveConfig(config);
                activity.sendMessage(137);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getSupportFragmentManager().popBackStack();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the shared loading view, if the controller has one, whenever this screen stops.
        if (mainController.getLoadingView() != null)
            mainController.getLoadingView().setVisibility(View.GONE);
    }

    public void showDatePicker(View v){
        // The stored birthday must be three numeric parts joined by '-', such as 1990-6-7, which
        // opens the dialog on year 1990, month index 5 and day 7; the month is lowered by one
        // because the dialog counts months from 0.
        String birth = profile.getBirthday();

        int pick_year = Integer.parseInt(birth.split("-")[0]);
        int pick_month = Integer.parseInt(birth.split("-")[1])-1;
        int pick_day = Integer.parseInt(birth.split("-")[2]);

        DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month counts months from 0, so June (5) is saved as "…-6-…". The parts are not
                // zero-padded, for example "1990-6-7".
                String birthday = String.valueOf(year) +'-'+ String.valueOf(month+1) +'-'+
                        String.valueOf(dayOfMonth) ;
                // The full date goes to the profile while only month and day are copied into the
                // config array, and both are saved so the two stores agree.
                profile.setBirthday(birthday);
                birthdaySetting[0] = month+1;
                birthdaySetting[1] = dayOfMonth;
                config.setBirthdaySetting(birthdaySetting);
                configStore.saveProfile(profile);
                configStore.saveConfig(config);
                // The labels are refreshed from the array so they match what was just saved.
                txMonth.setText(birthdaySetting[0] + " " + getString(R.string.birthday_month));
                txDay.setText(birthdaySetting[1] + " " +getString(R.string.birthday_day));

                activity.sendMessage(137);
            }
        },pick_year,pick_month,pick_day);

        datePickerDialog.show();

    }

    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);
        // The host must be a MainActivity; any other host makes this cast throw.
        this.activity = (MainActivity)activity;
        configStore = ConfigStore.getInstance(this.activity);
        profile = configStore.getProfile();
        config = configStore.getConfig();
        // Loaded here so the values are ready when onCreateView builds the views and when the
        // dialog and switch handlers later change them.
        birthdaySetting = config.getBirthdaySetting();
    }

    /** Called to have the fragment instantiate its user interface view. */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_birthday, container, false);
        mainController = MainController.getInstance(getActivity());
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
