// Stand-in for Fabric: the base of the kits that Fabric.with accepts.
package io.fabric.sdk.android;

public abstract class Kit {
}
