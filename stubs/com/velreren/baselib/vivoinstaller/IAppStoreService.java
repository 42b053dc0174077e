// Stand-in for the vivo app store's AIDL service interface (the store's SDK is not served).
package com.velreren.baselib.vivoinstaller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The store's install service as bound by the app. Only an in-process implementation is reached:
 * the store's own wire protocol is not available, so a remote binder gives no service.
 */
public interface IAppStoreService extends IInterface {
    void preparePackage(PackageData data);

    void installPackage(PackageData data);

    abstract class Stub extends Binder implements IAppStoreService {
        private static final String DESCRIPTOR = "com.bbk.appstore.openinterface.IAppStoreService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @return the service behind the binder, null when it lives in another process
         */
        public static IAppStoreService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppStoreService ? (IAppStoreService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
