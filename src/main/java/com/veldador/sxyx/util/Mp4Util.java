/*
 * Joins media files end to end with mp4parser. appendAacList reads each input as a raw AAC stream.
 * appendMp4List opens each input as an MP4 and joins all sound tracks into one track and all video
 * tracks into another, keeping list order. Both build the result with DefaultMp4Builder, write it
 * to outFile, and return true. Any exception is printed and gives false.
 */
package com.veldador.sxyx.util;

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

    public static boolean appendAacList(List<String> fileList, String outFile) {
        try {
            List<Track> audioTracks = new LinkedList<>();
            // One AAC track per input file; AppendTrack below plays them back to back in list
            // order, so file 0 comes first.
            for (int i = 0; i < fileList.size(); i++) {
                AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(fileList.get(i)));
                audioTracks.add(aacTrack);
            }
            Movie result = new Movie();
            // With an empty list no track is added, but a movie with no tracks is still built and
            // written.
            if (!audioTracks.isEmpty()) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            Container mp4file = new DefaultMp4Builder().build(result);
            FileChannel fc = new RandomAccessFile(String.format(outFile), "rw").getChannel();
            mp4file.writeContainer(fc);
            fc.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean appendMp4List(List<String> fileList, String outFile) {
        try {
            List<Movie> movies = new ArrayList<>();
            for (String s : fileList) {
                Movie build = MovieCreator.build(s);
                movies.add(build);
            }
            List<Track> audioTracks = new LinkedList<>();
            List<Track> videoTracks = new LinkedList<>();
            for (Movie m : movies) { // 几个片段分别取出，按音频、视频分别收集track
                for (Track t : m.getTracks()) {
                    // "soun" and "vide" are the ISO media handler types; tracks of any other
                    // handler are dropped. Order is kept, so clip 1 audio is followed by clip 2
                    // audio.
                    if ("soun".equals(t.getHandler())) {
                        audioTracks.add(t);
                    }
                    if ("vide".equals(t.getHandler())) {
                        videoTracks.add(t);
                    }
                }
            }
            Movie result = new Movie();
            // 相同的trak接在一起，然后装配成track
            if (!audioTracks.isEmpty()) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (!videoTracks.isEmpty()) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            Container mp4file = new DefaultMp4Builder().build(result);
            FileChannel fc = new RandomAccessFile(String.format(outFile), "rw").getChannel();
            // Emptying the file first means an existing longer file does not keep stale bytes past
            // the end of the new content.
            fc.truncate(0);
            mp4file.writeContainer(fc);
            fc.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
