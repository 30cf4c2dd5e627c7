/*
 * Gives one boolean resource id. The int names the resource; the flag itself comes from
 * Resources.getBoolean.
 */
package com.pellafen.app;

public final class R$bool {
    public static int ms_rtlEnabled = 0x7f050006;
}
