/*
 * A single mutable static names the distribution channel; because it is not final, it can be set
 * at run time.
 */
package com.pelvovex.gamelib.hxbb;

public class GameConst {
    /** "huawei", "37games", or else Google Play. */
    public static String ClientChannel = "googleplay";
}
