package com.cydedex.androidconnect.utilities;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

public class DownloadUtility {
    private static final String sFileDir = "GettyImages";
    public static final int DOWNLOAD_SUCCESSFUL = 101;
    public static final int DOWNLOAD_CANCELED = 301;
    public static final int DOWNLOAD_FAILED = 201;
    public static final int DOWNLOAD_FAILED_FILE_TOO_LARGE = 202;
    public static final int DOWNLOAD_FAILED_NETWORK = 203;
    public static final int DOWNLOAD_FAILED_FILE_NOT_FOUND = 204;
    public static final int DOWNLOAD_FAILED_PERMISSION = 205;
    public static final int DOWNLOAD_FAILED_CANT_WRITE = 206;

    /**
     * Writes the response body to a file in the app's external storage directory
     *
     * @param body the downloaded content
     * @return one of the DOWNLOAD_ result codes
     */
    public static Integer saveToDisk(ResponseBody body, String fileId, String fileType, Context context, ProgressCallback progressCallback, IsCancelledCallback isCancelledCallback) {
        Integer result = DOWNLOAD_SUCCESSFUL;


        InputStream downloadInputStream = null;
        OutputStream downloadOutputStream = null;
        boolean isRollBack = false;


        try {


            if (!isExternalStorageWritable()) {
                return DOWNLOAD_FAILED_CANT_WRITE;
                // TODO: Alert user that external storage needs to be available in order for downloads to work.
            }

            File storageDir = getStorageDir(context, sFileDir, fileType);

            // Check to see if file already exists
            File file = new File(storageDir.getPath(), fileId.concat(".").concat(fileType));

            // If it does, increment filename by one
            if (file.exists()) {
                Integer fileNameIncrementor = 0;
                while (fileNameIncrementor < 100) {
                    file = new File(storageDir.getPath(), fileId.concat("-").concat(fileNameIncrementor.toString()).concat(".").concat(fileType));
                    if (!file.exists()) {
                        fileNameIncrementor = 100;
                    }
                    fileNameIncrementor++;
                }
            }

            try {
                byte[] fileReader = new byte[4096];
                int fileSize = 0;
                int read;

                if (Logger.debug) {
                    Log.d("DOWNLOAD", " File Size = " + body.contentLength());
                }

                downloadInputStream = body.byteStream();
                downloadOutputStream = new FileOutputStream(file);

                while (true) {
                    read = downloadInputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    downloadOutputStream.write(fileReader, 0, read);
                    fileSize += read;
                    float progress = (float) fileSize / body.contentLength() * 100;
                    if (Logger.debug) {
                        Log.d("DOWNLOAD", " Progress : " + progress + "%");
                    }
                    progressCallback.onProgress((int) progress);
                    //test to see if user has cancelled
                    if (isCancelledCallback.checkForCancelled()==true){

                        downloadOutputStream.flush();
                        isRollBack = true;
                        result=DOWNLOAD_CANCELED;
                        return result;

                    }


                }

                downloadOutputStream.flush();

                if (fileType.equals("jpg")) {
                    addImageToGallery(file.getPath(), context);
                } else if (fileType.equals("mp4")) {
                    addVideoToGallery(file.getPath(), context);
                }
            } catch (IOException e) {
                result = DOWNLOAD_FAILED;
                if (Logger.debug) {
                    Log.d("DOWNLOAD", " Failed to save the file!");
                }
                if (Logger.debug) e.printStackTrace();
                if (e instanceof FileNotFoundException) {
                    // the output file could not be opened
                    result = DOWNLOAD_FAILED_FILE_NOT_FOUND;
                } else if (e instanceof MalformedURLException) {
                    result = DOWNLOAD_FAILED_FILE_NOT_FOUND;
                } else if (e instanceof InterruptedIOException) {
                    // Thrown when a blocking operation is interrupted by another thread.
                    result = DOWNLOAD_FAILED_NETWORK;
                } else if (e instanceof UnknownHostException) {
                    // thrown when the IP address of a host could not be determined
                    result = DOWNLOAD_FAILED_NETWORK;
                } else {
                    isRollBack = true;
                    result = DOWNLOAD_FAILED;
                }
            } catch (SecurityException e) {
                // thrown when external write permission denied
                result = DOWNLOAD_FAILED_PERMISSION;    // TODO: Prompt user to grant this app write permission;
            } catch (NullPointerException e) {
                result = DOWNLOAD_FAILED_NETWORK;
            } catch (ArrayIndexOutOfBoundsException e) {
                result = DOWNLOAD_FAILED;
            } finally {
                if (downloadInputStream != null) {
                    downloadInputStream.close();
                }
                if (downloadOutputStream != null) {
                    downloadOutputStream.close();
                }
                if (isRollBack && !file.delete()) {
                    file.deleteOnExit();
                }
            }

        } catch (Exception ignoreException) {
            ignoreException.printStackTrace();
            if (Logger.debug) {
                Log.d("DOWNLOAD", "Failed to save the file due to : " + ignoreException.getLocalizedMessage());
            }
            result = DOWNLOAD_FAILED;
        }

        return result;
    }


    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static File getStorageDir(Context context, String dirName, String fileType) {
        String subDir = null;
        if (fileType.equals("mov") || fileType.equals("mp4")) {
            subDir = Environment.DIRECTORY_MOVIES;
        } else {
            subDir = Environment.DIRECTORY_PICTURES;
        }
        // Get the app's private pictures or movies directory.
        File file = new File(context.getExternalFilesDir(subDir), dirName);
        if (!file.mkdirs()) {
            if (Logger.debug) {
                Log.e("DOWNLOAD", "Directory not created");
            }
        }
        return file;
    }


    public interface ProgressCallback {
        void onProgress(int progress);
    }

    public interface IsCancelledCallback {
        public boolean checkForCancelled();
    }


    /**
     * Adds the image to the media store
     *
     * @param filePath file path to image (i.e. /storage/emulated/0/images/GettyImages/gia_555902114.jpg)
     * @param context
     */
    public static void addImageToGallery(String filePath, Context context) {

        // The media store refuses a raw file path (_data) from apps on scoped storage; the scanner
        // reads the file and adds it.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"image/jpeg"}, null);
        if (Logger.debug) {
            Log.d("DOWNLOAD", "Image saved to " + filePath);
        }
    }


    /**
     * Adds the video to the media store
     *
     * @param filePath file path to video
     * @param context
     */
    public static void addVideoToGallery(String filePath, Context context) {
        // As for images, the media store refuses a raw file path (_data); the scanner adds the file.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"video/mp4"}, null);
        if (Logger.debug) {
            Log.d("DOWNLOAD", "Image saved to " + filePath);
        }
    }
}
