package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.PatientPhysicianProtocolsQuery;
import com.zenlano.android.pc.db.query.PhysicianProtocolsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.IPhysicianProtocol;

import java.util.HashMap;
import java.util.List;

/**
 * This module will output all physician protocols on file.
 */
public class PhysicianProtocolsReportPresenter extends PCWebBasePresenter {
	//the title to show when page is blank
    protected final String REPORT_NAME = "Physician Protocols";
    
    //linkable items
    protected static final String ACKNOWLEDGEMENT_LINK = "acknowledged";
    
    protected boolean _isRequired = false;
    int _realPhysidHOV;
    
    /**
     * This presenter will show the physician protocols for the current patient.
     * @param pcState - needed by parent class, and query used to filter data
     * @param realPhysid - if you want to filter by physician ID (HOV).  Use -1 for ALL physicians
     */
    public PhysicianProtocolsReportPresenter(PCState pcState, int realPhysid) {
		super(pcState);
		
		// see method comment above...
		this._isRequired = false;
		this._realPhysidHOV = realPhysid;
	}
    
    /**
   	 * This presenter will show the CONSOLIDATED physician protocols for the current patient.
   	 * @param pcState - needed by parent class, and query used to filter data
     * @param isRequired - if true, this will override the default 'CLOSE' behaviour of the physician protocol 
   	 */
    public PhysicianProtocolsReportPresenter(PCState pcState, boolean isRequired) {
		super(pcState);
		
		// see method comment above...
		this._isRequired = isRequired;
		// The consolidated view always uses -1, which makes loadData return the episode's
		// protocols rather than one physician's.
		this._realPhysidHOV = -1;
	}

    /**
     * Constructed
     */
    @Override
    public void onCreated(IBaseView view){
        super.onCreated(view);
        
        showReport();
    }


    /**
     * Menu setup
     */
    @Override
    public void onMenuSetup(){
        _view.setupMenuItem(0, 1, 1, "Back", 4001);

        // The grouping menu item is hidden while acknowledgement is required, so the user stays on
        // the detail view that carries the CONFIRM button.
        if (!this._isRequired){
        	_view.setupMenuItem(0, 2, 2, "Group Protocols", 4002);
        }
        
    }
    
    @Override
    public boolean onLink(String link){
    	// If the link was used to acknowledge all protocols, then before transferring control
    	// to the base class, change the value of _isRequired to false, so when we get the save 
    	// result code the presenter isn't slated to block the close.
    	
    	if (link != null && link.equals(ACKNOWLEDGEMENT_LINK)){
    		this._isRequired = false;
    		super.close(BasePresenter.ResultCodes.Save);
    		return true;
    	}

    	return super.onLink(link);
    }

    /**
     * Override base physician close
     * Only close when presenter isnt slated to be required
     */
    @Override
    public void close(BasePresenter.ResultCodes result){
    	// If the base behaviour is employed, then we're always saving..
    	if (this._isRequired){
    		// While acknowledgement is still required, closing is refused and an error message is
    		// shown instead.
    		_view.showMessageBox(String.format(ResourceString.MESSAGE_NEEDACKNOWLEDGEMENT.toString(), "Confirm", "", "protocols"), IBaseView.IconType.ERROR);
    	}else{
            // Any requested result is replaced by Save.
            super.close(BasePresenter.ResultCodes.Save);
    	}
    }
    
    /**
     * Default impl for showing the group report.
     * Otherwise if we are required then show the details
     */
    private void showReport() {
        if (null == getCurrentPage()){
        	// Required mode goes straight to the full detail view with the CONFIRM button.
        	// Otherwise the grouped list is shown first.
        	if (this._isRequired){
        		start(new PhysicianProtocolDetailsHtmlPage(_db, _pcstate, this.REPORT_NAME, _isRequired, this._realPhysidHOV));
        	}else{
        		start(new GroupPhysicianProtocolsHtmlPage(_db, _pcstate, this.REPORT_NAME, this._realPhysidHOV));
        	}
        }
        else{
            goToCurrentPage();
        }
    }
  
    
    /**
     * The physician filter applies only when forRealPhysicianID is above zero and the physician
     * protocol query has rows. Otherwise, including for -1, this returns the protocols stored for
     * the episode.
     */
    public static List<? extends IPhysicianProtocol> loadData(IDatabase _db, int forRealPhysicianID, int epiID){
		int physId;
		
		PhysicianProtocolsQuery physicianProtoclQuery = new PhysicianProtocolsQuery(_db);

		// if we're filtering and we have some data in the to-be filtered collection
	    if (forRealPhysicianID > 0 && physicianProtoclQuery.hasRows()) {
	    	// then load the data with this value
	    	physId = forRealPhysicianID;
	    	return physicianProtoclQuery.loadByPhysicianID(physId);
	    } else {
	    	PatientPhysicianProtocolsQuery patientPhysicianProtocolsQuery = new PatientPhysicianProtocolsQuery(_db);
	    	return patientPhysicianProtocolsQuery.loadByPatientPhysicianProtocolsEpiid(epiID);	    	
	    } 
	  	
    }
    
    /**
     * Ignores forRealPhysicianID. It looks the protocol up for the episode first and falls back to
     * the physician protocols by protocol ID. Returns null when neither source has the protocol.
     */
    public static IPhysicianProtocol loadData(IDatabase _db, int forRealPhysicianID, int epiID, int protocolID){
    	PatientPhysicianProtocolsQuery patientPhysicianProtocolsQuery = new PatientPhysicianProtocolsQuery(_db);

	  	IPhysicianProtocol prot = patientPhysicianProtocolsQuery.loadByEpiidAndProtocolID(epiID, protocolID); 
	  	if (prot == null){
	  		// if that didn't work, try the physician protocols
	  		
	  		PhysicianProtocolsQuery physicianProtoclQuery = new PhysicianProtocolsQuery(_db);
	  		prot = physicianProtoclQuery.loadByProtocolID(protocolID);	    	
	    }

    	return prot;
    }
    
    public static class GroupPhysicianProtocolsHtmlPage extends HtmlPage{
		protected static final String VIEWALL_LINK = "viewall";
		protected static final String LINK_PREFIX = "id_";
	    
		protected HashMap<String, Integer> _linksmap = new HashMap<String, Integer>();
		
		private IDatabase _db;
        private PCState _pcstate;
		private String _reportName = "";
		int _realPhysidHOV;
		
		public GroupPhysicianProtocolsHtmlPage(IDatabase db, PCState state, String reportName, int realPhysid)
		{
			super();
			
			_db = db;
			_pcstate = state;
			_reportName = reportName;
			_realPhysidHOV = realPhysid;
			
		}
		
		 /**
         * Build out the report
         */
		protected String buildReport(){
        	StringBuilder sb = new StringBuilder();
        	
        	sb.append(buildPageTitle(this._reportName, _pcstate.Patient.getPatientName()));
                    	
        	String listAsHtml = buildPhysicianProtocolsListInHtml(_linksmap);
            if (Utilities.isNullOrEmpty(listAsHtml)){
            	sb.append(buildNoInfoNoPatient(this._reportName));
            }else{
            	sb.append(listAsHtml);
            }
        	
        	
            return sb.toString();
        }

        /**
         * Retrieve and build out the list of physician protocols.
         */
        public String buildPhysicianProtocolsListInHtml(HashMap<String, Integer> linksmap) {
			
        	List<? extends IPhysicianProtocol> physicianProtocols = PhysicianProtocolsReportPresenter.loadData(this._db, _realPhysidHOV, _pcstate.Episode.getEpiID());

			int numItems = physicianProtocols.size();
			// Returning an empty string makes buildReport show the no-info message instead.
			if (0 == numItems) return "";
        	
        	StringBuilder sb = new StringBuilder();                                                
        	
        	sb.append("Tap on each protocol to view detail or tap View All to view all protocol details.<br><br>");
        	sb.append( String.format("<a class='linkstyleedit largefont' href='%s'>View All</a>", VIEWALL_LINK));
        	sb.append("<br><br>"); 
        	int LastPhysId = -1;
            for (int index = 0; index < numItems; index++) {
            	IPhysicianProtocol ph = physicianProtocols.get(index);
                               
                // If this is not the same physician, then describe this phsyician in terms of their 'visit' with the patient' 
                if (ph.getphysid() != LastPhysId){
                	if (LastPhysId == -1){
                		sb.append(String.format("<font class='infotitleSelected'>Physician: </font><font class='infoStrong'>%s %s</font><br>", Utilities.htmlSafe(ph.getFirstName()), Utilities.htmlSafe(ph.getLastName())));
                		sb.append("<UL>");
                	}else{
                		sb.append("</UL>");
                		sb.append(String.format("<font class='infotitleSelected'>Physician: </font><font class='infoStrong'>%s %s</font><br>", Utilities.htmlSafe(ph.getFirstName()), Utilities.htmlSafe(ph.getLastName())));
                		sb.append("<UL>");
                	}

                	LastPhysId = ph.getphysid();
                }

                String linkId = LINK_PREFIX + ph.getprotocolid();
                
                // loadChildPage resolves "id_" links through this map, so a protocol link works
                // only after the list has been built and the entry put here.
                linksmap.put(linkId, ph.getprotocolid());
                
                sb.append(String.format("<LI class='selectable'><a href='%s'>%s</a>", linkId, Utilities.htmlSafe(ph.getprotocolname())));



            }
            
            // Closes the last physician's list only when at least one heading opened one.
            if (LastPhysId != -1){
            	sb.append("</UL>");
            }

            sb.append("<BR>");            
            
            return sb.toString();
        }

        @Override
        public String buildContent(String currentHtmlPageId) {
            return buildReport();
        }
    	@Override
    	public IHtmlPage loadChildPage(String link){
    		
    		// A link such as "id_7" opens the detail page for protocol 7. "viewall" opens every
    		// protocol without the confirm prompt. Any other link yields no child page.
    		if (link.startsWith(LINK_PREFIX))
    		{
    			// similar to 'ack' with it's _isRequired, this will be used to flip flop the context
    			// in which this protocol detail view is called
    			return new PhysicianProtocolDetailsHtmlPage(this._db, this._pcstate, this._reportName, _linksmap.get(link).intValue(), _realPhysidHOV);
    		}else if(link.equals(VIEWALL_LINK)){
    			return new PhysicianProtocolDetailsHtmlPage(this._db, this._pcstate, this._reportName, false, _realPhysidHOV);
    		}else{
    			return null;
    		}
    	}

    }
    
    
	public static class PhysicianProtocolDetailsHtmlPage extends HtmlPage{
		private IDatabase _db;
        private PCState _pcstate;
		private String _reportName = "";
		private int _protocolID = -1;
		private boolean _isRequired = false;
		private int _realPhysidHOV;
		
		
		// This constructor should be used when we want just the protocol details for the given protocol ID
		public PhysicianProtocolDetailsHtmlPage(IDatabase db, PCState state, String reportName, int protocolID, int realPhysid)
		{
			commonConstruction(db, state, reportName, protocolID, false, realPhysid);
		}
		
		// This constructor should be used when we want view all across protocols.  The isRequired parameter is used to 
		// indicate that this call is the result of someone wanting to acknowledge the protocols.
		public PhysicianProtocolDetailsHtmlPage(IDatabase db, PCState state, String reportName,  boolean isRequired, int realPhysid)
		{
			commonConstruction(db, state, reportName, -1, isRequired, realPhysid);
		}
		
		private void commonConstruction(IDatabase db, PCState state, String reportName, int protocolID, boolean isRequired, int realPhysid){
			this._db = db;
			this._pcstate = state;
			this._reportName = reportName;
			this._protocolID = protocolID;
			this._isRequired = isRequired;
			this._realPhysidHOV = realPhysid;
		}

         /**
          * Build out the report
          */
		public String buildAllPhysicianProtocols(boolean withTitle){
        	StringBuilder sb = new StringBuilder();

            if (withTitle){
            	sb.append(buildPageTitle(this._reportName, _pcstate.Patient.getPatientName()));
            }
            
        	List<? extends IPhysicianProtocol> physicianProtocols = PhysicianProtocolsReportPresenter.loadData(this._db, _realPhysidHOV, _pcstate.Episode.getEpiID());

			int numItems = physicianProtocols.size();
        	// With no protocols, the title and the no-info message are returned, plus the CONFIRM
        	// button when acknowledgement is required. The confirm prompt is not shown.
        	if (0 == numItems){ 
        		sb.append(buildNoInfoNoPatient(this._reportName));
        		if (this._isRequired){
        			sb.append("<br><a href='" + ACKNOWLEDGEMENT_LINK + "'><input type='button' value='CONFIRM'></a>");
        		}
        		return sb.toString();
        	}
        	
                                    	
        	if (this._isRequired){
        		sb.append("<font color='red'>After you have reviewed the protocols, please click on the CONFIRM button at the bottom of the page.</font><br>"); 
        	}
        	
        	int LastPhysId = -1;
            for (int index = 0; index < numItems; index++) {
            	
            	IPhysicianProtocol ph = physicianProtocols.get(index);

                // If this is not the same physician, then describe this phsyician in terms of their 'visit' with the patient' 
                if (ph.getphysid() != LastPhysId){
                	LastPhysId = ph.getphysid();
                	sb.append(buildProtocolDetail(ph.getFirstName() + " " + ph.getLastName(), ph.getprotocolname(), ph.getprotocoldetails(), index));
                }else{
                	// Passing null hides the physician row, so only the first protocol of each
                	// consecutive physician group shows the name.
                	sb.append(buildProtocolDetail(null, ph.getprotocolname(), ph.getprotocoldetails(), index));
                }
            }
            
            if (this._isRequired){
            	sb.append("<br><font color='red'>Click this button to confirm that you have reviewed all the above protocols.</font><br>");
            	// The CONFIRM button links to ACKNOWLEDGEMENT_LINK, which the presenter's onLink
            	// handles by clearing the requirement and closing with Save.
            	sb.append("<a href='" + ACKNOWLEDGEMENT_LINK + "'>");
            	sb.append("<input type='button' value='CONFIRM'></a>");
        	}
        	
        	return sb.toString();
        }
        
        
        protected String buildSinglePhysicianProtocols(int protocolID){
        	StringBuilder sb = new StringBuilder();
        	
        	sb.append(buildPageTitle(this._reportName, _pcstate.Patient.getPatientName()));
                    	
        	IPhysicianProtocol protocol = PhysicianProtocolsReportPresenter.loadData(this._db, _realPhysidHOV, _pcstate.Episode.getEpiID(), protocolID);
            
			if (protocol != null){
            	sb.append(buildProtocolDetail(protocol.getFirstName() + " " + protocol.getLastName(), protocol.getprotocolname(), protocol.getprotocoldetails(), 0));
            }else{
            	sb.append(buildNoInfoNoPatient(this._reportName));
            }
        	
            return sb.toString();
        }

        protected String buildProtocolDetail(String physicianName, String protocolName, String details, int listItemIndex){            	
        	StringBuilder sb = new StringBuilder(256);
        	
        	// Row classes alternate with the list index: index 0 gives row0, index 1 gives row1,
        	// index 2 gives row0 again.
        	String rowClass = (( listItemIndex%2==0)?"row0":"row1");
        	
        	sb.append(String.format("<table class='selectable %s' cellspacing=1>", rowClass));

        	// don't show physician name if empty or NULL
        	if (physicianName != null && physicianName.length() > 0){
        		sb.append(String.format("<tr><td><div class='infotitleStrong'>Physician</div></td><td><div class='infoStrong'>%s</div></td></tr>", Utilities.htmlSafe(physicianName)));
        	}
        	
        	sb.append(String.format("<tr><td><div class='infotitleStrong'>&nbsp;&nbsp;Protocol</div></td><td><div class='infoStrong'>%s</div></td></tr>", Utilities.htmlSafe(protocolName)));
        	sb.append(String.format("<tr><td colspan='2'><div class='indentleft info'>%s</div></td></tr>", Utilities.htmlSafe(details)));
        	sb.append("</table>");
        	
        	return sb.toString();
        }
        
        @Override
        public String buildContent(String currentHtmlPageId) {
        	// A protocol ID of -1 means no single protocol was chosen, so every protocol is shown.
        	if (_protocolID != -1){
        		return buildSinglePhysicianProtocols(_protocolID);
        	}else{
        		return buildAllPhysicianProtocols(true);
        	}
            
        }


    }
}
