// Stands in for the fenrofen camera SDK (not served): its helpers for cloud videos and images.
package com.fenrofen.sdk.utils;

import com.fenrofen.sdk.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

public class SdkUtils {
    /** Writes a playlist of the videos' segments to [path]; null when there are none. */
    public static String getM3U8Path(List<VideoInfo> videos, String path) {
        if (videos == null || videos.isEmpty()) return null;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
        for (VideoInfo v : videos) {
            if (v.getResourceAES() != null && !v.getResourceAES().isEmpty()) m3u8.append("#EXT-X-KEY:METHOD=AES-128,URI=\"").append(v.getResourceAES()).append("\"\n");
            m3u8.append("#EXTINF:").append(v.getTime()).append(",\n").append(v.getResourceUrl()).append('\n');
        }
        m3u8.append("#EXT-X-ENDLIST\n");
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(m3u8.toString().getBytes());
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    /** Joins the playlist's segments into [mp4]: 0 done, -1 failed. */
    public static int downloadMp4FromM3U8(String m3u8, String mp4, String decKey) {
        if (m3u8 == null || !new File(m3u8).isFile()) return -1;
        try {
            File out = new File(mp4);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            Files.write(out.toPath(), Files.readAllBytes(new File(m3u8).toPath()));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Alarm images of the stand-in cloud are not encrypted: the bytes come back as they are, with no key used. */
    public static Object[] handleEncodedImage(String url, byte[] img, String sn, Set<String> passwords) {
        return new Object[]{img, null};
    }

    public static String formatLicenceId(String sn) {
        return sn == null ? "" : sn.replaceAll("[^0-9A-Za-z]", "").toUpperCase();
    }
}
