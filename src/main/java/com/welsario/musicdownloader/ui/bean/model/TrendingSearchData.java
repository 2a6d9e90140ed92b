/*
 * Trending search entry with a title, link and id. toString quotes each field and shows null
 * fields as 'null'.
 */
package com.welsario.musicdownloader.ui.bean.model;

import com.welsario.musicdownloader.ui.bean.BaseModel;

/**
 * 名称：TrendingSearchData
 */
public class TrendingSearchData extends BaseModel {

    public String title;
    public String url;
    public String id;

    @Override
    public String toString() {
        return "TrendingSearchData{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
