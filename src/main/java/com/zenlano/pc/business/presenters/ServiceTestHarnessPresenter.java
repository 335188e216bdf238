/*
 * Test screen that sends an editable request through an injected IServiceCall and shows the timing
 * and response. The constructor only stores its arguments; onCreated puts the title, URL and
 * initial request into the view. Pressing the send button invokes the call synchronously with the
 * current request text.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IServiceCall;

import java.util.Map;

public final class ServiceTestHarnessPresenter extends BasePresenter {
    public static final int TITLE = 1;
    public static final int URL = 2;

    public static final int REQUEST_DATA = 3;
    public static final int RESPONSE_TIMING = 4;
    public static final int RESPONSE_DATA = 5;
    public static final int SEND_BUTTON = 6;

    private final String initialTestData;
    private final String testUrl;
    private final String testHarnessTitle;
	private final IServiceCall serviceCall;

    public ServiceTestHarnessPresenter(String testHarnessTitle,
                                       String testUrl,
                                       String initialTestData,
                                       IServiceCall serviceCall) {
		this.testHarnessTitle = testHarnessTitle;
        this.testUrl = testUrl;
		this.initialTestData = initialTestData;
		this.serviceCall = serviceCall;
	}
	
	@Override
    protected void onCreated(IBaseView view) {
		super.onCreated(view);
		
        _view.setMaxLength(URL, 512);
        _view.setMaxLength(REQUEST_DATA, 8192);

        _view.setTitle(testHarnessTitle + " Test Harness");
        _view.setText(URL, testUrl);
        _view.setText(REQUEST_DATA, initialTestData);
	}
	
	@Override
    public boolean onButtonPressed(final int button) {
		if (button == SEND_BUTTON) {
			// Only the request text is passed to invoke; the URL field is shown for display only.
			Map<String, String> response =
		            serviceCall.invoke(_view.getEditText(REQUEST_DATA));
		    
	        // The response map is read by the keys "ElapsedTime" and "Response"; a missing key
	        // sets null text.
	        _view.setText(RESPONSE_TIMING, response.get("ElapsedTime"));
	        _view.setText(RESPONSE_DATA, response.get("Response"));
			return true;
		}

		// Buttons other than send go to the base presenter.
		return super.onButtonPressed(button);
	}
}
