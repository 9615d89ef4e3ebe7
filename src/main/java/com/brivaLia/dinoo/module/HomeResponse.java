/*
 * Holds the Home reply: the main currency, home sections, static page texts and contact info. The
 * static nested Country class is not part of that reply; the Countries call uses it on its own.
 * Each section's Data is a flat bag of fields, and Gson fills only the keys present in each JSON
 * item. So a String getter returns null and an int getter returns 0 for any key that item lacks,
 * and callers must check before use.
 */
package com.brivaLia.dinoo.module;

import java.util.ArrayList;
import java.util.List;

public class HomeResponse {
    private String main_currency;
    /**
     * This list is empty rather than null when the reply has no home_sections key.
     */
    private List<HomeSections> home_sections = new ArrayList<>();
    /**
     * These two nested objects have no default and are null when their keys are missing.
     */
    private StaticPage static_page;
    private PgsAppContactInfo pgs_app_contact_info;
    public String getMain_currency() {
        return main_currency;
    }
    public List<HomeSections> getHome_sections() {
        return home_sections;
    }
    public StaticPage getStatic_page() {
        return static_page;
    }
    public PgsAppContactInfo getPgs_app_contact_info() {
        return pgs_app_contact_info;
    }
    /**
     * Country has separate Arabic and English names. A caller picks one by language, and
     * currency_code gives the country's currency.
     */
    public static class Country {
        private String nameAr;
        private String nameEn;
        private String code;
        private String flag;
        private String currency_code;
        public String getNameAr() {
            return nameAr;
        }
        public String getNameEn() {
            return nameEn;
        }
        public String getCode() {
            return code;
        }
        public String getFlag() {
            return flag;
        }
        public String getCurrency_code() {
            return currency_code;
        }
    }
    public static class HomeSections {
        private String type;
        private List<Data> data = new ArrayList<>();
        public String getType() {
            return type;
        }
        public List<Data> getData() {
            return data;
        }
        /**
         * The fields cover several kinds of section content, and which ones a given item carries
         * is decided by the JSON, not by this class.
         */
        public static class Data {
            private String id;
            private String category_name;
            private String category_image;
            private String banner_ad_image_url;
            private String banner_ad_cat_id;
            private String upload_image_url;
            private String slider_cat_id;
            private String type;
            private String cat_banners_image_url;
            /**
             * This field and main_cat_id are ints, while the other category ids are Strings. A
             * non-numeric value here makes Gson throw and fail parsing of the whole reply.
             */
            private int cat_banners_cat_id;
            private String cat_attribute_type;
            private String cat_attribute_value;
            private String main_cat_name;
            private String main_cat_image;
            private int main_cat_id;
            public String getId() {
                return id;
            }
            public String getCategory_name() {
                return category_name;
            }
            public String getCategory_image() {
                return category_image;
            }
            public String getBanner_ad_image_url() {
                return banner_ad_image_url;
            }
            public String getBanner_ad_cat_id() {
                return banner_ad_cat_id;
            }
            public String getUpload_image_url() {
                return upload_image_url;
            }
            public String getSlider_cat_id() {
                return slider_cat_id;
            }
            public String getType() {
                return type;
            }
            public String getCat_banners_image_url() {
                return cat_banners_image_url;
            }
            public int getCat_banners_cat_id() {
                return cat_banners_cat_id;
            }
            public String getCat_attribute_type() {
                return cat_attribute_type;
            }
            public String getCat_attribute_value() {
                return cat_attribute_value;
            }
            public String getMain_cat_name() {
                return main_cat_name;
            }
            public String getMain_cat_image() {
                return main_cat_image;
            }
            public int getMain_cat_id() {
                return main_cat_id;
            }
        }
    }
    /**
     * Both texts are read as plain strings, and any formatting inside them is passed through
     * unchanged.
     */
    public static class StaticPage {
        private String about_us;
        private String terms_of_use;
        public String getAbout_us() {
            return about_us;
        }
        public String getTerms_of_use() {
            return terms_of_use;
        }
    }
    /**
     * Each contact field is a plain String and is null when the JSON omits it.
     */
    public static class PgsAppContactInfo {
        private String whatsapp_no;
        private String instagram;
        private String phone;
        public String getWhatsapp_no() {
            return whatsapp_no;
        }
        public String getInstagram() {
            return instagram;
        }
        public String getPhone() {
            return phone;
        }
    }
}
