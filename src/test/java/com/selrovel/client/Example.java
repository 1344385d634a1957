/*
 * Runs the download flow end to end under Robolectric, with the test acting as both the system
 * download manager and the package installer. run binds the service, starts one download, finishes
 * it with complete and installs it with install, printing the request and the stored status after
 * each stage. DownloadServiceTest reuses downloadManager, complete and install. Each stage idles
 * the main looper so that bindings and broadcast receivers have run before any state is read.
 */
package com.selrovel.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.selrovel.client.db.TaskDatabase;
import com.selrovel.client.download.DownloadServiceLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 示例：Robolectric 充当宿主应用和系统。应用绑定服务并下载，
 * 这里代替下载管理器完成下载，代替安装程序安装应用包。
 * 参数：-Durl -Dtitle -DfileName -Dapk
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Inputs come from -Durl, -Dtitle, -DfileName and -Dapk. The default URL mixes non-ASCII
        // text and a space to show how the service encodes it.
        String url = System.getProperty("url", "https://downloads.example.com/应用/my app.apk");
        String title = System.getProperty("title", "My App");
        String fileName = System.getProperty("fileName", "my app.apk");
        TaskDatabase db = new TaskDatabase(app);

        DownloadServiceLauncher.bindAndStart(app);
        shadowOf(Looper.getMainLooper()).idle();
        long id = DownloadServiceLauncher.getService().startDownload(url, title, fileName);
        // The shadow download manager keeps each enqueued request by its ID, which exposes the
        // encoded URI and the destination the service chose.
        DownloadManager.Request request = shadowOf(downloadManager(app)).getRequest(id);
        System.out.println("download id: " + id);
        System.out.println("encoded url: " + shadowOf(request).getUri());
        System.out.println("destination: " + shadowOf(request).getDestination().getPath());
        System.out.println("status: " + db.getRecord(Long.toString(id)).getStatus());

        String path = complete(app, id, System.getProperty("apk"));
        System.out.println("status: " + db.getRecord(Long.toString(id)).getStatus());
        // Pops the activity intent started when the download completed, or null if none was
        // started.
        Intent installer = shadowOf(app).getNextStartedActivity();
        System.out.println("installer: " + (installer == null ? "none"
                : installer.getAction() + " " + installer.getData() + " " + installer.getType()));

        install(app, path);
        System.out.println("status: " + db.getRecord(Long.toString(id)).getStatus());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    public static DownloadManager downloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 下载管理器的一方：把APK写到目标位置（apk为null时不写），标记成功并广播下载完成；返回目标路径
     */
    public static String complete(Application app, long id, String apk) throws Exception {
        DownloadManager.Request request = shadowOf(downloadManager(app)).getRequest(id);
        // Reads the destination the service set on the request, so the APK is written exactly
        // where the record's save path points.
        File destination = new File(shadowOf(request).getDestination().getPath());
        if (apk != null) {
            destination.getParentFile().mkdirs();
            Files.copy(new File(apk).toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The request is marked successful before the broadcast, so a status query made while the
        // broadcast is handled reports STATUS_SUCCESSFUL. Idling then runs the receiver before the
        // path is returned.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return destination.getPath();
    }

    /**
     * 安装程序的一方：安装APK中的应用包并广播应用已添加
     */
    public static void install(Application app, String path) {
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(path, 0);
        // Registers the parsed package with the shadow package manager so installed checks find
        // it, then announces it with a package: URI, as the system does.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
