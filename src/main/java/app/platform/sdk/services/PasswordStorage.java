/*
 * Keeps one string in two plain files on external storage, a private copy and a shared copy, and
 * reads it back with the private copy taking precedence. init must run first, because it fills the
 * static paths that savePassword and loadPassword use. Before init, savePassword returns without
 * writing, and loadPassword fails into its catch and returns an empty string. Every public entry
 * point first fires a storage permission request through checkStoragePermission.
 */
package app.platform.sdk.services;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import main.org.cocos2dx.lua.GameBase;

public class PasswordStorage {
    private static String privateDir;
    private static String privatePath;
    private static String sharedPath;
    private static String[] storagePermissions = {
            //WRITE_EXTERNAL_STORAGE 权限就包含读文件权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Paths are joined by plain concatenation, so the caller supplies the separators: dirPath
     * "/d/" and firstFile "p" give the storage root followed by /d/p. Only the private directory
     * is created. The shared file's directory must already exist, otherwise createNewFile throws
     * and the error is only printed. With no mounted storage, the root is an empty string.
     */
    public static void init(String dirPath, String sharedDirPath, String firstFile, String secondFile) {
        checkStoragePermission();
        privateDir = getExternalStoragePath() + dirPath;  //文件夹
        privatePath = privateDir + firstFile;  //个人私有文件
        sharedPath = getExternalStoragePath() + sharedDirPath + secondFile;    //公用文件
        File dir = new File(privateDir);
        if (!dir.exists()) {
            Log.i("sdpath", dir.mkdirs() + " dir.mkdirs()");
        }
        File privateFile = new File(privatePath);
        if (!privateFile.exists()) {
            try {
                privateFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File comFile = new File(sharedPath);
        if (!comFile.exists()) {
            try {
                comFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Independent of the files: returns a fresh random UUID in its standard 36-character string
     * form.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Path string can be an empty string if there's no storage card.
     *
     * @return the external storage path or empty string
     */
    public static String getExternalStoragePath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return sdCardExist ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
    }

    /**
     * The permission request is asynchronous and its outcome is never read. The return value
     * reflects only whether external storage is mounted, so true does not mean write access has
     * been granted.
     */
    public static boolean checkStoragePermission() {

        try {

            int per = ContextCompat.checkSelfPermission(GameBase.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (per != PackageManager.PERMISSION_GRANTED) {
                //权限没有被授权，动态申请权限
                ActivityCompat.requestPermissions(GameBase.activity, storagePermissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Yes, SD card is present
            return true;
        } else {
            // Sorry
            return false;
        }
    }

    /**
     * Overwrites both files with the string's bytes in the platform default charset. The two
     * writes are independent, so a failure on the private file is printed and the shared write
     * still runs.
     */
    public static void savePassword(String pass) {
        if (!checkStoragePermission()) {
            return;
        }
        FileOutputStream fileOutputStream = null;

        if(privateDir == null)
            return;
        try {
            File mdir = new File(privateDir);
            if (!mdir.exists()) {
                //文件夹不存在就新建文件夹
                mdir.mkdirs();
            }
            File privateFile = new File(privatePath);
            if (!privateFile.exists()) {
                try {
                    privateFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                fileOutputStream = new FileOutputStream(privateFile);
                fileOutputStream.write(pass.getBytes());
                fileOutputStream.close();
            } catch (Throwable tt) {
                tt.printStackTrace();
            }

            File comFile = new File(sharedPath);
            if (!comFile.exists()) {
                try {
                    comFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                fileOutputStream = new FileOutputStream(comFile);
                fileOutputStream.write(pass.getBytes());
                fileOutputStream.close();
            } catch (Throwable tt) {
                tt.printStackTrace();
            }
        } catch (Throwable tt) {
            tt.printStackTrace();
            Log.i("savePasswordToSdCard", "i am error");
        }


    }

    /**
     * Reads the private file whole; if it is empty, reads the shared file instead. Whichever
     * non-empty value is found is written back to both files through savePassword. For example, an
     * empty private file and a shared file holding "abc" return "abc" and leave both files holding
     * "abc". If both files are empty, the result is an empty string.
     */
    public static String loadPassword() {
        if (!checkStoragePermission()) {
            return "";
        }

        try {
            File mdir = new File(privateDir);
            if (!mdir.exists()) {
                //文件夹不存在就新建文件夹
                mdir.mkdir();
            }

            File privateFile = new File(privatePath);
            if (!privateFile.exists()) {
                try {
                    privateFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }
            }

            File comFile = new File(sharedPath);
            if (!comFile.exists()) {
                try {
                    comFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }
            }

            FileInputStream fis = new FileInputStream(privateFile);
            // A 1024-byte buffer is reused in a read loop, so a file of any length is read in
            // full.
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fis.close();
            bos.close();
            final byte[] data = bos.toByteArray(); //读取出来的密码存放
            // Decoded with the platform default charset, matching the getBytes() used when saving.
            String pFile = new String(data);

            if (pFile.isEmpty()) {
                fis = new FileInputStream(comFile);
                buffer = new byte[1024];
                bos = new ByteArrayOutputStream();
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                fis.close();
                bos.close();
                final byte[] data1 = bos.toByteArray(); //读取出来的密码存放
                String cFile = new String(data1);
                if (!cFile.isEmpty()) {
                    savePassword(cFile);
                    return new String(data1);
                } else {
                    return "";
                }
            } else {
                savePassword(pFile);
                return new String(data);
            }
        } catch (Throwable tt) {
            tt.printStackTrace();
        }
       return "";
    }


}
