/*
 * Shows each AdsVO as one tappable picture row in a RecyclerView. onCreateViewHolder inflates a
 * news_item row and caches its image view. onBindViewHolder loads the picture through ImageLoader
 * from ApiConfig.hostUrl followed by the item's path, then binds a click that opens the item's
 * link with an ACTION_VIEW intent started from the given Activity. The list is held by reference
 * and may be null, which shows as zero rows.
 */
package app.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.client.core.webapi.ApiConfig;

import com.lansaro.scooter.Main.Model.AdsVO;
import com.lansaro.scooter.R;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    /**
     * Read at every bind and count; null is allowed and means an empty list.
     */
    private List<AdsVO> ads;
    private Activity activity;

    public NewsAdapter(Activity activity, List<AdsVO> ads){
        this.activity = activity;
        this.ads = ads;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

        AdsVO news = ads.get(position);
        // The path is appended with no separator added, so it must carry its own leading slash if
        // the host lacks a trailing one.
        String url = ApiConfig.hostUrl + news.getPath();
        if (url != null){
            ImageLoader.getInstance().loadImage(holder.picture,url, activity.getAssets());
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = news.getLink();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            });
        }else {
            holder.picture.setImageResource(R.mipmap.loading);
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.news_item, parent, false);

        return new NewsAdapter.NewsViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // the loader hands over null when nothing could be fetched
        return ads == null ? 0 : ads.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder{
        ImageView picture;

        public NewsViewHolder(View itemView) {
            super(itemView);

            picture = itemView.findViewById(R.id.news_pic);
        }
    }
}
