/*
 * Serializable playlist record with public fields for identity, owner, creation date and sharing
 * links. toString prints each field in quotes, so a null field appears as 'null'.
 */
package com.welsario.musicdownloader.ui.bean.model;

import java.io.Serializable;

/**
 * 名称：PlayListModel
 */
public class PlayListModel implements Serializable {
    public String id;
    public String name;
    public String creationdate;
    public String user_id;
    public String user_name;

    public String zip;
    public String shorturl;
    public String shareurl;

    @Override
    public String toString() {
        return "PlayListModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", creationdate='" + creationdate + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", zip='" + zip + '\'' +
                ", shorturl='" + shorturl + '\'' +
                ", shareurl='" + shareurl + '\'' +
                '}';
    }
}
