package com.talnevex.wosul.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.models.AddInventoryProduct;
import com.talnevex.wosul.models.Office;
import com.talnevex.wosul.models.Product;
import com.talnevex.wosul.models.Units;

import java.util.ArrayList;

/**
 * Row editor of a new inventory transfer. Each row picks a product, the office it moves from and
 * to, a unit and a quantity, and writes the choices straight into its AddInventoryProduct, so
 * getAllItems returns the rows as edited. Every spinner starts with a placeholder entry; choosing
 * it leaves the field null, so an untouched row has no product code.
 */
public class AddInventoryProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "--Wosul-- " + AddInventoryProductAdapter.class.getSimpleName();
    Context context;
    ArrayList<AddInventoryProduct> listItems;
    ArrayList<Product> products;

    public AddInventoryProductAdapter(Context context, ArrayList<AddInventoryProduct> arrayList) {
        this.context = context;
        this.listItems = arrayList;

        // Products are read once from the local table. Offices and units are read again on every
        // bind, because the transfer screen fetches them from the server after it opens.
        products = new ArrayList<>();
        Product product = new Product();
        product.setItemId(0);
        product.setItemName(context.getString(R.string.inventory_transfer_select_product));
        products.add(product);
        ArrayList<Product> savedProducts = AppController.getInstance().getAllProducts();
        if (savedProducts != null) {
            products.addAll(savedProducts);
        }
    }

    public ArrayList<AddInventoryProduct> getAllItems() {
        return listItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_inventory_product_item, parent, false);
        return new VHItem(view);
    }

    private AddInventoryProduct getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            final AddInventoryProduct model = getItem(position);
            final VHItem vh = (VHItem) holder;

            // Copies with a placeholder first, so the cached lists in AppController stay as they
            // are.
            ArrayList<Office> fromOffices = getOfficeList(R.string.inventory_transfer_from_office);
            ArrayList<Office> toOffices = getOfficeList(R.string.inventory_transfer_to_office);
            ArrayList<Units> units = new ArrayList<>();
            units.add(new Units(0, context.getString(R.string.inventory_transfer_select_unit)));
            if (AppController.getInstance().getAllUnits() != null) {
                // AddProductFragment puts its id-0 "Select" entry into the cached units; it is
                // left out here so the list has one placeholder only.
                for (Units unit : AppController.getInstance().getAllUnits()) {
                    if (unit.getUnitId() != 0) {
                        units.add(unit);
                    }
                }
            }

            vh.binding = true;
            vh.spnrProduct.setAdapter(new ProductSpinnerAdapter(context, products));
            vh.spnrProduct.setSelection(getProductPosition(model.getProductCode()));
            vh.spnrFromOffice.setAdapter(new OfficeSpinnerAdapter(context, fromOffices));
            vh.spnrFromOffice.setSelection(getOfficePosition(fromOffices, model.getFromOffice()));
            vh.spnrToOffice.setAdapter(new OfficeSpinnerAdapter(context, toOffices));
            vh.spnrToOffice.setSelection(getOfficePosition(toOffices, model.getToOffice()));
            vh.spnrUnit.setAdapter(new UnitsSpinnerAdapter(context, units));
            vh.spnrUnit.setSelection(getUnitPosition(units, model.getUnitType()));
            // A quantity of 0 shows as an empty field with its hint.
            vh.edtTxtQuantity.setText(model.getTransferQty() > 0 ? String.valueOf(model.getTransferQty()) : "");
            vh.binding = false;
        }
    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }

    private ArrayList<Office> getOfficeList(int placeholder) {
        ArrayList<Office> offices = new ArrayList<>();
        offices.add(new Office(0, context.getString(placeholder)));
        if (AppController.getInstance().getOffices() != null) {
            offices.addAll(AppController.getInstance().getOffices());
        }
        return offices;
    }

    /**
     * Position of the product with this code, or 0 (the placeholder) when there is none.
     */
    private int getProductPosition(String productCode) {
        if (productCode != null) {
            for (int i = 1; i < products.size(); i++) {
                if (productCode.equals(products.get(i).getItemCode())) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int getOfficePosition(ArrayList<Office> offices, String officeName) {
        if (officeName != null) {
            for (int i = 1; i < offices.size(); i++) {
                if (officeName.equals(offices.get(i).getOfficeName())) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int getUnitPosition(ArrayList<Units> units, String unitName) {
        if (unitName != null) {
            for (int i = 1; i < units.size(); i++) {
                if (unitName.equals(units.get(i).getUnitName())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The listeners find their row by the current adapter position when they fire, so a recycled
     * view writes into the row it now shows.
     */
    class VHItem extends RecyclerView.ViewHolder implements AdapterView.OnItemSelectedListener {

        Spinner spnrProduct, spnrFromOffice, spnrToOffice, spnrUnit;
        EditText edtTxtQuantity;
        // Set while onBindViewHolder fills the views, so the text it sets is not read back.
        boolean binding = false;

        public VHItem(@NonNull View itemView) {
            super(itemView);
            spnrProduct = itemView.findViewById(R.id.spnrProduct);
            spnrFromOffice = itemView.findViewById(R.id.spnrFromOffice);
            spnrToOffice = itemView.findViewById(R.id.spnrToOffice);
            spnrUnit = itemView.findViewById(R.id.spnrUnit);
            edtTxtQuantity = itemView.findViewById(R.id.edtTxtQuantity);

            spnrProduct.setOnItemSelectedListener(this);
            spnrFromOffice.setOnItemSelectedListener(this);
            spnrToOffice.setOnItemSelectedListener(this);
            spnrUnit.setOnItemSelectedListener(this);

            edtTxtQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = getAdapterPosition();
                    if (binding || position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // An empty or unreadable quantity counts as 0.
                    int quantity = 0;
                    try {
                        quantity = Integer.parseInt(s.toString().trim());
                    } catch (NumberFormatException e) {
                        quantity = 0;
                    }
                    getItem(position).setTransferQty(quantity);
                }
            });
        }

        /**
         * Position 0 of every spinner is its placeholder, which clears the field.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int row = getAdapterPosition();
            if (row == RecyclerView.NO_POSITION) {
                return;
            }
            AddInventoryProduct item = getItem(row);
            Object selected = parent.getItemAtPosition(position);

            if (parent == spnrProduct) {
                Product product = (Product) selected;
                item.setProductCode(position == 0 ? null : product.getItemCode());
                item.setProductName(position == 0 ? null : product.getItemName());
            } else if (parent == spnrFromOffice) {
                item.setFromOffice(position == 0 ? null : ((Office) selected).getOfficeName());
            } else if (parent == spnrToOffice) {
                item.setToOffice(position == 0 ? null : ((Office) selected).getOfficeName());
            } else if (parent == spnrUnit) {
                item.setUnitType(position == 0 ? null : ((Units) selected).getUnitName());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
