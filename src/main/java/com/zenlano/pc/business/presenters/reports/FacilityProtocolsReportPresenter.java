/*
 * Shows facility protocols as HTML pages, either for the current patient's episode or for one
 * facility, and can require the user to acknowledge them before the presenter closes. On creation
 * the presenter starts the full detail page when acknowledgement is required, and otherwise a
 * grouped list whose links open a detail page for one protocol or for all of them. The pages,
 * onLink and close share _isRequired: pages clear it when there is nothing to show, the CONFIRM
 * link clears it and closes with Save, and close refuses to finish while it is still set. All data
 * comes through the one FacilityProtocolsModel built in the constructor.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.datasource.FacilityProtocolsDataSource;
import com.zenlano.android.pc.db.query.PatientFacilityProtocolsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IFacilityProtocols;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;

import java.util.HashMap;
import java.util.List;

public class FacilityProtocolsReportPresenter extends PCWebBasePresenter
{ 
    protected final String REPORT_NAME = "Facility Protocols";
    /**
     * True while the user still has to press CONFIRM; it hides the Group Protocols menu item, adds
     * the red instructions and button to the detail page, and makes close show an error instead of
     * closing.
     */
    protected boolean _isRequired = false;
    private FacilityProtocolsModel _model;
    /**
     * Also decides whether pages add a patient title and whether the empty message names the
     * patient or the facility.
     */
    private boolean _usePatientFaciltyProtocol;//false is use facility protocol
    /**
     * Only read when _usePatientFaciltyProtocol is false; it is unboxed to int for the load calls,
     * so it must be set in that mode.
     */
    private Integer _facID;
    
    /**
     * Href of the CONFIRM button built by the detail page; onLink matches it exactly.
     */
    public static final String ACKNOWLEDGEMENT_LINK = "acknowledged";
   

    public FacilityProtocolsReportPresenter(PCState pcstate, boolean isRequired, boolean usePatientFacilityProtocol, Integer facID)
    {
        super(pcstate);
        // One model for the presenter's lifetime, shared by both inner page classes.
        _model = new FacilityProtocolsModel(new FacilityProtocolsDataSource(getDataSource()));
        _isRequired = isRequired;
        _usePatientFaciltyProtocol = usePatientFacilityProtocol;
        _facID = facID;
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        showReport();
    }
    
    @Override
    public void onMenuSetup()
    {
        // 4001 = back icon, 4002 = go-to icon
        _view.setupMenuItem(0, 1, 1, "Back", 4001);
        // Offered only once no acknowledgement is pending, so the required detail page has no menu
        // route to the grouped list before confirming.
        if(_isRequired == false)
        {
            _view.setupMenuItem(0, 2, 2, "Group Protocols", 4002);
        }
    }
    
    @Override
    public boolean onLink(String link)
    {
        // Only the exact CONFIRM href is handled here; every other link, including null, goes to
        // the base class.
        if (link != null && link.equals(ACKNOWLEDGEMENT_LINK))
        {
            // Cleared before closing, and super.close is called directly, so the close override
            // below and its acknowledgement check are bypassed.
            _isRequired = false;
            
            //This will save the facility protocol
            //Call parent class close method to close the presenter
            super.close(BasePresenter.ResultCodes.Save);
            return true;
        }
        return super.onLink(link);
    }
    
    @Override
    public void close(BasePresenter.ResultCodes resultcode)
    {
        // While acknowledgement is pending, closing is refused: the message box is shown and the
        // presenter stays open until the CONFIRM link is followed or a page finds no protocols.
        if (_isRequired)
        {
            String template = ResourceString.MESSAGE_NEEDACKNOWLEDGEMENT.toString();
            // Fills the resource template with three values, the first naming the CONFIRM button.
            String message = String.format(template, "Confirm", "", "protocols");
            _view.showMessageBox(message, IBaseView.IconType.ERROR);
        }
        else
        {
            //Call parent class close method to close the presenter
            super.close(BasePresenter.ResultCodes.Save);
        }
    }
    
    private void showReport()
    {
        // A null current page means nothing has been started yet; otherwise the page the base
        // presenter already holds is shown again instead of starting a new one.
        if (getCurrentPage() == null)
        {
            // Required acknowledgement opens the full detail page directly, because the CONFIRM
            // button is only built there.
            if (_isRequired)
                start(new FacilityProtocolDetailsHtmlPage());
            else
                start(new GroupFacilityProtocolsHtmlPage());
        }
        else
        {
            goToCurrentPage();
        }
    }
    
    public boolean hasProtocols()
    {
        // Always queries by the current episode, whatever _usePatientFaciltyProtocol says, and
        // goes through the query class on _db rather than through _model.
        List<IFacilityProtocols> patientFacilityProtocolsTemp = new PatientFacilityProtocolsQuery(_db).loadByPatientFacilityProtocolsEpiid(_pcstate.Episode.getEpiID());
        return (patientFacilityProtocolsTemp.size() > 0 ? true : false);
    }
    
    public String getDemographicsReportString()
    {
        // The no-argument page builds all protocols, and linkPage false leaves out the title; this
        // still clears _isRequired when the list is empty and still appends the CONFIRM button
        // when the flag is set.
        FacilityProtocolDetailsHtmlPage page = new FacilityProtocolDetailsHtmlPage();
        return page.buildAllFacilityProtocols(false);
    }
    
    public class FacilityProtocolDetailsHtmlPage extends HtmlPage
    {
        /**
         * -1 means show every protocol; any other value is a protocol id for
         * buildSingleFacilityProtocol.
         */
        int _protocolID = -1;

        public FacilityProtocolDetailsHtmlPage()
        {
            
        }
        
        public FacilityProtocolDetailsHtmlPage(int protocolID)
        {
            _protocolID = protocolID;
        }
      
        /**
         * linkPage only controls the patient title; facility mode never adds a title.
         */
        public String buildAllFacilityProtocols(boolean linkPage)
        {
            StringBuilder sb = new StringBuilder();

            List<IFacilityProtocols> protocols = null;
            if(_usePatientFaciltyProtocol)
            {
                protocols = _model.loadByPatientFacilityProtocolsEpiid(_pcstate.Episode.getEpiID());
                if(linkPage)
                {
                    sb.append(buildPageTitle("Facility Protocols", _pcstate.Patient.getPatientName()));
                }
            }   
            else
            {
                protocols = _model.loadFacilityProtocolsByFacID(_facID);                
            }
            int protocolsCount = protocols.size();            
            int lastFacID = -1;
            //Check if there are any protocols and the report need to be acknowledged
            if (protocolsCount == 0)
            {
                // No protocols means nothing to acknowledge, so the requirement is dropped and
                // close will then succeed.
                _isRequired = false;
                sb.append(buildNoInfoByEntityName(REPORT_NAME, (_usePatientFaciltyProtocol ? "patient" : "facility")));
            }
            else
            {
                //Instructions for acknowledging the protocols
                if(_isRequired)
                {
                    sb.append("<font color='red'>After you have reviewed the protocols, please click on the CONFIRM button at the bottom of the page.</font><br>");
                }
               
                for (int i = 0; i < protocolsCount; i++)
                {
                    IFacilityProtocols t = protocols.get(i);

                    // A facility header is written only when the facility id differs from the
                    // previous row, so rows must arrive grouped by facility: ids 5, 5, 7 give
                    // headers on the first and third rows, while 5, 7, 5 would write facility 5's
                    // header twice.
                    if (t.getfacilityid() != lastFacID)
                    {                        
                        lastFacID = t.getfacilityid();
                        String facilityName = t.getname();                        
                        if(facilityName == null || facilityName.length() == 0)
                            facilityName = "N/A";                        
                        sb.append(buildFacilityDetail(facilityName,t.getprotocolname(), t.getprotocoldetails()));
                    }
                    else
                    {
                        // A null facility name makes buildFacilityDetail skip the header for later
                        // rows under the same facility.
                        sb.append(buildFacilityDetail(null,t.getprotocolname(), t.getprotocoldetails()));
                    }
                    
                }
                //build a link for acknowledgment
                if (_isRequired)
                {
                    // The anchor's href is ACKNOWLEDGEMENT_LINK, which onLink turns into clearing
                    // the flag and closing with Save.
                    sb.append("<br><font color='red'>Click this button to confirm that you have reviewed all the above protocols.</font><br>" +
                            "<a href='" + ACKNOWLEDGEMENT_LINK + "'><input type='button' value='CONFIRM'/></a>");
                }
            }

            return sb.toString();
        }
        
        protected String buildSingleFacilityProtocol(int protocolID)
        {
            StringBuilder sb = new StringBuilder();

            IFacilityProtocols t = null;
            if(_usePatientFaciltyProtocol)
            {
                // In patient mode the title is always added here, unlike
                // buildAllFacilityProtocols, where it depends on linkPage.
                t = _model.loadByEpiidAndProtocolID(_pcstate.Episode.getEpiID(), protocolID);
                sb.append(buildPageTitle("Facility Protocols", _pcstate.Patient.getPatientName()));
            }   
            else
            {
                t = _model.loadByFacIDProtocolID(_facID, protocolID);                
            }            

            // A missing protocol gives the same no-info message as an empty list, but _isRequired
            // is left unchanged.
            if (t != null)
            {
               
                String facilityName = t.getname();                        
                if(facilityName == null || facilityName.length() == 0)
                    facilityName = "N/A"; 
                sb.append(buildFacilityDetail(facilityName,t.getprotocolname(), t.getprotocoldetails()));
            }
            else
            {
                sb.append(buildNoInfoByEntityName(REPORT_NAME, (_usePatientFaciltyProtocol ? "patient" : "facility")));
            }

            return sb.toString();
        }
        
        protected String buildFacilityDetail(String facName, String protocolName, String protocolDetail)
        {
            StringBuilder sb = new StringBuilder(256);
            // A null or empty facility name omits the facility header, which callers use to write
            // one header per facility run; every value passes through Utilities.htmlSafe before
            // insertion.
            if(facName != null && facName.length() > 0)
                sb.append(String.format("<div class='infotitleStrong'>Facility: </div><div class='infoStrong'>%s</div><br>", Utilities.htmlSafe(facName)));
            sb.append(String.format("<div bgcolor=#FFFFC6>&nbsp;&nbsp;Protocol: %s</div><br>", Utilities.htmlSafe(protocolName)));    
            sb.append(String.format("<div class='indentleft info'>%s</div>", Utilities.htmlSafe(protocolDetail)));
            return sb.toString();
        }
     
        @Override
        public String buildContent(String link)
        {
            // -1 comes from the no-argument constructor (View All or the required page); any other
            // id shows that one protocol.
            if(_protocolID != -1)
                return buildSingleFacilityProtocol(_protocolID);
            else    
                return buildAllFacilityProtocols(true);
        }  
    }
    
    public class GroupFacilityProtocolsHtmlPage extends HtmlPage
    {  
        /**
         * Hrefs written by buildReport and decoded by loadChildPage; a protocol link is
         * LINK_PREFIX plus the protocol id, for example id_12.
         */
        protected final String VIEWALL_LINK = "viewall";
        protected final String LINK_PREFIX = "id_";
        /**
         * Filled while the report is built and read by loadChildPage, so a protocol link resolves
         * only after buildReport has run; a repeated protocol id just rewrites the same entry.
         */
        protected HashMap<String, Integer> _linksmap = new HashMap<String, Integer>();
        
        protected String buildReport()
        {
            StringBuilder sb = new StringBuilder();
            List<IFacilityProtocols> protocols = null;
            if(_usePatientFaciltyProtocol)
            {
                sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
                protocols = _model.loadPatientFacilityProtocolsByEpiid(_pcstate.Episode.getEpiID());
            }   
            else
            {
                protocols = _model.loadFacilityProtocolsByFacID(_facID);                
            }
            
            int protocolsCount = protocols.size();
            
            //Check if there are any protocols
            if (protocolsCount == 0)
            {
                sb.append(buildNoInfoByEntityName(REPORT_NAME, (_usePatientFaciltyProtocol ? "patient" : "facility")));
                // Clears the acknowledgement requirement when there is nothing to list, as the
                // detail page does.
                _isRequired = false;
            }
            else
            {
                sb.append("<br>Tap on each protocol to view detail or tap View All to view all protocol details.<br><br>");
                sb.append(String.format("<a class='linkstyleedit largefont' href='%s'>View All</a><br><br>", VIEWALL_LINK));

                int lastFacID = -1;                

                for (int i = 0; i < protocolsCount; i++)
                {
                    IFacilityProtocols t = protocols.get(i);

                    // Each change of facility id starts a new header and list: ids 5, 5, 7 produce
                    // header, <UL>, two items, </UL>, header, <UL>, one item.
                    if (t.getfacilityid() != lastFacID)
                    {
                        String facName = "N/A";
                        //lastFacID != -1 means <UL> tag is odd (started but not ended)
                        if (lastFacID == -1)
                        {
                            facName = t.getname();
                            sb.append(String.format("<div class='infotitleStrong'>Facility: </div><div class='infoStrong'>%s</div><br>", facName != null && facName.length() != 0 ? Utilities.htmlSafe(facName) : "N/A"));
                            sb.append("<UL>");
                        }
                        else
                        {
                            // Closes the previous facility's list before opening the next one, so
                            // the lists never nest.
                            sb.append("</UL>");
                            
                            //begin a new set of <UL>
                            facName = t.getname();
                            sb.append(String.format("<div class='infotitleStrong'>Facility: </div><div class='infoStrong'>%s</div><br>", facName != null && facName.length() != 0 ? Utilities.htmlSafe(facName) : "N/A"));
                            sb.append("<UL>");
                        }
                        lastFacID = t.getfacilityid();
                    }
                    
                    String linkLocation = LINK_PREFIX + t.getprotocolid();
                    _linksmap.put(linkLocation, t.getprotocolid());
                    // The <LI> tags are left open; each item ends at the next <LI> or </UL>.
                    sb.append(String.format("<LI class='selectable'><a href='%s'>%s</a>", linkLocation, Utilities.htmlSafe(t.getprotocolname())));
                    
                }
                // lastFacID is set by the first row, so this closes the last list whenever one was
                // opened.
                if (lastFacID != -1)
                {
                    sb.append("</UL>");
                }
                sb.append("<BR>");
            } 
            
            return sb.toString();
        }        
        
        @Override
        public String buildContent(String link)
        {
            return buildReport();
        }
        
        @Override
        public IHtmlPage loadChildPage(String link)
        {
            // A protocol link is turned back into its id through _linksmap, so the id must have
            // been recorded by the last buildReport call.
            if (link.startsWith(LINK_PREFIX))
            {
                return new FacilityProtocolDetailsHtmlPage(_linksmap.get(link));                   
            }
            else if (link.equals(VIEWALL_LINK))
            {
                // View All opens the detail page in its show-everything mode.
                return new FacilityProtocolDetailsHtmlPage();                    
            }
            else
                return null;
        }      
    }    
}
