/*
 * Exposes App Inventor blocks that copy bundled asset files to a folder, list assets by extension,
 * report the app's data and external folders, report the running SDK level and its code name, and
 * run shell commands. Most copy blocks open an asset through the context's AssetManager and stream
 * it through copyFile in 1024-byte chunks, while CopyFromAssets keeps its own loop. CopyAllTinyDB
 * builds a cp command from GetAppDirectory's result and hands it to Run, so it depends on both.
 * The context is taken once in the constructor and shared by every method.
 */
package com.CyvaRen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Registers the class as a non-visible extension in the designer; the version attribute reads the
 * VERSION constant below, so the two stay in step.
 */
@DesignerComponent(version = CyvaRen.VERSION,
nonVisible = true,
iconName = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAAEnQAABJ0Ad5mH3gAAABsSURBVDhPlZJBDoAwCASpN9+sR30Zj/Koa0usIVDdOUHKFGhaVFUYbmHdZ8u+2JZjsvA3tEDvIJSA4j7SWbEkxwSUlsrjZLJfGo4LHKNXCpuY0IZxFWGT3gHH74rwepCOFF4PRjuE0AL5NUQusScr0Q4AwK8AAAAASUVORK5CYII=",
description = "CyvaRen for LINUX commands. Jane Doe - extensions.example ",
category = ComponentCategory.EXTENSION)
@SimpleObject(external = true)
@UsesPermissions(permissionNames ="android.permission.READ_PHONE_STATE, android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE,android.permission.INSTALL_PACKAGES")

public class CyvaRen extends AndroidNonvisibleComponent implements Component {
    public static final int VERSION = 1;
    private ComponentContainer container;
    /**
     * Set once from the container in the constructor; every asset, cache and package lookup in the
     * methods below goes through it.
     */
    public Context context;
    /**
     * Holds the last folder resolved by CopyFromAssets or GetASD; each call replaces it, and no
     * method reads it back across calls.
     */
    public File dir_files;

    // Constructor
    public CyvaRen(ComponentContainer container) {
        // The superclass receives the form, while the container and its context are kept for the
        // methods below.
        super(container.$form());
        this.container = container;
        this.context = container.$context();
    }

    @SimpleFunction(description = "Copy from assets to dir files with these extensions: .png, .jpg, .gif, .bmp, .mp3, .wav, .txt, .pdf, .mp4, .3gp, .ogg, .htm, .html, .json, .csv, .js, .sql, .mid, .ico, .jpeg, .db. Example dir: /storage/emulated/0/my_dir. If dir doesn't exist it is created automatically.")
    public void CopyAllAssets(String dir) {
        File fdir = new File(dir);
        // mkdirs also creates missing parent folders; its boolean result is ignored, so a failure
        // only shows when the output streams open.
        if (!fdir.exists()) {fdir.mkdirs();}
        AssetManager am = context.getAssets();
        String[] files = null;

        try {
            // Lists only the top level of the assets root, so files inside asset subfolders are
            // never copied here.
            files = am.list("");
        } catch (IOException e) {}

        ArrayList<String> filteredFiles = new ArrayList<>();
        for (String file : files) {
            // The name is lowercased before matching, so logo.PNG passes the .png test and is
            // copied under its original name.
            if (file.toLowerCase().endsWith(".png") ||
                    file.toLowerCase().endsWith(".jpg") ||
                    file.toLowerCase().endsWith(".gif") ||
                    file.toLowerCase().endsWith(".bmp") ||
                    file.toLowerCase().endsWith(".mp3") ||
                    file.toLowerCase().endsWith(".wav") ||
                    file.toLowerCase().endsWith(".txt") ||
                    file.toLowerCase().endsWith(".pdf") ||
                    file.toLowerCase().endsWith(".mp4") ||
                    file.toLowerCase().endsWith(".3gp") ||
                    file.toLowerCase().endsWith(".ogg") ||
                    file.toLowerCase().endsWith(".htm") ||
                    file.toLowerCase().endsWith(".html") ||
                    file.toLowerCase().endsWith(".json") ||
                    file.toLowerCase().endsWith(".csv") ||
                    file.toLowerCase().endsWith(".js") ||
                    file.toLowerCase().endsWith(".sql") ||
                    file.toLowerCase().endsWith(".mid") ||
                    file.toLowerCase().endsWith(".ico") ||
                    file.toLowerCase().endsWith(".jpeg") ||
                    file.toLowerCase().endsWith(".db"))


            {
                filteredFiles.add(file);
            }
        }

            for (String filename : filteredFiles) {
                InputStream in = null;
                OutputStream out = null;

                try {
                    in = am.open(filename);
                    // Each asset lands in dir under its own name and replaces any file already
                    // there; an IOException for one asset is swallowed, so the loop goes on to the
                    // next.
                    File outFile = new File(dir, filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch (IOException e) {
                } finally {
                    // The two streams are closed in separate try blocks, so a failing close on the
                    // input still lets the output close.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {}
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {}
                    }
                }
            }
        }

    @SimpleFunction(description = "Copy all files from assets to dir. Example dir: /storage/emulated/0/my_dir. If dir doesn't exist it is created automatically.")
    public void CopyAllAssetsX(String dir) {
        File fdir = new File(dir);
        if (!fdir.exists()) {fdir.mkdirs();}

        AssetManager am = context.getAssets();
        String[] files = null;
        try {
            files = am.list("");
        } catch (IOException e) {}

        // A failed listing leaves files null, and then nothing is copied.
        if (files != null) {
            // Every root entry is tried regardless of extension; an entry that cannot be opened as
            // a file throws in open and is skipped by the empty catch.
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = am.open(filename);
                    File outFile = new File(dir, filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch (IOException e) {
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {}
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {}
                    }
                }
            }
        }
    }

    @SimpleFunction(description = "Copy all TinyDB to a directory.")
    public void CopyAllTinyDB(String dir) {

        String appDirectory_ = GetAppDirectory();
        String desde_ = appDirectory_ + "/shared_prefs/*";

        String command_ = "cp " + desde_ + " " + dir;

        // Run returns only standard output and the result is dropped here, so any error message
        // from cp is not reported to the caller.
        Run(command_);

    }

    @SimpleFunction(description = "Copy file from assets to a dir. Only works when app is compiled (Build). Example nameFile: file_in_assets.png. Example absolute dir: /storage/emulated/0/my_dir/It needs AskForPermission = WRITE_EXTERNAL_STORAGE")
    public String CopyFromAssets(String nameFile, String dir) {
        try {
            // The asset is opened before the folder is made, so a missing asset returns Error.
            // without creating dir.
            InputStream inputStream = context.getAssets().open(nameFile);
            dir_files = new File(dir);
            if (!dir_files.exists()) {
                dir_files.mkdirs();
            }
            // Concatenating the File yields its path, so dir /storage/emulated/0/my_dir and name
            // a.png give /storage/emulated/0/my_dir/a.png, which is also the return value.
            String rutaArchivo = dir_files + "/" + nameFile;
            OutputStream outputStream = new FileOutputStream(rutaArchivo);
            byte[] buffer = new byte[1024];
            int length;
            // The loop stops on a read that returns 0 or -1.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();

            return rutaArchivo;
        } catch (Exception e) {
            // Any exception, from a missing asset to an unwritable path, yields the text Error.
            // instead of a path.
            return "Error.";
        }
    }

    @SimpleFunction(description = "Copy file form assets to internal cache. Get path of file in cache. Only works when app is compiled (Build). Example nameFile: file_in_assets.png. It needs AskForPermission = WRITE_EXTERNAL_STORAGE")
    public String FromAssetsToCache(String AFileName) {
        // The cached copy keeps the asset's name directly under the app's cache folder.
        File file = new File(context.getCacheDir() + "/" + AFileName);

        // An existing cache file is reused without copying again, so a changed asset keeps its
        // older cached copy until that file is removed.
        if (!file.exists()) {
            try {

                InputStream is = context.getAssets().open(AFileName);

                FileOutputStream os = new FileOutputStream(file);

                copyFile(is, os);

                is.close();

                os.close();

            } catch (Exception e) {
                // Failures are rethrown unchecked, so unlike CopyFromAssets this block raises an
                // error instead of returning a message.
                throw new RuntimeException(e);
            }
        }
        // The cache path is returned whether the file was just copied or already existed.
        String uri = file.getPath();
        if(uri == ""){uri="File not found.";}
        return uri;}


    @SimpleFunction(description = "Get API.")
    public int GetAPI() {
        final Field[] declaredFields = Build.VERSION_CODES.class.getFields();
        int api = -1;
        for (Field field : declaredFields) {
            try {
                api = field.getInt(new Object());

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                api = -1;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                api = -1;
            } catch (NullPointerException e) {
                e.printStackTrace();
                api = -1;
            }
        }
        // The returned value is the running device's API level from Build.VERSION.SDK_INT.
        return Build.VERSION.SDK_INT;
    }

    @SimpleFunction(description = "Get path of app-specific directory. Example: /storage/emulated/0/Android/data/<namepackage>/files/ If ASD doesn't exist it is created automatically.")
    public String GetASD() {

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String nombrePaquete;
        try {
            // getPackageInfo serves only as a check that the package resolves; on any exception
            // the folder name becomes Not_found.
            packageManager.getPackageInfo(packageName, 0);
            nombrePaquete = packageName;
        } catch (Exception e) {
            nombrePaquete = "Not_found.";
        }
        // The path is built on a fixed /storage/emulated/0 prefix rather than asked of the
        // context; mkdirs' result is ignored, and the returned string adds a trailing slash.
        dir_files = new File("/storage/emulated/0/Android/data/" + nombrePaquete + "/files");
        if (!dir_files.exists()) {
            dir_files.mkdirs();
        }

        return "/storage/emulated/0/Android/data/" + nombrePaquete + "/files/";
    }

    @SimpleFunction(description = "Get application directory. Example: /data/user/0/appinventor.ai_nameuser.nameapp")
    public String GetAppDirectory() {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String nombre;

        try {
            // dataDir is the app's private data folder, the base that CopyAllTinyDB extends with
            // shared_prefs.
            nombre = packageManager.getPackageInfo(packageName, 0).applicationInfo.dataDir;


        } catch (Exception e) {
            nombre = "Not_found.";
        }

        return nombre;
    }

    @SimpleFunction(description = "Get SDK code name.")
    public String GetSdkCodeName() {
        final Field[] declaredFields = Build.VERSION_CODES.class.getFields();
        int api = -1;
        String name = "";
        String codeName = "";
        // Walks every public field of VERSION_CODES and reads each as an int; a failed read sets
        // api to -1, so that field cannot match the running level.
        for (Field field : declaredFields) {
            name = field.getName();
            try {
                api = field.getInt(new Object());

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                api = -1;

            } catch (IllegalAccessException e) {
                e.printStackTrace();
                api = -1;

            } catch (NullPointerException e) {
                e.printStackTrace();
                api = -1;
            }

            // Keep the name of the version code matching the running SDK
            if (api == android.os.Build.VERSION.SDK_INT) {
                codeName = name;
            }
        }
        // If several constants share the running level, the last one in field order wins; when
        // none match, the empty string is returned.
        return codeName;
    }

    @SimpleFunction(description = "List all files from assets with these extensions: .png, .jpg, .gif, .bmp, .mp3, .wav, .txt, .pdf, .mp4, .3gp, .ogg, .htm, .html, .json, .csv, .js, .sql, .mid, .ico, .jpeg, .db")
    public String ListAllAssets() {
        AssetManager am = context.getAssets();
        String[] files = null;

        try {
            files = am.list("");
        } catch (IOException e) {
        }

        ArrayList<String> filteredFiles = new ArrayList<>();
        for (String file : files) {
            if (file.toLowerCase().endsWith(".png") ||
                    file.toLowerCase().endsWith(".jpg") ||
                    file.toLowerCase().endsWith(".gif") ||
                    file.toLowerCase().endsWith(".bmp") ||
                    file.toLowerCase().endsWith(".mp3") ||
                    file.toLowerCase().endsWith(".wav") ||
                    file.toLowerCase().endsWith(".txt") ||
                    file.toLowerCase().endsWith(".pdf") ||
                    file.toLowerCase().endsWith(".mp4") ||
                    file.toLowerCase().endsWith(".3gp") ||
                    file.toLowerCase().endsWith(".ogg") ||
                    file.toLowerCase().endsWith(".htm") ||
                    file.toLowerCase().endsWith(".html") ||
                    file.toLowerCase().endsWith(".json") ||
                    file.toLowerCase().endsWith(".csv") ||
                    file.toLowerCase().endsWith(".js") ||
                    file.toLowerCase().endsWith(".sql") ||
                    file.toLowerCase().endsWith(".mid") ||
                    file.toLowerCase().endsWith(".ico") ||
                    file.toLowerCase().endsWith(".jpeg") ||
                    file.toLowerCase().endsWith(".db"))
            {
                filteredFiles.add(file);
            }
        }

        String files_ = "";
        for (String file : filteredFiles) {
            // Each name is prepended with a trailing comma, so a.png then b.txt builds
            // b.txt,a.png, and the list comes out in reverse order.
            files_ = file + "," + files_;
        }
        if (files_ == "") {
            files_ = "No files in assets.";
        } else {
            // Cuts the single trailing comma left by the last prepend, turning b.txt,a.png, into
            // b.txt,a.png.
            files_ = files_.substring(0, files_.length() - 1);
        }
        return files_;
    }

    @SimpleFunction(description = "Run shell commands.")
    public String Run(String command) {
        // Passing the command through sh -c lets one string use pipes, redirection and wildcards.
        String[] command_ = {"sh", "-c", command};
        StringBuffer output = new StringBuffer();
        try {
            Process p = Runtime.getRuntime().exec(command_);
            final InputStream error = p.getErrorStream();
            // Standard error is drained on its own thread and discarded, so a command that writes
            // a lot to stderr cannot stall while this thread reads stdout.
            new Thread() {
                public void run() {
                    byte[] buffer = new byte[1024];
                    try {
                        while (error.read(buffer) != -1) {}
                        error.close();
                    } catch (IOException e) {}
                }
            }.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Every line is rejoined with a newline, so non-empty output always ends with one.
                output.append(line + "\n");
            }
            reader.close();
            // Closing the process's input tells the command that no more input will come.
            p.getOutputStream().close();
            // Waits for exit only after stdout reaches end of stream; the exit code is not
            // checked.
            p.waitFor();
        } catch (Exception e) {
        }
        // Any exception leaves whatever output was gathered so far, possibly an empty string.
        return output.toString();
    }

    /**
     * Copies until end of stream in 1024-byte chunks and closes neither stream, so each caller
     * closes both itself.
     */
    public void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
