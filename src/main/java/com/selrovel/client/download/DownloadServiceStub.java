/*
 * Server-side binder base. The constructor attaches itself under the interface descriptor so
 * asInterface can return it directly in-process. onTransact decodes codes 1 to 5 into calls on the
 * abstract IDownloadService methods and writes the status and any long result back.
 * DownloadServiceImpl supplies the methods, and DownloadServiceProxy produces the matching
 * transactions.
 */
package com.selrovel.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务端存根类
 */

public abstract class DownloadServiceStub extends Binder implements IDownloadService {

    /**
     * 构造方法
     */
    public DownloadServiceStub() {
        attachInterface(this, "com.selrovel.client.download.IServiceDownload");
    }



    public static IDownloadService asInterface(final IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("com.selrovel.client.download.IServiceDownload");
            // A local binder yields the service object itself with no parceling, any other binder
            // is wrapped in a proxy, and a null binder gives null.
            return iin != null && iin instanceof IDownloadService ? (IDownloadService)iin : new DownloadServiceProxy(obj);
        }
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        switch(code) {
            case 1:
                // Each case checks the descriptor before reading, then reads arguments in the
                // order the proxy wrote them.
                data.enforceInterface("com.selrovel.client.download.IServiceDownload");
                long id = startDownload(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeLong(id);
                break;
            case 2:
                data.enforceInterface("com.selrovel.client.download.IServiceDownload");
                this.pauseDownload(data.readString());
                reply.writeNoException();
                break;
            case 3:
                data.enforceInterface("com.selrovel.client.download.IServiceDownload");
                this.resumeDownload(data.readString());
                reply.writeNoException();
                break;
            case 4:
                data.enforceInterface("com.selrovel.client.download.IServiceDownload");
                long removed = this.cancelDownload(data.readString());
                reply.writeNoException();
                reply.writeLong(removed);
                break;
            case 5:
                data.enforceInterface("com.selrovel.client.download.IServiceDownload");
                long status = this.queryDownload(data.readString());
                reply.writeNoException();
                reply.writeLong(status);
                break;
            // Returns the descriptor so the binder can answer interface queries.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.selrovel.client.download.IServiceDownload");
                break;
            default:
                // Unknown codes go to Binder.onTransact, which returns false for codes it does not
                // handle.
                handled = super.onTransact(code, data, reply, flags);
        }

        return handled;
    }





}
