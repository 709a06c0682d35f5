/*
 * Builds storage paths, decodes and saves bitmaps and media files, and reads assets, all through
 * static helpers on the companion object. Recording paths come from createSaveFilePath, which
 * reserves an empty file named by timestamp in the app's external DCIM folder. saveFileToAlbum
 * then moves such a file into the shared gallery. Saving branches on the Android version: below
 * Android 10 files are written straight into a DCIM path picked from the device brand. From
 * Android 10 on, a MediaStore row is inserted and written through its content URI. The copy helper
 * streams bytes but leaves closing the streams to its callers.
 */
package com.fenberix.core.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import android.system.Os
import android.util.Log

import com.fenberix.core.R
import com.fenberix.core.extension.string
import com.fenberix.lib.Logger

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileUtil {
    /**
     * Chooses the file extension in the path builders, and the MIME type and MediaStore collection
     * in saveFileToAlbum.
     */
    enum class MediaType {
        IMAGE,
        VIDEO,
        M3U8
    }

    companion object {
        /**
         * Same as createSaveFilePath with the default VIDEO type, so the returned path ends in
         * .mp4 and the empty file already exists.
         */
        fun getRecordFilePath(context: Context): String {
           return  createSaveFilePath(context)
        }
        /**
         * Decodes in two passes: the first reads only the bounds, the second decodes with a
         * power-of-two sample size that keeps both sides at least 500px. For a 4000x3000 image the
         * loop goes to 2000x1500 (size 2), then 1000x750 (size 4), then stops because 750/2 is
         * below 500, so the result is about 1000x750.
         */
        fun decodeUri(context: Context, uri: Uri): Bitmap? {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            var resolver = context.contentResolver
            resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, opts) }
            var w = opts.outWidth
            var h = opts.outHeight
            var size = 1
            // halve the sample size until either side would drop below 500px
            while (true) {
                if (w / 2 < 500 || h / 2 < 500) break
                w /= 2
                h /= 2
                size *= 2
            }
            var newOpts = BitmapFactory.Options()
            newOpts.inSampleSize = size
            // A fresh stream is opened because the bounds pass has already read through the first
            // one.
            return resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, newOpts) }
        }

        /**
         * Logs how many descriptors this process holds open, then the target of each one as read
         * from /proc; entries whose link cannot be read are skipped silently.
         */
        fun listFd() {
            val files = File("/proc/${Process.myPid()}/fd").listFiles()
            val count = files.size
            Logger.info(TAG, "fd count:$count")
            for (i in 0 until count) {
                try {
                    val link = Os.readlink(files[i].absolutePath)
                    Logger.info(TAG, link)
                } catch (e: java.lang.Exception) {
                }
            }
        }

        /**
         * Copies in 8 KB chunks until read returns no more bytes and returns the total written;
         * neither stream is closed here, so callers wrap them in use.
         */
        private fun copy(source: InputStream, sink: OutputStream): Long {
            var nread = 0L
            val buf = ByteArray(8192)
            var n: Int
            while (source.read(buf).also { n = it } > 0) {
                sink.write(buf, 0, n)
                nread += n.toLong()
            }
            return nread
        }

        /**
         * Reserves a new empty file in the app's external DCIM folder and returns its absolute
         * path, or an empty string if creating it threw.
         */
        fun createSaveFilePath(
            context: Context,
            mediaType: MediaType = MediaType.VIDEO
        ): String {
            val dirPath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
            val nowTime = System.currentTimeMillis()

            // VIDEO maps to mp4, IMAGE to jpg, and every other type to m3u8.
            val extension = if (mediaType == MediaType.VIDEO) "mp4" else if (mediaType == MediaType.IMAGE) "jpg" else "m3u8"
            // The pattern includes milliseconds, so calls made within the same second still get
            // distinct names.
            val fileName =
                SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.getDefault()).format(Date(nowTime)) + ".${extension}"
            try {
                var file = File(dirPath, fileName)
                // createNewFile returns false without throwing when the name already exists, and
                // the path is still returned; only an exception leads to the empty string.
                file.createNewFile()
                return file.absolutePath
            } catch (e: java.lang.Exception) {
                Logger.info(TAG, "getFilePath:Excep:${Log.getStackTraceString(e)}")
            }
            return ""
        }
        /**
         * Builds the same kind of path from a caller-given base name without creating anything.
         * The pair holds whether the file already exists and its absolute path; null is returned
         * only if building it threw.
         */
        fun getFilePath(
            context: Context,
            fileName: String,
            mediaType: MediaType = MediaType.VIDEO
        ): Pair<Boolean,String>?{
            val dirPath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
            val extension = if (mediaType == MediaType.VIDEO) "mp4" else if (mediaType == MediaType.IMAGE) "jpg" else "m3u8"
            try {
                var file = File(dirPath, fileName + ".${extension}")
                return Pair<Boolean,String>(file.exists(),file.absolutePath)
            } catch (e: java.lang.Exception) {
                Logger.info(TAG, "getFilePath:Excep:${Log.getStackTraceString(e)}")
            }
            return null
        }

        fun saveBitmapToAlbum(bitmap: Bitmap, context: Context): String {
            //get file path
            var dirPath = ""
            // A fixed list of brands gets DCIM/Camera and every other brand gets DCIM itself; this
            // directory is used only on the pre-Android 10 branch.
            if ("Xiaomi".equals(Build.BRAND, ignoreCase = true)) {
                //小米手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if ("HUAWEI".equals(Build.BRAND, ignoreCase = true)) {
                //华为手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if ("HONOR".equals(Build.BRAND, ignoreCase = true)) {
                //荣耀手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if ("OPPO".equals(Build.BRAND, ignoreCase = true)) {
                //OPPO手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if ("vivo".equals(Build.BRAND, ignoreCase = true)) {
                //vivo手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if ("samsung".equals(Build.BRAND, ignoreCase = true)) {
                //三星手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else {
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/"
            }
            // 文件的名称
            val fileName =
                SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(
                    Date(System.currentTimeMillis())
                ) + ".jpg"
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                //Android 10 以下直接将图片文件写入相册目录
                var file = File(dirPath, "cinmoore_$fileName")
                file.createNewFile()
                var out = FileOutputStream(file)
                out.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                return "file://" + file!!.absolutePath
            } else {
                //Android 10 及以上需要获取到一个uri,然后将图片放进DCIM/应用名下面
                var contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_DCIM + File.separator + string(R.string.app_name)
                    )
                }
                //Uri
                var contentResolver = context.contentResolver
                var uri = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                if (uri == null) {
                    return ""
                }

                //将bitmap写入文件
                contentResolver.openOutputStream(uri).use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it!!)
                }
                return uri.toString()
            }
        }

        fun saveImgToAlbum(imgPath: String): String {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return "file://" + imgPath
            }
            val file = File(imgPath)
            var contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/*")
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM
                )
            }
            var contentResolver = GlobalProperties.application().contentResolver
            var uri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            if (uri == null) {
                return ""
            }
            contentResolver.openOutputStream(uri)?.use {
                FileInputStream(File(imgPath)).use { input -> input.copyTo(it) }
            }
            return uri.toString()
        }

        /**
         * Moves a finished media file into the shared gallery and deletes the source once the copy
         * is done. It returns the new absolute path below Android 10, the content URI from Android
         * 10 on, or null if MediaStore rejects the insert.
         */
        fun saveFileToAlbum(
            file: String,
            context: Context,
            mediaType: MediaType = MediaType.VIDEO
        ): String? {
            var dirPath = ""
            if ("Xiaomi".equals(Build.BRAND, ignoreCase = true)) {
                //小米手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if ("HUAWEI".equals(Build.BRAND, ignoreCase = true)) {
                //华为手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if ("HONOR".equals(Build.BRAND, ignoreCase = true)) {
                //荣耀手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if ("OPPO".equals(Build.BRAND, ignoreCase = true)) {
                //OPPO手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if ("vivo".equals(Build.BRAND, ignoreCase = true)) {
                //vivo手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if ("samsung".equals(Build.BRAND, ignoreCase = true)) {
                //三星手机
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else {
                dirPath = Environment.getExternalStorageDirectory().path + "/DCIM/"
            }
            Logger.info(TAG, "dirpath:$dirPath")

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                var ori = File(file)
                var des = File(dirPath, ori.name)
                des.createNewFile()

                val out = FileOutputStream(des)
                val input = FileInputStream(ori)
                out.use {
                    input.use { inp -> copy(inp, it) }
                }
                ori.delete()
                // Without MediaStore, the copied file has to be handed to the media scanner before
                // gallery apps index it.
                val mMediaScanner = arrayOf(des.absolutePath)
                MediaScannerConnection.scanFile(context, mMediaScanner, null, null)
                return des.absolutePath
            } else {
                var contentValues = ContentValues().apply {
                    put(MediaStore.Video.Media.DISPLAY_NAME, File(file).name)
                    if (mediaType == MediaType.VIDEO) {
                        put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    }else{
                        put(MediaStore.Video.Media.MIME_TYPE, "image/jpeg")
                    }
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_DCIM + File.separator + string(R.string.app_name)
                    )
                }
                var contentResolver = context.contentResolver
                // IMAGE rows go to the image collection; every other type, VIDEO included, goes to
                // the video collection.
                var uri = contentResolver.insert(
                    if (mediaType == MediaType.IMAGE) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                if (uri == null) {
                    return null
                }
                val output = contentResolver.openOutputStream(uri)
                val input = FileInputStream(file)
                try {
                    output?.use {
                        // 复制文件
                        copy(input, it)
                    }
                    // The source is deleted only when an output stream was opened, so a null
                    // stream leaves the original file in place.
                    if (output != null) File(file).delete()
                } finally {
                    // The input stream is opened outside use, so it is closed here even if the
                    // copy throws.
                    input.close()
                }
                return uri.toString()
            }
        }

        /**
         * Stores the bitmap as a lossless PNG in app-private storage under a millisecond timestamp
         * name with no extension, and returns its absolute path.
         */
        fun saveBitmapToDefault(bitmap: Bitmap, context: Context): String {
            var file = File(
                context.filesDir,
                "device_image_${System.currentTimeMillis()}"
            )
            file.createNewFile()
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            return file.absolutePath
        }

        /**
         * Joins every line of the asset with the line breaks removed, because readLine strips them
         * and nothing is appended in their place; returns null on any exception.
         */
        fun readFromAssets(context: Context, fileName: String): String? {
            return try {
                val result = StringBuilder()
                val reader = BufferedReader(
                    InputStreamReader(
                        context.resources.assets.open(fileName)
                    )
                )
                var line: String? = ""
                while (reader.readLine().also {
                        line = it
                    } != null) {
                    result.append(line)
                }
                reader.close()
                result.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Resolves a folder under the app's private files directory and tries to create it; the
         * directory is returned whatever the writability check reports.
         */
        fun appStorageDirectory(dir: String): File {
            val root = GlobalProperties.application().filesDir
            val directory = File(root, dir)
            directoryWritableAfterMkdirs(directory)
            return directory
        }

        /**
         * mkdirs returns false when the folder already exists, so existence is checked as well;
         * the result is true only if the folder exists afterwards and is writable.
         */
        fun directoryWritableAfterMkdirs(directory: File): Boolean {
            val success = directory.mkdirs()
            return (success || directory.exists()) && directory.canWrite()
        }
    }
}
