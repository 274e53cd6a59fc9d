/*
 * Runs the exchange screen: a points label, a list of products and an overlay with a barcode for
 * the current exchange code. Tapping the barcode icon or any product's button calls
 * startCountdown, which shows a freshly fetched code and starts a CountdownTask on a Timer. That
 * task calls updateCountdown from the timer thread, and updateCountdown posts the UI changes to
 * the main thread. A broadcast receiver registered on attach stops the countdown and can trigger
 * refreshPoints. Pausing the screen, tapping close or calling stopCountdown cancels the timer and
 * hides the overlay.
 */
package app.exchange;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansaro.scooter.Exchange.Model.ProductVO;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The type Exchange fragment.
 */
public class ExchangeFragment extends Fragment {
    /**
     * Set in onAttach, before bindViews reads the stored profile's points during onCreateView.
     */
    private ConfigStore configStore;
    private MainController mainController;
    private RelativeLayout exchangeCodeLayout;
    private TextView pointsText;
    private TextView exchangeCodeText;
    private TextView closeText;
    private ImageView barcodeImage;
    private ImageView exchangeBarcodeImage;
    private TextView timerText;
    private ExchangeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * The first element is the empty ProductVO that fills the adapter's rule row.
     */
    private List<ProductVO> products;

    /**
     * Replaced on each startCountdown and null until the first start, as is countdownTask.
     */
    private Timer timer;
    private CountdownTask countdownTask;
    private ExchangeResultReceiver resultReceiver;


    /**
     * New instance create fragment.
     *
     * @param arg the arg
     * @return the exchange fragment
     */
    public static ExchangeFragment newInstance(String arg) {
        Bundle args = new Bundle();
        args.putString("arg", arg);
        ExchangeFragment fragment = new ExchangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instantiates a new Exchange fragment.
     */
//Required empty public constructor
    public ExchangeFragment() {
        Log.i("INFO", "ExchangeFragment non-parameter constructor");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs after super.onAttach, so getActivity() already returns the host that
        // registerResultReceiver uses.
        configStore = ConfigStore.getInstance(context);
        registerResultReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        unregisterResultReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_exchange, container, false);
        bindViews(rootView);
        // onResume and refreshPoints both rely on this controller.
        mainController = MainController.getInstance(getActivity());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is shown and the bottom navigation hidden each time the screen resumes.
        mainController.getBottomNav().setVisibility(View.GONE);
        mainController.getToolbar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null checks cover a pause that happens before any countdown has started.
        if (null != timer) {
            timer.cancel();
        }
        if (null != countdownTask) {
            countdownTask.cancel();
        }
        // Hiding the overlay means that returning to the screen shows the list rather than an
        // expired code.
        exchangeCodeLayout.setVisibility(View.GONE);
    }

    private void setupAdapter() {
        ExchangeStore model = new ExchangeStore();
        // Runs during onCreateView and waits for the response, because ExchangeApi blocks on its
        // task.
        products = model.getProducts(getActivity());
        if (null == products) {
            // A failed fetch returns null, which becomes an empty list so the entry at index 0 can
            // still be added.
            products = new ArrayList<>();
        }
        // An empty ProductVO at index 0 fills the slot that the adapter draws as the rule row, so
        // real products start at position 1.
        products.add(0, new ProductVO());
        adapter = new ExchangeAdapter(products, ExchangeFragment.this);
        recyclerView.setAdapter(adapter);
    }

    private void registerResultReceiver() {
        // The receiver gets only broadcasts with this action, and RECEIVER_NOT_EXPORTED limits
        // those to broadcasts sent from within the app.
        IntentFilter filter = new IntentFilter("INNER_BROADCAST_SEND_REMOTEMESSAGE_CALLBACK");

        resultReceiver = new ExchangeResultReceiver(getActivity(), this);
        getActivity().registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterResultReceiver() {
        getActivity().unregisterReceiver(resultReceiver);
    }

    private void bindViews(View rootView) {
        exchangeCodeLayout = rootView.findViewById(R.id.rLayoutExchangeCode);
        pointsText = rootView.findViewById(R.id.tvPoits);
        barcodeImage = rootView.findViewById(R.id.ivBarcode);
        exchangeBarcodeImage = rootView.findViewById(R.id.ivExchangeBarcode);
        exchangeCodeText = rootView.findViewById(R.id.tvExchangeCode);
        closeText = rootView.findViewById(R.id.tvClose);
        timerText = rootView.findViewById(R.id.tvExchangetimer);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Shows the points cached in the stored profile; refreshPoints later replaces them with
        // the server's value.
        pointsText.setText(configStore.getProfile().getPoints() + "");
        barcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCountdown();
            }
        });
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                countdownTask.cancel();
                exchangeCodeLayout.setVisibility(View.GONE);
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        setupAdapter();
    }

    private void showBarcode(String exchangeCode) {
        exchangeCodeText.setText(exchangeCode);
        // DataHelper draws the barcode bitmap from the code text.
        exchangeBarcodeImage.setImageBitmap(DataHelper.generateBarcode(getActivity(), exchangeCode));
    }

    /**
     * Stop countdown.
     */
    public void stopCountdown() {
        // The null checks let this run before the first startCountdown, which matters because
        // ExchangeResultReceiver may call it at any time.
        if (null != timer) {
            timer.cancel();
        }
        if (null != countdownTask) {
            countdownTask.cancel();
        }
        exchangeCodeLayout.setVisibility(View.GONE);
    }

    /**
     * Start countdown.
     */
    public void startCountdown() {
        // A countdown still running from an earlier tap is stopped first, so one Timer is left.
        stopCountdown();
        // A total of 300000 ms with ticks of 1000 ms gives a five-minute countdown.
        countdownTask = new CountdownTask(getActivity(), 300000, 1000, this);
        timer = new Timer();
        // A delay of 0 runs the first tick at once and shows 300 s as "5:00"; the ticks run on the
        // Timer's own thread.
        timer.scheduleAtFixedRate(countdownTask, 0, 1000);
        // Fetched on the calling thread after the timer has started; when the time runs out,
        // CountdownTask fetches the next code itself.
        showBarcode(fetchExchangeCode());
        exchangeCodeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fetch exchange code string.
     *
     * @return the string
     */
    public String fetchExchangeCode() {
        ExchangeStore model = new ExchangeStore();
        // Returns "" when the user is not logged in or the request fails, and showBarcode then
        // receives that empty string.
        return model.fetchExchangeCode(getActivity());
    }

    /**
     * Refresh points.
     */
    public void refreshPoints() {
        ExchangeStore model = new ExchangeStore();
        // Returns the stored profile unchanged when the user is not logged in; otherwise it
        // fetches the points and saves the profile.
        ProfileVO profile = model.refreshProfile(getActivity());
        pointsText.setText(profile.getPoints() + "");
        mainController.updateProfileHeader(profile);
    }

    /**
     * Update countdown.
     *
     * @param type  the type
     * @param value the value
     */
    public void updateCountdown(String type, String value) {
        // CountdownTask calls this from the Timer thread, so the view changes are posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if ("number".equals(type)) {
                    String text = "";
                    // The value holds whole seconds produced by CountdownTask.
                    int seconds = Integer.parseInt(value);
                    if (seconds >= 60) {
                        int sec = seconds % 60;
                        if (sec >= 10) {
                            // For example, 75 s gives 75 / 60 = 1 and 15 remaining, so "1:15";
                            // minutes are not padded, so 300 s gives "5:00".
                            text = seconds / 60 + ":" + sec;
                        } else {
                            // For example, 125 s gives 2 minutes and 5 seconds, which becomes
                            // "2:05".
                            text = seconds / 60 + ":0" + sec;
                        }
                    } else if (seconds >= 10) {
                        // For example, 45 s shows "00:45".
                        text = "00:" + seconds;

                    } else {
                        // For example, 7 s shows "00:07".
                        text = "00:0" + seconds;
                    }
                    timerText.setText(text);
                } else if ("timesUp".equals(type)) {
                    // Shows the refresh message until the next "generateBarCode" update arrives.
                    timerText.setText(value);
                } else if ("generateBarCode".equals(type)) {
                    // The renewed code was fetched by CountdownTask and comes in as the value.
                    showBarcode(value);
                }
            }
        });
    }
}
