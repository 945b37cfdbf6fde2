/*
 * Adapts a StateJavaScriptInterfaceCreator to the StateJavaScriptInterfaceProvider interface.
 * createProvider wraps a single adapter in a Provider. Each create call passes the web view to the
 * creator's get method and returns the state bridge it builds.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebView;

import com.raltalor.purple.android.ui.web.state.StateJavaScriptInterface;

import dagger.internal.InstanceFactory;

import com.raltalor.purple.android.ui.web.state.StateJavaScriptInterfaceCreator;

import javax.inject.Provider;

public final class StateJavaScriptInterfaceFactory implements StateJavaScriptInterfaceProvider {
    private final StateJavaScriptInterfaceCreator delegate;


    /**
     * Package-private, so outside code obtains the adapter through createProvider.
     */
    StateJavaScriptInterfaceFactory(StateJavaScriptInterfaceCreator delegate) {
        this.delegate = delegate;
    }

    public static Provider<StateJavaScriptInterfaceProvider> createProvider(StateJavaScriptInterfaceCreator delegate) {
        // InstanceFactory.create makes every get() on the returned Provider yield this single
        // adapter.
        return InstanceFactory.create(new StateJavaScriptInterfaceFactory(delegate));
    }

    @Override
    public StateJavaScriptInterface create(WebView webView) {
        // The creator is called again on every create; this class stores nothing besides the
        // delegate.
        return delegate.get(webView);
    }

}
