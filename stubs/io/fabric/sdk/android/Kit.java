// Stand-in for Fabric's Kit, written for this project because Fabric can't be had here. The type
// of the kits Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
