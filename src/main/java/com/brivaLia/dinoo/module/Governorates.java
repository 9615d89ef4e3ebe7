/*
 * Holds one region entry from the Regions reply.
 */
package com.brivaLia.dinoo.module;

import java.util.ArrayList;
import java.util.List;

public class Governorates {
    private String name;
    /**
     * The city list stays empty when the JSON has no cities key.
     */
    private List<CitiesBean> cities = new ArrayList<>();
    public String getName() {
        return name;
    }
    public List<CitiesBean> getCities() {
        return cities;
    }
    public static class CitiesBean {
        private String name;
        public String getName() {
            return name;
        }
    }
}
