/*
 * Names eleven array resources by int id, running 0x7f030000 to 0x7f03000a with no gaps and rising
 * with the name in character-code order. The contents come from Android Resources by id, since the
 * int is not the array.
 */
package com.pellafen.app;

public final class R$array {
    public static int dashboard_item_subtitle_noagenda = 0x7f030000;
    public static int gender = 0x7f030001;
    public static int marital_status = 0x7f030002;
    public static int member_detail_ambassador = 0x7f030003;
    public static int member_detail_dany = 0x7f030004;
    public static int member_detail_developer = 0x7f030005;
    public static int member_follow_connection_date = 0x7f030006;
    public static int toast_del_follow_member = 0x7f030007;
    public static int toast_del_ignore_member = 0x7f030008;
    public static int toast_follow_member = 0x7f030009;
    public static int toast_ignore_member = 0x7f03000a;
}
