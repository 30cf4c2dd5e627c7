/*
 * Names four animation resources by int id, all under the 0x7f01 prefix, for loading through
 * Android's resource system.
 */
package com.pellafen.app;

public final class R$anim {
    public static int bounce_animation = 0x7f01000c;
    public static int tilt_animation = 0x7f010031;
    public static int ucrop_loader_circle_path = 0x7f010032;
    public static int ucrop_loader_circle_scale = 0x7f010033;
}
