/*
 * Shows cart lines in a RecyclerView. Each row takes the CartItem's quantity and combines it with
 * product details that AppController looks up by item id. It loads the product photo with Picasso
 * and prints the unit price and the line total in two-decimal US format. Minus, plus and remove
 * taps inside a row go to the CartListener. The adapter keeps the caller's list by reference, so
 * after that list or its items change, updateProductItems rebinds every row.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.listener.CartListener;
import com.talnevex.wosul.models.CartItem;
import com.talnevex.wosul.models.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "--Wosul-- " + CartListAdapter.class.getSimpleName();
    Context context;
    ArrayList<CartItem> listItems;
    CartListener listener;
    String currency;
    String baseUrl = "";
    /**
     * Appended to every photo URL to ask for a 200 by 200 image.
     */
    String imageSize = "?width=200&height=200";

    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * The pattern ##0.00 with US symbols always prints two decimals and a dot, whatever the device
     * locale. For example, 7.5 becomes 7.50 and 1234.567 becomes 1234.57.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);

    public CartListAdapter(Context context, CartListener listener, ArrayList<CartItem> arrayList) {
        this.context = context;
        this.listener = listener;
        this.listItems = arrayList;
        currency = AppController.getInstance().getCurrency();
        baseUrl = AppController.getInstance().getBaseUrl();
        // Drops one trailing slash from the base URL so photo paths join with a single slash in
        // onBindViewHolder. The check reads the last character, so it expects a non-empty base
        // URL.
        if (baseUrl.substring(baseUrl.length() - 1).equals("/")){
         baseUrl = this.baseUrl.substring(0, this.baseUrl.length() - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item, parent, false);
        return new VHItem(view);
    }

    private CartItem getItem(int position) {
        return listItems.get(position);
    }

    /**
     * Rebinds all rows. Call it after listItems or its CartItems change, since the adapter holds
     * the same list object the caller passed in.
     */
    public void updateProductItems() {
        notifyDataSetChanged();
        Log.d(TAG, " Products Updated");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            final CartItem model = getItem(position);
            final VHItem vh = (VHItem) holder;

            // Name, price and photo are read from AppController on each bind, using the cart
            // line's item id.
            Product productDetails = AppController.getInstance().getProductDetails(model.getItemId());

            if(productDetails.getPhoto() != null){
                String path = baseUrl+productDetails.getPhoto()+imageSize;
                // Inserts a slash when the photo path lacks a leading one. A trimmed base "host"
                // and photo "img/a.png" give "host/img/a.png" plus the size query.
                if (!productDetails.getPhoto().substring(0,1).equals("/")){
                    path = baseUrl + "/"+productDetails.getPhoto()+imageSize;
                }
                Picasso.get().load(path)
                        .placeholder(R.drawable.wosul_default)
                        .error(R.drawable.wosul_default).into(vh.imgProductImage);
            }else {
                Picasso.get().load(R.drawable.wosul_default).into(vh.imgProductImage);
            }

            vh.txtPriceCurrency.setText(currency);
            vh.txtTotalCurrency.setText(currency);

            vh.txtProductName.setText(productDetails.getItemName());
            float original_price = productDetails.getSellingPrice();
            vh.txtPrice.setText(decimalFormat.format((original_price)));

            int quantity = model.getQuantity();
            vh.txtQuantity.setText(String.valueOf(quantity));
            // The line total is quantity times unit price. For example, 3 × 2.5 gives 7.50 after
            // formatting.
            double total = quantity * (original_price);
            vh.txtTotalPrice.setText(decimalFormat.format((total)));

        }
    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtProductName, txtPriceCurrency, txtPrice, txtQuantity, txtTotalPrice, txtTotalCurrency;
        ImageView imgProductImage, imgMinus, imgPlus;
        Button btnRemove;

        public VHItem(@NonNull View itemView) {
            super(itemView);
            imgProductImage = itemView.findViewById(R.id.imgProductImage);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtPriceCurrency = itemView.findViewById(R.id.txtPriceCurrency);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtTotalPrice = itemView.findViewById(R.id.txtTotalPrice);
            txtTotalCurrency = itemView.findViewById(R.id.txtTotalCurrency);

            imgMinus = itemView.findViewById(R.id.imgMinus);
            imgPlus = itemView.findViewById(R.id.imgPlus);
            btnRemove = itemView.findViewById(R.id.btnRemove);

            imgMinus.setOnClickListener(this);
            imgPlus.setOnClickListener(this);
            btnRemove.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder whose row is being removed or is not yet laid out reports NO_POSITION.
            // Returning here keeps getItem from being called with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            switch (v.getId()) {
                case R.id.imgMinus:
                    CartItem item = getItem(getAdapterPosition());
                    if (item != null) {
                        // The minus button never takes the quantity below 1. At 1 the listener is
                        // still notified with the unchanged item, and removal goes through
                        // btnRemove instead.
                        if (item.getQuantity() > 1) {
                            item.decreaseQuantity();
                        }
                        listener.UpdateCartCount(item);
                    }
                    break;
                case R.id.imgPlus:
                    CartItem itemP = getItem(getAdapterPosition());
                    if (itemP != null) {
                        // Changes the quantity on the CartItem object held in listItems, then lets
                        // the listener react.
                        itemP.increaseQuantity();
                        listener.UpdateCartCount(itemP);
                    }
                    break;
                case R.id.btnRemove:
                    CartItem ct = getItem(getAdapterPosition());
                    if (ct != null) {
                        // The adapter leaves listItems unchanged here; removing the item is up to
                        // the listener.
                        listener.RemoveFromCart(ct);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
