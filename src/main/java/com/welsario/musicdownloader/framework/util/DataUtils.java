/*
 * Converts API result lists into SongInfo entries for the player. convertData copies every
 * TrackModel field across one by one. convertMp3Data skips entries without a URL, decodes text
 * fields through UnicodeUtils and derives a download URL with UrlConvertUtils.convertUrl.
 */
package com.welsario.musicdownloader.framework.util;

import android.text.TextUtils;

import com.welsario.musicdownloader.ui.bean.model.Mp3Model;
import com.welsario.musicdownloader.ui.bean.model.TrackModel;
import com.welsario.starrysky.provider.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {


    /**
     * models must be non-null, and every entry is converted, even one with empty audio; output
     * keeps input order.
     */
    public static List<SongInfo> convertData(List<TrackModel> models) {
        List<SongInfo> songInfoList = new ArrayList<>(models.size());
        for (TrackModel dataBean : models) {
            SongInfo songInfo = new SongInfo();
            songInfo.setSongId(dataBean.getId());
            songInfo.setSongName(dataBean.getName());
            songInfo.setSongCover(dataBean.getImage());
            // Multiplied by 1000L so seconds become milliseconds in long arithmetic, e.g. 215
            // becomes 215000.
            songInfo.setDuration(dataBean.getDuration() * 1000L);
            songInfo.setAlbumId(dataBean.getAlbum_id());
            songInfo.setAlbumCover(dataBean.getAlbum_image());
            songInfo.setAlbumName(dataBean.getAlbum_name());
            songInfo.setAlbumArtist(dataBean.getArtist_name());
            songInfo.setArtist(dataBean.getArtist_name());
            songInfo.setArtistId(dataBean.getArtist_id());
            songInfo.setSongUrl(dataBean.getAudio());
            songInfo.setDownloadUrl(dataBean.getAudiodownload());
            songInfo.setPublishTime(dataBean.getReleasedate());
            // The share URL and licence URL are carried in the country and description fields, so
            // readers of those fields get URLs.
            songInfo.setCountry(dataBean.getShareurl());
            songInfo.setDescription(dataBean.getLicense_ccurl());
            songInfoList.add(songInfo);
        }
        return songInfoList;
    }

    public static List<SongInfo> convertMp3Data(List<Mp3Model> models) {
        // Returns null, not an empty list, for null or empty input, so callers must check for
        // null.
        if (models == null || models.size() < 1) {
            return null;
        }
        List<SongInfo> songInfoList = new ArrayList<>(models.size());
        for (Mp3Model dataBean : models) {
            // Entries with a null or empty URL are dropped, so the result can be shorter than the
            // input, or even empty.
            if (!TextUtils.isEmpty(dataBean.getUrl())) {
                SongInfo songInfo = new SongInfo();
                songInfo.setSongId(dataBean.getId() + "");
                String title = UnicodeUtils.decode(dataBean.getTitle());
                // Null decode results become empty strings so the song never gets a null name or
                // artist.
                songInfo.setSongName(null == title ? "" : title);
                String artist = UnicodeUtils.decode(dataBean.getArtist());
                songInfo.setArtist(null == artist ? "" : artist);
                songInfo.setAlbumArtist(null == artist ? "" : artist);
                songInfo.setDuration(dataBean.getDuration() * 1000L);
                songInfo.setSongUrl(dataBean.getUrl());
                // URLs ending in a hex index.m3u8 path are rewritten to a .mp3 path; other URLs
                // pass through unchanged.
                String downloadUrl = UrlConvertUtils.convertUrl(dataBean.getUrl());
                songInfo.setDownloadUrl(downloadUrl);
                songInfoList.add(songInfo);
            }
        }
        return songInfoList;
    }
}
