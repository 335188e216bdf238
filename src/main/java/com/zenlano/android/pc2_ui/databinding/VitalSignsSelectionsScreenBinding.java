/*
 * Holds the views of the vital signs selection screen layout: one public final reference per view
 * with an id, all handed in through the constructor, plus a bindable view model slot. The static
 * inflate and bind methods create or attach a binding for the vital_signs_selections_screen layout
 * through ViewDataBinding and return it as this type. Callers then reach the views through the
 * fields and supply the view model through setViewModel, whose effect is left to the subclass.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsSelectionsViewModel;

/**
 * Abstract because setViewModel and the binding pass live in a subclass; this type fixes the
 * fields every subclass must fill.
 */
public abstract class VitalSignsSelectionsScreenBinding extends ViewDataBinding {
  /**
   * Each view field is final and non-null and is assigned once in the constructor, so callers can
   * keep it for the life of the binding without null checks.
   */
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final ImageView btnBackNav;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ImageView btnNextNav;

  /**
   * The checkbox fields are in alphabetical order, which is also the order of the constructor
   * parameters; a subclass must pass its views in exactly this order.
   */
  @NonNull
  public final CheckBox checkBoxAnkCirc;

  @NonNull
  public final CheckBox checkBoxBloodPressure;

  @NonNull
  public final CheckBox checkBoxBloodSug;

  @NonNull
  public final CheckBox checkBoxCalfCirc;

  @NonNull
  public final CheckBox checkBoxGirth;

  @NonNull
  public final CheckBox checkBoxHeight;

  @NonNull
  public final CheckBox checkBoxINR;

  @NonNull
  public final CheckBox checkBoxInstep;

  @NonNull
  public final CheckBox checkBoxMidUAC;

  @NonNull
  public final CheckBox checkBoxOthHeadCirc;

  @NonNull
  public final CheckBox checkBoxOthLength;

  @NonNull
  public final CheckBox checkBoxOxSat;

  @NonNull
  public final CheckBox checkBoxPain;

  @NonNull
  public final CheckBox checkBoxPreHeadCirc;

  @NonNull
  public final CheckBox checkBoxPreLength;

  @NonNull
  public final CheckBox checkBoxProthrom;

  @NonNull
  public final CheckBox checkBoxPulse;

  @NonNull
  public final CheckBox checkBoxRespirations;

  @NonNull
  public final CheckBox checkBoxTemperature;

  @NonNull
  public final CheckBox checkBoxThigh;

  @NonNull
  public final CheckBox checkBoxWeight;

  /**
   * The label text views follow, also in alphabetical order, matching the constructor.
   */
  @NonNull
  public final TextView lblAnkCirc;

  @NonNull
  public final TextView lblBloodPressure;

  @NonNull
  public final TextView lblBloodSug;

  @NonNull
  public final TextView lblCalfCirc;

  @NonNull
  public final TextView lblCollectPeds;

  @NonNull
  public final TextView lblGirth;

  @NonNull
  public final TextView lblHeight;

  @NonNull
  public final TextView lblHeightOasis;

  @NonNull
  public final TextView lblINR;

  @NonNull
  public final TextView lblInstep;

  @NonNull
  public final TextView lblMidUAC;

  @NonNull
  public final TextView lblOthHeadCirc;

  @NonNull
  public final TextView lblOthLength;

  @NonNull
  public final TextView lblOtherSelected;

  @NonNull
  public final TextView lblOxSat;

  @NonNull
  public final TextView lblPain;

  @NonNull
  public final TextView lblPreHead;

  @NonNull
  public final TextView lblPreLength;

  @NonNull
  public final TextView lblPreSelected;

  @NonNull
  public final TextView lblProthrom;

  @NonNull
  public final TextView lblPulse;

  @NonNull
  public final TextView lblRespirations;

  @NonNull
  public final TextView lblSelectMeasures;

  @NonNull
  public final TextView lblTemperature;

  @NonNull
  public final TextView lblThighCirc;

  @NonNull
  public final TextView lblWeight;

  @NonNull
  public final TextView lblWeightOasis;

  /**
   * The container layouts, the switch and the scroll view come last, again in constructor order.
   */
  @NonNull
  public final ConstraintLayout otherSelectedLayout;

  @NonNull
  public final RelativeLayout parametersBottomNav;

  @NonNull
  public final ConstraintLayout preSelectedLayout;

  @NonNull
  public final ConstraintLayout selectMeasuresTop;

  @NonNull
  public final SwitchCompat switchCollectPeds;

  @NonNull
  public final ScrollView vitalSignsSelectionsScrollView;

  @Bindable
  protected VitalSignsSelectionsViewModel mViewModel;

  /**
   * Receives every view already cast to its type; _localFieldCount is the number of observable
   * fields the base class tracks for this binding.
   */
  protected VitalSignsSelectionsScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnBack, ImageView btnBackNav, TextView btnNext,
      ImageView btnNextNav, CheckBox checkBoxAnkCirc, CheckBox checkBoxBloodPressure,
      CheckBox checkBoxBloodSug, CheckBox checkBoxCalfCirc, CheckBox checkBoxGirth,
      CheckBox checkBoxHeight, CheckBox checkBoxINR, CheckBox checkBoxInstep, CheckBox checkBoxMidUAC,
      CheckBox checkBoxOthHeadCirc, CheckBox checkBoxOthLength, CheckBox checkBoxOxSat,
      CheckBox checkBoxPain, CheckBox checkBoxPreHeadCirc, CheckBox checkBoxPreLength,
      CheckBox checkBoxProthrom, CheckBox checkBoxPulse, CheckBox checkBoxRespirations,
      CheckBox checkBoxTemperature, CheckBox checkBoxThigh, CheckBox checkBoxWeight,
      TextView lblAnkCirc, TextView lblBloodPressure, TextView lblBloodSug, TextView lblCalfCirc,
      TextView lblCollectPeds, TextView lblGirth, TextView lblHeight, TextView lblHeightOasis,
      TextView lblINR, TextView lblInstep, TextView lblMidUAC, TextView lblOthHeadCirc,
      TextView lblOthLength, TextView lblOtherSelected, TextView lblOxSat, TextView lblPain,
      TextView lblPreHead, TextView lblPreLength, TextView lblPreSelected, TextView lblProthrom,
      TextView lblPulse, TextView lblRespirations, TextView lblSelectMeasures,
      TextView lblTemperature, TextView lblThighCirc, TextView lblWeight, TextView lblWeightOasis,
      ConstraintLayout otherSelectedLayout, RelativeLayout parametersBottomNav,
      ConstraintLayout preSelectedLayout, ConstraintLayout selectMeasuresTop,
      SwitchCompat switchCollectPeds, ScrollView vitalSignsSelectionsScrollView) {
    // The base class is set up with the root and field count before any view is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnBackNav = btnBackNav;
    this.btnNext = btnNext;
    this.btnNextNav = btnNextNav;
    this.checkBoxAnkCirc = checkBoxAnkCirc;
    this.checkBoxBloodPressure = checkBoxBloodPressure;
    this.checkBoxBloodSug = checkBoxBloodSug;
    this.checkBoxCalfCirc = checkBoxCalfCirc;
    this.checkBoxGirth = checkBoxGirth;
    this.checkBoxHeight = checkBoxHeight;
    this.checkBoxINR = checkBoxINR;
    this.checkBoxInstep = checkBoxInstep;
    this.checkBoxMidUAC = checkBoxMidUAC;
    this.checkBoxOthHeadCirc = checkBoxOthHeadCirc;
    this.checkBoxOthLength = checkBoxOthLength;
    this.checkBoxOxSat = checkBoxOxSat;
    this.checkBoxPain = checkBoxPain;
    this.checkBoxPreHeadCirc = checkBoxPreHeadCirc;
    this.checkBoxPreLength = checkBoxPreLength;
    this.checkBoxProthrom = checkBoxProthrom;
    this.checkBoxPulse = checkBoxPulse;
    this.checkBoxRespirations = checkBoxRespirations;
    this.checkBoxTemperature = checkBoxTemperature;
    this.checkBoxThigh = checkBoxThigh;
    this.checkBoxWeight = checkBoxWeight;
    this.lblAnkCirc = lblAnkCirc;
    this.lblBloodPressure = lblBloodPressure;
    this.lblBloodSug = lblBloodSug;
    this.lblCalfCirc = lblCalfCirc;
    this.lblCollectPeds = lblCollectPeds;
    this.lblGirth = lblGirth;
    this.lblHeight = lblHeight;
    this.lblHeightOasis = lblHeightOasis;
    this.lblINR = lblINR;
    this.lblInstep = lblInstep;
    this.lblMidUAC = lblMidUAC;
    this.lblOthHeadCirc = lblOthHeadCirc;
    this.lblOthLength = lblOthLength;
    this.lblOtherSelected = lblOtherSelected;
    this.lblOxSat = lblOxSat;
    this.lblPain = lblPain;
    this.lblPreHead = lblPreHead;
    this.lblPreLength = lblPreLength;
    this.lblPreSelected = lblPreSelected;
    this.lblProthrom = lblProthrom;
    this.lblPulse = lblPulse;
    this.lblRespirations = lblRespirations;
    this.lblSelectMeasures = lblSelectMeasures;
    this.lblTemperature = lblTemperature;
    this.lblThighCirc = lblThighCirc;
    this.lblWeight = lblWeight;
    this.lblWeightOasis = lblWeightOasis;
    this.otherSelectedLayout = otherSelectedLayout;
    this.parametersBottomNav = parametersBottomNav;
    this.preSelectedLayout = preSelectedLayout;
    this.selectMeasuresTop = selectMeasuresTop;
    this.switchCollectPeds = switchCollectPeds;
    this.vitalSignsSelectionsScrollView = vitalSignsSelectionsScrollView;
  }

  public abstract void setViewModel(@Nullable VitalSignsSelectionsViewModel viewModel);

  @Nullable
  public VitalSignsSelectionsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static VitalSignsSelectionsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VitalSignsSelectionsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds its binding in one step.
    return ViewDataBinding.<VitalSignsSelectionsScreenBinding>inflateInternal(inflater, R.layout.vital_signs_selections_screen, root, attachToRoot, component);
  }

  @NonNull
  public static VitalSignsSelectionsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VitalSignsSelectionsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VitalSignsSelectionsScreenBinding>inflateInternal(inflater, R.layout.vital_signs_selections_screen, null, false, component);
  }

  @NonNull
  public static VitalSignsSelectionsScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VitalSignsSelectionsScreenBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The static bind looks up the binding by layout id, and the cast relies on that id resolving
    // to this type.
    return (VitalSignsSelectionsScreenBinding)bind(component, view, R.layout.vital_signs_selections_screen);
  }
}
