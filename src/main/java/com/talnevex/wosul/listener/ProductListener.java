/*
 * Declares a Serializable callback that adds a Product to the cart.
 */
package com.talnevex.wosul.listener;

import com.talnevex.wosul.models.Product;

import java.io.Serializable;

public interface ProductListener  extends Serializable {
    void AddToCart(Product product);
}
