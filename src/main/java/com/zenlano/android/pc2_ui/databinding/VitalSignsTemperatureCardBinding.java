/*
 * Declares the typed view references and the two bindable variables for the temperature card
 * layout, plus static factories that inflate that layout or bind a view already inflated from it.
 * The concrete subclass fills the view fields through the protected constructor. It also
 * implements the two setters, so that assigning a view model or a reading schedules a rebind. The
 * getters here just return the stored values, which stay null until a setter runs.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

public abstract class VitalSignsTemperatureCardBinding extends ViewDataBinding {
  @NonNull
  public final TextInputLayout methodTextInputLayout;

  @NonNull
  public final TextInputLayout resultTextInputLayout;

  @NonNull
  public final Switch tempSwitch;

  @NonNull
  public final AutoCompleteTextView tempTypeAutoCompleteTextView;

  @NonNull
  public final TextView temperatureClearTextView;

  @NonNull
  public final TextInputEditText temperatureEditText;

  @NonNull
  public final TextView temperatureHistoryTextView;

  @NonNull
  public final TextView temperatureTitleTextView;

  @NonNull
  public final ConstraintLayout vitalSignTemperatureConstraintLayout;

  @NonNull
  public final MaterialCardView vitalSignsTemperatureCardView;

  /**
   * Read by the subclass's executeBindings to compute the field text and alpha; it is written only
   * through setViewModel.
   */
  @Bindable
  protected VitalSignsTemperatureViewModel mViewModel;

  /**
   * The reading the card shows; it is passed to the view model's getters, which turn it into the
   * text for the type and value fields.
   */
  @Bindable
  protected VitalSignReadings mVitalSignTemperature;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass will watch. Each
   * view argument is stored as given and must already be the matching widget from the layout.
   */
  protected VitalSignsTemperatureCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputLayout methodTextInputLayout,
      TextInputLayout resultTextInputLayout, Switch tempSwitch,
      AutoCompleteTextView tempTypeAutoCompleteTextView, TextView temperatureClearTextView,
      TextInputEditText temperatureEditText, TextView temperatureHistoryTextView,
      TextView temperatureTitleTextView, ConstraintLayout vitalSignTemperatureConstraintLayout,
      MaterialCardView vitalSignsTemperatureCardView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.methodTextInputLayout = methodTextInputLayout;
    this.resultTextInputLayout = resultTextInputLayout;
    this.tempSwitch = tempSwitch;
    this.tempTypeAutoCompleteTextView = tempTypeAutoCompleteTextView;
    this.temperatureClearTextView = temperatureClearTextView;
    this.temperatureEditText = temperatureEditText;
    this.temperatureHistoryTextView = temperatureHistoryTextView;
    this.temperatureTitleTextView = temperatureTitleTextView;
    this.vitalSignTemperatureConstraintLayout = vitalSignTemperatureConstraintLayout;
    this.vitalSignsTemperatureCardView = vitalSignsTemperatureCardView;
  }

  /**
   * Implemented in the subclass, which also sets a dirty bit and requests a rebind.
   */
  public abstract void setViewModel(@Nullable VitalSignsTemperatureViewModel viewModel);

  @Nullable
  public VitalSignsTemperatureViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setVitalSignTemperature(@Nullable VitalSignReadings vitalSignTemperature);

  @Nullable
  public VitalSignReadings getVitalSignTemperature() {
    return mVitalSignTemperature;
  }

  /**
   * Uses the app's default binding component. With attachToRoot false, root only supplies layout
   * parameters and the inflated view is not added to it.
   */
  @NonNull
  public static VitalSignsTemperatureCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VitalSignsTemperatureCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.vital_signs_temperature_card and returns the binding
    // created for its root, typed to this class.
    return ViewDataBinding.<VitalSignsTemperatureCardBinding>inflateInternal(inflater, R.layout.vital_signs_temperature_card, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy.
   */
  @NonNull
  public static VitalSignsTemperatureCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VitalSignsTemperatureCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VitalSignsTemperatureCardBinding>inflateInternal(inflater, R.layout.vital_signs_temperature_card, null, false, component);
  }

  /**
   * For a view already inflated from vital_signs_temperature_card; the binding found for it is
   * cast to this type.
   */
  @NonNull
  public static VitalSignsTemperatureCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VitalSignsTemperatureCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (VitalSignsTemperatureCardBinding)bind(component, view, R.layout.vital_signs_temperature_card);
  }
}
