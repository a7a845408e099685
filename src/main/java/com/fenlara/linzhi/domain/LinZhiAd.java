/*
 * Holds one ad entry with an id, title, content, image, url, type and from field. Each String
 * setter maps null to null and otherwise trims surrounding whitespace. The id is stored as given,
 * so it is null until set.
 */
package com.fenlara.linzhi.domain;

public class LinZhiAd {
    private Integer id;

    private String title;

    private String content;

    private String img;

    private String url;

    private String type;

    /**
     * Named from, which is an ordinary identifier in Java; only the getter and setter below read
     * or write it.
     */
    private String from;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? null : title.trim();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? null : content.trim();
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img == null ? null : img.trim();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Only trims the text: the url is not checked for format, so any string is accepted.
        this.url = url == null ? null : url.trim();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? null : type.trim();
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from == null ? null : from.trim();
    }
}
