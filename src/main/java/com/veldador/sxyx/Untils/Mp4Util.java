/*
 * Joins several media files end to end into one MP4 file using the mp4parser library. Each method
 * turns its input paths into tracks, wraps them in one AppendTrack so they play one after another
 * in list order, builds the container with DefaultMp4Builder and writes it to save_path through a
 * FileChannel. Success is reported only as a boolean: any exception is printed and becomes false,
 * so callers never see the cause.
 */
package com.veldador.sxyx.Untils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Mp4Util {
    /**
     * 合并aac
     *
     * @return 是否合并成功
     */
    public static boolean appendAacList(List<String> aacs ,String save_path) {
        try {
            // The order of the aacs list is the playback order, because AppendTrack joins its
            // tracks in array order.
            List<Track> audioTracks = new LinkedList<Track>();

            for(int i = 0;i<aacs.size();i++){
                // Each path is parsed as a raw AAC stream. One unreadable or non-AAC file throws,
                // and the whole merge returns false.
                audioTracks.add(new AACTrackImpl(new FileDataSourceImpl(aacs.get(i))));
            }

            // 存上面合并的音频
            Movie resultMovie = new Movie();

            // 声音

            if (audioTracks.isEmpty() == false) {
                // With an empty input list no track is added, yet an empty movie is still built
                // and written, and the method returns true.
                resultMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }

            // 合成
            Container container = new DefaultMp4Builder().build(resultMovie);

            // 最终合成的文件存储文件
            FileChannel fc = new RandomAccessFile(String.format(save_path), "rw").getChannel();
            container.writeContainer(fc);
            fc.close();

            return true;
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    /**
     * 合并视频
     *
     * @return 是否合并成功
     */
    public static boolean appendMp4List(List<String> mp4s ,String save_path) {
        try {
            List<Movie> videos = new ArrayList<>();
            for(String mp4:mp4s){
                // MovieCreator parses each whole MP4 file. A missing or malformed path aborts the
                // merge with false.
                videos.add(MovieCreator.build(mp4));
            }

            // 分开放置音频和视频
            List<Track> videoTracks = new LinkedList<Track>();
            List<Track> audioTracks = new LinkedList<Track>();

            // 循环
            for (Movie m : videos) {
                for (Track t : m.getTracks()) {
                    // Tracks are sorted by handler type, "soun" for audio and "vide" for video.
                    // Tracks with any other handler are dropped from the result.
                    if ("soun".equals(t.getHandler())) {
                        audioTracks.add(t);
                    }
                    if ("vide".equals(t.getHandler())) {
                        videoTracks.add(t);
                    }
                }
            }

            // 存上面合并的视频和音频
            Movie resultMovie = new Movie();

            // 声音

            if (audioTracks.isEmpty() == false) {
                // The audio tracks of all inputs become one continuous track, ordered as the
                // inputs were listed. The same is then done for video.
                resultMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            //视频
            if (videoTracks.isEmpty() == false) {
                resultMovie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            // 合成
            Container container = new DefaultMp4Builder().build(resultMovie);

            // 最终合成的文件存储文件
            FileChannel fc = new RandomAccessFile(String.format(save_path), "rw").getChannel();
            // The file is emptied first, so a result shorter than an existing file at save_path
            // leaves none of the old bytes behind.
            fc.truncate(0);
            container.writeContainer(fc);
            fc.close();

            return true;
        }catch (Exception e){e.printStackTrace();}
        return false;
    }


}
