package com.talnevex.wosul.models;

/**
 * One row of the local Cart table: the product ItemId and its quantity in the cart CartId. id is
 * the table's row key; a row that is not stored yet has none.
 */
public class CartItem {

    private int id;
    private int cartId;
    private int itemId;
    private int quantity;

    public CartItem(int id, int cartId, int itemId, int quantity) {
        this.id = id;
        this.cartId = cartId;
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public CartItem(int cartId, int itemId, int quantity) {
        this(0, cartId, itemId, quantity);
    }

    public int getId() {
        return id;
    }

    public int getCartId() {
        return cartId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void increaseQuantity() {
        quantity++;
    }

    public void decreaseQuantity() {
        quantity--;
    }
}
