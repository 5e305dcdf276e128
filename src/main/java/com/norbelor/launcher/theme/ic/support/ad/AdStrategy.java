package com.norbelor.launcher.theme.ic.support.ad;

/**
 * How the keys of a placement are ordered: by weight, or one source only.
 */
public enum AdStrategy {
    RATIO, FB_ONLY, AFF_ONLY, GG_ONLY, SO_ONLY, GDT_ONLY, IM_ONLY, DU_ONLY, PR_ONLY, FN_ONLY, MV_ONLY
}
