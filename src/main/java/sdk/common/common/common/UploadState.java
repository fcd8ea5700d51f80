/*
 * The flag is volatile, so every thread reads its latest write.
 */
package sdk.common.common.common;

/**
 * Whether an image upload is under way: the upload sets it when it starts and clears it when it
 * ends, however it ends.
 */
public class UploadState {
    public static volatile boolean uploading = false;
}
