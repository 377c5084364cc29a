/*
 * Declares callbacks that tell a listener a cart item changed or was removed.
 */
package com.talnevex.wosul.listener;

import com.talnevex.wosul.models.CartItem;

public interface CartListener {
    void UpdateCartCount(CartItem cartItem);

    void RemoveFromCart(CartItem cartItem);
}
