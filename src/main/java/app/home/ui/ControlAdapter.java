/*
 * Renders the home screen's control list in a RecyclerView. Each ControlUIVO's type picks one of
 * three layouts: a battery row, a scooter control row or a not-connected row. Items are compared
 * by ControlDiffCallback. The context passed in must be the MainActivity, because taps and timer
 * tasks send numbered messages through it and read its current scooter status. The control row's
 * status icon starts a 300 ms timer sequence that sends messages until twelve runs have passed or
 * the activity's status differs from the one the row was bound with.
 */
package app.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.lansaro.scooter.Home.Model.ControlUIVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Take ListAdapter to implement Recycle View ListAdapter.
 */
public class ControlAdapter extends ListAdapter<ControlUIVO, RecyclerView.ViewHolder> {
    /**
     * Indexed directly by the battery level, so levels run from 0 to 5, and levels 0 and 1 both
     * show the first icon.
     */
    private final int[] batteryIcons = {
            R.mipmap.bat_level1,
            R.mipmap.bat_level1,
            R.mipmap.bat_level2,
            R.mipmap.bat_level3,
            R.mipmap.bat_level4,
            R.mipmap.bat_level5
    };
    private MainActivity mainActivity;


    /**
     * Casts the context to MainActivity, so creating the adapter from any other context throws
     * ClassCastException.
     */
    public ControlAdapter(DiffUtil.ItemCallback controlCallback, Context context) {
        super(controlCallback);
        this.mainActivity = (MainActivity) context;
    }

    public static ControlAdapter create(Context context) {
        return new ControlAdapter(new ControlDiffCallback(), context);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, so onCreateViewHolder receives one of the
        // ControlTypes values. Any value other than battery or control falls through to the
        // not-connected layout.
        return getItem(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        holder.setIsRecyclable(false);
        // Each cast must match the holder that onCreateViewHolder built for the same view type,
        // and both methods use the same three-way choice.
        if (getItemViewType(position) == ControlTypes.TYPE_BATTERY) {
            ((BatteryViewHolder) holder).bind(getItem(position), position);
        } else if (getItemViewType(position) == ControlTypes.TYPE_CONTROL) {
            ((ControlViewHolder) holder).bind(getItem(position), position);
        } else {
            ((NotConnectViewHolder) holder).bind(getItem(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ControlTypes.TYPE_BATTERY) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.battery_item, parent, false);
            return new BatteryViewHolder(v);
        } else if (viewType == ControlTypes.TYPE_CONTROL) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.control_item, parent, false);
            return new ControlViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.not_connect_item, parent, false);
            return new NotConnectViewHolder(v);
        }
    }

    /**
     * Battery item view holder.
     */
    class BatteryViewHolder extends RecyclerView.ViewHolder {
        private ImageView levelIcon;
        private TextView updateTimeText;

        private BatteryViewHolder(View itemView) {
            super(itemView);

            this.levelIcon = itemView.findViewById(R.id.ivBatLevel);
            this.updateTimeText = itemView.findViewById(R.id.tvBatteryUpdatetime);
        }

        /**
         * Bind data to view holder.
         *
         * @param controlUIVO ControlUIVO data.
         * @param position    Position in recycle view.
         */
        private void bind(ControlUIVO controlUIVO, int position) {
            levelIcon.setImageResource(batteryIcons[controlUIVO.getBatteryLevel()]);

            // A time that does not parse shows no text, as no time does.
            if (controlUIVO.getBatteryUpdateTime() != null && DataHelper.parseUtcDate(controlUIVO.getBatteryUpdateTime()) != null) {
                // Counts whole hours since the update time. A count of 0 shows a just-now label, 1
                // to 48 show the hour count, and anything above shows whole days. For example, 73
                // hours gives 73 / 24 = 3 days.
                int hours = DataHelper.getHoursSince(controlUIVO.getBatteryUpdateTime());
                if (hours == 0) {
                    updateTimeText.setText("剛剛");
                } else if (hours <= 48) {
                    updateTimeText.setText(hours + " 小時以前");
                } else {
                    updateTimeText.setText((hours / 24) + " 天以前");
                }
            } else {
                updateTimeText.setText("");
            }
        }
    }

    /**
     * Not connect item view holder.
     */
    class NotConnectViewHolder extends RecyclerView.ViewHolder {
        private NotConnectViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Nothing to bind, since the row's layout has no data fields.
         */
        private void bind(ControlUIVO controlUIVO, int position) {
        }
    }

    /**
     * Control item view holder.
     */
    class ControlViewHolder extends RecyclerView.ViewHolder {
        private ImageView trunkButton;
        private ImageView statusIcon;

        private ControlViewHolder(View itemView) {
            super(itemView);
            trunkButton = itemView.findViewById(R.id.ivOpenTrunk);
            statusIcon = itemView.findViewById(R.id.ivScooterStatus);
        }

        private void bind(ControlUIVO controlUIVO, int position) {
            // Read once at bind time. The click handler below compares against this captured
            // value, while each timer run compares against the activity's live status.
            final String status = controlUIVO.getScooterStatus();

            trunkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 109 is sent on every tap, whatever the status.
                    mainActivity.sendMessage(109);
                }
            });

            // Any other status leaves the icon unchanged.
            if ("locked".equals(status)) {
                statusIcon.setImageResource(R.mipmap.unlocked);
            } else if ("engine_off".equals(status)) {
                statusIcon.setImageResource(R.mipmap.locked);
            }

            statusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts a new Timer thread, which ends with its sequence; taps in
                    // quick succession run several sequences at once.
                    if ("engine_off".equals(status)) {
                        // A new Timer for each tap, held only by the task's closure so that the
                        // task can cancel it.
                        final Timer timer = new Timer();
                        TimerTask task;

                        task = new TimerTask() {
                            // Trace at a 300 ms period. Countdown values 12, 8 and 4 send code 120
                            // at 0, 1.2 and 2.4 s, and the other nine runs send 126. The run that
                            // takes the countdown to 0 cancels, so a full sequence is twelve runs
                            // over 3.3 s.
                            int countdown = 12;

                            @Override
                            public void run() {

                                // Stops early as soon as the activity reports any status other
                                // than engine_off.
                                if ("engine_off".equals(mainActivity.getScooterStatus())) {
                                    if (countdown % 4 == 0) {
                                        mainActivity.sendMessage(120);
                                    } else {
                                        mainActivity.sendMessage(126);
                                    }
                                    countdown--;
                                    if (countdown <= 0) {
                                        // Cancelling the Timer too ends its thread.
                                        cancel();
                                        timer.cancel();
                                    }
                                } else {
                                    cancel();
                                    timer.cancel();
                                }

                            }
                        };
                        // The first run happens at once, then every 300 ms on the Timer's own
                        // thread, so sendMessage is called off the UI thread.
                        timer.scheduleAtFixedRate(task, 0, 300);
                    } else if ("locked".equals(status)) {
                        final Timer timer = new Timer();
                        TimerTask task;

                        task = new TimerTask() {
                            // Same twelve-run sequence as the engine_off branch, but it sends 121
                            // instead of 120 at countdown 12, 8 and 4.
                            int countdown = 12;

                            @Override
                            public void run() {

                                // Ends early once the activity's status is no longer locked.
                                if ("locked".equals(mainActivity.getScooterStatus())) {
                                    if (countdown % 4 == 0) {
                                        mainActivity.sendMessage(121);
                                    } else {
                                        mainActivity.sendMessage(126);
                                    }
                                    countdown--;
                                    if (countdown <= 0) {
                                        cancel();
                                        timer.cancel();
                                    }
                                } else {
                                    cancel();
                                    timer.cancel();
                                }

                            }
                        };
                        timer.scheduleAtFixedRate(task, 0, 300);
                    }
                }
            });
        }
    }
}
