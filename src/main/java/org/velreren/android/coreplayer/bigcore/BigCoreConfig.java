package org.velreren.android.coreplayer.bigcore;

/**
 * Kernel settings the host app may give: the business user the HCDN module reports under (none
 * by default, and then none is sent).
 */
public class BigCoreConfig {
    public static String sBussinessUser4Hcdn;
}
