/*
 * Decodes an H.264 or HEVC video stream with an Android MediaCodec decoder and renders each frame
 * onto the Surface given at construction, driven synchronously by the caller instead of by
 * callbacks. The caller sets the size, calls createCodec2, sets isPlaying to true, then alternates
 * queueinputbuffer (or feedforfirstrender) with drainoutputbuffer, and finally calls end followed
 * by more drains until one returns 2. The last seven input timestamps, the end-sent flag and a
 * count of consecutive output timeouts are shared between the feed, end and drain methods to
 * decide when the stream is over. flush resets that shared state between sequences, and stop2
 * releases the codec so that createCodec2 must run again before further use.
 */
package com.dormelin.ppsplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class PPSStreamDecoderCore implements Runnable
{
    /**
     * Filled only from API 21 on; it is read only through createCodecByCodecNameAndStart, which
     * returns early below API 21, so it is never iterated while null.
     */
    private MediaCodecInfo[] mCodecInfos;
    /**
     * Stays null until createCodec2 starts a decoder, and is set back to null by release.
     */
    public MediaCodec mCodec;
    private final static String TAG = "mrsdk-Decoder-java";

    private MediaFormat mediaformat;
    /**
     * Both end flags use 0 for open and 1 for closed; while a flag is 1 the matching feed or drain
     * step is skipped. createCodec2 resets both to 0 and stop2 sets both to 1.
     */
    public int isInputEndSteam = 0;
    public int isOutputEndSteam = 0;
    /**
     * Set to 1 when feedforfirstrender renders a frame and cleared by flush.
     */
    public int isFirstRender = 0;
    /**
     * Gate for every feed, end, drain and flush call; none of them touch the codec while it is
     * false.
     */
    public boolean isPlaying;

    private Surface msurface;

    private boolean mpause;

    private String mCodecType;

    private int mdecwidth;
    private int mdecheight;
    private int mwidth;
    private int mheight;

    /**
     * Format codes accepted by createCodec2; any other value is logged and ignored.
     */
    private static int HEVC_FORMAT = 0;
    private static int H264_FORMAT = 1;

    public PPSStreamDecoderCore(Surface surf){
        msurface = surf;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCodecInfos = (new MediaCodecList(MediaCodecList.ALL_CODECS)).getCodecInfos();
        }
    }


    private static final int MAX_PTS_CHECK_COUNT = 7;
    /**
     * Bounded history of the most recent input timestamps, used after the end flag is sent to
     * recognise the last frames on output.
     */
    private ArrayBlockingQueue<Long> inputPTS = new ArrayBlockingQueue<>(MAX_PTS_CHECK_COUNT);
    private int outputErrorCount = 0;

    /**
     * Keeps only the newest seven values: when offer fails because the queue is full, the oldest
     * is dropped and the new one added, so after pts 1 through 8 the queue holds 2 through 8.
     */
    private void recordPTS(long pts) {
        if (!inputPTS.offer(pts)) {
            inputPTS.poll();
            inputPTS.offer(pts);
        }
    }

    /**
     * True for an output timestamp that matches any of the seven most recent inputs, but only once
     * the end flag has been queued.
     */
    private boolean checkEnd(long pts) {
        return (isEndSent && inputPTS.contains(pts));
    }

    /**
     * The count goes up on each output timeout and is reset by a decoded frame, flush or stop2, so
     * two timeouts in a row block sending the end flag.
     */
    private boolean isExistOutputError() {
        if (outputErrorCount >= 2) {
            Log.e(TAG, "isExistOutputError: true");
            return true;
        }
        return false;
    }

    /**
     * Only INFO_TRY_AGAIN_LATER counts, and a decoded frame clears it. Format and buffer changes
     * are not errors here.
     */
    private void checkOutputError(int outIndex) {
        if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            outputErrorCount += 1;
        } else if (outIndex >= 0) {
            outputErrorCount = 0;
        }
    }

    /**
     * Set when queueinputbufferEnd queues the end-of-stream buffer; it enables the end checks in
     * drainoutputbuffer and is cleared by flush.
     */
    public boolean isEndSent = false;


    /**
     * Width and height must both be above zero before createCodec2, which otherwise does nothing.
     */
    public void setwidth(int w){
        mwidth = w;
    }

    public void setheight(int h){
        mheight = h;
    }



    /**
     * Reused for every dequeueOutputBuffer call; its flags and presentationTimeUs describe the
     * buffer most recently returned.
     */
    MediaCodec.BufferInfo minfo;

    /**
     * Buffer arrays from the pre-API-21 interface, indexed by the values that dequeueInputBuffer
     * and dequeueOutputBuffer return.
     */
    ByteBuffer[] minputBuffers;

    ByteBuffer[] moutBuffers;

    /**
     * Wait for each dequeue call in microseconds.
     */
    long mtimeoutUs;
    /**
     * mCodec is cleared before stop so the field is null even if stop throws, and the finally
     * block releases the codec in that case too; any exception is only logged.
     */
    private void release(){
        try{

            if(mCodec!=null){
                MediaCodec codec = mCodec;
                mCodec = null;
                try {
                    codec.stop();
                } finally {
                    codec.release();
                }
            }

        }catch (IllegalStateException e) {
            fenrofenLog.getInstance().print(3, TAG, e.toString());
        } catch (Exception e) {
            fenrofenLog.getInstance().print(3, TAG, e.toString());
        }
    }

    public synchronized void waitstop() {

    }

    @Override
    public synchronized void run() {


    }

    /**
     * Needs a positive size and a Surface; the MIME type comes from the format code, a decoder is
     * first picked by name and, failing that, by type. On success the buffer arrays, BufferInfo
     * and timeout are set up and both end flags reopened; isPlaying is left to the caller.
     */
    public void createCodec2(int FORMAT){
        try{
            if(mwidth>0&&mheight>0&&msurface!=null){
                if (FORMAT == HEVC_FORMAT) {
                    mCodecType = MediaFormat.MIMETYPE_VIDEO_HEVC;
                } else if (FORMAT == H264_FORMAT) {
                    mCodecType = MediaFormat.MIMETYPE_VIDEO_AVC;
                }else {
                    fenrofenLog.getInstance().print(1, TAG, "invalid format:" + FORMAT);
                    return;
                }
                mediaformat = MediaFormat.createVideoFormat(mCodecType, mwidth, mheight);

                mCodec = createCodecByCodecNameAndStart(mediaformat);

                // Fallback when no named decoder could start: a partly created codec is released
                // and nulled so the method returns with mCodec null.
                if (mCodec == null) {
                    try {
                        mCodec = MediaCodec.createDecoderByType(mCodecType);
                        mCodec.configure(mediaformat, msurface, null, 0);
                        mCodec.start();
                    } catch (Exception e) {
                        fenrofenLog.getInstance().print(3, TAG, e.toString());
                        if (mCodec != null) {
                            mCodec.release();
                            mCodec = null;
                        }
                    }
                }
                if (mCodec == null) {
                    return;
                }
                minputBuffers = mCodec.getInputBuffers();
                moutBuffers = mCodec.getOutputBuffers();
                minfo = new MediaCodec.BufferInfo();
                // 10000 microseconds, so each dequeue waits at most 10 ms.
                mtimeoutUs = 10000;
                isInputEndSteam = 0;
                isOutputEndSteam = 0;

            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }


    }

    /**
     * Returns a started decoder or null; below API 21 no codec list exists, so the caller falls
     * back to creating by type.
     */
    private MediaCodec createCodecByCodecNameAndStart(MediaFormat mediaformat) {
        ArrayList<String> codecNameListForFormat;
        MediaCodec targetCodec = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        // 先根据mediaformat获取对应的可用的codec name
        codecNameListForFormat = (ArrayList<String>) findCodecForFormat(false, mediaformat);
        fenrofenLog.getInstance().print(2, TAG, "mediaformat:" + mediaformat);
        fenrofenLog.getInstance().print(2, TAG, "codecNameListForFormat:" + codecNameListForFormat);
        if (codecNameListForFormat.isEmpty()) {
            return null;
        }

        // Tries candidates in codec-list order; the first that configures and starts wins, and a
        // failed instance is released before the next name is tried.
        for (String name : codecNameListForFormat) {
            try {
                targetCodec = MediaCodec.createByCodecName(name);
                targetCodec.configure(mediaformat, msurface, null, 0);
                targetCodec.start();
                return targetCodec;
            } catch (Exception e) {
                e.printStackTrace();
                fenrofenLog.getInstance().print(3, TAG,"createByCodecName & start:" + e);
                if (targetCodec != null) {
                    targetCodec.release();
                    targetCodec = null;
                }
                continue;
            }
        }

        return null;
    }

    /**
     * 获取对应的codec name
     */
    private List<String> findCodecForFormat(boolean isEncoder, MediaFormat mediaformat) {
        String mime = mediaformat.getString(MediaFormat.KEY_MIME);
        ArrayList<String> codecNameList = new ArrayList<>();
        // Keeps codecs whose encoder flag matches the request and whose capabilities accept the
        // full format, including its width and height. getCapabilitiesForType throws
        // IllegalArgumentException for a codec without this MIME type, and the empty catch skips
        // that codec.
        for (MediaCodecInfo codecInfo : mCodecInfos) {
            if (codecInfo.isEncoder() != isEncoder) {
                continue;
            }

            try {
                MediaCodecInfo.CodecCapabilities capabilities =
                        codecInfo.getCapabilitiesForType(mime);
                if (capabilities != null && capabilities.isFormatSupported(mediaformat)) {
                    codecNameList.add(codecInfo.getName());
                }
            } catch (IllegalArgumentException e) {

            }
        }

        return codecNameList;
    }

    /**
     * Returns 0 when the data was queued, -2 when no input buffer freed up within the timeout so
     * the caller can retry the same data, and -1 when not playing, input is closed or any
     * exception occurs.
     */
    public synchronized int queueinputbuffer(ByteBuffer inputBufferIntent, int datalen,long timeStamp) {
        try{
            if(isPlaying){

                if(isInputEndSteam == 0) {
                    int index = mCodec.dequeueInputBuffer(mtimeoutUs);
                    if (index < 0) {
                        Log.d(TAG, "queueInputBuffer  error " + index);
                        return -2;
                    }
                    ByteBuffer inputBuffer = minputBuffers[index];
                    // clear puts the position at 0 so the copy starts at the buffer's start,
                    // matching the offset 0 given to queueInputBuffer.
                    inputBuffer.clear();
                    // Copies datalen bytes from the backing array starting at arrayOffset,
                    // ignoring the source buffer's position; a buffer without an accessible array,
                    // or datalen larger than the codec buffer, throws and ends in -1.
                    byte[] data = inputBufferIntent.array();
                    int offset = inputBufferIntent.arrayOffset();
                    inputBuffer.put(data, offset, datalen);
                    mCodec.queueInputBuffer(index, 0, datalen, timeStamp, 0);

                    // Recorded only after a successful queue, so the timestamp history holds only
                    // data the decoder actually received.
                    recordPTS(timeStamp);
                    toFile(data, offset, datalen, timeStamp);

                    return 0;
                }
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }
        return -1;
    }

    /**
     *
     * @param inputBufferIntent  存放解码数据的Buffer
     * @param datalen  buffer中实际的数据
     * @param timeStamp 时间戳，时间基
     * @return 1表示有回调，0表示没回调，-1表示出错,-2无数据返回
     */
    public synchronized int feedforfirstrender(ByteBuffer inputBufferIntent, int datalen,long timeStamp){
        // Stays -1 when input is skipped, becomes 0 once data is queued, and a rendered frame
        // overrides it with 1; a missing input buffer returns -2 before any output is tried.
        int ret = -1;
        try{
            if(isPlaying){
                if(isInputEndSteam == 0) {
                    int index = mCodec.dequeueInputBuffer(mtimeoutUs);
                    if (index < 0) {
                        Log.d(TAG, "feedforfirstrender queueInputBuffer  error " + index);
                        return -2;
                    }
                    ByteBuffer inputBuffer = minputBuffers[index];
                    inputBuffer.clear();
                    byte[] data = inputBufferIntent.array();
                    int offset = inputBufferIntent.arrayOffset();
                    inputBuffer.put(data, offset, datalen);
                    mCodec.queueInputBuffer(index, 0, datalen, timeStamp, 0);

                    recordPTS(timeStamp);
                    toFile(data, offset, datalen, timeStamp);
                    ret = 0;
                }

                // One output attempt per call, made whether or not input was queued; unlike
                // drainoutputbuffer it does not update the timeout count.
                if(isOutputEndSteam == 0){
                    int outIndex = mCodec.dequeueOutputBuffer(minfo, mtimeoutUs);
                    if (outIndex >= 0) {
                        ByteBuffer buffer = moutBuffers[outIndex];
                        // Passing true renders the frame to the Surface as it is returned to the
                        // codec.
                        mCodec.releaseOutputBuffer(outIndex, true);
                        isFirstRender = 1;
                        return 1;
                    } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.i(TAG, "dequeueOutputBuffer timed out!");
                    } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // Subsequent data will conform to new format.

                        mediaformat = null;
                        mediaformat = mCodec.getOutputFormat();

                        // Decoded size as reported by the decoder, which can differ from the size
                        // set with setwidth and setheight.
                        mdecwidth = mediaformat.getInteger("width");
                        Log.i(TAG, "width:" + mediaformat.getInteger("width"));

                        mdecheight = mediaformat.getInteger("height");
                        Log.i(TAG, "height:" + mediaformat.getInteger("height"));

                        Log.i(TAG, "color-format:" + mediaformat.getString("color-format"));

                        Log.i(TAG, "stride:" + mediaformat.getString("stride"));

                        Log.i(TAG, "slice-height:" + mediaformat.getString("slice-height"));

                        Log.i(TAG, "crop-left:" + mediaformat.getString("crop-left"));

                        Log.i(TAG, "crop-top:" + mediaformat.getString("crop-top"));

                        Log.i(TAG, "crop-right:" + mediaformat.getString("crop-right"));

                        Log.i(TAG, "crop-bottom:" + mediaformat.getString("crop-bottom"));

                    } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // Refreshes the cached array so later output indices point at the current
                        // buffers.
                        moutBuffers = mCodec.getOutputBuffers();
                    }

                    // Check if last frame arrive (all EOS set info configured)
                    if ((minfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d(TAG, "deocode end --- end of stream");
                        isOutputEndSteam = 1;
                        isPlaying = false;
                    }

                }
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }
        return ret;
    }


    /**
     * Does nothing unless testRecordFile is true; otherwise it appends the raw input bytes to a
     * fixed file, opening and closing it on every call, and write errors are only printed.
     */
    private void toFile(byte[] data, int offset, int datalen, long timeStamp) {
        boolean isSave = testRecordFile;
        if (!isSave) return;

        Log.e(TAG, "toFile: len=" + datalen + "____pts=" + timeStamp);
        String filePath = "/sdcard/Android/data/com.cloudedge.smarteye/2.h264";
        File f = new File(filePath);

        try (FileOutputStream fileOutputStream = new FileOutputStream(f, true)) {
            fileOutputStream.write(data, offset, datalen);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否录制原始的H264数据
     */
    public static boolean testRecordFile = false;


    /**
     * Reopens the input flag so queueinputbufferEnd passes its check even if input had been
     * closed; returns -1 when not playing.
     */
    public int end() {
        if (isPlaying) {
            isInputEndSteam = 0;
            return queueinputbufferEnd();
        }
        return -1;
    }


    /**
     * Returns 0 once the end-of-stream buffer is queued, -1 when not playing or input is closed,
     * and -2 when output is blocked by timeouts or any exception occurs.
     */
    public synchronized int queueinputbufferEnd(){
        try{
            if(isPlaying){

                // While the decoder's last two outputs timed out, no end flag is queued and -2 is
                // returned.
                if (isExistOutputError()) {
                    Log.e(TAG, "isExistOutputError: true. [force] 【input end-flag】 -> failed");
                    return -2;
                }

                if(isInputEndSteam == 0) {
                    // A second dequeue gives the decoder one more 10 ms wait for a free input
                    // buffer.
                    int index = mCodec.dequeueInputBuffer(mtimeoutUs);
                    if (index < 0) {
                        Log.e(TAG, "queueInputBuffer: EOF 111 index---"+index);
                        index = mCodec.dequeueInputBuffer(mtimeoutUs);
                    }

                    Log.e(TAG, "queueInputBuffer: EOF 222  index---"+index);

                    // An empty buffer carrying only the end-of-stream flag; its timestamp is not
                    // recorded, so output matching relies on the earlier data timestamps.
                    mCodec.queueInputBuffer(index,0,0,0,MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    Log.e(TAG, "queueInputBuffer: EOF "+index);
                    isEndSent = true;
                    return 0;
                }
            }
            return -1;
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,e.toString());

            // Only logs how the codec classified the failure and, from API 23, its error code; no
            // recovery is tried and -2 is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (e instanceof MediaCodec.CodecException) {
                    MediaCodec.CodecException ce = (MediaCodec.CodecException) e;
                    if (ce.isRecoverable()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int code = ce.getErrorCode();
                            Log.e(TAG, "CodecException Recoverable: " + code);
                        }
                    } else if (ce.isTransient()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int code = ce.getErrorCode();
                            Log.e(TAG, "CodecException Transient: " + code);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int code = ce.getErrorCode();
                            Log.e(TAG, "CodecException Fatal: " + code);
                        }
                    }
                }
            }
        }
        return -2;
    }

    /**
     * @return 0表示渲染了一帧，2表示数据已经结束，-1表示没有输出或出错
     */
    public synchronized int drainoutputbuffer(){
        try{
            if(isPlaying) {
                if(isOutputEndSteam==0){

                    // Every dequeue updates the timeout count, so consecutive timeouts here can
                    // block a later end request.
                    int outIndex = mCodec.dequeueOutputBuffer(minfo, mtimeoutUs);
                    checkOutputError(outIndex);
                    if (outIndex >= 0) {
                        ByteBuffer buffer = moutBuffers[outIndex];

                        // The frame is rendered before the end checks, so the last frame is shown
                        // before 2 is returned.
                        mCodec.releaseOutputBuffer(outIndex, true);
                        // After the end flag, a frame ends playback if it carries the
                        // end-of-stream flag or its timestamp is in the history; e.g. with inputs
                        // 400 to 1000 recorded, a frame at 1000 without the flag still returns 2.
                        if (isEndSent) {
                            if ((minfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                Log.e(TAG, "deocode end --- end of stream");
                                isOutputEndSteam = 1;
                                isPlaying = false;
                                return 2;
                            } else if (checkEnd(minfo.presentationTimeUs)) {
                                Log.e(TAG, "deocode end --- end of stream");
                                isOutputEndSteam = 1;
                                isPlaying = false;
                                return 2;
                            }

                        }


                        return 0;

                    } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.i(TAG, "dequeueOutputBuffer timed out!");
                    } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // Subsequent data will conform to new format.

                        mediaformat = null;
                        mediaformat = mCodec.getOutputFormat();

                        mdecwidth = mediaformat.getInteger("width");
                        Log.i(TAG, "width:" + mediaformat.getInteger("width"));

                        mdecheight = mediaformat.getInteger("height");
                        Log.i(TAG, "height:" + mediaformat.getInteger("height"));

                        Log.i(TAG, "color-format:" + mediaformat.getString("color-format"));

                        Log.i(TAG, "stride:" + mediaformat.getString("stride"));

                        Log.i(TAG, "slice-height:" + mediaformat.getString("slice-height"));

                        Log.i(TAG, "crop-left:" + mediaformat.getString("crop-left"));

                        Log.i(TAG, "crop-top:" + mediaformat.getString("crop-top"));

                        Log.i(TAG, "crop-right:" + mediaformat.getString("crop-right"));

                        Log.i(TAG, "crop-bottom:" + mediaformat.getString("crop-bottom"));

                    } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        moutBuffers = mCodec.getOutputBuffers();
                    }

                    // Check if last frame arrive (all EOS set info configured)
                    if ((minfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d(TAG, "deocode end --- end of stream");
                        isOutputEndSteam = 1;
                        isPlaying = false;
                        return 2;
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }

        return -1;
    }



    /**
     * Drops all queued input and pending output and resets the first-render flag, timeout count,
     * timestamp history and end flag, so new data is not mistaken for the old stream's end.
     * Returns 1 even if the codec flush threw, and 0 when not playing.
     */
    public int flush() {
        if (isPlaying) {
            try {
                mCodec.flush();
            } catch (Exception e) {
                Log.e(TAG, "flush: " + e.getMessage());
            }
            Log.e(TAG, "flush: video codec-buffer");
            isFirstRender = 0;
            outputErrorCount = 0;
            inputPTS.clear();
            isEndSent = false;
            return 1;
        }
        return 0;
    }

    /**
     * Clearing isPlaying first makes the synchronized feed and drain calls return without touching
     * the codec, and closing both end flags keeps them idle until createCodec2 reopens them on a
     * new decoder.
     */
    public void stop2(){

        if(isPlaying) {
            isPlaying = false;
        }

        waitstop();
        release();
        isInputEndSteam = 1;
        isOutputEndSteam = 1;
        outputErrorCount = 0;
        inputPTS.clear();
    }




}
