/*
 * Inflates or attaches to the view_parameter_input layout and keeps typed references to its
 * children: a ConstraintLayout root, twenty-five nested per-parameter bindings of three kinds, a
 * ScrollView and a LinearLayout. Both inflate overloads inflate the layout without attaching it,
 * add the root to the parent only on request, and then pass the root to bind. bind looks up every
 * child by ID in a fixed order and wraps each parameter view in its own binding class. It stops at
 * the first missing view with a NullPointerException that names it. Every field is final, so an
 * instance never changes after bind builds it.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

/**
 * The type View parameter input binding.
 */
public final class ViewParameterInputBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed ConstraintLayout because bind casts
   * the root view to that type, so a layout with a different root class fails with a
   * ClassCastException in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding wrapping the param_ankle view; the children of each parameter row are reached
   * through objects like this one, not through fields of this class.
   */
  @NonNull
  public final ComponentVitalParamEditBinding paramAnkle;

  /**
   * The only field of the blood-pressure binding type, so this row exposes a different set of
   * children from the other parameter fields.
   */
  @NonNull
  public final ComponentVitalParamEditBloodPressureBinding paramBlood;

  @NonNull
  public final ComponentVitalParamEditBinding paramBmi;

  @NonNull
  public final ComponentVitalParamEditBinding paramCalf;

  @NonNull
  public final ComponentVitalParamEditBinding paramFast;

  @NonNull
  public final ComponentVitalParamEditBinding paramFbs;

  @NonNull
  public final ComponentVitalParamEditBinding paramGirth;

  /**
   * Bound to its own ID, param_girth_cms, separately from paramGirth; the two rows coexist and are
   * filled independently.
   */
  @NonNull
  public final ComponentVitalParamEditBinding paramGirthCms;

  @NonNull
  public final ComponentVitalParamEditBinding paramHeadCircumference;

  /**
   * Decimal variant; paramO2Sat, paramPt, paramTemp and paramWeightKg use the same type, and the
   * remaining nineteen parameter rows use the plain edit binding.
   */
  @NonNull
  public final ComponentVitalParamEditDecimalBinding paramInr;

  @NonNull
  public final ComponentVitalParamEditBinding paramInstep;

  @NonNull
  public final ComponentVitalParamEditBinding paramKarnofsky;

  @NonNull
  public final ComponentVitalParamEditBinding paramMuac;

  @NonNull
  public final ComponentVitalParamEditBinding paramNyha;

  @NonNull
  public final ComponentVitalParamEditDecimalBinding paramO2Sat;

  @NonNull
  public final ComponentVitalParamEditBinding paramPain;

  @NonNull
  public final ComponentVitalParamEditBinding paramPps;

  @NonNull
  public final ComponentVitalParamEditDecimalBinding paramPt;

  @NonNull
  public final ComponentVitalParamEditBinding paramPulse;

  @NonNull
  public final ComponentVitalParamEditBinding paramRbs;

  @NonNull
  public final ComponentVitalParamEditBinding paramResp;

  @NonNull
  public final ComponentVitalParamEditDecimalBinding paramTemp;

  @NonNull
  public final ComponentVitalParamEditBinding paramThigh;

  @NonNull
  public final ComponentVitalParamEditBinding paramWeight;

  /**
   * Decimal binding for param_weight_kg, while paramWeight beside it uses the plain type, so code
   * that treats the two weight rows alike must handle different binding classes.
   */
  @NonNull
  public final ComponentVitalParamEditDecimalBinding paramWeightKg;

  /**
   * Held as a plain ScrollView rather than a nested binding; its resource ID is the camel-case
   * R.id.parametersLayout, unlike the snake-case parameter IDs, so the XML ID must keep exactly
   * that spelling.
   */
  @NonNull
  public final ScrollView parametersLayout;

  /**
   * Plain LinearLayout found by view_scroll_pane.
   */
  @NonNull
  public final LinearLayout viewScrollPane;

  /**
   * Private, so bind is the only place instances come from, and bind checks every view for null
   * first; many arguments share a type, so a swapped pair in the call from bind would still
   * compile and bind rows to the wrong fields.
   */
  private ViewParameterInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComponentVitalParamEditBinding paramAnkle,
      @NonNull ComponentVitalParamEditBloodPressureBinding paramBlood,
      @NonNull ComponentVitalParamEditBinding paramBmi,
      @NonNull ComponentVitalParamEditBinding paramCalf,
      @NonNull ComponentVitalParamEditBinding paramFast,
      @NonNull ComponentVitalParamEditBinding paramFbs,
      @NonNull ComponentVitalParamEditBinding paramGirth,
      @NonNull ComponentVitalParamEditBinding paramGirthCms,
      @NonNull ComponentVitalParamEditBinding paramHeadCircumference,
      @NonNull ComponentVitalParamEditDecimalBinding paramInr,
      @NonNull ComponentVitalParamEditBinding paramInstep,
      @NonNull ComponentVitalParamEditBinding paramKarnofsky,
      @NonNull ComponentVitalParamEditBinding paramMuac,
      @NonNull ComponentVitalParamEditBinding paramNyha,
      @NonNull ComponentVitalParamEditDecimalBinding paramO2Sat,
      @NonNull ComponentVitalParamEditBinding paramPain,
      @NonNull ComponentVitalParamEditBinding paramPps,
      @NonNull ComponentVitalParamEditDecimalBinding paramPt,
      @NonNull ComponentVitalParamEditBinding paramPulse,
      @NonNull ComponentVitalParamEditBinding paramRbs,
      @NonNull ComponentVitalParamEditBinding paramResp,
      @NonNull ComponentVitalParamEditDecimalBinding paramTemp,
      @NonNull ComponentVitalParamEditBinding paramThigh,
      @NonNull ComponentVitalParamEditBinding paramWeight,
      @NonNull ComponentVitalParamEditDecimalBinding paramWeightKg,
      @NonNull ScrollView parametersLayout, @NonNull LinearLayout viewScrollPane) {
    // Only assigns fields with no checks of its own, because bind has already guaranteed non-null
    // values.
    this.rootView = rootView;
    this.paramAnkle = paramAnkle;
    this.paramBlood = paramBlood;
    this.paramBmi = paramBmi;
    this.paramCalf = paramCalf;
    this.paramFast = paramFast;
    this.paramFbs = paramFbs;
    this.paramGirth = paramGirth;
    this.paramGirthCms = paramGirthCms;
    this.paramHeadCircumference = paramHeadCircumference;
    this.paramInr = paramInr;
    this.paramInstep = paramInstep;
    this.paramKarnofsky = paramKarnofsky;
    this.paramMuac = paramMuac;
    this.paramNyha = paramNyha;
    this.paramO2Sat = paramO2Sat;
    this.paramPain = paramPain;
    this.paramPps = paramPps;
    this.paramPt = paramPt;
    this.paramPulse = paramPulse;
    this.paramRbs = paramRbs;
    this.paramResp = paramResp;
    this.paramTemp = paramTemp;
    this.paramThigh = paramThigh;
    this.paramWeight = paramWeight;
    this.paramWeightKg = paramWeightKg;
    this.parametersLayout = parametersLayout;
    this.viewScrollPane = viewScrollPane;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received, which is the freshly inflated root
    // when an inflate method was used.
    return rootView;
  }

  /**
   * Inflate view parameter input binding.
   *
   * @param inflater the inflater
   * @return the view parameter input binding
   */
  @NonNull
  public static ViewParameterInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not build layout params from the root's layout
    // attributes, so callers that need those should use the three-argument overload with a real
    // parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate view parameter input binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the view parameter input binding
   */
  @NonNull
  public static ViewParameterInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching: given true, LayoutInflater returns
    // the parent instead of the new root, and bind needs the root; passing the parent still lets
    // the root get matching layout params.
    View root = inflater.inflate(R.layout.view_parameter_input, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already attached at this point, so if bind throws, the partly unusable view
    // remains in the parent.
    return bind(root);
  }

  /**
   * Bind view parameter input binding.
   *
   * @param rootView the root view
   * @return the view parameter input binding
   */
  @NonNull
  public static ViewParameterInputBinding bind(@NonNull View rootView) {
    // Each lookup records its field name first so a missing view can be reported by name.
    String missingId;
    // Labeled block: every break jumps past the return to the throw below, so the block ends
    // normally only through the return.
    missingId: {
      // Worked case: if param_ankle exists but param_blood does not, missingId is "paramBlood"
      // when the break runs and the message reads "Missing required view with ID: paramBlood",
      // which is the field name, not the resource name param_blood.
      missingId = "paramAnkle";
      View paramAnkle = rootView.findViewById(R.id.param_ankle);
      if (paramAnkle == null) {
        break missingId;
      }
      // The nested bind runs right after each lookup, so any exception it throws propagates
      // straight out of this method, skips the missingId message, and stops the lookups that
      // follow.
      ComponentVitalParamEditBinding binding_paramAnkle = ComponentVitalParamEditBinding.bind(paramAnkle);

      missingId = "paramBlood";
      View paramBlood = rootView.findViewById(R.id.param_blood);
      if (paramBlood == null) {
        break missingId;
      }
      // Uses the blood-pressure bind, matching the field type; wrapping this view with the plain
      // edit binding instead would expect a different set of children.
      ComponentVitalParamEditBloodPressureBinding binding_paramBlood = ComponentVitalParamEditBloodPressureBinding.bind(paramBlood);

      missingId = "paramBmi";
      View paramBmi = rootView.findViewById(R.id.param_bmi);
      if (paramBmi == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramBmi = ComponentVitalParamEditBinding.bind(paramBmi);

      missingId = "paramCalf";
      View paramCalf = rootView.findViewById(R.id.param_calf);
      if (paramCalf == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramCalf = ComponentVitalParamEditBinding.bind(paramCalf);

      missingId = "paramFast";
      View paramFast = rootView.findViewById(R.id.param_fast);
      if (paramFast == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramFast = ComponentVitalParamEditBinding.bind(paramFast);

      missingId = "paramFbs";
      View paramFbs = rootView.findViewById(R.id.param_fbs);
      if (paramFbs == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramFbs = ComponentVitalParamEditBinding.bind(paramFbs);

      missingId = "paramGirth";
      View paramGirth = rootView.findViewById(R.id.param_girth);
      if (paramGirth == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramGirth = ComponentVitalParamEditBinding.bind(paramGirth);

      missingId = "paramGirthCms";
      View paramGirthCms = rootView.findViewById(R.id.param_girth_cms);
      if (paramGirthCms == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramGirthCms = ComponentVitalParamEditBinding.bind(paramGirthCms);

      missingId = "paramHeadCircumference";
      View paramHeadCircumference = rootView.findViewById(R.id.param_head_circumference);
      if (paramHeadCircumference == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramHeadCircumference = ComponentVitalParamEditBinding.bind(paramHeadCircumference);

      missingId = "paramInr";
      View paramInr = rootView.findViewById(R.id.param_inr);
      if (paramInr == null) {
        break missingId;
      }
      // First of the five decimal rows; each is bound with the decimal binding class, in the same
      // order as the fields.
      ComponentVitalParamEditDecimalBinding binding_paramInr = ComponentVitalParamEditDecimalBinding.bind(paramInr);

      missingId = "paramInstep";
      View paramInstep = rootView.findViewById(R.id.param_instep);
      if (paramInstep == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramInstep = ComponentVitalParamEditBinding.bind(paramInstep);

      missingId = "paramKarnofsky";
      View paramKarnofsky = rootView.findViewById(R.id.param_karnofsky);
      if (paramKarnofsky == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramKarnofsky = ComponentVitalParamEditBinding.bind(paramKarnofsky);

      missingId = "paramMuac";
      View paramMuac = rootView.findViewById(R.id.param_muac);
      if (paramMuac == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramMuac = ComponentVitalParamEditBinding.bind(paramMuac);

      missingId = "paramNyha";
      View paramNyha = rootView.findViewById(R.id.param_nyha);
      if (paramNyha == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramNyha = ComponentVitalParamEditBinding.bind(paramNyha);

      // The resource ID is param_o2_sat, with an underscore before the digit, while the field is
      // paramO2Sat.
      missingId = "paramO2Sat";
      View paramO2Sat = rootView.findViewById(R.id.param_o2_sat);
      if (paramO2Sat == null) {
        break missingId;
      }
      ComponentVitalParamEditDecimalBinding binding_paramO2Sat = ComponentVitalParamEditDecimalBinding.bind(paramO2Sat);

      missingId = "paramPain";
      View paramPain = rootView.findViewById(R.id.param_pain);
      if (paramPain == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramPain = ComponentVitalParamEditBinding.bind(paramPain);

      missingId = "paramPps";
      View paramPps = rootView.findViewById(R.id.param_pps);
      if (paramPps == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramPps = ComponentVitalParamEditBinding.bind(paramPps);

      missingId = "paramPt";
      View paramPt = rootView.findViewById(R.id.param_pt);
      if (paramPt == null) {
        break missingId;
      }
      ComponentVitalParamEditDecimalBinding binding_paramPt = ComponentVitalParamEditDecimalBinding.bind(paramPt);

      missingId = "paramPulse";
      View paramPulse = rootView.findViewById(R.id.param_pulse);
      if (paramPulse == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramPulse = ComponentVitalParamEditBinding.bind(paramPulse);

      missingId = "paramRbs";
      View paramRbs = rootView.findViewById(R.id.param_rbs);
      if (paramRbs == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramRbs = ComponentVitalParamEditBinding.bind(paramRbs);

      missingId = "paramResp";
      View paramResp = rootView.findViewById(R.id.param_resp);
      if (paramResp == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramResp = ComponentVitalParamEditBinding.bind(paramResp);

      missingId = "paramTemp";
      View paramTemp = rootView.findViewById(R.id.param_temp);
      if (paramTemp == null) {
        break missingId;
      }
      ComponentVitalParamEditDecimalBinding binding_paramTemp = ComponentVitalParamEditDecimalBinding.bind(paramTemp);

      missingId = "paramThigh";
      View paramThigh = rootView.findViewById(R.id.param_thigh);
      if (paramThigh == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramThigh = ComponentVitalParamEditBinding.bind(paramThigh);

      missingId = "paramWeight";
      View paramWeight = rootView.findViewById(R.id.param_weight);
      if (paramWeight == null) {
        break missingId;
      }
      ComponentVitalParamEditBinding binding_paramWeight = ComponentVitalParamEditBinding.bind(paramWeight);

      missingId = "paramWeightKg";
      View paramWeightKg = rootView.findViewById(R.id.param_weight_kg);
      if (paramWeightKg == null) {
        break missingId;
      }
      // Last of the twenty-five nested bindings; after this, only the two plain container views
      // remain to check.
      ComponentVitalParamEditDecimalBinding binding_paramWeightKg = ComponentVitalParamEditDecimalBinding.bind(paramWeightKg);

      missingId = "parametersLayout";
      // The generic findViewById casts to ScrollView at this assignment, so a view with this ID
      // but another class raises a ClassCastException, not the missing-view message.
      ScrollView parametersLayout = rootView.findViewById(R.id.parametersLayout);
      if (parametersLayout == null) {
        break missingId;
      }

      missingId = "viewScrollPane";
      // Last lookup; getting past it means all twenty-seven child views were found.
      LinearLayout viewScrollPane = rootView.findViewById(R.id.view_scroll_pane);
      if (viewScrollPane == null) {
        break missingId;
      }

      // The root itself is never looked up by ID; it is only cast, and the arguments follow the
      // constructor's parameter order one for one.
      return new ViewParameterInputBinding((ConstraintLayout) rootView, binding_paramAnkle,
          binding_paramBlood, binding_paramBmi, binding_paramCalf, binding_paramFast,
          binding_paramFbs, binding_paramGirth, binding_paramGirthCms, binding_paramHeadCircumference,
          binding_paramInr, binding_paramInstep, binding_paramKarnofsky, binding_paramMuac,
          binding_paramNyha, binding_paramO2Sat, binding_paramPain, binding_paramPps,
          binding_paramPt, binding_paramPulse, binding_paramRbs, binding_paramResp,
          binding_paramTemp, binding_paramThigh, binding_paramWeight, binding_paramWeightKg,
          parametersLayout, viewScrollPane);
    }
    // Reached only through a break, so missingId always holds the name of the first lookup that
    // returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
