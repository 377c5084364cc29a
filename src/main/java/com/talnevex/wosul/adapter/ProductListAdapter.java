/*
 * Shows products as tappable cards in a RecyclerView. Each bound card gets the product photo
 * loaded through Picasso from the app's base URL, plus the name, the selling price to two decimals
 * and the currency. A tap on a card passes that product to the ProductListener's AddToCart. The
 * adapter works on the list passed to its constructor, and add, addAll, remove and clear change
 * that list and send the matching insert or remove notice so the RecyclerView stays in step.
 * addLoadingFooter and removeLoadingFooter append and drop a blank Product at the end of the same
 * list.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.listener.ProductListener;
import com.talnevex.wosul.models.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "--Wosul-- " + ProductListAdapter.class.getSimpleName();
    Context context;
    ProductListener listener;
    int deviceWidth;
    ArrayList<Product> listItems;
    int itemWidth;
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);
    String baseUrl = "";
    String currency;
    int margin = 30;
    int coloumCount = 5;
    /**
     * Query string appended after every photo path when the image URL is built.
     */
    String imageSize = "?width=200&height=200";
    int itemHeight;

    HashMap<Integer, Integer> wishList;

    public ProductListAdapter(Context context, ProductListener listener, ArrayList<Product> listItems) {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
        currency = AppController.getInstance().getCurrency();
        baseUrl = AppController.getInstance().getBaseUrl();

        // drop a trailing slash so photo paths can be appended
        if (baseUrl.substring(baseUrl.length() - 1).equals("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        deviceWidth = AppController.getInstance().getDeviceWidth();

        // Only 65 percent of the device width is kept, and a quarter of that becomes the image
        // height at bind time; a 1080 pixel width gives 1080 * 0.65 = 702, then 702 / 4 = 175
        // pixels.
        deviceWidth = (int) (deviceWidth * 0.65);
        itemWidth = deviceWidth / 4;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_item, parent, false);
        return new VHItem(view);
    }

    private Product getItem(int position) {
        return listItems.get(position);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            Product product = getItem(position);
            VHItem holderItem = (VHItem) holder;
            holderItem.txtCurrency.setText(currency);
            if (product.getPhoto() != null && !product.getPhoto().equals("")) {
                // With the base URL's trailing slash already removed, a photo path "/img/a.png" is
                // appended as is, while "img/a.png" gets a slash inserted first, so both give one
                // slash between base and path, followed by the size query.
                String imageStaticUrl = baseUrl + product.getPhoto() + imageSize;
                if (!product.getPhoto().substring(0, 1).equals("/")) {
                    imageStaticUrl = baseUrl + "/" + product.getPhoto() + imageSize;
                }

                // The default drawable shows while the image loads and also replaces it if the
                // load fails.
                Picasso.get()
                        .load(imageStaticUrl)
                        .placeholder(R.drawable.wosul_default)
                        .error(R.drawable.wosul_default)
                        .into(holderItem.imgProductImage);
            } else {
                // A null or empty photo loads the default drawable directly, which also replaces
                // any image left on a recycled holder.
                Picasso.get()
                        .load(R.drawable.wosul_default)
                        .into(holderItem.imgProductImage);
            }

            // The height is set only when positive, so a zero device width leaves the layout's own
            // image size in place.
            if(itemWidth > 0)
            {
                holderItem.imgProductImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
            }

            holderItem.txtProductName.setText(product.getItemName());
            float price = product.getSellingPrice();

            // US symbols keep the decimal separator a dot, and "##0.00" has no grouping: 5 shows
            // as "5.00" and 1234.5 as "1234.50".
            holderItem.txtPrice.setText(String.valueOf(decimalFormat.format(price)));


            // The out-of-stock label is hidden on every bind, whatever the product holds.
            holderItem.txtOutOfStock.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgProductImage;
        TextView txtProductName, txtPrice, txtCurrency, txtOutOfStock;
        RelativeLayout llRootView;

        public VHItem(View view) {
            super(view);
            llRootView = view.findViewById(R.id.llRootView);
            imgProductImage = view.findViewById(R.id.imgProductImage);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtCurrency = view.findViewById(R.id.txtCurrency);
            txtOutOfStock = view.findViewById(R.id.txtOutOfStock);

            llRootView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llRootView:
                    // When the holder has no adapter position the click is ignored, so getItem is
                    // never called with -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    Product product = getItem(position);
                    if (product != null) {
                        Log.d(TAG, "Barcode :  " + product.getBarcode());
                        listener.AddToCart(product);
                    }
                    break;

            }
        }
    }

    /**
     * Appends to the shared list and notifies only the new last index, so existing rows are not
     * rebound.
     */
    public void add(Product mc) {
        listItems.add(mc);
        notifyItemInserted(listItems.size() - 1);
    }

    /**
     * Adds one product at a time, sending one insert notice per product rather than a single range
     * notice.
     */
    public void addAll(ArrayList<Product> product) {
        for (Product mc : product) {
            add(mc);
        }
        Log.d(TAG, product.size() + " Products Added To List");
    }

    /**
     * indexOf uses equals and finds the first match; a product not in the list is ignored and
     * nothing is notified.
     */
    public void remove(Product product) {
        int position = listItems.indexOf(product);
        if (position > -1) {
            listItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list by removing index 0 again and again, each removal sending its own
     * notifyItemRemoved.
     */
    public void clear() {
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
        Log.d(TAG, "Removed All Products");
    }


    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The footer is an empty Product added through add, so it is bound like any other item.
     */
    public void addLoadingFooter() {
        add(new Product());
    }

    /**
     * Assumes the list is not empty: with zero items the position is -1 and get throws. The null
     * check only skips a null last element.
     */
    public void removeLoadingFooter() {
        int position = listItems.size() - 1;
        Product item = getItem(position);

        if (item != null) {
            listItems.remove(position);
            notifyItemRemoved(position);
        }
    }

}
