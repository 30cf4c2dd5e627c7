/*
 * Resource IDs for the app's XML resource files, one per file.
 */
package com.pellafen.app;

public final class R$xml {
    public static int file_paths = 2132148225;
    public static int network_security_config = 2132148230;
    public static int remote_config_defaults = 2132148231;
}
