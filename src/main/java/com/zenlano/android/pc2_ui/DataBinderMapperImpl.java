/*
 * Maps layout resource IDs and root-view tags to the concrete binding classes for this module's
 * screens, cards and fragments. A layout resource ID is first turned into a small local number
 * through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag string then picks one variant class for
 * that layout, such as the sw600dp, land, large or default one. getLayoutId runs the reverse path,
 * from a tag string to the layout resource ID, through the lazily built InnerLayoutIdLookup table,
 * and convertBrIdToString turns binding variable numbers into names through InnerBrLookup. All
 * tables are static, filled once in static initializers, and never changed afterwards.
 */
package com.zenlano.android.pc2_ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenlano.android.pc2_ui.databinding.ActivityVitalSignParametersBindingImpl;
import com.zenlano.android.pc2_ui.databinding.ActivityVitalSignsEditScreenBindingImpl;
import com.zenlano.android.pc2_ui.databinding.ActivityVitalSignsEditScreenBindingSw600dpImpl;
import com.zenlano.android.pc2_ui.databinding.ActivityVitalSignsHistoryBindingImpl;
import com.zenlano.android.pc2_ui.databinding.ActivityVitalSignsHistoryBindingLandImpl;
import com.zenlano.android.pc2_ui.databinding.ActivityVitalSignsHistoryBindingSw600dpImpl;
import com.zenlano.android.pc2_ui.databinding.ActivityVitalSignsHistoryBindingSw600dpLandImpl;
import com.zenlano.android.pc2_ui.databinding.FragmentVitalSignListBindingImpl;
import com.zenlano.android.pc2_ui.databinding.FragmentVitalSignListBindingLargeImpl;
import com.zenlano.android.pc2_ui.databinding.FragmentVitalSignListListBindingImpl;
import com.zenlano.android.pc2_ui.databinding.FragmentVitalSignListListBindingLargeImpl;
import com.zenlano.android.pc2_ui.databinding.FragmentVitalSignsTemperatureCardBindingImpl;
import com.zenlano.android.pc2_ui.databinding.HistoryItemLayoutBindingImpl;
import com.zenlano.android.pc2_ui.databinding.HistoryItemLayoutBindingLandImpl;
import com.zenlano.android.pc2_ui.databinding.HistoryItemLayoutBindingSw600dpImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignHeightCardBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignHeightCardBindingLargeImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignHeightEditCardDetailsBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignHeightEditCardDetailsBindingSw600dpImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignWeightCardBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignWeightCardBindingLandImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignWeightEditCardDetailsBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignWeightEditCardDetailsBindingSw600dpImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsBaseCardBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsBaseCardBindingLandImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsBaseCardBindingSw600dpImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsBaseCardBindingSw600dpLandImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsDetailBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsEditBaseCardBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsEditBaseCardBindingLandImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsEditBaseCardBindingSw600dpImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsEditBaseCardBindingSw600dpLandImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsHeightFragmentBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsHeightFragmentBindingLargeImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsSelectionsScreenBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsSelectionsScreenBindingSw600dpImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsTemperatureCardBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsTemperatureEditCardDetailsBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsTemperatureEditCardDetailsBindingSw600dpImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsTemperatureFragmentBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsTemperatureFragmentBindingLargeImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsWeightFragmentBindingImpl;
import com.zenlano.android.pc2_ui.databinding.VitalSignsWeightFragmentBindingLargeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no per-instance state: every answer comes from the static tables or fixed string
 * comparisons, so separate instances of this mapper always give the same results.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers, used only as switch labels in getDataBinder. They start at 1 and must
   * stay distinct and nonzero, because 0 is what SparseIntArray.get returns for an unknown key,
   * and getDataBinder reads 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYVITALSIGNPARAMETERS = 1;

  private static final int LAYOUT_ACTIVITYVITALSIGNSEDITSCREEN = 2;

  private static final int LAYOUT_ACTIVITYVITALSIGNSHISTORY = 3;

  private static final int LAYOUT_FRAGMENTVITALSIGNLIST = 4;

  private static final int LAYOUT_FRAGMENTVITALSIGNLISTLIST = 5;

  private static final int LAYOUT_FRAGMENTVITALSIGNSTEMPERATURECARD = 6;

  private static final int LAYOUT_HISTORYITEMLAYOUT = 7;

  private static final int LAYOUT_VITALSIGNHEIGHTCARD = 8;

  private static final int LAYOUT_VITALSIGNHEIGHTEDITCARDDETAILS = 9;

  private static final int LAYOUT_VITALSIGNWEIGHTCARD = 10;

  private static final int LAYOUT_VITALSIGNWEIGHTEDITCARDDETAILS = 11;

  private static final int LAYOUT_VITALSIGNSBASECARD = 12;

  private static final int LAYOUT_VITALSIGNSDETAIL = 13;

  private static final int LAYOUT_VITALSIGNSEDITBASECARD = 14;

  private static final int LAYOUT_VITALSIGNSHEIGHTFRAGMENT = 15;

  private static final int LAYOUT_VITALSIGNSSELECTIONSSCREEN = 16;

  private static final int LAYOUT_VITALSIGNSTEMPERATURECARD = 17;

  private static final int LAYOUT_VITALSIGNSTEMPERATUREEDITCARDDETAILS = 18;

  private static final int LAYOUT_VITALSIGNSTEMPERATUREFRAGMENT = 19;

  private static final int LAYOUT_VITALSIGNSWEIGHTFRAGMENT = 20;

  /**
   * Keyed by R.layout resource ID and valued by the LAYOUT_ constants; the capacity of 20 matches
   * the twenty puts below. A layout with a case in getDataBinder but no entry here would never
   * reach that case, because its lookup would yield 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each layout gets one entry no matter how many folder variants it has; the variant is chosen
    // later from the view tag, not from this table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.activity_vital_sign_parameters, LAYOUT_ACTIVITYVITALSIGNPARAMETERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.activity_vital_signs_edit_screen, LAYOUT_ACTIVITYVITALSIGNSEDITSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.activity_vital_signs_history, LAYOUT_ACTIVITYVITALSIGNSHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.fragment_vital_sign_list, LAYOUT_FRAGMENTVITALSIGNLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.fragment_vital_sign_list_list, LAYOUT_FRAGMENTVITALSIGNLISTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.fragment_vital_signs_temperature_card, LAYOUT_FRAGMENTVITALSIGNSTEMPERATURECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.history_item_layout, LAYOUT_HISTORYITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_sign_height_card, LAYOUT_VITALSIGNHEIGHTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_sign_height_edit_card_details, LAYOUT_VITALSIGNHEIGHTEDITCARDDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_sign_weight_card, LAYOUT_VITALSIGNWEIGHTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_sign_weight_edit_card_details, LAYOUT_VITALSIGNWEIGHTEDITCARDDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_signs_base_card, LAYOUT_VITALSIGNSBASECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_signs_detail, LAYOUT_VITALSIGNSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_signs_edit_base_card, LAYOUT_VITALSIGNSEDITBASECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_signs_height_fragment, LAYOUT_VITALSIGNSHEIGHTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_signs_selections_screen, LAYOUT_VITALSIGNSSELECTIONSSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_signs_temperature_card, LAYOUT_VITALSIGNSTEMPERATURECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_signs_temperature_edit_card_details, LAYOUT_VITALSIGNSTEMPERATUREEDITCARDDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_signs_temperature_fragment, LAYOUT_VITALSIGNSTEMPERATUREFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenlano.android.pc2_ui.R.layout.vital_signs_weight_fragment, LAYOUT_VITALSIGNSWEIGHTFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown IDs yield 0, the SparseIntArray default, which skips straight to the null return at
    // the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known, so views from layouts outside the table
      // never need a tag.
      final Object tag = view.getTag();
      // A mapped layout whose root has no tag cannot be matched to any variant, so this is a hard
      // failure rather than a null return.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Within each case the tag is compared with equals against every variant string of that
      // layout. Each string is distinct, so at most one can match, and the order of the checks
      // does not change the result.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYVITALSIGNPARAMETERS: {
          // A single-variant layout: only the default folder tag is accepted, so a tag naming any
          // other folder falls through to the exception.
          if ("layout/activity_vital_sign_parameters_0".equals(tag)) {
            return new ActivityVitalSignParametersBindingImpl(component, view);
          }
          // Reached when the tag is non-null but equals none of the strings above; the message
          // includes the received tag to show which value failed.
          throw new IllegalArgumentException("The tag for activity_vital_sign_parameters is invalid. Received: " + tag);
        }
        // Two variants, sw600dp and default; each tag string here must also appear in
        // InnerLayoutIdLookup so that getLayoutId and this method agree.
        case  LAYOUT_ACTIVITYVITALSIGNSEDITSCREEN: {
          if ("layout-sw600dp/activity_vital_signs_edit_screen_0".equals(tag)) {
            return new ActivityVitalSignsEditScreenBindingSw600dpImpl(component, view);
          }
          if ("layout/activity_vital_signs_edit_screen_0".equals(tag)) {
            return new ActivityVitalSignsEditScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vital_signs_edit_screen is invalid. Received: " + tag);
        }
        // Four variants: sw600dp, land, sw600dp-land and default. Adding a folder variant for this
        // layout needs a new equals check here, a new binding class and a matching entry in
        // InnerLayoutIdLookup.
        case  LAYOUT_ACTIVITYVITALSIGNSHISTORY: {
          if ("layout-sw600dp/activity_vital_signs_history_0".equals(tag)) {
            return new ActivityVitalSignsHistoryBindingSw600dpImpl(component, view);
          }
          if ("layout-land/activity_vital_signs_history_0".equals(tag)) {
            return new ActivityVitalSignsHistoryBindingLandImpl(component, view);
          }
          if ("layout-sw600dp-land/activity_vital_signs_history_0".equals(tag)) {
            return new ActivityVitalSignsHistoryBindingSw600dpLandImpl(component, view);
          }
          if ("layout/activity_vital_signs_history_0".equals(tag)) {
            return new ActivityVitalSignsHistoryBindingImpl(component, view);
          }
          // A tag such as "layout-port/activity_vital_signs_history_0" would land here, since only
          // the four strings above are accepted.
          throw new IllegalArgumentException("The tag for activity_vital_signs_history is invalid. Received: " + tag);
        }
        // Large and default variants; the default check comes first here and second in other
        // cases, which makes no difference with exact matching.
        case  LAYOUT_FRAGMENTVITALSIGNLIST: {
          if ("layout/fragment_vital_sign_list_0".equals(tag)) {
            return new FragmentVitalSignListBindingImpl(component, view);
          }
          if ("layout-large/fragment_vital_sign_list_0".equals(tag)) {
            return new FragmentVitalSignListBindingLargeImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vital_sign_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVITALSIGNLISTLIST: {
          if ("layout-large/fragment_vital_sign_list_list_0".equals(tag)) {
            return new FragmentVitalSignListListBindingLargeImpl(component, view);
          }
          if ("layout/fragment_vital_sign_list_list_0".equals(tag)) {
            return new FragmentVitalSignListListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vital_sign_list_list is invalid. Received: " + tag);
        }
        // Only the default folder variant exists for this layout.
        case  LAYOUT_FRAGMENTVITALSIGNSTEMPERATURECARD: {
          if ("layout/fragment_vital_signs_temperature_card_0".equals(tag)) {
            return new FragmentVitalSignsTemperatureCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vital_signs_temperature_card is invalid. Received: " + tag);
        }
        // Three variants, land, default and sw600dp; there is no sw600dp-land tag for this layout,
        // so such a tag throws.
        case  LAYOUT_HISTORYITEMLAYOUT: {
          if ("layout-land/history_item_layout_0".equals(tag)) {
            return new HistoryItemLayoutBindingLandImpl(component, view);
          }
          if ("layout/history_item_layout_0".equals(tag)) {
            return new HistoryItemLayoutBindingImpl(component, view);
          }
          if ("layout-sw600dp/history_item_layout_0".equals(tag)) {
            return new HistoryItemLayoutBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for history_item_layout is invalid. Received: " + tag);
        }
        // Large and default variants; the large check is first, but a default tag still reaches
        // its own check below.
        case  LAYOUT_VITALSIGNHEIGHTCARD: {
          if ("layout-large/vital_sign_height_card_0".equals(tag)) {
            return new VitalSignHeightCardBindingLargeImpl(component, view);
          }
          if ("layout/vital_sign_height_card_0".equals(tag)) {
            return new VitalSignHeightCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_sign_height_card is invalid. Received: " + tag);
        }
        // Height edit details come in sw600dp and default variants only.
        case  LAYOUT_VITALSIGNHEIGHTEDITCARDDETAILS: {
          if ("layout-sw600dp/vital_sign_height_edit_card_details_0".equals(tag)) {
            return new VitalSignHeightEditCardDetailsBindingSw600dpImpl(component, view);
          }
          if ("layout/vital_sign_height_edit_card_details_0".equals(tag)) {
            return new VitalSignHeightEditCardDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_sign_height_edit_card_details is invalid. Received: " + tag);
        }
        // Weight card variants are land and default; the large variant used by the height card has
        // no counterpart here.
        case  LAYOUT_VITALSIGNWEIGHTCARD: {
          if ("layout-land/vital_sign_weight_card_0".equals(tag)) {
            return new VitalSignWeightCardBindingLandImpl(component, view);
          }
          if ("layout/vital_sign_weight_card_0".equals(tag)) {
            return new VitalSignWeightCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_sign_weight_card is invalid. Received: " + tag);
        }
        // Weight edit details, like the height and temperature edit details, come in sw600dp and
        // default variants.
        case  LAYOUT_VITALSIGNWEIGHTEDITCARDDETAILS: {
          if ("layout-sw600dp/vital_sign_weight_edit_card_details_0".equals(tag)) {
            return new VitalSignWeightEditCardDetailsBindingSw600dpImpl(component, view);
          }
          if ("layout/vital_sign_weight_edit_card_details_0".equals(tag)) {
            return new VitalSignWeightEditCardDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_sign_weight_edit_card_details is invalid. Received: " + tag);
        }
        // The same four variants as activity_vital_signs_history, checked in a different order,
        // which is harmless because at most one string can equal the tag.
        case  LAYOUT_VITALSIGNSBASECARD: {
          if ("layout-sw600dp-land/vital_signs_base_card_0".equals(tag)) {
            return new VitalSignsBaseCardBindingSw600dpLandImpl(component, view);
          }
          if ("layout-land/vital_signs_base_card_0".equals(tag)) {
            return new VitalSignsBaseCardBindingLandImpl(component, view);
          }
          if ("layout-sw600dp/vital_signs_base_card_0".equals(tag)) {
            return new VitalSignsBaseCardBindingSw600dpImpl(component, view);
          }
          if ("layout/vital_signs_base_card_0".equals(tag)) {
            return new VitalSignsBaseCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_signs_base_card is invalid. Received: " + tag);
        }
        // One variant only; any tag other than the default one throws.
        case  LAYOUT_VITALSIGNSDETAIL: {
          if ("layout/vital_signs_detail_0".equals(tag)) {
            return new VitalSignsDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_signs_detail is invalid. Received: " + tag);
        }
        // Four variants, checked from default to sw600dp-land; each maps to its own binding class.
        case  LAYOUT_VITALSIGNSEDITBASECARD: {
          if ("layout/vital_signs_edit_base_card_0".equals(tag)) {
            return new VitalSignsEditBaseCardBindingImpl(component, view);
          }
          if ("layout-land/vital_signs_edit_base_card_0".equals(tag)) {
            return new VitalSignsEditBaseCardBindingLandImpl(component, view);
          }
          if ("layout-sw600dp/vital_signs_edit_base_card_0".equals(tag)) {
            return new VitalSignsEditBaseCardBindingSw600dpImpl(component, view);
          }
          if ("layout-sw600dp-land/vital_signs_edit_base_card_0".equals(tag)) {
            return new VitalSignsEditBaseCardBindingSw600dpLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_signs_edit_base_card is invalid. Received: " + tag);
        }
        // Large and default variants for the height fragment, mirroring the temperature and weight
        // fragments.
        case  LAYOUT_VITALSIGNSHEIGHTFRAGMENT: {
          if ("layout-large/vital_signs_height_fragment_0".equals(tag)) {
            return new VitalSignsHeightFragmentBindingLargeImpl(component, view);
          }
          if ("layout/vital_signs_height_fragment_0".equals(tag)) {
            return new VitalSignsHeightFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_signs_height_fragment is invalid. Received: " + tag);
        }
        // Default and sw600dp variants for the selections screen.
        case  LAYOUT_VITALSIGNSSELECTIONSSCREEN: {
          if ("layout/vital_signs_selections_screen_0".equals(tag)) {
            return new VitalSignsSelectionsScreenBindingImpl(component, view);
          }
          if ("layout-sw600dp/vital_signs_selections_screen_0".equals(tag)) {
            return new VitalSignsSelectionsScreenBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_signs_selections_screen is invalid. Received: " + tag);
        }
        // Only the default variant; this is a separate layout from
        // fragment_vital_signs_temperature_card at LAYOUT_FRAGMENTVITALSIGNSTEMPERATURECARD.
        case  LAYOUT_VITALSIGNSTEMPERATURECARD: {
          if ("layout/vital_signs_temperature_card_0".equals(tag)) {
            return new VitalSignsTemperatureCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_signs_temperature_card is invalid. Received: " + tag);
        }
        // sw600dp and default variants for the temperature edit details.
        case  LAYOUT_VITALSIGNSTEMPERATUREEDITCARDDETAILS: {
          if ("layout-sw600dp/vital_signs_temperature_edit_card_details_0".equals(tag)) {
            return new VitalSignsTemperatureEditCardDetailsBindingSw600dpImpl(component, view);
          }
          if ("layout/vital_signs_temperature_edit_card_details_0".equals(tag)) {
            return new VitalSignsTemperatureEditCardDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_signs_temperature_edit_card_details is invalid. Received: " + tag);
        }
        // Default and large variants for the temperature fragment.
        case  LAYOUT_VITALSIGNSTEMPERATUREFRAGMENT: {
          if ("layout/vital_signs_temperature_fragment_0".equals(tag)) {
            return new VitalSignsTemperatureFragmentBindingImpl(component, view);
          }
          if ("layout-large/vital_signs_temperature_fragment_0".equals(tag)) {
            return new VitalSignsTemperatureFragmentBindingLargeImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_signs_temperature_fragment is invalid. Received: " + tag);
        }
        // Large and default variants for the weight fragment.
        case  LAYOUT_VITALSIGNSWEIGHTFRAGMENT: {
          if ("layout-large/vital_signs_weight_fragment_0".equals(tag)) {
            return new VitalSignsWeightFragmentBindingLargeImpl(component, view);
          }
          if ("layout/vital_signs_weight_fragment_0".equals(tag)) {
            return new VitalSignsWeightFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vital_signs_weight_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when localizedLayoutId is 0: each of the twenty cases above either returns a
    // binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that views[0] below cannot fail on a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as the single-view method; 0 for an unknown ID skips the tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the rest of the array is never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Handled here so that the map lookup never sees a null key, and a null tag gets the same 0
    // "not found" result as an unknown one.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup triggers its class initialization, so the map is
    // built on the first call that gets past the null check, not when this mapper class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw a NullPointerException, so a missing key is turned into
    // 0 here.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zenlano.android.ui.controls.DataBinderMapperImpl());
    return result;
  }

  /**
   * A holder class: Java initializes it, and so fills sKeys, only on first use, which here is the
   * first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 9 matches the nine puts, whose keys are the contiguous numbers 0 to 8.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      // Names are case-sensitive and kept exactly: 4 and 5 map to "viewModel" and "viewmodel",
      // which are two different strings.
      sKeys.put(0, "_all");
      sKeys.put(1, "actions");
      sKeys.put(2, "model");
      sKeys.put(3, "position");
      sKeys.put(4, "viewModel");
      sKeys.put(5, "viewmodel");
      sKeys.put(6, "vitalSignTemperature");
      sKeys.put(7, "vitalSignWeight");
      sKeys.put(8, "vitalsignsviewmodel");
    }
  }

  /**
   * Holder for the tag-to-layout map read by getLayoutId; like InnerBrLookup, it is built on first
   * access.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 43 equals the number of puts below, one for each tag string that
     * getDataBinder accepts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(43);

    static {
      // Several tags map to the same resource ID, one for each folder variant; for example, all
      // four activity_vital_signs_history tags give R.layout.activity_vital_signs_history. The
      // variant is recovered later from the tag in getDataBinder, not from this value.
      sKeys.put("layout/activity_vital_sign_parameters_0", com.zenlano.android.pc2_ui.R.layout.activity_vital_sign_parameters);
      sKeys.put("layout-sw600dp/activity_vital_signs_edit_screen_0", com.zenlano.android.pc2_ui.R.layout.activity_vital_signs_edit_screen);
      sKeys.put("layout/activity_vital_signs_edit_screen_0", com.zenlano.android.pc2_ui.R.layout.activity_vital_signs_edit_screen);
      sKeys.put("layout-sw600dp/activity_vital_signs_history_0", com.zenlano.android.pc2_ui.R.layout.activity_vital_signs_history);
      sKeys.put("layout-land/activity_vital_signs_history_0", com.zenlano.android.pc2_ui.R.layout.activity_vital_signs_history);
      sKeys.put("layout-sw600dp-land/activity_vital_signs_history_0", com.zenlano.android.pc2_ui.R.layout.activity_vital_signs_history);
      sKeys.put("layout/activity_vital_signs_history_0", com.zenlano.android.pc2_ui.R.layout.activity_vital_signs_history);
      sKeys.put("layout/fragment_vital_sign_list_0", com.zenlano.android.pc2_ui.R.layout.fragment_vital_sign_list);
      sKeys.put("layout-large/fragment_vital_sign_list_0", com.zenlano.android.pc2_ui.R.layout.fragment_vital_sign_list);
      sKeys.put("layout-large/fragment_vital_sign_list_list_0", com.zenlano.android.pc2_ui.R.layout.fragment_vital_sign_list_list);
      sKeys.put("layout/fragment_vital_sign_list_list_0", com.zenlano.android.pc2_ui.R.layout.fragment_vital_sign_list_list);
      sKeys.put("layout/fragment_vital_signs_temperature_card_0", com.zenlano.android.pc2_ui.R.layout.fragment_vital_signs_temperature_card);
      sKeys.put("layout-land/history_item_layout_0", com.zenlano.android.pc2_ui.R.layout.history_item_layout);
      sKeys.put("layout/history_item_layout_0", com.zenlano.android.pc2_ui.R.layout.history_item_layout);
      sKeys.put("layout-sw600dp/history_item_layout_0", com.zenlano.android.pc2_ui.R.layout.history_item_layout);
      sKeys.put("layout-large/vital_sign_height_card_0", com.zenlano.android.pc2_ui.R.layout.vital_sign_height_card);
      sKeys.put("layout/vital_sign_height_card_0", com.zenlano.android.pc2_ui.R.layout.vital_sign_height_card);
      sKeys.put("layout-sw600dp/vital_sign_height_edit_card_details_0", com.zenlano.android.pc2_ui.R.layout.vital_sign_height_edit_card_details);
      sKeys.put("layout/vital_sign_height_edit_card_details_0", com.zenlano.android.pc2_ui.R.layout.vital_sign_height_edit_card_details);
      sKeys.put("layout-land/vital_sign_weight_card_0", com.zenlano.android.pc2_ui.R.layout.vital_sign_weight_card);
      sKeys.put("layout/vital_sign_weight_card_0", com.zenlano.android.pc2_ui.R.layout.vital_sign_weight_card);
      sKeys.put("layout-sw600dp/vital_sign_weight_edit_card_details_0", com.zenlano.android.pc2_ui.R.layout.vital_sign_weight_edit_card_details);
      sKeys.put("layout/vital_sign_weight_edit_card_details_0", com.zenlano.android.pc2_ui.R.layout.vital_sign_weight_edit_card_details);
      sKeys.put("layout-sw600dp-land/vital_signs_base_card_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_base_card);
      sKeys.put("layout-land/vital_signs_base_card_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_base_card);
      sKeys.put("layout-sw600dp/vital_signs_base_card_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_base_card);
      sKeys.put("layout/vital_signs_base_card_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_base_card);
      sKeys.put("layout/vital_signs_detail_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_detail);
      sKeys.put("layout/vital_signs_edit_base_card_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_edit_base_card);
      sKeys.put("layout-land/vital_signs_edit_base_card_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_edit_base_card);
      sKeys.put("layout-sw600dp/vital_signs_edit_base_card_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_edit_base_card);
      sKeys.put("layout-sw600dp-land/vital_signs_edit_base_card_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_edit_base_card);
      sKeys.put("layout-large/vital_signs_height_fragment_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_height_fragment);
      sKeys.put("layout/vital_signs_height_fragment_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_height_fragment);
      sKeys.put("layout/vital_signs_selections_screen_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_selections_screen);
      sKeys.put("layout-sw600dp/vital_signs_selections_screen_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_selections_screen);
      sKeys.put("layout/vital_signs_temperature_card_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_temperature_card);
      sKeys.put("layout-sw600dp/vital_signs_temperature_edit_card_details_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_temperature_edit_card_details);
      sKeys.put("layout/vital_signs_temperature_edit_card_details_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_temperature_edit_card_details);
      sKeys.put("layout/vital_signs_temperature_fragment_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_temperature_fragment);
      sKeys.put("layout-large/vital_signs_temperature_fragment_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_temperature_fragment);
      sKeys.put("layout-large/vital_signs_weight_fragment_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_weight_fragment);
      sKeys.put("layout/vital_signs_weight_fragment_0", com.zenlano.android.pc2_ui.R.layout.vital_signs_weight_fragment);
    }
  }
}
