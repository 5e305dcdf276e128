/*
 * Supplies the ad library with per-placement settings and decides the order in which ad source
 * keys are tried. getStrategyTypes builds that order through buildOrder: a weighted random shuffle
 * or a single fixed key, then optional priority insertion, removal of disallowed keys, and a pass
 * that pushes keys inside an active frequency window to the end. resolveId and getDelay turn a
 * source key into a placement id and a waiting period, mostly by asking the stored ad pool
 * configuration. A single Random seeded at class load is shared by every shuffle.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.norbelor.launcher.theme.icon.App;
import com.norbelor.launcher.theme.icon.ChannelConfig;
import com.norbelor.launcher.theme.icon.StatisticsUtil;
import com.norbelor.launcher.theme.ic.support.ad.nativead.AdConfig;
import com.norbelor.launcher.theme.ic.support.ad.core.AdEnvironment;
import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.affiliate.AffNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AdConfigProvider implements AdEnvironment {
  private static Random random = new Random(System.currentTimeMillis());

  @Override
  public boolean isEnabled(Context context) {
    return true;
  }

  @Override
  public Application getApplication() {
    return App.getInstance();
  }

  @Override
  public Map getWeightOverrides() {
    return null;
  }

  @Override
  public List getPoolTypes(String placement) {
    return AdConfigManager.getAdPool(getApplication()).getPoolTypes(placement);
  }

  @Override
  public String getDefaultId(Context context) {
    return null;
  }

  @Override
  public String getChannel(Context context) {
    return StatisticsUtil.getChannel();
  }

  @Override
  public String getSubId(Context context) {
    return ChannelConfig.getSubId(context);
  }

  @Override
  public int[] getSlotTypes(String placement) {
    return null;
  }

  @Override
  public String getSlotCode(String placement) {
    // Unknown placements get an empty code, not null, so callers can compare the result without a
    // null check.
    return placement.equals("global") ? "z9"
        : placement.equals("splash_in") ? "a1"
        : placement.equals("splash_out") ? "b1"
        : placement.equals("theme") ? "c1" : "";
  }

  @Override
  public String resolveId(String type, String defId) {
    // "fb", "gg" and "mv" are looked up in the stored configuration; "so", "an", "fn" and "pr"
    // pass the default id through unchanged; any other key yields null.
    if ("fb".equals(type)) {
      return FacebookPlacement.getFacebookPlacement(defId);
    } else if ("gg".equals(type)) {
      return GoogleAdPlacement.getGoogleAdId(defId);
    } else if ("so".equals(type) || "an".equals(type) || "fn".equals(type)
        || "pr".equals(type)) {
      return defId;
    } else if ("du".equals(type)) {
      // Returns the weight as text; with the current AdPriority this is always "-1".
      return AdPriority.getDefaultWeight(defId) + "";
    } else if ("mv".equals(type)) {
      return MovieAdPlacement.getMovieAdId(defId);
    }
    return null;
  }

  @Override
  public long getDelay(String type) {
    long freeDuration = AdConfigManager.getAdPool(App.getInstance()).getFreeDuration(App.getInstance(), type);
    // A non-positive configured duration means none is set; only "fn", "mv" and "du" then get a
    // fallback, and every other type keeps the non-positive value.
    if (freeDuration <= 0) {
      if ("fn".equals(type)) {
        // "fn" reuses whatever delay the library holds for "so" rather than a constant of its own.
        freeDuration = AdConfig.getDelay("so");
      } else if ("mv".equals(type)) {
        freeDuration = DateUtils.HOUR_IN_MILLIS;
      } else if ("du".equals(type)) {
        freeDuration = DateUtils.HOUR_IN_MILLIS * 12;
      }
    }
    return freeDuration;
  }

  @Override
  public List getStrategyTypes(String placement) {
    AdStrategy fallbackStrategy = AdStrategy.RATIO;
    if ("global".equals(placement)) {
      fallbackStrategy = AdStrategy.GDT_ONLY;
    }
    // Facebook stays allowed, Google is always removed, priority is not inserted, and an empty
    // weight map falls back to a default list. So "global" yields ["qq"] plus window reordering,
    // and other placements get a weighted shuffle without "gg".
    return buildOrder(App.getInstance(), placement, true, false, false, fallbackStrategy, true);
  }

  @Override
  public boolean isValid(NativeAdHolder holder) {
    // The cast to AffNativeAd runs only after isFacebookAd succeeds, because && stops at the first
    // false condition; the placement check and the cache check must also both pass.
    return AdFactory.isFacebookAd(holder)
        && AdConfigManager.getAdPool(App.getInstance()).isPlacementAllowed(((AffNativeAd)holder.getNativeAd()).getPlacement())
        && AdConfigManager.getAdPool(App.getInstance()).isCacheReady();
  }

  /**
   * The strategy picks the starting list; the boolean flags then remove or prepend keys. An
   * unmatched strategy leaves the list empty, and the filter step then has nothing to reorder.
   */
  private List buildOrder(Context context, String placement, boolean facebook, boolean google,
                          boolean withPriority, AdStrategy strategy, boolean repeat) {
    List list = new ArrayList<String>();

    // generate random order with weight
    if (strategy == AdStrategy.RATIO) {
      pickWeighted(context, list, AdConfigManager.getInstance(context).ensurePool(context).getWeights(placement), repeat);
    } else if (strategy == AdStrategy.FB_ONLY) {
      list.add("fb");
    } else if (strategy == AdStrategy.AFF_ONLY) {
      list.add("an");
    } else if (strategy == AdStrategy.GG_ONLY) {
      list.add("gg");
    } else if (strategy == AdStrategy.SO_ONLY) {
      list.add("so");
    } else if (strategy == AdStrategy.GDT_ONLY) {
      list.add("qq");
    } else if (strategy == AdStrategy.IM_ONLY) {
      list.add("im");
    } else if (strategy == AdStrategy.DU_ONLY) {
      list.add("du");
    } else if (strategy == AdStrategy.PR_ONLY) {
      list.add("pr");
    } else if (strategy == AdStrategy.FN_ONLY) {
      list.add("fn");
    } else if (strategy == AdStrategy.MV_ONLY) {
      list.add("mv");
    }

    // add priority ad
    if (withPriority) {
      addPriorityAd(context, list, placement);
    }

    // List.remove(Object) drops only the first occurrence; this is enough because each key is
    // added at most once.
    if (!facebook && list != null) {
      list.remove("fb");
    }
    if (!google && list != null) {
      list.remove("gg");
    }

    filterAvailable(context, list);
    return list;
  }

  private void pickWeighted(Context context, List list, Map weight, boolean repeat) {
    // An empty or missing weight map with repeat set yields the fixed order fb, mv, an.
    if ((weight == null || weight.size() == 0) && repeat) {
      list.add("fb");
      list.add("mv");
      list.add("an");
      return;
    }

    // Works on a copy so removing drawn keys leaves the caller's weight map intact.
    Map<String, Integer> source = new HashMap<String, Integer>(weight);
    List<String> zeros = new ArrayList<String>();
    Set<Map.Entry<String, Integer>> entries;
    Iterator<Map.Entry<String, Integer>> iterator;
    // process weight == 0
    entries = source.entrySet();
    Map.Entry<String, Integer> entry;
    iterator = entries.iterator();
    while (iterator.hasNext()) {
      entry = iterator.next();
      if (entry.getValue() != 0) {
        continue;
      }
      zeros.add(entry.getKey());
    }
    // Zero-weight keys are taken out of the draw and appended after all weighted keys, in the
    // map's iteration order.
    if (zeros.size() > 0) {
      for (String ad : zeros) {
        source.remove(ad);
      }
    }

    // Each pass draws one key with probability weight/sum and removes it. With {a=3, b=1}, sum is
    // 4 and next falls in 0..3: if a is iterated first, 0–2 pick a and 3 picks b, so a leads three
    // times in four.
    while (source.size() > 0) {
      // process ratio
      entries = source.entrySet();
      int sum = 0;
      String selected = null;
      iterator = entries.iterator();
      while (iterator.hasNext()) {
        entry = iterator.next();
        sum += entry.getValue();
      }
      if (sum > 0) {
        int next = random.nextInt(sum);
        int cur = 0;
        iterator = entries.iterator();
        while (iterator.hasNext()) {
          entry = iterator.next();
          int nextSum = cur + entry.getValue();
          if (nextSum > next) {
            selected = entry.getKey();
            break;
          } else {
            cur = nextSum;
          }
        }
      }

      // If no key was drawn, for example when the remaining weights sum to zero or less, the first
      // key is taken so the map still shrinks and the loop ends.
      if (TextUtils.isEmpty(selected)) {
        selected = source.keySet().iterator().next();
      }

      if (!TextUtils.isEmpty(selected)) {
        list.add(selected);
        source.remove(selected);
      }
    }
    if (zeros.size() > 0) list.addAll(zeros);
  }

  private void addPriorityAd(Context context, List list, String placement) {
    if (AdPriorityGate.canShow(context, placement)) {
      // Index 0 puts the priority key ahead of every weighted key.
      list.add(0, "pr");
    }
  }

  // moves keys whose frequency window is active to the end of the list
  private void filterAvailable(Context context, List list) {
    List<String> inWindow = new ArrayList<String>();
    Iterator<String> iterator = list.iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      AdFrequencyWindow window = AdConfigManager.getInstance(context).ensurePool(context).getFrequencyWindow(context, key);
      // Keys with no window stay in place; windows that are no longer active are reset as they are
      // checked. Example: [fb, mv, an] with mv in its window becomes [fb, an, mv].
      if (window != null) {
        if (window.isInWindow()) {
          iterator.remove();
          inWindow.add(key);
          continue;
        } else {
          window.reset();
        }
      }
    }

    if (inWindow.size() > 0) {
      list.addAll(inWindow);
    }
  }
}
