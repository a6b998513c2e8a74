package com.synorex.poketmediaguide.models;

/**
 * One vaccine that a record can name; the list is downloaded from the server.
 */
public class Vaccine {

    /**
     * The fields start empty, not null, so callers can use contentEquals on a new Vaccine.
     */
    private String vaccine_id = "";
    private String vaccine_name = "";

    public String getVaccine_id() {
        return vaccine_id;
    }

    public void setVaccine_id(String vaccine_id) {
        this.vaccine_id = vaccine_id;
    }

    public String getVaccine_name() {
        return vaccine_name;
    }

    public void setVaccine_name(String vaccine_name) {
        this.vaccine_name = vaccine_name;
    }

}
