package com.zenlano.interfaces;

/**
 * Entry point to the platform services.
 */
public interface ISystemAPI
{
	public IInputMethodsAPI InputMethods();

	public IStorageAPI Storage();

	public IApplicationAPI Application();
	
	public IDeviceAPI Device(); 
	
	public IPowerAPI Power();

	public IMemoryAPI Memory();

    public ILocationAPI Location();

    public IClipboardAPI Clipboard();
    
    public boolean isRooted();

    public IResourcesAPI Resources();
    
    public INetworkAPI Network();
    
    public IServicesAPI Services();

    /**
     * Declared without public, like the timeout methods below, yet interface methods are public.
     * SystemAPI takes the user, the server code and the timeout in minutes (TimeoutHelper).
     */
    void initializeTimeoutService(String username, String serverCode, int timeoutInMinutes);
	void resetTimeoutService();
	void createTimeoutService(IApplication application, int requestCode, String receiver, String action);

	void startTimeoutService();
	void resetTimeoutValue(int requestCode);
	void cancelTimeoutService();

	public void showLockScreen();

    /**
     *
     * @return an instance of the currently running application
     */
    public IApplication RunningApplication();

    public IVisitRecommendationController visitRecommendationController();

    public IEvvController evvController();

    public IMediaAPI mediaAPI();

    public String getTimeoutLoginIntent();

    public ITelephonyAPI Telephony();

    public IBackgroundServiceAPI BackgroundService();

    public IBackgroundJobAPI BackgroundJobAPI();
}
