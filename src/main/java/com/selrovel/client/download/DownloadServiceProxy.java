/*
 * Client-side IDownloadService that forwards each call across the binder. It writes the interface
 * token and string arguments into a Parcel and sends a transaction code from 1 to 5 that
 * DownloadServiceStub.onTransact switches on. It then reads any remote exception and the long
 * result. asInterface creates it when the binder has no local interface.
 */
package com.selrovel.client.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务端代理类
 */

final class DownloadServiceProxy implements IDownloadService {


    private IBinder remote;

    DownloadServiceProxy(final IBinder remote) {
        this.remote = remote;
    }



    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final long startDownload(final String url, final String title, final String fileName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        long result;
        try {
            // The token must match the descriptor the stub checks, or enforceInterface on the
            // remote side throws SecurityException.
            data.writeInterfaceToken("com.selrovel.client.download.IServiceDownload");
            // Argument order must match the stub's readString calls: url, title, then fileName.
            data.writeString(url);
            data.writeString(title);
            data.writeString(fileName);
            // Code 1 selects startDownload. Flags 0 make the call synchronous, so reply is filled
            // when transact returns.
            this.remote.transact(1, data, reply, 0);
            // Rethrows an exception written by the remote side before the result is read.
            reply.readException();
            result = reply.readLong();
        } finally {
            // Both parcels go back to the pool even when transact or a read throws.
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    public final void pauseDownload(final String downloadId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.selrovel.client.download.IServiceDownload");
            data.writeString(downloadId);
            // Code 2 is pauseDownload; only the exception status is read back.
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    public final void resumeDownload(final String downloadId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.selrovel.client.download.IServiceDownload");
            data.writeString(downloadId);
            // Code 3 is resumeDownload.
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    public final long cancelDownload(final String downloadId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        long result;
        try {
            data.writeInterfaceToken("com.selrovel.client.download.IServiceDownload");
            data.writeString(downloadId);
            // Code 4 returns the number of removed downloads.
            this.remote.transact(4, data, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    public final long queryDownload(final String downloadId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        long result;
        try {
            data.writeInterfaceToken("com.selrovel.client.download.IServiceDownload");
            data.writeString(downloadId);
            // Code 5 returns the DownloadManager status, or 0 when the download is not found.
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }
}
