/*
 * Plain data holder for one user record, with a getter and a setter for each field. A record
 * carries two ids, local_id and record_id, both starting as "0". The upload services load a record
 * by its local id and delete it on the server by its record id. MyService looks records up by the
 * Utils status codes STATUS_NEW, STATUS_EDIT and STATUS_DELETE.
 */
package com.synorex.poketmediaguide.models;

import com.synorex.poketmediaguide.helper.Utils;

public class Record {

    private String local_id = "0";
    /**
     * Set once when the object is constructed, from Utils.getCurrentDateTime, so a new Record
     * already has a time unless setDatetime replaces it.
     */
    private String datetime = Utils.getCurrentDateTime();
    private String disease_name = "";
    private String note = "";
    private String record_id = "0";
    private String user_id = "";
    private String vaccine_id = "";
    private int had_disease = 0;
    private int status = 0;

    public int getHad_disease() {
        return had_disease;
    }

    public void setHad_disease(int had_disease) {
        this.had_disease = had_disease;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDisease_name() {

        return disease_name;
    }

    public void setDisease_name(String disease_name) {
        this.disease_name = disease_name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVaccine_id() {
        return vaccine_id;
    }

    public void setVaccine_id(String vaccine_id) {
        this.vaccine_id = vaccine_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
