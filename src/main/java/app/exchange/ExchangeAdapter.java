/*
 * Supplies a RecyclerView with two kinds of row. Position 0 is a rule row with nothing bound.
 * Every later position is a product row that shows the image found at the host URL plus the
 * product's path, with an exchange button that calls ExchangeFragment.startCountdown. The view
 * type is the ordinal of ExchangeItemType: getItemViewType produces it and onCreateViewHolder
 * matches it again. The list element at index 0 is never read, so the empty ProductVO that the
 * fragment inserts there occupies the rule row's slot.
 */
package app.exchange;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.client.core.webapi.ApiConfig;

import com.lansaro.scooter.Exchange.Model.ProductVO;
import com.lansaro.scooter.R;

import java.util.List;

/**
 * The type Exchange adapter.
 */
public class ExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies the Activity's assets to the image loader and receives taps on the exchange button.
     */
    private ExchangeFragment fragment;

    public ExchangeAdapter(List<ProductVO> products, ExchangeFragment fragment) {
        this.products = products;
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position decides the row kind: 0 maps to EXCHANGE_ITEM_01 (ordinal 0), and any
        // other position maps to EXCHANGE_ITEM_02 (ordinal 1).
        ExchangeItemType type = 0 == position ? ExchangeItemType.EXCHANGE_ITEM_01 : ExchangeItemType.EXCHANGE_ITEM_02;
        return type.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeId) {
        // Stays null if viewTypeId matches neither ordinal, though getItemViewType produces only
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        ExchangeItemType viewType = ExchangeAdapter.ExchangeItemType.EXCHANGE_ITEM_01;
        if (viewTypeId == viewType.ordinal()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_rule_item, parent, false);
            viewHolder = new RuleViewHolder(v);
        } else {
            viewType = ExchangeItemType.EXCHANGE_ITEM_02;
            if (viewTypeId == viewType.ordinal()) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_item, parent, false);
                viewHolder = new ProductViewHolder(v);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductVO product;

        // The rule row needs no data, so the ProductVO at this position is not read.
        if (holder instanceof RuleViewHolder) {
            // The rule item has nothing to bind.
        } else if (holder instanceof ProductViewHolder) {
            // The position indexes the same list that getItemCount counts, so position 1 reads the
            // second element, the first real product.
            product = products.get(position);
            String productImageUrl = ApiConfig.hostUrl + product.getPath();
            if (null != productImageUrl) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                ProductViewHolder productViewHolder = (ProductViewHolder) holder;
                // The fragment must be attached, because getActivity() supplies the AssetManager
                // that the loader receives.
                imageLoader.loadImage(productViewHolder.productImage, productImageUrl, fragment.getActivity().getAssets());
                // Each bind sets a new listener, so a recycled row does not keep the handler from
                // its previous product. Every product's button starts or restarts the same
                // countdown, whichever product it belongs to.
                productViewHolder.exchangeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.startCountdown();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Includes the element at index 0 that fills the rule row's slot.
        return products.size();
    }

    /**
     * Set once by the constructor; the adapter does not copy the list.
     */
    private List<ProductVO> products;

    /**
     * The type Product view holder.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Product image.
         */
        ImageView productImage;
        /**
         * The Exchange button.
         */
        ImageView exchangeButton;

        /**
         * Instantiates a new Product view holder.
         *
         * @param itemView the item view
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            // These IDs come from the exchange_item layout inflated in onCreateViewHolder.
            productImage = itemView.findViewById(R.id.ivExchangeItem);
            exchangeButton = itemView.findViewById(R.id.ivExchange);
        }
    }

    /**
     * The type Rule view holder.
     */
    public class RuleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Instantiates a new Rule view holder.
         *
         * @param itemView the item view
         */
        public RuleViewHolder(View itemView) {
            // Wraps the inflated exchange_rule_item view and keeps no child references.
            super(itemView);
        }
    }

    /**
     * The enum Exchange item type.
     */
    public enum ExchangeItemType {
        /**
         * Exchange item 01 exchange item type.
         */
        EXCHANGE_ITEM_01,
        /**
         * Exchange item 02 exchange item type.
         */
        EXCHANGE_ITEM_02
    }
}
