/*
 * Shows the teaching guides in the web presenter, from local help files when they are present and
 * otherwise from a configured web location. The constructor picks the start URL once. onCreated
 * then either reports that no source is available and closes, or opens or resumes the page stack.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.core.FileUtils;
import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;

public class TeachingGuidesPresenter extends PCWebBasePresenter
{
	String _startURL;
    private static final String START_PAGE ="idxlist.htm";
    
	public TeachingGuidesPresenter(PCState pcstate) 
	{
		super(pcstate);
		
        String guidesPath = BusinessApplication.getApplication().getHelpFilesDirectory();

        // A readable idxlist.htm in the help directory is used even when a network is up. The web
        // setting is used only when networks are available, and null means neither source can be
        // used.
        if (guidesPath != null && FileUtils.fileExistsAndIsReadable(FileUtils.buildPath(guidesPath,START_PAGE)))
        	_startURL = "file://" + FileUtils.buildPath(guidesPath,START_PAGE);
        else if (_system.Network().areNetworksAvailable())
            _startURL = Settings.TEACHING_GUIDE_WEB_LOCATION.getValue();
        else
        	_startURL = null; 
	}
	
	
	static public boolean teachingGuidesArePresent()
	{
		return true;
	}

	@Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        if (_startURL == null)
        {
        	_view.showMessageBox("Teaching Guides are not installed and no internet connection was detected.", 
        						 IBaseView.IconType.ERROR);
        	_view.close();
        }
        else
        {
	        // If the presenter already has a current page, that page is shown again instead of
	        // starting over at the start URL.
	        if (getCurrentPage() == null)
	        	start(new TeachingGuidePage(_startURL));
	        else
	            goToCurrentPage();
        }
    }

	@Override
	public void onMenuSetup()
	{
		_view.setupMenuItem(0, 1, 1,"Back",4001);
        _view.setupMenuItem(0, 2, 2,"Index Page",4002);
	}

    // example of an overriding of an HTML page, passing a url as the main content
    private class TeachingGuidePage extends HtmlPage 
    {
    	/**
    	 * The page's whole content is this URL: buildContent ignores the template and returns it,
    	 * and each followed link becomes a new page of the same kind.
    	 */
    	String _url;
    	
       	public TeachingGuidePage(String url)
		{
			_url = url;
		}
       	
    	// not using content template for this
    	@Override
    	public String buildContent(String template)
    	{
    		return _url;
    	}
    	
        @Override
        public IHtmlPage loadChildPage(final String link) 
        { 
            return new TeachingGuidePage(link);
        }
        
    	// telling parent that this class's page is a URL
        @Override
        public boolean contentIsURL()
        {
        	return true;
        }
    }
}
