/*
 * Drives the settings screen, a sticky-header list of SettingVO items that each carry a type
 * (header, toggle, version or scooter) and a status. Rows are built by view type, and the toggle
 * rows' actions are picked by position: rows 1 and 2 are fixed, and later rows are offset by the
 * stored scooter count. Click handlers change the settings list in place, save through
 * ConfigStore, send codes to MainActivity or open pages through MainController, and then redraw
 * with notifyDataSetChanged. settings must be the same list handed to submitList, which
 * setSettings ensures.
 */
package app.setting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.client.core.webapi.ApiEndpoints;

import com.kodmap.library.kmrecyclerviewstickyheader.KmStickyListener;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.Login.Controller.LoginController;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.R;
import com.lansaro.scooter.Setting.Model.SettingVO;

import java.util.List;

public class SettingAdapter extends ListAdapter<SettingVO, RecyclerView.ViewHolder> implements KmStickyListener {
    /**
     * The list the click handlers read and change; it must be the list submitted to the
     * ListAdapter, since getItem reads that one.
     */
    private List<SettingVO> settings;
    private LoginController loginController;
    private MainController mainController;
    private ConfigStore configStore;
    /**
     * The SettingFragment that receives the invitation code and shows its QR code.
     */
    private SettingFragment inviteFragment;
    private MainActivity activity;

    @Override
    public Boolean isHeader(Integer itemPosition) {
        // The header check reads the submitted list, so positions here follow what the ListAdapter
        // shows.
        return getItem(itemPosition).getType().equals(SettingTypes.TYPE_HEADER);
    }

    @Override
    public Integer getHeaderLayout(Integer headerPosition) {
        // Every header uses the same layout, so the position is ignored.
        return R.layout.setting_header;
    }

    @Override
    public void bindHeaderData(View headerView, Integer headerPosition) {
        TextView txSettingTitle = headerView.findViewById(R.id.tvSettingTitle);
        // The pinned header shows the title of the header row at that position.
        txSettingTitle.setText(getItem(headerPosition).getTitle());
    }

    @Override
    public Integer getHeaderPositionForItem(Integer itemPosition) {
        // Starting at 0 means an item with no header above it falls back to row 0.
        Integer headerPosition = 0;
        Integer currentPosition = itemPosition;

        // walk back to the nearest header above the item
        while (currentPosition > 0) {
            // With headers at rows 0 and 3, item 5 checks 5, 4 and 3 and returns 3; item 2 checks
            // 2 and 1, finds none and returns 0. Row 0 itself is never tested.
            if (this.isHeader(currentPosition)) {
                headerPosition = currentPosition;
                break;
            }

            currentPosition -= 1;
        }

        return headerPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, so onCreateViewHolder and onBindViewHolder
        // switch on the same SettingTypes values.
        return getItem(position).getType();
    }

    /**
     * dataDiffer lets the ListAdapter compare old and new lists on submitList. Nothing shows until
     * a list is submitted, because item count and getItem read the submitted list, not
     * settingList.
     */
    protected SettingAdapter(MainActivity activity, List<SettingVO> settingList, SettingFragment inviteFragment, DiffUtil.ItemCallback<SettingVO> dataDiffer) {
        super(dataDiffer);
        this.activity = activity;
        this.settings = settingList;
        this.inviteFragment = inviteFragment;
        mainController = MainController.getInstance(activity);
        configStore = ConfigStore.getInstance(activity);
        loginController = LoginController.create(activity);

    }

    /**
     * Keeps the list the click handlers change and hands it to the ListAdapter to show.
     */
    public void setSettings(List<SettingVO> settingList) {
        this.settings = settingList;
        submitList(settingList);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are marked non-recyclable, so RecyclerView does not put them back in its pool
        // for reuse by other rows; several bind branches set no click listener, and a reused view
        // could otherwise keep one bound for an earlier row.
        holder.setIsRecyclable(false);

        // Any type other than header, toggle or version is bound as a scooter row, matching the
        // fallback in onCreateViewHolder.
        if (getItemViewType(position) == SettingTypes.TYPE_HEADER) {

            ((HeaderViewHolder)holder).bind(getItem(position), position);

        } else if (getItemViewType(position) == SettingTypes.TYPE_TOGGLE) {

            ((ToggleViewHolder)holder).bind(getItem(position), position);

        } else if (getItemViewType(position) == SettingTypes.TYPE_VERSION) {

            ((VersionViewHolder)holder).bind(getItem(position), position);

        } else {

            ((ScooterViewHolder)holder).bind(getItem(position), position);
        }

    }

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType)
    {


        // Each type inflates its own layout; the final else takes every remaining type, so the
        // casts in onBindViewHolder hold.
        if(viewType == SettingTypes.TYPE_HEADER){

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_header, parent, false);

            return new HeaderViewHolder(v);
        }
        else if(viewType == SettingTypes.TYPE_TOGGLE){

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_toggle, parent, false);

            return new ToggleViewHolder(v);
        }
        else if(viewType == SettingTypes.TYPE_VERSION){

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_text, parent, false);

            return new VersionViewHolder(v);
        }
        else{

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_checked, parent, false);

            return new ScooterViewHolder(v);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvSettingTitle);
        }

        private void bind(SettingVO setting, int position){
            // Header rows show only the title; position is unused.
            titleText.setText(setting.getTitle());
        }
    }

    class ToggleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView markImage;
        private RelativeLayout contentLayout;
        /**
         * Read once per holder from ConfigStore; its size sets where the action rows sit. With 2
         * scooters, for example, pairing is row 8, invitation 9, web login 10, logout 11 and
         * privacy 14.
         */
        List<ScooterVO> scooters = configStore.getScooters();

        private ToggleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvSettingContent);
            markImage = itemView.findViewById(R.id.ivSettingMark);
            contentLayout = itemView.findViewById(R.id.rContentRlayout);
        }

        private void bind(SettingVO setting, int position) {
            int status = setting.getStatus();
            titleText.setText(setting.getTitle());


            // Row 1 is a plain switch: status 1 shows toggle_on and -1 toggle_off, and any other
            // status leaves the image and listener untouched.
            if (position == 1) {
                if (status == 1){
                    markImage.setImageResource(R.mipmap.toggle_on);

                    markImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new status is written to the item first, so the value saved
                            // through saveToggleStatus, read back from row 1, is the flipped one.
                            settings.get(position).setStatus(-1);
                            markImage.setImageResource(R.mipmap.toggle_off);
                            notifyDataSetChanged();
                            configStore.saveToggleStatus(settings.get(1).getStatus());

                        }
                    });
                } else if (status == -1){
                    markImage.setImageResource(R.mipmap.toggle_off);

                    markImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settings.get(position).setStatus(1);
                            markImage.setImageResource(R.mipmap.toggle_on);
                            notifyDataSetChanged();
                            configStore.saveToggleStatus(settings.get(1).getStatus());
                        }
                    });
                }

            } else if (position == 2){
                // Row 2 is the pairing switch: turning it off asks for confirmation, while tapping
                // it when off opens the scooter page instead of flipping it.
                if (status == 1){
                    markImage.setImageResource(R.mipmap.toggle_on);

                    markImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                            builder.setMessage(R.string.setting_is_unpair)
                                    .setPositiveButton( R.string.setting_yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On confirmation the pairing flag is set to -1, and
                                            // the stored key device and pair token are cleared
                                            // before MainActivity is told through sendMessage.
                                            settings.get(2).setStatus(-1);
                                            markImage.setImageResource(R.mipmap.toggle_off);
                                            configStore.updateIsBlePair(-1);
                                            configStore.updateKeyDevice("");
                                            configStore.updatePairToken("");
                                            activity.sendMessage(117);
                                            activity.sendMessage(110);
                                            activity.sendMessage(110);
                                            activity.sendMessage(110);
                                            notifyDataSetChanged();
                                        }
                                    })
                                    .setNegativeButton(R.string.setting_no, null)
                                    .show();




                        }
                    });
                } else if (status == -1){
                    markImage.setImageResource(R.mipmap.toggle_off);
                    markImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainController.openScooterPage();
                        }
                    });
                }

            } else if (position == scooters.size() + 6){
                // Action rows react to taps on the whole content area rather than on the mark
                // image.
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainController.openPairingPage();
                    }
                });

            } else if (position == scooters.size() + 7){
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The profile is reloaded from ConfigStore on each tap and refreshed
                        // through LoginController, and its invitation code is handed to
                        // inviteFragment before the QR code is shown.
                        ProfileVO profile = configStore.getProfile();
                        loginController.updateProfile(profile);
                        inviteFragment.setRecommendationCode(profile.getInvitation_code());
                        inviteFragment.showQrCode();
                    }
                });
            }else if (position == scooters.size() + 8){
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the login web page in whatever app handles ACTION_VIEW for that
                        // URL.
                        String url = ApiEndpoints.loginWebUrl;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                });
            }else if (position == scooters.size() + 9){
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        builder.setMessage(R.string.setting_is_logout)
                                .setPositiveButton( R.string.setting_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Logout runs only after the user confirms; the negative
                                        // button just closes the dialog.
                                        LogoutManager.getInstance(activity).logout();
                                    }
                                })
                                .setNegativeButton(R.string.setting_no, null)
                                .show();
                    }
                });
            } else if (position == scooters.size() + 12){
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = ApiEndpoints.privacyUrl;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                });
            }


        }
    }

    class VersionViewHolder extends RecyclerView.ViewHolder {
        private TextView versionText;

        private VersionViewHolder(View itemView) {
            super(itemView);
            versionText = itemView.findViewById(R.id.tvVersion);
        }

        private void bind(SettingVO setting, int position){
            // The version string is read fresh on every bind; the item's own fields are not used.
            String version = DataHelper.getAppVersion(activity);
            versionText.setText(version);
        }
    }

    class ScooterViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView markImage;
        private RelativeLayout checkedLayout;
        /**
         * Read once per holder; the click handler marks defaults in this list and saves it.
         */
        List<ScooterVO> scooters = configStore.getScooters();

        private ScooterViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvSettingContent);
            markImage = itemView.findViewById(R.id.ivSettingMark);
            checkedLayout = itemView.findViewById(R.id.rCheckedRlayout);
        }

        private void bind(SettingVO setting, int position){
            titleText.setText(setting.getTitle());
            int status = setting.getStatus();
            // Status 2 marks the chosen scooter and -2 an unchosen one; only unchosen rows get a
            // click listener, so tapping the current choice does nothing.
            if(status == 2){
                markImage.setVisibility(View.VISIBLE);
            } else if (status == -2){
                markImage.setVisibility(View.INVISIBLE);

                checkedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // uncheck every scooter entry and check the tapped one
                        for (int i=0; i < settings.size();i++){
                            // Only rows with status 2 or -2 are reset, which leaves the toggle
                            // rows, whose status is 1 or -1, as they are.
                            if (settings.get(i).getStatus() == 2 || settings.get(i).getStatus() == -2){
                                settings.get(i).setStatus(-2);
                            }
                            settings.get(position).setStatus(2);
                        }

                        // the scooter rows start four rows below the top of the list
                        for (int i=0; i< scooters.size(); i++){
                            // Scooter i sits at row i + 4, so tapping row 5 makes scooters[1] the
                            // default and the current scooter, and clears the flag on all others.
                            if (i == position - 4 ){
                                scooters.get(i).setDefault(true);
                                configStore.setCurrentScooter(scooters.get(i));
                            }
                            else {
                                scooters.get(i).setDefault(false);
                            }
                        }



                        Log.e("SettingAdapter", "myScooterVOs = " + scooters.toString());
                        Log.e("SettingAdapter", "DefaultScooterVO = " + configStore.getCurrentScooter().toString());
                        // The updated default flags are saved before MainActivity resets its
                        // session and is told of the change.
                        configStore.saveScooters(scooters);
                        Log.e("SettingAdapter", "sharePreferencesHelper.getAllScooterVOs = " + configStore.loadScooters().toString());
                        Log.e("SettingAdapter", "sharePreferencesHelper.getMyScooterVOs = " + configStore.getScooters().toString());



                        activity.resetSession(true);
                        activity.resetSession(true);
                        activity.sendMessage(130);
                        // The log text shows the new default's license plate followed by a
                        // newline.
                        activity.setLogText(DataHelper.findDefaultScooter(scooters).getLicense_plate_number() + "\n");
                        // The whole list is rebuilt in place, so the new default's rows and their
                        // offsets are recomputed before notifyDataSetChanged() redraws.
                        settings.clear();
                        // The profile is reloaded so the rebuilt rows reflect what is stored now.
                        ProfileVO profile = configStore.getProfile();
                        settings.addAll(DataHelper.buildSettingItems(activity,profile,scooters));
                        // The list was changed in place, so the whole adapter is redrawn with
                        // notifyDataSetChanged instead of a new submitList.
                        notifyDataSetChanged();
                    }
                });

            }
        }
    }


















}
