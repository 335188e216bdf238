/*
 * Gathers the platform service objects behind one ISystemAPI facade. The constructor builds the
 * clipboard, device, memory, power, resources, telephony, input-method, location, services and
 * background-service helpers from the application, and takes the storage, background-job,
 * visit-recommendation, EVV and media objects as given. Each accessor returns the stored instance.
 * It also fronts one optional timeout helper: createTimeoutService must build it before
 * initializeTimeoutService, getTimeoutLoginIntent or showLockScreen are called, while reset,
 * cancel and start do nothing until it exists. isRooted probes the shell for superuser and busybox
 * binaries and for write access to a protected data path.
 */
package com.zenlano.android.core.android;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.CommandResult;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IApplicationAPI;
import com.zenlano.interfaces.IBackgroundJobAPI;
import com.zenlano.interfaces.IBackgroundServiceAPI;
import com.zenlano.interfaces.IClipboardAPI;
import com.zenlano.interfaces.IDeviceAPI;
import com.zenlano.interfaces.IEvvController;
import com.zenlano.interfaces.IInputMethodsAPI;
import com.zenlano.interfaces.ILocationAPI;
import com.zenlano.interfaces.IMediaAPI;
import com.zenlano.interfaces.IMemoryAPI;
import com.zenlano.interfaces.INetworkAPI;
import com.zenlano.interfaces.IPowerAPI;
import com.zenlano.interfaces.IResourcesAPI;
import com.zenlano.interfaces.IServicesAPI;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.ITelephonyAPI;
import com.zenlano.interfaces.ITimeoutHelperAPI;
import com.zenlano.interfaces.IVisitRecommendationController;

public class SystemAPI implements ISystemAPI
{
	public SystemAPI(BaseApplication application, 
					 IApplicationAPI appinfo, 
					 IStorageAPI storage,
			         IBackgroundJobAPI backgroundJobAPI,
                     IVisitRecommendationController visitRecommendationController,
                     IEvvController evvController,
                     IMediaAPI mediaAPI)
	{
		_appInfo = appinfo;
		_application = application;
		_clipboard = new ClipboardAPI(application);
		_device = new DeviceAPI(application);
		_memory = new MemoryAPI(application);
		_power = new PowerAPI(application);
		_resources = new ResourcesAPI(application);
		_telephony = new TelephonyAPI(application);
		_inputMethods = new InputMethodsAPI(application);
		_location = new LocationAPI(application);
		mStorageApi = storage;
		// Network alone comes from a static getInstance factory rather than being newly
		// constructed for this facade.
		_network = NetworkAPI.getInstance(application);
		// ServicesAPI receives this instance while the constructor is still running, so the fields
		// assigned after this line are not yet set at that moment.
		_services = new ServicesAPI(application, this);
		_backgroundService = new BackgroundServiceAPI(application);
		_backgroundJobAPI = backgroundJobAPI;
        mVisitRecommendationController = visitRecommendationController;
        mEvvController = evvController;
        mMediaApi = mediaAPI;
	}
	
	@Override
	public IApplication RunningApplication() 
	{ return _application; }
		
	@Override
	public IClipboardAPI Clipboard()
	{ return _clipboard; }	

	@Override
	public IDeviceAPI Device()
	{ return _device; }	
	
	@Override
	public IMemoryAPI Memory()
	{ return _memory; }	
	
	@Override
	public IPowerAPI Power()
	{ return _power; }	

	@Override
	public IResourcesAPI Resources()
	{ return _resources; }
	
	@Override
	public ITelephonyAPI Telephony()
	{ return _telephony; }	
	
	@Override
	public IApplicationAPI Application()
	{ return _appInfo; }

	@Override
	public IInputMethodsAPI InputMethods()
	{ return _inputMethods; }			
	
	@Override
	public IStorageAPI Storage()
	{ return mStorageApi; }

    @Override
    public ILocationAPI Location() {
        return _location;
    }
	
	@Override
	public INetworkAPI Network()
	{ return _network; }

	@Override
	public IServicesAPI Services()
	{ return _services; }

	
	@Override
	public IBackgroundServiceAPI BackgroundService() 
	{ return _backgroundService;}

	@Override
	public IBackgroundJobAPI BackgroundJobAPI()
	{ return _backgroundJobAPI; }

    @Override
    public IEvvController evvController()
    {
        return mEvvController;
    }

    @Override
    public IVisitRecommendationController visitRecommendationController() {
        return mVisitRecommendationController;
    }

    @Override
    public IMediaAPI mediaAPI()
    {
        return mMediaApi;
    }

	@Override
	public void resetTimeoutService()
	{
		// The helper is null until createTimeoutService runs, so a reset before then is a no-op.
		if (_timeoutHelper != null)
			_timeoutHelper.reset();
	}

	@Override
	public void createTimeoutService(IApplication context, int requestId, String timeoutIntent,
			String timeoutLoginIntent) 
	{
		// The context must be a BaseApplication or the cast throws ClassCastException; any helper
		// created earlier is replaced by this one.
		_timeoutHelper = new TimeoutHelper((BaseApplication)context, requestId, timeoutIntent, timeoutLoginIntent);
	}
	
	@Override
	public void initializeTimeoutService(String username,String serverCode,int timeoutInMinutes)
	{
		// Unlike reset, start and cancel, this has no null check, so createTimeoutService must run
		// first or a NullPointerException is thrown.
		_timeoutHelper.intializeTimeoutService(username,serverCode, timeoutInMinutes);
	}

	@Override
	public void resetTimeoutValue(int timeoutValue)
	{
		if (_timeoutHelper != null)
			_timeoutHelper.resetTimeoutValue(timeoutValue);
	}

	@Override
	public void cancelTimeoutService()
	{
		if (_timeoutHelper != null)
			_timeoutHelper.cancel();
	}

	@Override
	public void startTimeoutService() 
	{
		if (_timeoutHelper != null)
			_timeoutHelper.start();
	}
	
	@Override
	public String getTimeoutLoginIntent()
	{
		// This has the same precondition as initializeTimeoutService: createTimeoutService must
		// already have run.
		return _timeoutHelper.getTimeoutLoginIntent();
	}	

	@Override
	public void showLockScreen()
	{
		// This also needs createTimeoutService first, and it only has an effect once the helper
		// has bound its service.
		_timeoutHelper.showLockScreen();
	}
	
	/**
	 * This is assigned only by createTimeoutService and is read by every timeout method above.
	 */
	private ITimeoutHelperAPI _timeoutHelper;
	private final IApplication _application;
	private final IClipboardAPI _clipboard;
	private final IDeviceAPI _device;
	private final IMemoryAPI _memory;
	private final IPowerAPI _power;
	private final IResourcesAPI _resources;
	private final ITelephonyAPI _telephony;
	private final IApplicationAPI _appInfo;
	private final IInputMethodsAPI _inputMethods;
	private final IStorageAPI mStorageApi;
	private final ILocationAPI _location;
	private final INetworkAPI _network;
	private final IServicesAPI _services;
	private final IMediaAPI mMediaApi;
	private final IBackgroundServiceAPI _backgroundService;
	private final IBackgroundJobAPI _backgroundJobAPI;
	private IVisitRecommendationController mVisitRecommendationController;
	private IEvvController mEvvController;

	@Override
	public boolean isRooted()
	{
		boolean rooted = false;
		String [] pathsToCheckForSU = new String[]{
			"su",
			"/bin/su",
			"/sbin/su",
			"/system/bin/su",
			"/system/xbin/su"
		};
		String [] pathsToCheckForBusybox = new String[]{
				"busybox",
				"/bin/busybox",
				"/sbin/busybox",
				"/system/bin/busybox",
				"/system/xbin/busybox"
			};
		ShellCommand shellCommand = new ShellCommand();
	    // Each candidate is run and waited for. A run that succeeds, or that leaves stderr null or
	    // empty, counts as root and returns at once, so the first hit skips every later probe.
	    for (int ii=0; ii<pathsToCheckForSU.length;ii++) {
			CommandResult result = shellCommand.Shell.runWaitFor(pathsToCheckForSU[ii]);
		    if (result.success() || Utilities.isNullOrEmpty(result._stderr)) {
		    	return true;
		    }
	    }		
	    // The busybox paths use the same test and are reached only when no su candidate matched.
	    for (int ii=0; ii<pathsToCheckForBusybox.length;ii++) {
			CommandResult result = shellCommand.Shell.runWaitFor(pathsToCheckForBusybox[ii]);
		    if (result.success() || Utilities.isNullOrEmpty(result._stderr)) {
		    	return true;
		    }
	    }	
		
		// The listing counts as root when it succeeds or writes nothing to stderr. Only when it
		// fails with an error message is the write into /data/data tried, and that write also
		// counts as root unless it fails with stderr text.
		CommandResult result = shellCommand.Shell.runWaitFor("ls /system/app/Superuser.apk");
	    if (result.success() == false && !Utilities.isNullOrEmpty(result._stderr)) {
	    	result = shellCommand.Shell.runWaitFor("cat > /data/data/RootTestFile.txt");
		    if (result.success() == false && !Utilities.isNullOrEmpty(result._stderr)) {
		    	rooted = false;
		    }
		    else {
		    	rooted = true;
		    }  	    	
	    }
	    else {
	    	rooted = true;
	    }
		return rooted;
	}
}
