/*
 * Plain data holder for one chapter: its content, description, group, numeric id and page, HTML
 * text and icon, each with a getter and a setter. String fields start as empty strings and int
 * fields as 0, so a fresh Chapter returns no nulls unless a setter is given null. The fields are
 * package-private, so other classes in the models package can read and write them directly.
 */
package com.synorex.poketmediaguide.models;

public class Chapter {

    String chapter_content = "";
    String chapter_description = "";
    String chapter_group = "";
    int chapter_id = 0;
    int chapter_page = 0;
    String html_text = "";
    String icon = "";

    public String getChapter_content() {
        return chapter_content;
    }

    public void setChapter_content(String chapter_content) {
        this.chapter_content = chapter_content;
    }

    public String getChapter_description() {
        return chapter_description;
    }

    public void setChapter_description(String chapter_description) {
        this.chapter_description = chapter_description;
    }

    public String getChapter_group() {
        return chapter_group;
    }

    public void setChapter_group(String chapter_group) {
        this.chapter_group = chapter_group;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getChapter_page() {
        return chapter_page;
    }

    public void setChapter_page(int chapter_page) {
        this.chapter_page = chapter_page;
    }

    public String getHtml_text() {
        return html_text;
    }

    public void setHtml_text(String html_text) {
        this.html_text = html_text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
