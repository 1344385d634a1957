/*
 * Tests the download service through its binder interface, with Robolectric shadows standing in
 * for the download manager, content resolver, package manager and notification manager. Each test
 * binds the service and drives downloads with the Example helpers complete and install. It then
 * checks the TaskDatabase rows, started activities, notifications and content updates that result.
 * Static singletons survive between test methods, so setUp clears them first, and several tests
 * need the -Dapk file.
 */
package com.selrovel.client.download;

import static com.selrovel.client.Example.complete;
import static com.selrovel.client.Example.downloadManager;
import static com.selrovel.client.Example.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.selrovel.client.db.TaskDatabase;
import com.selrovel.client.model.DownloadRecord;
import com.selrovel.client.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Path of a real APK, taken from -Dapk. It is copied in as the downloaded file and parsed for
     * its package, so the tests that read it depend on it being set.
     */
    private static final String APK = System.getProperty("apk");

    private Application app;

    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = downloadManager(app);
        // The controller singleton, the launcher's cached service, the service's controller and
        // the migration flag are all static, so each is cleared here to keep an earlier test's
        // state from leaking in.
        resetController();
        DownloadServiceLauncher.service = null;
        AppDownloadService.controller = null;
        AppConfig.needMigrate = false;
    }

    private static void resetController() throws Exception {
        // Clears the private static instance field by reflection, so no controller built in an
        // earlier step remains.
        Field instance = DownloadController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private IDownloadService bind() {
        DownloadServiceLauncher.bindAndStart(app);
        // Binding completes on the main looper, so the looper is idled before the cached service
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return DownloadServiceLauncher.getService();
    }

    private DownloadRecord record(long id) {
        return new TaskDatabase(app).getRecord(Long.toString(id));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void bindConnectsServiceAndDisconnectClearsIt() {
        IDownloadService service = bind();
        assertTrue(service instanceof DownloadServiceImpl);
        assertNotNull(AppDownloadService.controller);

        // Robolectric records the connection used for binding. Simulating a disconnect on it must
        // clear the launcher's cached service, and unbinding must hand back that same connection.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(null);
        assertNull(DownloadServiceLauncher.getService());

        DownloadServiceLauncher.unbind(app);
        assertEquals(connection, shadowOf(app).getUnboundServiceConnections().get(0));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void startDownloadEnqueuesEncodedRequestAndStoresRecord() throws Exception {
        IDownloadService service = bind();
        long id = service.startDownload("https://downloads.example.com/应用/my app.apk", "My App", "my app.apk");

        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        // The non-ASCII path segment and the space are percent-encoded, while the second download
        // below keeps its port and query string as given.
        assertEquals("https://downloads.example.com/%D3%A6%D3%C3/my%20app.apk", shadowOf(request).getUri().toString());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        assertEquals("My App", shadowOf(request).getTitle());
        // The file goes under the public Downloads directory with the given name, and the record
        // stores that same path as its save path.
        File destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "my app.apk");
        assertEquals(destination.getPath(), shadowOf(request).getDestination().getPath());

        DownloadRecord record = record(id);
        assertEquals("DOWNLOADING", record.getStatus());
        assertEquals(destination.getPath(), record.getSavePath());
        assertEquals("My App", record.getLabel());

        long withPort = service.startDownload("https://downloads.example.com:8443/a.apk?v=2&ch=a", "A", "a.apk");
        assertEquals("https://downloads.example.com:8443/a.apk?v=2&ch=a", shadowOf(shadowOf(manager).getRequest(withPort)).getUri().toString());
    }

    @Test
    public void completionMarksSuccessAndOpensInstaller() throws Exception {
        long id = bind().startDownload("https://downloads.example.com/a.apk", "A", "a.apk");
        String path = complete(app, id, APK);

        assertEquals("SUCCESS", record(id).getStatus());
        // After completion the md5 column is expected to hold com.example.tiny, which ties this
        // assertion to the APK passed in -Dapk.
        assertEquals("com.example.tiny", record(id).getMd5());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(path, installer.getData().getPath());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void completionWithoutFileOpensNoInstaller() throws Exception {
        long id = bind().startDownload("https://downloads.example.com/gone.apk", "Gone", "gone.apk");
        complete(app, id, null);

        assertEquals("SUCCESS", record(id).getStatus());
        // complete with null writes no file, so the record still reaches SUCCESS but no installer
        // activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void completionOfOneOfTwoDownloadsOpensInstallerOnce() throws Exception {
        IDownloadService service = bind();
        long first = service.startDownload("https://downloads.example.com/a.apk", "A", "a.apk");
        service.startDownload("https://downloads.example.com/b.apk", "B", "b.apk");
        complete(app, first, APK);

        // The second pop finds nothing, so the download that was never completed started no
        // installer.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void packageAddedMarksInstalledAndNotifies() throws Exception {
        long id = bind().startDownload("https://downloads.example.com/a.apk", "Tiny App", "a.apk");
        // complete returns the file path, and install parses that file for its package, so the
        // ACTION_PACKAGE_ADDED broadcast names the downloaded app. The notification title is the
        // download's label.
        install(app, complete(app, id, APK));

        assertEquals("INSTALLED", record(id).getStatus());
        assertEquals(1, notifications().size());
        assertEquals("Tiny App", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void packageAddedForAnotherPackageLeavesRecordSuccess() throws Exception {
        long id = bind().startDownload("https://downloads.example.com/a.apk", "A", "a.apk");
        complete(app, id, APK);
        // A package-added broadcast for some other package changes no record and posts no
        // notification.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("SUCCESS", record(id).getStatus());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pauseAndResumeSetControlOfOwnDownloads() throws Exception {
        IDownloadService service = bind();
        service.pauseDownload("0");
        service.resumeDownload("0");

        List<ShadowContentResolver.UpdateStatement> updates = shadowOf(app.getContentResolver()).getUpdateStatements();
        assertEquals(2, updates.size());
        // Both updates target the downloads provider's my_downloads URI, with control 1 for pause
        // and 0 for resume.
        assertEquals("content://downloads/my_downloads", updates.get(0).getUri().toString());
        assertEquals(1, (int) updates.get(0).getContentValues().getAsInteger("control"));
        assertEquals(0, (int) updates.get(1).getContentValues().getAsInteger("control"));
    }

    @Test
    public void cancelQueryAndCountsFollowDownloadManager() throws Exception {
        IDownloadService service = bind();
        long first = service.startDownload("https://downloads.example.com/a.apk", "A", "a.apk");
        long second = service.startDownload("https://downloads.example.com/b.apk", "B", "b.apk");
        // Statuses are set directly on the shadow requests, so queryDownload and the pending and
        // running counts read them from the download manager.
        shadowOf(shadowOf(manager).getRequest(first)).setStatus(DownloadManager.STATUS_PENDING);
        shadowOf(shadowOf(manager).getRequest(second)).setStatus(DownloadManager.STATUS_RUNNING);

        assertEquals(DownloadManager.STATUS_PENDING, service.queryDownload(Long.toString(first)));
        assertEquals(DownloadManager.STATUS_RUNNING, service.queryDownload(Long.toString(second)));
        // An unknown ID such as 99 reports status 0.
        assertEquals(0, service.queryDownload("99"));
        assertEquals(1, DownloadController.getPendingCount());
        assertEquals(1, DownloadController.getRunningCount());

        // Cancelling removes one request, leaving one in the manager and none pending.
        assertEquals(1, service.cancelDownload(Long.toString(first)));
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(0, DownloadController.getPendingCount());
    }

    @Test
    public void proxyOverBinderAnswersAsLocalCall() throws Exception {
        IDownloadService local = bind();
        // Wraps the service's own binder in the proxy, so calls pass through the binder
        // transaction path yet must give the same results as direct calls.
        IDownloadService proxy = new DownloadServiceProxy(local.asBinder());
        long id = proxy.startDownload("https://downloads.example.com/a.apk", "A", "a.apk");

        assertEquals("DOWNLOADING", record(id).getStatus());
        assertEquals(local.queryDownload(Long.toString(id)), proxy.queryDownload(Long.toString(id)));
    }

    @Test
    public void startAfterUpdateMigratesCompletedSystemDownloadsOnce() throws Exception {
        // Two downloads are enqueued outside the service, one successful and one pending, and the
        // test APK's package is installed beforehand.
        long done = systemDownload("old.apk", DownloadManager.STATUS_SUCCESSFUL);
        long pending = systemDownload("next.apk", DownloadManager.STATUS_PENDING);
        shadowOf(app.getPackageManager()).installPackage(
                app.getPackageManager().getPackageArchiveInfo(APK, 0));

        bind();
        // The first bind imports the successful download with its title as label, and the record
        // reads INSTALLED since its package is present. The pending download is not imported.
        assertEquals("INSTALLED", record(done).getStatus());
        assertEquals("old.apk", record(done).getLabel());
        assertNull(record(pending));

        // A successful download added after the first import is not picked up by a fresh
        // controller and a new bind, so the import does not repeat.
        long later = systemDownload("later.apk", DownloadManager.STATUS_SUCCESSFUL);
        resetController();
        bind();
        DownloadController.getInstance(app);
        assertNull(record(later));
    }

    private long systemDownload(String fileName, int status) throws Exception {
        // Enqueues straight through DownloadManager, bypassing the service, and copies the APK to
        // the destination so the file exists. Files.copy without REPLACE_EXISTING fails if the
        // file is already there, so each call within a test uses a new name.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://downloads.example.com/" + fileName))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                .setTitle(fileName);
        long id = manager.enqueue(request);
        shadowOf(request).setStatus(status);
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.copy(new File(APK).toPath(), file.toPath());
        return id;
    }
}
