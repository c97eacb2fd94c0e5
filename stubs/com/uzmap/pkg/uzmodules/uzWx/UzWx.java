// Stand-in for the hybrid engine's WeChat module (not served): holds the script's listeners.
package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class UzWx {

    /** The script's listener for mini-program messages; null until a script sets it. */
    public static UZModuleContext miniToApp;
}
