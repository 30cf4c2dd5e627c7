/*
 * Gives the one animator resource id, for loading float_animator through Android resources.
 */
package com.pellafen.app;

public final class R$animator {
    public static int float_animator = 0x7f020003;
}
