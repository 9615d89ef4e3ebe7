/*
 * Holds the Filters reply, which lists sort choices, brands, a price range and attributes with
 * their options. Each list keeps its empty default when its key is absent from the JSON, so
 * callers can iterate without a null check. Price has no default and is null when the key is
 * missing, so callers must check it before reading the bounds.
 */
package com.brivaLia.dinoo.module;

import java.util.ArrayList;
import java.util.List;

public class FilterResponse {
    private List<OrderBy> order_by = new ArrayList<>();
    private List<Brands> brands = new ArrayList<>();
    private Price price;
    private List<Attribute> attribute = new ArrayList<>();
    public List<OrderBy> getOrder_by() {
        return order_by;
    }
    public List<Brands> getBrands() {
        return brands;
    }
    public Price getPrice() {
        return price;
    }
    public List<Attribute> getAttribute() {
        return attribute;
    }
    /**
     * The text field is for display. The key is the value the reply pairs with that text.
     */
    public static class OrderBy {
        private String text;
        private String key;
        public String getText() {
            return text;
        }
        public String getKey() {
            return key;
        }
    }
    public static class Brands {
        private int id;
        private String name;
        public int getId() {
            return id;
        }
        public String getName() {
            return name;
        }
    }
    /**
     * Both bounds are doubles and read as 0.0 when the JSON omits them.
     */
    public static class Price {
        private double min_price;
        private double max_price;
        public double getMin_price() {
            return min_price;
        }
        public double getMax_price() {
            return max_price;
        }
    }
    /**
     * Unlike ByCategory.Attribute, this class holds a list of Options objects, each exposing only
     * a name.
     */
    public static class Attribute {
        private String id;
        private String name;
        private List<Options> options = new ArrayList<>();
        public String getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public List<Options> getOptions() {
            return options;
        }
        public static class Options {
            private String name;
            public String getName() {
                return name;
            }
        }
    }
}
