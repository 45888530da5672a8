// Stand-in for Cordova 2.x's CordovaPlugin: the app defines no plugins; the type appears in CordovaInterface.
package org.apache.cordova.api;

public class CordovaPlugin {
}
