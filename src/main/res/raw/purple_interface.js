/*
 * Bridge between a page and the app. A page calls a native bridge method through
 * purple.call("_bridge", "method", params), which passes a new callback id and the params as JSON
 * (window._bridge.method(callbackId, json)); the app answers through
 * purple._callCallbackWithResult / _callCallbackWithError, then purple._deleteCallback, and
 * notifies listeners added with purple.addListener(type, listener) through purple._callListeners.
 */
(function () {
    if (window.purple) {
        return;
    }
    var callbacks = {};
    var listeners = {};
    window.purple = {
        call: function (bridge, method, params) {
            return new Promise(function (resolve, reject) {
                var callbackId = window._purple.generateCallbackId();
                callbacks[callbackId] = { resolve: resolve, reject: reject };
                try {
                    if (params === undefined) {
                        window[bridge][method](callbackId);
                    } else {
                        window[bridge][method](callbackId, JSON.stringify(params));
                    }
                } catch (e) {
                    delete callbacks[callbackId];
                    reject(e);
                }
            });
        },
        addListener: function (type, listener) {
            (listeners[type] = listeners[type] || []).push(listener);
        },
        removeListener: function (type, listener) {
            var list = listeners[type] || [];
            var index = list.indexOf(listener);
            if (index >= 0) {
                list.splice(index, 1);
            }
        },
        _callCallbackWithResult: function (callbackId, result) {
            var callback = callbacks[callbackId];
            if (callback) {
                callback.resolve(result);
            }
        },
        _callCallbackWithError: function (callbackId, error) {
            var callback = callbacks[callbackId];
            if (callback) {
                callback.reject(error);
            }
        },
        _deleteCallback: function (callbackId) {
            delete callbacks[callbackId];
        },
        _callListeners: function (type, result) {
            (listeners[type] || []).slice().forEach(function (listener) {
                listener(result);
            });
        }
    };
})();
