/*
 * Product record that ApplicationController stores and reloads as JSON lists for the cart and the
 * wishlist. The nested types hold images, categories and brands, attributes with their options,
 * and prices per currency. Every nested type is Serializable too, so a whole product graph can go
 * through Java serialization. Equality and hashing use only the id, so a re-parsed copy still
 * matches the entry it came from. Apart from id and quantity, which have setters, all values are
 * read-only once parsed.
 */
package com.brivaLia.dinoo.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductModel implements Serializable {
    private int id;
    /**
     * Quantity is kept separate from stock, which has no setter; id and quantity are the only
     * fields code can change.
     */
    private int quantity;
    private int stock;
    private String name;
    /**
     * Top-level prices are strings, while MultiCurrencyPriceObject and CurrencyPrice hold doubles,
     * so these need parsing before any arithmetic.
     */
    private String price;
    private String regular_price;
    private boolean on_sale;
    private String description;
    private String product_url;
    /**
     * Lists start empty, so a product built in code, or parsed without these keys, returns
     * non-null lists. The getters return the stored list itself, so changes made through them
     * change this product.
     */
    private List<Images> images = new ArrayList<>();
    /**
     * Brands reuse the Categories type, which has the same id and name shape.
     */
    private List<Categories> brand = new ArrayList<>();
    private List<Categories> categories = new ArrayList<>();
    private List<Attributes> attributes = new ArrayList<>();
    private List<MultiCurrencyPriceObject> multi_currency_price_object = new ArrayList<>();
    private CurrencyPrices currencyPrices;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getQuantity() {
        return quantity;
    }
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public int getStock() {
        return stock;
    }
    public String getName() {
        return name;
    }
    public String getPrice() {
        return price;
    }
    public String getRegular_price() {
        return regular_price;
    }
    public boolean isOn_sale() {
        return on_sale;
    }
    public String getDescription() {
        return description;
    }
    public String getProduct_url() {
        return product_url;
    }
    public List<Images> getImages() {
        return images;
    }
    public List<Categories> getBrand() {
        return brand;
    }
    public List<Categories> getCategories() {
        return categories;
    }
    public List<Attributes> getAttributes() {
        return attributes;
    }
    public List<MultiCurrencyPriceObject> getMulti_currency_price_object() {
        return multi_currency_price_object;
    }
    public CurrencyPrices getCurrencyPrices() {
        return currencyPrices;
    }
    // Same product when the id matches: wishlist and cart lists are re-read from JSON.
    @Override
    public boolean equals(Object o) {
        // Quantity, price and every other field are ignored here. Two copies with id 7 and
        // quantities 1 and 3 are equal, so indexOf or remove on a re-read cart finds the entry
        // whatever its quantity. The instanceof test also makes equals(null) false.
        return o instanceof ProductModel && ((ProductModel) o).id == id;
    }
    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, because equal ids give equal
        // hashes.
        return id;
    }
    public static class Images implements Serializable {
        private String src;
        public String getSrc() {
            return src;
        }
    }
    public static class Categories implements Serializable {
        private int id;
        private String name;
        public int getId() {
            return id;
        }
        public String getName() {
            return name;
        }
    }
    public static class Attributes implements Serializable {
        private String name;
        private List<String> options = new ArrayList<>();
        public String getName() {
            return name;
        }
        public List<String> getOptions() {
            return options;
        }
    }
    /**
     * One price pair for one currency key; unlike CurrencyPrice it carries a sale price as well.
     */
    public static class MultiCurrencyPriceObject implements Serializable {
        private String key;
        private double regular_price;
        private double sale_price;
        public String getKey() {
            return key;
        }
        public double getRegular_price() {
            return regular_price;
        }
        public double getSale_price() {
            return sale_price;
        }
    }
    /**
     * Holds a fixed set of five currency fields. Gson matches JSON keys to these exact field
     * names, so a currency missing from the JSON leaves its getter returning null.
     */
    public static class CurrencyPrices implements Serializable {
        private CurrencyPrice AED;
        private CurrencyPrice OMR;
        private CurrencyPrice SAR;
        private CurrencyPrice BHD;
        private CurrencyPrice QAR;
        public CurrencyPrice getAED() {
            return AED;
        }
        public CurrencyPrice getOMR() {
            return OMR;
        }
        public CurrencyPrice getSAR() {
            return SAR;
        }
        public CurrencyPrice getBHD() {
            return BHD;
        }
        public CurrencyPrice getQAR() {
            return QAR;
        }
    }
    public static class CurrencyPrice implements Serializable {
        private double regular_price;
        public double getRegular_price() {
            return regular_price;
        }
    }
}
