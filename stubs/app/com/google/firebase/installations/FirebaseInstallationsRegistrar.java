// Stand-in for Firebase's installations registrar (an AAR-only library): create(container) builds the
// installations component from the Context the container gives.
package com.google.firebase.installations;

import android.content.Context;

import components.DependencyContainer;

public final class FirebaseInstallationsRegistrar {
    public final Context context;

    private FirebaseInstallationsRegistrar(Context context) {
        this.context = context;
    }

    public static Object create(DependencyContainer container) {
        return new FirebaseInstallationsRegistrar(container.get(Context.class));
    }
}
