package com.talnevex.wosul.listener;

import com.talnevex.wosul.models.Product;

/**
 * Callback raised when an inventory product is to be added to the cart.
 */
public interface InventoryListener {
    void AddToCart(Product product);

}
