/*
 * Builds the dependency graph for the vital-signs screens and hands out their dependencies through
 * dagger.android. A Builder makes sure a PCApplication and a PCAppModule are both supplied, and
 * then the constructor runs initialize, which sets every provider field once from that module.
 * inject(PCApplication) gives the application a dispatching injector keyed by ten activity and
 * fragment classes. Each key leads to a per-screen subcomponent whose inject method fills that
 * screen's fields, either from the shared providers or from objects built on the spot. Only the
 * IMVPViewFactory and two entries of the view-model map are cached for the component's life, and
 * the network subcomponent builds its API client anew for each thread it injects.
 */
package com.zenlano.android.pc.dagger;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.zenlano.android.communications.ValetUpdateThread;
import com.zenlano.android.communications.ValetUpdateThread_MembersInjector;
import com.zenlano.android.communications.dagger.NetworkServiceModule;
import com.zenlano.android.communications.dagger.NetworkServiceModule_ProvideICDNApiFactory;
import com.zenlano.android.communications.dagger.NetworkServiceModule_ProvideRetrofitFactory;
import com.zenlano.android.communications.dagger.NetworkSubComponent;
import com.zenlano.android.communications.network.ICDNApi;
import com.zenlano.android.pc.ui.PCApplication;
import com.zenlano.android.pc.ui.PCApplication_MembersInjector;
import com.zenlano.android.pc2_data.repository.VitalSignsRepository;
import com.zenlano.android.pc2_ui.dagger.VitalSignsActivityModule_ContributeVitalSignParametersActivity;
import com.zenlano.android.pc2_ui.dagger.VitalSignsActivityModule_ContributeVitalSignsEditScreenActivity;
import com.zenlano.android.pc2_ui.dagger.VitalSignsActivityModule_ContributeVitalSignsHistoryActivity;
import com.zenlano.android.pc2_ui.dagger.VitalSignsActivityModule_ContributeVitalSignsListActivity;
import com.zenlano.android.pc2_ui.dagger.VitalSignsActivityModule_ContributeVitalSignsSelectionsActivity;
import com.zenlano.android.pc2_ui.dagger.VitalSignsFragmentModule_ContributeVitalParametersFragment;
import com.zenlano.android.pc2_ui.dagger.VitalSignsFragmentModule_ContributeVitalSignListFragment;
import com.zenlano.android.pc2_ui.dagger.VitalSignsFragmentModule_ContributeVitalSignsHeightFragment;
import com.zenlano.android.pc2_ui.dagger.VitalSignsFragmentModule_ContributeVitalSignsTemperatureCardFragment;
import com.zenlano.android.pc2_ui.dagger.VitalSignsFragmentModule_ContributeVitalSignsWeightFragment;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalParametersFragment;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalParametersFragment_MembersInjector;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignListFragment;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignListFragment_MembersInjector;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsHeightFragment;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsHeightFragment_MembersInjector;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsTemperatureFragment;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsTemperatureFragment_MembersInjector;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsWeightFragment;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsWeightFragment_MembersInjector;
import com.zenlano.android.pc2_ui.model.VitalSignsParameterModel;
import com.zenlano.android.pc2_ui.ui.base.PCBaseActivity_MembersInjector;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignParametersActivity;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsEditScreenActivity;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsEditScreenActivity_MembersInjector;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsHistoryActivity;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsHistoryActivity_MembersInjector;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsListActivity;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsListActivity_MembersInjector;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsSelectionsActivity;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsSelectionsActivity_MembersInjector;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignParametersViewModel;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignParametersViewModel_Factory;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightCardViewModel;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightCardViewModel_Factory;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel_Factory;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHistoryViewModel;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHistoryViewModel_Factory;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHistoryViewModel_MembersInjector;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsSelectionsViewModel;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsSelectionsViewModel_Factory;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureCardViewModel;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureCardViewModel_Factory;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel_Factory;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel_Factory;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel_Factory;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSingsEditScreenViewModel;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSingsEditScreenViewModel_Factory;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSingsEditScreenViewModel_MembersInjector;
import com.zenlano.core.dagger.ViewModelFactory;
import com.zenlano.interfaces.IMVPViewFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Holds the provider fields that initialize assigns in a fixed order; no view model or screen
 * object exists until a provider's get() or one of the direct getters below is called.
 */
public final class DaggerPCAppComponent implements PCAppComponent {
  /**
   * Each of the ten subcomponent-factory providers is an anonymous class from initialize that
   * returns a new factory on every get(); together they are the values of the dispatching map.
   */
  private Provider<VitalSignsActivityModule_ContributeVitalSignsListActivity.VitalSignsListActivitySubcomponent.Factory> vitalSignsListActivitySubcomponentFactoryProvider;

  private Provider<VitalSignsActivityModule_ContributeVitalSignsHistoryActivity.VitalSignsHistoryActivitySubcomponent.Factory> vitalSignsHistoryActivitySubcomponentFactoryProvider;

  private Provider<VitalSignsActivityModule_ContributeVitalSignsEditScreenActivity.VitalSignsEditScreenActivitySubcomponent.Factory> vitalSignsEditScreenActivitySubcomponentFactoryProvider;

  private Provider<VitalSignsActivityModule_ContributeVitalSignsSelectionsActivity.VitalSignsSelectionsActivitySubcomponent.Factory> vitalSignsSelectionsActivitySubcomponentFactoryProvider;

  private Provider<VitalSignsActivityModule_ContributeVitalSignParametersActivity.VitalSignParametersActivitySubcomponent.Factory> vitalSignParametersActivitySubcomponentFactoryProvider;

  private Provider<VitalSignsFragmentModule_ContributeVitalSignListFragment.VitalSignListFragmentSubcomponent.Factory> vitalSignListFragmentSubcomponentFactoryProvider;

  private Provider<VitalSignsFragmentModule_ContributeVitalSignsHeightFragment.VitalSignsHeightFragmentSubcomponent.Factory> vitalSignsHeightFragmentSubcomponentFactoryProvider;

  private Provider<VitalSignsFragmentModule_ContributeVitalSignsTemperatureCardFragment.VitalSignsTemperatureFragmentSubcomponent.Factory> vitalSignsTemperatureFragmentSubcomponentFactoryProvider;

  private Provider<VitalSignsFragmentModule_ContributeVitalSignsWeightFragment.VitalSignsWeightFragmentSubcomponent.Factory> vitalSignsWeightFragmentSubcomponentFactoryProvider;

  private Provider<VitalSignsFragmentModule_ContributeVitalParametersFragment.VitalParametersFragmentSubcomponent.Factory> vitalParametersFragmentSubcomponentFactoryProvider;

  /**
   * Wrapped in DoubleCheck, so every activity this component injects receives the same
   * IMVPViewFactory instance.
   */
  private Provider<IMVPViewFactory> provideMVPBaseViewProvider;

  /**
   * Reached only through the view-model map; no screen in this component receives a height card
   * view model directly.
   */
  private Provider<VitalSignsHeightCardViewModel> vitalSignsHeightCardViewModelProvider;

  private Provider<VitalSignsHeightViewModel> vitalSignsHeightViewModelProvider;

  /**
   * Map provider for history view models; it was created with the uncached selections provider as
   * its second input.
   */
  private Provider<VitalSignsHistoryViewModel> vitalSignsHistoryViewModelProvider;

  /**
   * Like the height card provider, only the view-model map reads this one.
   */
  private Provider<VitalSignsTemperatureCardViewModel> vitalSignsTemperatureCardViewModelProvider;

  private Provider<VitalSignsTemperatureViewModel> vitalSignsTemperatureViewModelProvider;

  private Provider<VitalSignsViewModel> vitalSignsViewModelProvider;

  /**
   * DoubleCheck wrapper around vitalSignsViewModelProvider; the map uses this wrapper, so its
   * VitalSignsViewModel entry yields one shared instance, while getVitalSignsViewModel builds
   * separate ones.
   */
  private Provider<ViewModel> bindVitalSignsViewModelProvider;

  private Provider<VitalSignsWeightViewModel> vitalSignsWeightViewModelProvider;

  /**
   * Created with vitalSignsSelectionsViewModelProvider, the uncached one, rather than
   * bindVitalSignsSelectionsViewModelProvider.
   */
  private Provider<VitalSingsEditScreenViewModel> vitalSingsEditScreenViewModelProvider;

  private Provider<VitalSignsSelectionsViewModel> vitalSignsSelectionsViewModelProvider;

  /**
   * Cached wrapper around vitalSignsSelectionsViewModelProvider; only the view-model map reads it.
   */
  private Provider<ViewModel> bindVitalSignsSelectionsViewModelProvider;

  /**
   * A plain cast of vitalSignParametersViewModelProvider with no caching, so each request through
   * the map builds a new VitalSignParametersViewModel.
   */
  private Provider<ViewModel> bindVitalSignParametersViewModelProvider;

  /**
   * Module factory with no DoubleCheck, so each get() asks PCAppModule again; whether that yields
   * the same repository every time is up to the module.
   */
  private Provider<VitalSignsRepository> bindVitalSignsRepositoryProvider;

  /**
   * Also uncached: each parameters view model built through the map triggers its own module call
   * for the model.
   */
  private Provider<VitalSignsParameterModel> provideVitalSignsParameterModelProvider;

  /**
   * Feeds the parameters entry of the view-model map through the cast in
   * bindVitalSignParametersViewModelProvider.
   */
  private Provider<VitalSignParametersViewModel> vitalSignParametersViewModelProvider;

  /**
   * Kept so the direct view-model getters can call the repository binding on the module without
   * going through bindVitalSignsRepositoryProvider.
   */
  private final PCAppModule pCAppModule;

  /**
   * Private, so construction goes through Builder, which has already rejected a missing
   * application or module; initialize must finish here before any inject call reads a provider
   * field, or those reads would see null.
   */
  private DaggerPCAppComponent(PCAppModule pCAppModuleParam, PCApplication pcApplicationParam) {
    this.pCAppModule = pCAppModuleParam;
    initialize(pCAppModuleParam, pcApplicationParam);
  }

  /**
   * Entry point for callers: set pcApplication and pcAppModule on the returned builder, then call
   * build.
   */
  public static PCAppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Ten entries, five activities and five fragments. The raw Provider casts let each specifically
   * typed factory provider fit the wildcard value type. A new map is built on every call, but its
   * values are the same provider fields each time.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(10)
        .put(VitalSignsListActivity.class,
            (Provider) vitalSignsListActivitySubcomponentFactoryProvider)
        .put(VitalSignsHistoryActivity.class,
            (Provider) vitalSignsHistoryActivitySubcomponentFactoryProvider)
        .put(VitalSignsEditScreenActivity.class,
            (Provider) vitalSignsEditScreenActivitySubcomponentFactoryProvider)
        .put(VitalSignsSelectionsActivity.class,
            (Provider) vitalSignsSelectionsActivitySubcomponentFactoryProvider)
        .put(VitalSignParametersActivity.class,
            (Provider) vitalSignParametersActivitySubcomponentFactoryProvider)
        .put(VitalSignListFragment.class,
            (Provider) vitalSignListFragmentSubcomponentFactoryProvider)
        .put(VitalSignsHeightFragment.class,
            (Provider) vitalSignsHeightFragmentSubcomponentFactoryProvider)
        .put(VitalSignsTemperatureFragment.class,
            (Provider) vitalSignsTemperatureFragmentSubcomponentFactoryProvider)
        .put(VitalSignsWeightFragment.class,
            (Provider) vitalSignsWeightFragmentSubcomponentFactoryProvider)
        .put(VitalParametersFragment.class,
            (Provider) vitalParametersFragmentSubcomponentFactoryProvider)
        .build();
  }

  /**
   * Builds a new DispatchingAndroidInjector on every call from the class-keyed map plus an empty
   * string-keyed map, so only the ten class keys can resolve; an object of any other class cannot
   * be injected through it.
   */
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * Keys are the classes a ViewModelFactory is asked for. Two entries (VitalSignsViewModel and
   * VitalSignsSelectionsViewModel) go through DoubleCheck and return the same instance for the life
   * of this component. The other eight build a new view model on each get().
   */
  private Map<Class<? extends ViewModel>, Provider<ViewModel>>
      getMapOfClassOfAndProviderOfViewModel() {
    // The raw casts widen each typed provider to Provider<ViewModel>. Because the values are the
    // component's own fields, the two DoubleCheck caches still hold even though this map is
    // rebuilt on each call.
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(10)
        .put(VitalSignsHeightCardViewModel.class,
            (Provider) vitalSignsHeightCardViewModelProvider)
        .put(VitalSignsHeightViewModel.class,
            (Provider) vitalSignsHeightViewModelProvider)
        .put(VitalSignsHistoryViewModel.class,
            (Provider) vitalSignsHistoryViewModelProvider)
        .put(VitalSignsTemperatureCardViewModel.class,
            (Provider) vitalSignsTemperatureCardViewModelProvider)
        .put(VitalSignsTemperatureViewModel.class,
            (Provider) vitalSignsTemperatureViewModelProvider)
        .put(VitalSignsViewModel.class,
            (Provider) bindVitalSignsViewModelProvider)
        .put(VitalSignsWeightViewModel.class,
            (Provider) vitalSignsWeightViewModelProvider)
        .put(VitalSingsEditScreenViewModel.class,
            (Provider) vitalSingsEditScreenViewModelProvider)
        .put(VitalSignsSelectionsViewModel.class,
            (Provider) bindVitalSignsSelectionsViewModelProvider)
        .put(VitalSignParametersViewModel.class,
            (Provider) bindVitalSignParametersViewModelProvider)
        .build();
  }

  /**
   * Each call wraps a freshly built map in a new ViewModelFactory. Every screen that receives one
   * still sees the same two cached view models, because the map values are shared fields.
   */
  private ViewModelFactory getViewModelFactory() {
    return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
  }

  /**
   * Constructs the view model directly rather than through bindVitalSignsViewModelProvider, so the
   * result is never the instance cached in the map, and each call makes another. For example, the
   * list activity and the list fragment each get one from here, giving two distinct objects, both
   * separate from the map's entry.
   */
  private VitalSignsViewModel getVitalSignsViewModel() {
    return new VitalSignsViewModel(PCAppModule_BindVitalSignsRepositoryFactory.bindVitalSignsRepository(pCAppModule));
  }

  /**
   * Returns a fresh instance on each call, separate from the cached map entry. It is used for the
   * selections activity and as the member set on the history and edit-screen view models, so those
   * three each hold their own.
   */
  private VitalSignsSelectionsViewModel getVitalSignsSelectionsViewModel() {
    return new VitalSignsSelectionsViewModel(PCAppModule_BindVitalSignsRepositoryFactory.bindVitalSignsRepository(pCAppModule));
  }

  /**
   * Two steps: newInstance constructs the view model with the repository, then
   * injectVitalSignsHistoryViewModel sets its selections field. The history activity receives this
   * object, not the map's entry.
   */
  private VitalSignsHistoryViewModel getVitalSignsHistoryViewModel() {
    return injectVitalSignsHistoryViewModel(VitalSignsHistoryViewModel_Factory.newInstance(PCAppModule_BindVitalSignsRepositoryFactory.bindVitalSignsRepository(pCAppModule)));
  }

  /**
   * Same two-step build as the history view model: construct with the repository, then
   * member-inject a newly built selections view model.
   */
  private VitalSingsEditScreenViewModel getVitalSingsEditScreenViewModel() {
    return injectVitalSingsEditScreenViewModel(VitalSingsEditScreenViewModel_Factory.newInstance(PCAppModule_BindVitalSignsRepositoryFactory.bindVitalSignsRepository(pCAppModule)));
  }

  /**
   * Direct construction for the height fragment; the map's VitalSignsHeightViewModel entry is a
   * separate, uncached path that builds its own.
   */
  private VitalSignsHeightViewModel getVitalSignsHeightViewModel() {
    return new VitalSignsHeightViewModel(PCAppModule_BindVitalSignsRepositoryFactory.bindVitalSignsRepository(pCAppModule));
  }

  /**
   * The temperature fragment receives this one; a temperature view model obtained through its
   * ViewModelFactory would be a different object.
   */
  private VitalSignsTemperatureViewModel getVitalSignsTemperatureViewModel() {
    return new VitalSignsTemperatureViewModel(PCAppModule_BindVitalSignsRepositoryFactory.bindVitalSignsRepository(pCAppModule));
  }

  /**
   * Used only by the weight fragment injection; the map's weight entry builds separate instances
   * through vitalSignsWeightViewModelProvider.
   */
  private VitalSignsWeightViewModel getVitalSignsWeightViewModel() {
    return new VitalSignsWeightViewModel(PCAppModule_BindVitalSignsRepositoryFactory.bindVitalSignsRepository(pCAppModule));
  }

  /**
   * Assigns every provider field once. Order matters wherever one provider captures another:
   * bindVitalSignsRepositoryProvider is set before the view-model factories that take it, and
   * vitalSignsSelectionsViewModelProvider is set before the history and edit-screen factories and
   * before its DoubleCheck wrapper. Moving a line above its input would pass a null field into the
   * factory.
   */
  private void initialize(final PCAppModule pCAppModuleParam,
      final PCApplication pcApplicationParam) {
    // The anonymous providers keep each subcomponent factory lazy: a factory object is made only
    // when the dispatching injector looks up that class and calls get().
    this.vitalSignsListActivitySubcomponentFactoryProvider = new Provider<VitalSignsActivityModule_ContributeVitalSignsListActivity.VitalSignsListActivitySubcomponent.Factory>() {
      @Override
      public VitalSignsActivityModule_ContributeVitalSignsListActivity.VitalSignsListActivitySubcomponent.Factory get() {
        return new VitalSignsListActivitySubcomponentFactory();
      }
    };
    this.vitalSignsHistoryActivitySubcomponentFactoryProvider = new Provider<VitalSignsActivityModule_ContributeVitalSignsHistoryActivity.VitalSignsHistoryActivitySubcomponent.Factory>() {
      @Override
      public VitalSignsActivityModule_ContributeVitalSignsHistoryActivity.VitalSignsHistoryActivitySubcomponent.Factory get() {
        return new VitalSignsHistoryActivitySubcomponentFactory();
      }
    };
    this.vitalSignsEditScreenActivitySubcomponentFactoryProvider = new Provider<VitalSignsActivityModule_ContributeVitalSignsEditScreenActivity.VitalSignsEditScreenActivitySubcomponent.Factory>() {
      @Override
      public VitalSignsActivityModule_ContributeVitalSignsEditScreenActivity.VitalSignsEditScreenActivitySubcomponent.Factory get() {
        return new VitalSignsEditScreenActivitySubcomponentFactory();
      }
    };
    this.vitalSignsSelectionsActivitySubcomponentFactoryProvider = new Provider<VitalSignsActivityModule_ContributeVitalSignsSelectionsActivity.VitalSignsSelectionsActivitySubcomponent.Factory>() {
      @Override
      public VitalSignsActivityModule_ContributeVitalSignsSelectionsActivity.VitalSignsSelectionsActivitySubcomponent.Factory get() {
        return new VitalSignsSelectionsActivitySubcomponentFactory();
      }
    };
    this.vitalSignParametersActivitySubcomponentFactoryProvider = new Provider<VitalSignsActivityModule_ContributeVitalSignParametersActivity.VitalSignParametersActivitySubcomponent.Factory>() {
      @Override
      public VitalSignsActivityModule_ContributeVitalSignParametersActivity.VitalSignParametersActivitySubcomponent.Factory get() {
        return new VitalSignParametersActivitySubcomponentFactory();
      }
    };
    // The five fragment providers follow the same pattern; the fragment classes share one map with
    // the activities.
    this.vitalSignListFragmentSubcomponentFactoryProvider = new Provider<VitalSignsFragmentModule_ContributeVitalSignListFragment.VitalSignListFragmentSubcomponent.Factory>() {
      @Override
      public VitalSignsFragmentModule_ContributeVitalSignListFragment.VitalSignListFragmentSubcomponent.Factory get() {
        return new VitalSignListFragmentSubcomponentFactory();
      }
    };
    this.vitalSignsHeightFragmentSubcomponentFactoryProvider = new Provider<VitalSignsFragmentModule_ContributeVitalSignsHeightFragment.VitalSignsHeightFragmentSubcomponent.Factory>() {
      @Override
      public VitalSignsFragmentModule_ContributeVitalSignsHeightFragment.VitalSignsHeightFragmentSubcomponent.Factory get() {
        return new VitalSignsHeightFragmentSubcomponentFactory();
      }
    };
    this.vitalSignsTemperatureFragmentSubcomponentFactoryProvider = new Provider<VitalSignsFragmentModule_ContributeVitalSignsTemperatureCardFragment.VitalSignsTemperatureFragmentSubcomponent.Factory>() {
      @Override
      public VitalSignsFragmentModule_ContributeVitalSignsTemperatureCardFragment.VitalSignsTemperatureFragmentSubcomponent.Factory get() {
        return new VitalSignsTemperatureFragmentSubcomponentFactory();
      }
    };
    this.vitalSignsWeightFragmentSubcomponentFactoryProvider = new Provider<VitalSignsFragmentModule_ContributeVitalSignsWeightFragment.VitalSignsWeightFragmentSubcomponent.Factory>() {
      @Override
      public VitalSignsFragmentModule_ContributeVitalSignsWeightFragment.VitalSignsWeightFragmentSubcomponent.Factory get() {
        return new VitalSignsWeightFragmentSubcomponentFactory();
      }
    };
    this.vitalParametersFragmentSubcomponentFactoryProvider = new Provider<VitalSignsFragmentModule_ContributeVitalParametersFragment.VitalParametersFragmentSubcomponent.Factory>() {
      @Override
      public VitalSignsFragmentModule_ContributeVitalParametersFragment.VitalParametersFragmentSubcomponent.Factory get() {
        return new VitalParametersFragmentSubcomponentFactory();
      }
    };
    // The first get() runs the module's factory method, and later calls reuse that result for the
    // life of this component.
    this.provideMVPBaseViewProvider = DoubleCheck.provider(PCAppModule_ProvideMVPBaseViewFactory.create(pCAppModuleParam));
    // Assigned before the view-model factories below, each of which captures this provider.
    this.bindVitalSignsRepositoryProvider = PCAppModule_BindVitalSignsRepositoryFactory.create(pCAppModuleParam);
    this.vitalSignsHeightCardViewModelProvider = VitalSignsHeightCardViewModel_Factory.create(bindVitalSignsRepositoryProvider);
    this.vitalSignsHeightViewModelProvider = VitalSignsHeightViewModel_Factory.create(bindVitalSignsRepositoryProvider);
    // Created ahead of the history and edit-screen factories, which take it as their second
    // argument.
    this.vitalSignsSelectionsViewModelProvider = VitalSignsSelectionsViewModel_Factory.create(bindVitalSignsRepositoryProvider);
    this.vitalSignsHistoryViewModelProvider = VitalSignsHistoryViewModel_Factory.create(bindVitalSignsRepositoryProvider, vitalSignsSelectionsViewModelProvider);
    this.vitalSignsTemperatureCardViewModelProvider = VitalSignsTemperatureCardViewModel_Factory.create(bindVitalSignsRepositoryProvider);
    this.vitalSignsTemperatureViewModelProvider = VitalSignsTemperatureViewModel_Factory.create(bindVitalSignsRepositoryProvider);
    this.vitalSignsViewModelProvider = VitalSignsViewModel_Factory.create(bindVitalSignsRepositoryProvider);
    // Caches the first VitalSignsViewModel built; the raw cast turns it into the
    // Provider<ViewModel> the map needs.
    this.bindVitalSignsViewModelProvider = DoubleCheck.provider((Provider) vitalSignsViewModelProvider);
    this.vitalSignsWeightViewModelProvider = VitalSignsWeightViewModel_Factory.create(bindVitalSignsRepositoryProvider);
    // Receives the uncached selections provider, just as the history factory does.
    this.vitalSingsEditScreenViewModelProvider = VitalSingsEditScreenViewModel_Factory.create(bindVitalSignsRepositoryProvider, vitalSignsSelectionsViewModelProvider);
    // Must come after vitalSignsSelectionsViewModelProvider is assigned; the history and
    // edit-screen factories were given the uncached provider, not this wrapper.
    this.bindVitalSignsSelectionsViewModelProvider = DoubleCheck.provider((Provider) vitalSignsSelectionsViewModelProvider);
    // Not wrapped, so each parameters view model built through the map gets its model from a
    // separate module call.
    this.provideVitalSignsParameterModelProvider = PCAppModule_ProvideVitalSignsParameterModelFactory.create(pCAppModuleParam);
    this.vitalSignParametersViewModelProvider = VitalSignParametersViewModel_Factory.create(provideVitalSignsParameterModelProvider);
    // Only a type cast, with no DoubleCheck, unlike the other two bind providers for view models.
    this.bindVitalSignParametersViewModelProvider = (Provider) vitalSignParametersViewModelProvider;
  }

  /**
   * Only the dispatching injector is set on the application; no other PCApplication field is
   * touched here.
   */
  @Override
  public void inject(PCApplication Application) {
    injectPCApplication(Application);
  }

  /**
   * Returns a new factory on each call; each create() on it then builds its own
   * NetworkServiceModule.
   */
  @Override
  public NetworkSubComponent.Factory networkSubComponent() {
    return new NetworkSubComponentFactory();
  }

  /**
   * The injector given here is built fresh from the ten-entry map and is the application's route
   * to every screen subcomponent.
   */
  private PCApplication injectPCApplication(PCApplication instance) {
    PCApplication_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  /**
   * Sets the selections field with a fresh instance from getVitalSignsSelectionsViewModel, so it
   * shares no object with the map's cached selections view model.
   */
  private VitalSignsHistoryViewModel injectVitalSignsHistoryViewModel(
      VitalSignsHistoryViewModel instance) {
    VitalSignsHistoryViewModel_MembersInjector.injectSelectionsViewModel(instance, getVitalSignsSelectionsViewModel());
    return instance;
  }

  /**
   * Sets the edit-screen view model's selection field with its own new selections view model,
   * built the same way as for history.
   */
  private VitalSingsEditScreenViewModel injectVitalSingsEditScreenViewModel(
      VitalSingsEditScreenViewModel instance) {
    VitalSingsEditScreenViewModel_MembersInjector.injectSelectionScreenViewModel(instance, getVitalSignsSelectionsViewModel());
    return instance;
  }

  /**
   * Collects the two required inputs. Both setters throw NullPointerException on null right away,
   * so a null can never be stored.
   */
  private static final class Builder implements PCAppComponent.Builder {
    private PCApplication pcApplication;

    private PCAppModule pCAppModule;

    @Override
    public Builder pcApplication(PCApplication pcApplication) {
      this.pcApplication = Preconditions.checkNotNull(pcApplication);
      return this;
    }

    @Override
    public Builder pcAppModule(PCAppModule pCAppModule) {
      this.pCAppModule = Preconditions.checkNotNull(pCAppModule);
      return this;
    }

    @Override
    public PCAppComponent build() {
      // Throws IllegalStateException if a setter was never called; for example, build after only
      // pcAppModule(...) fails on pcApplication.
      Preconditions.checkBuilderRequirement(pcApplication, PCApplication.class);
      Preconditions.checkBuilderRequirement(pCAppModule, PCAppModule.class);
      // Arguments are passed module first, then application, matching the private constructor.
      return new DaggerPCAppComponent(pCAppModule, pcApplication);
    }
  }

  /**
   * Activity factory: rejects a null activity, then returns a subcomponent that stores no
   * reference to it.
   */
  private final class VitalSignsListActivitySubcomponentFactory implements VitalSignsActivityModule_ContributeVitalSignsListActivity.VitalSignsListActivitySubcomponent.Factory {
    @Override
    public VitalSignsActivityModule_ContributeVitalSignsListActivity.VitalSignsListActivitySubcomponent create(
        VitalSignsListActivity activity) {
      Preconditions.checkNotNull(activity);
      return new VitalSignsListActivitySubcomponentImpl(activity);
    }
  }

  /**
   * An inner class, so its inject method reads the outer component's provider fields and getters
   * directly.
   */
  private final class VitalSignsListActivitySubcomponentImpl implements VitalSignsActivityModule_ContributeVitalSignsListActivity.VitalSignsListActivitySubcomponent {
    private VitalSignsListActivitySubcomponentImpl(VitalSignsListActivity instance) {
    }

    /**
     * Uses the outer component's full ten-entry map, so child fragments resolve through the same
     * fragment subcomponents used everywhere; each call returns a new injector.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VitalSignsListActivity activity) {
      injectVitalSignsListActivity(activity);
    }

    private VitalSignsListActivity injectVitalSignsListActivity(VitalSignsListActivity instance) {
      // Base-class members are set first, then the list activity's own. The two
      // dispatching-injector calls give two distinct injector objects over the same map.
      PCBaseActivity_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      PCBaseActivity_MembersInjector.injectViewFactory(instance, provideMVPBaseViewProvider.get());
      // The factory's VitalSignsViewModel entry is the cached one, while the next line hands over
      // a separately built instance.
      VitalSignsListActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      VitalSignsListActivity_MembersInjector.injectMainActivityViewModel(instance, getVitalSignsViewModel());
      VitalSignsListActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }
  }

  /**
   * Same null check and stateless subcomponent as the list activity factory.
   */
  private final class VitalSignsHistoryActivitySubcomponentFactory implements VitalSignsActivityModule_ContributeVitalSignsHistoryActivity.VitalSignsHistoryActivitySubcomponent.Factory {
    @Override
    public VitalSignsActivityModule_ContributeVitalSignsHistoryActivity.VitalSignsHistoryActivitySubcomponent create(
        VitalSignsHistoryActivity activity) {
      Preconditions.checkNotNull(activity);
      return new VitalSignsHistoryActivitySubcomponentImpl(activity);
    }
  }

  private final class VitalSignsHistoryActivitySubcomponentImpl implements VitalSignsActivityModule_ContributeVitalSignsHistoryActivity.VitalSignsHistoryActivitySubcomponent {
    private VitalSignsHistoryActivitySubcomponentImpl(VitalSignsHistoryActivity instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VitalSignsHistoryActivity activity) {
      injectVitalSignsHistoryActivity(activity);
    }

    private VitalSignsHistoryActivity injectVitalSignsHistoryActivity(
        VitalSignsHistoryActivity instance) {
      // The history activity gets the base members and one view model; no ViewModelFactory and no
      // second dispatching injector are set.
      PCBaseActivity_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      PCBaseActivity_MembersInjector.injectViewFactory(instance, provideMVPBaseViewProvider.get());
      // This view model already carries its own selections view model, set by member injection.
      VitalSignsHistoryActivity_MembersInjector.injectViewModel(instance, getVitalSignsHistoryViewModel());
      return instance;
    }
  }

  private final class VitalSignsEditScreenActivitySubcomponentFactory implements VitalSignsActivityModule_ContributeVitalSignsEditScreenActivity.VitalSignsEditScreenActivitySubcomponent.Factory {
    @Override
    public VitalSignsActivityModule_ContributeVitalSignsEditScreenActivity.VitalSignsEditScreenActivitySubcomponent create(
        VitalSignsEditScreenActivity activity) {
      Preconditions.checkNotNull(activity);
      return new VitalSignsEditScreenActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Follows the list activity subcomponent: it keeps no fields and builds everything when inject
   * runs.
   */
  private final class VitalSignsEditScreenActivitySubcomponentImpl implements VitalSignsActivityModule_ContributeVitalSignsEditScreenActivity.VitalSignsEditScreenActivitySubcomponent {
    private VitalSignsEditScreenActivitySubcomponentImpl(VitalSignsEditScreenActivity instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VitalSignsEditScreenActivity activity) {
      injectVitalSignsEditScreenActivity(activity);
    }

    private VitalSignsEditScreenActivity injectVitalSignsEditScreenActivity(
        VitalSignsEditScreenActivity instance) {
      // Like the list activity, this screen receives a factory, a directly built view model and
      // two separate dispatching injectors.
      PCBaseActivity_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      PCBaseActivity_MembersInjector.injectViewFactory(instance, provideMVPBaseViewProvider.get());
      VitalSignsEditScreenActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      // Built with the repository and then given a new selections view model through member
      // injection.
      VitalSignsEditScreenActivity_MembersInjector.injectViewModel(instance, getVitalSingsEditScreenViewModel());
      VitalSignsEditScreenActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }
  }

  private final class VitalSignsSelectionsActivitySubcomponentFactory implements VitalSignsActivityModule_ContributeVitalSignsSelectionsActivity.VitalSignsSelectionsActivitySubcomponent.Factory {
    @Override
    public VitalSignsActivityModule_ContributeVitalSignsSelectionsActivity.VitalSignsSelectionsActivitySubcomponent create(
        VitalSignsSelectionsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new VitalSignsSelectionsActivitySubcomponentImpl(activity);
    }
  }

  private final class VitalSignsSelectionsActivitySubcomponentImpl implements VitalSignsActivityModule_ContributeVitalSignsSelectionsActivity.VitalSignsSelectionsActivitySubcomponent {
    private VitalSignsSelectionsActivitySubcomponentImpl(
        VitalSignsSelectionsActivity instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VitalSignsSelectionsActivity activity) {
      injectVitalSignsSelectionsActivity(activity);
    }

    private VitalSignsSelectionsActivity injectVitalSignsSelectionsActivity(
        VitalSignsSelectionsActivity instance) {
      PCBaseActivity_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      PCBaseActivity_MembersInjector.injectViewFactory(instance, provideMVPBaseViewProvider.get());
      // A new selections view model for each injection, not the instance the map caches.
      VitalSignsSelectionsActivity_MembersInjector.injectViewModel(instance, getVitalSignsSelectionsViewModel());
      return instance;
    }
  }

  private final class VitalSignParametersActivitySubcomponentFactory implements VitalSignsActivityModule_ContributeVitalSignParametersActivity.VitalSignParametersActivitySubcomponent.Factory {
    @Override
    public VitalSignsActivityModule_ContributeVitalSignParametersActivity.VitalSignParametersActivitySubcomponent create(
        VitalSignParametersActivity activity) {
      Preconditions.checkNotNull(activity);
      return new VitalSignParametersActivitySubcomponentImpl(activity);
    }
  }

  private final class VitalSignParametersActivitySubcomponentImpl implements VitalSignsActivityModule_ContributeVitalSignParametersActivity.VitalSignParametersActivitySubcomponent {
    private VitalSignParametersActivitySubcomponentImpl(
        VitalSignParametersActivity instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VitalSignParametersActivity activity) {
      injectVitalSignParametersActivity(activity);
    }

    private VitalSignParametersActivity injectVitalSignParametersActivity(
        VitalSignParametersActivity instance) {
      // Only the base-class members are set for the parameters activity; the component injects no
      // view model or factory into it.
      PCBaseActivity_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      PCBaseActivity_MembersInjector.injectViewFactory(instance, provideMVPBaseViewProvider.get());
      return instance;
    }
  }

  /**
   * Fragment factories follow the activity pattern: a null fragment is rejected before a
   * subcomponent is made.
   */
  private final class VitalSignListFragmentSubcomponentFactory implements VitalSignsFragmentModule_ContributeVitalSignListFragment.VitalSignListFragmentSubcomponent.Factory {
    @Override
    public VitalSignsFragmentModule_ContributeVitalSignListFragment.VitalSignListFragmentSubcomponent create(
        VitalSignListFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new VitalSignListFragmentSubcomponentImpl(fragment);
    }
  }

  private final class VitalSignListFragmentSubcomponentImpl implements VitalSignsFragmentModule_ContributeVitalSignListFragment.VitalSignListFragmentSubcomponent {
    private VitalSignListFragmentSubcomponentImpl(VitalSignListFragment instance) {
    }

    /**
     * Fragments receive the same full map, so a nested fragment of any of the five mapped fragment
     * classes can be injected too.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VitalSignListFragment fragment) {
      injectVitalSignListFragment(fragment);
    }

    private VitalSignListFragment injectVitalSignListFragment(VitalSignListFragment instance) {
      // The list fragment's VitalSignsViewModel comes from getVitalSignsViewModel, so it is not
      // the list activity's instance nor the map's cached one.
      VitalSignListFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      VitalSignListFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      VitalSignListFragment_MembersInjector.injectMainActivityViewModel(instance, getVitalSignsViewModel());
      return instance;
    }
  }

  private final class VitalSignsHeightFragmentSubcomponentFactory implements VitalSignsFragmentModule_ContributeVitalSignsHeightFragment.VitalSignsHeightFragmentSubcomponent.Factory {
    @Override
    public VitalSignsFragmentModule_ContributeVitalSignsHeightFragment.VitalSignsHeightFragmentSubcomponent create(
        VitalSignsHeightFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new VitalSignsHeightFragmentSubcomponentImpl(fragment);
    }
  }

  private final class VitalSignsHeightFragmentSubcomponentImpl implements VitalSignsFragmentModule_ContributeVitalSignsHeightFragment.VitalSignsHeightFragmentSubcomponent {
    private VitalSignsHeightFragmentSubcomponentImpl(VitalSignsHeightFragment instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VitalSignsHeightFragment fragment) {
      injectVitalSignsHeightFragment(fragment);
    }

    private VitalSignsHeightFragment injectVitalSignsHeightFragment(
        VitalSignsHeightFragment instance) {
      VitalSignsHeightFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      // Gets a directly built height view model and no ViewModelFactory.
      VitalSignsHeightFragment_MembersInjector.injectViewModel(instance, getVitalSignsHeightViewModel());
      return instance;
    }
  }

  private final class VitalSignsTemperatureFragmentSubcomponentFactory implements VitalSignsFragmentModule_ContributeVitalSignsTemperatureCardFragment.VitalSignsTemperatureFragmentSubcomponent.Factory {
    @Override
    public VitalSignsFragmentModule_ContributeVitalSignsTemperatureCardFragment.VitalSignsTemperatureFragmentSubcomponent create(
        VitalSignsTemperatureFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new VitalSignsTemperatureFragmentSubcomponentImpl(fragment);
    }
  }

  private final class VitalSignsTemperatureFragmentSubcomponentImpl implements VitalSignsFragmentModule_ContributeVitalSignsTemperatureCardFragment.VitalSignsTemperatureFragmentSubcomponent {
    private VitalSignsTemperatureFragmentSubcomponentImpl(
        VitalSignsTemperatureFragment instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VitalSignsTemperatureFragment fragment) {
      injectVitalSignsTemperatureFragment(fragment);
    }

    private VitalSignsTemperatureFragment injectVitalSignsTemperatureFragment(
        VitalSignsTemperatureFragment instance) {
      VitalSignsTemperatureFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      // Receives both a factory, through which the map's temperature card view model can be built,
      // and a directly built temperature view model.
      VitalSignsTemperatureFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
      VitalSignsTemperatureFragment_MembersInjector.injectViewModel(instance, getVitalSignsTemperatureViewModel());
      return instance;
    }
  }

  private final class VitalSignsWeightFragmentSubcomponentFactory implements VitalSignsFragmentModule_ContributeVitalSignsWeightFragment.VitalSignsWeightFragmentSubcomponent.Factory {
    @Override
    public VitalSignsFragmentModule_ContributeVitalSignsWeightFragment.VitalSignsWeightFragmentSubcomponent create(
        VitalSignsWeightFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new VitalSignsWeightFragmentSubcomponentImpl(fragment);
    }
  }

  private final class VitalSignsWeightFragmentSubcomponentImpl implements VitalSignsFragmentModule_ContributeVitalSignsWeightFragment.VitalSignsWeightFragmentSubcomponent {
    private VitalSignsWeightFragmentSubcomponentImpl(VitalSignsWeightFragment instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VitalSignsWeightFragment fragment) {
      injectVitalSignsWeightFragment(fragment);
    }

    private VitalSignsWeightFragment injectVitalSignsWeightFragment(
        VitalSignsWeightFragment instance) {
      VitalSignsWeightFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      // Like the height fragment, only a direct view model and the child injector; no factory.
      VitalSignsWeightFragment_MembersInjector.injectViewModel(instance, getVitalSignsWeightViewModel());
      return instance;
    }
  }

  private final class VitalParametersFragmentSubcomponentFactory implements VitalSignsFragmentModule_ContributeVitalParametersFragment.VitalParametersFragmentSubcomponent.Factory {
    @Override
    public VitalSignsFragmentModule_ContributeVitalParametersFragment.VitalParametersFragmentSubcomponent create(
        VitalParametersFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new VitalParametersFragmentSubcomponentImpl(fragment);
    }
  }

  private final class VitalParametersFragmentSubcomponentImpl implements VitalSignsFragmentModule_ContributeVitalParametersFragment.VitalParametersFragmentSubcomponent {
    private VitalParametersFragmentSubcomponentImpl(VitalParametersFragment instance) {
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(VitalParametersFragment fragment) {
      injectVitalParametersFragment(fragment);
    }

    private VitalParametersFragment injectVitalParametersFragment(
        VitalParametersFragment instance) {
      // Only the child fragment injector is set; this fragment receives no view model from the
      // component.
      VitalParametersFragment_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }
  }

  /**
   * Each create() pairs a new NetworkServiceModule with a new subcomponent, so no network module
   * object is shared between subcomponents.
   */
  private final class NetworkSubComponentFactory implements NetworkSubComponent.Factory {
    @Override
    public NetworkSubComponent create() {
      return new NetworkSubComponentImpl(new NetworkServiceModule());
    }
  }

  /**
   * Uses none of the outer component's providers; everything it hands out comes from its own
   * module.
   */
  private final class NetworkSubComponentImpl implements NetworkSubComponent {
    private final NetworkServiceModule networkServiceModule;

    private NetworkSubComponentImpl(NetworkServiceModule networkServiceModuleParam) {
      this.networkServiceModule = networkServiceModuleParam;
    }

    /**
     * Nothing is cached: each call runs both module methods again, passing the Retrofit result
     * into the API provider, so every injected thread triggers its own pair of calls.
     */
    private ICDNApi getICDNApi() {
      return NetworkServiceModule_ProvideICDNApiFactory.provideICDNApi(networkServiceModule, NetworkServiceModule_ProvideRetrofitFactory.provideRetrofit(networkServiceModule));
    }

    @Override
    public void inject(ValetUpdateThread thread) {
      injectValetUpdateThread(thread);
    }

    private ValetUpdateThread injectValetUpdateThread(ValetUpdateThread instance) {
      // The API client is the only field this subcomponent sets on the thread.
      ValetUpdateThread_MembersInjector.injectIcdnApi(instance, getICDNApi());
      return instance;
    }
  }
}
