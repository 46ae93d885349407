/*
 * Represents one rental item a user has picked, read and written as JSON by Gson, with every value
 * kept as a nullable string. Instances come from Gson, from constructors that fill a subset of
 * fields, or from chaining the with-methods, each of which sets one field on the same object and
 * returns it. The price property gives callers only the text before the first dot, while the
 * stored field keeps the full value.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SelectedRentalItems : Serializable {
    @SerializedName("rentalmaster_id")
    @Expose
    var rentalmasterId: String? = null
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("description")
    @Expose
    var description: String? = null
    @SerializedName("modifier")
    @Expose
    var modifier: String? = null
    @SerializedName("price")
    @Expose
    var price: String? = null
    // Returns only the whole part of the stored price
    get() {
        // Reading price while unset returns null.
        if (field == null) {
            return null
        } else {
            // The value is truncated, not rounded, by keeping the piece before the first dot. For
            // example, "9.99" gives "9", "5." gives "5" once the trailing empty piece is dropped,
            // and ".5" gives an empty string. Gson serializes the backing field, so the JSON still
            // carries the full text.
            if (field!!.contains(".")) {
                val compo = field!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                return compo[0]
            } else {
                return field
            }
        }
    }
    @SerializedName("availability")
    @Expose
    var availability: String? = null
    @SerializedName("max_qty")
    @Expose
    var maxQty: String? = null
    @SerializedName("qty_type")
    @Expose
    var qtyType: String? = null
    @SerializedName("max_alert")
    @Expose
    var maxAlert: String? = null
    @SerializedName("qty")
    @Expose
    var qty: String? = null
    @SerializedName("total_price")
    @Expose
    var totalPrice: String? = null
    @SerializedName("selection_name")
    @Expose
    var selectionName: String? = null
    /**
     * This field is private and is set only by the full constructor or by Gson. Unlike most other
     * keys, its JSON key is camel case.
     */
    @Expose
    @SerializedName("displayPrice")
    private var displayPrice = ""

    /**
     * Gson can use this no-argument constructor, so field initializers such as displayPrice = ""
     * run for deserialized objects.
     */
    constructor() {}

    constructor(id: String, qty: String) {
        this.id = id
        this.qty = qty
    }
    constructor(id: String, qty: String, name: String) {
        this.id = id
        this.qty = qty
        this.name = name
    }

    /**
     * The fourth argument is stored in price, not in totalPrice, so reading price afterwards
     * returns its truncated form.
     */
    constructor(id: String, qty: String, name: String, totalPrice: String) {
        this.id = id
        this.qty = qty
        this.name = name
        this.price = totalPrice
    }

    /**
     * Argument order differs from field order: id comes before rentalmasterId. Callers must pass
     * values positionally in this order.
     */
    constructor(id: String, rentalmasterId: String, name: String, description: String, modifier: String,
                price: String, availability: String, maxQty: String, qtyType: String, maxAlert: String,
                qty: String, totalPrice: String, selectionName: String, displayPrice: String) {
        this.id = id
        this.rentalmasterId = rentalmasterId
        this.name = name
        this.description = description
        this.modifier = modifier
        this.price = price
        this.availability = availability
        this.maxQty = maxQty
        this.qtyType = qtyType
        this.maxAlert = maxAlert
        this.qty = qty
        this.totalPrice = totalPrice
        this.selectionName = selectionName
        this.displayPrice = displayPrice
    }
    /**
     * Each with-method mutates this instance and returns it, so calls chain, as in
     * SelectedRentalItems().withId("3").withQty("2"). withPrice stores the full text, and reading
     * price back truncates it.
     */
    fun withId(id: String): SelectedRentalItems {
        this.id = id
        return this
    }
    fun withRentalmasterId(rentalmasterId: String): SelectedRentalItems {
        this.rentalmasterId = rentalmasterId
        return this
    }
    fun withName(name: String): SelectedRentalItems {
        this.name = name
        return this
    }
    fun withDescription(description: String): SelectedRentalItems {
        this.description = description
        return this
    }
    fun withModifier(modifier: String): SelectedRentalItems {
        this.modifier = modifier
        return this
    }
    fun withPrice(price: String): SelectedRentalItems {
        this.price = price
        return this
    }
    fun withAvailability(availability: String): SelectedRentalItems {
        this.availability = availability
        return this
    }
    fun withMaxQty(maxQty: String): SelectedRentalItems {
        this.maxQty = maxQty
        return this
    }
    fun withQtyType(qtyType: String): SelectedRentalItems {
        this.qtyType = qtyType
        return this
    }
    fun withMaxAlert(maxAlert: String): SelectedRentalItems {
        this.maxAlert = maxAlert
        return this
    }
    fun withQty(qty: String): SelectedRentalItems {
        this.qty = qty
        return this
    }
    fun withTotalPrice(totalPrice: String): SelectedRentalItems {
        this.totalPrice = totalPrice
        return this
    }
    fun withSelectionName(selectionName: String): SelectedRentalItems {
        this.selectionName = selectionName
        return this
    }
}
