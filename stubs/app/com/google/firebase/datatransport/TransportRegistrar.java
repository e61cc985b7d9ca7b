// Stand-in for Firebase's datatransport registrar (an AAR-only library): create(container) builds the
// transport component from the Context the container gives.
package com.google.firebase.datatransport;

import android.content.Context;

import components.DependencyContainer;

public final class TransportRegistrar {
    public final Context context;

    private TransportRegistrar(Context context) {
        this.context = context;
    }

    public static Object create(DependencyContainer container) {
        return new TransportRegistrar(container.get(Context.class));
    }
}
