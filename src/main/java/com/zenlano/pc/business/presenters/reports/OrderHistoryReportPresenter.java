/*
 * Builds HTML pages that show the current patient's order history for an episode, with three
 * levels of drill-down. When the presenter is created it starts a summary page, or re-shows the
 * page it already holds. The summary page's links ("order" plus a process id, or "all") are
 * resolved by loadChildPage into a detail page, and that page's "poc_" links open a page for a
 * single plan-of-care item. Each page queries order history joined to order types, using the
 * episode id and service line type held in PCState, and builds its markup in a StringBuilder. The
 * wound-care-only flag is set on the outer presenter and read by the summary and detail pages.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.OrderHistoryJoinOrderTypesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HSimpleDateFormat;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.presenters.wounds.WoundHelper;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.OrderHistoryJoinOrderTypes;
import com.zenlano.pc.interfaces.lw.wounds.IWound;

import java.util.List;

public class OrderHistoryReportPresenter extends PCWebBasePresenter {

	private final static String REPORT_NAME = "Order History";
	private final static String WOUND_CARE_REPORT_NAME = "Wound Care Order History";
	/**
	 * These descriptions are compared against OT_Description. The 485 and hospice plan-of-care
	 * types get date-only order dates and POC links, and CTI orders never get the
	 * pending-signature notice.
	 */
	private final static String ORDER_TYPE_DESC_485ORDERS = "485 ORDERS";
	private final static String ORDER_TYPE_DESC_HOSPICEPLANOFCARE = "HOSPICE PLAN OF CARE";
	private final static String ORDER_TYPE_DESC_CTI = "HOSPICE CTI";
	
	/**
	 * Child page names: "order" followed by a process id (for example "order42") opens the detail
	 * page for that order, and "all" opens it with -1, which means every order in the episode.
	 */
	private final static String LINK_ORDER = "order";
	private final static String LINK_EXPANDALL = "all";
	/**
	 * POC links are this prefix, then an item link, then the process id, for example
	 * "poc_nutritional_42". The item page relies on the prefix being four characters long when it
	 * calls startsWith(..., 4) and indexOf("_", 4).
	 */
	private final static String POC_PREFIX = "poc_";
	
	private static final String LINK_NUTRITIONAL = "nutritional_";
	private static final String LINK_FUNCTIONALLIMITATIONS = "functional_";
	private static final String LINK_ACTIVITIESPERMITTED = "activitiespermitted_";
	private static final String LINK_MENTALSTATUS = "mentalstatus_";
	private static final String LINK_PROGNOSIS = "prognosis_";
	private static final String LINK_REHABPOTENTIAL = "rehab_";
	private static final String LINK_DCPLANS = "dcplans_";
	private static final String LINK_VSOC = "vsoc_";
	private static final String LINK_SAFETYMEASURE = "safetymeasure_";
	
	private static final String NUTRITIONAL = "Nutritional Requirements";
	private static final String FUNCTIONALLIMITATIONS = "Functional Limitations";
	private static final String ACTIVITIESPERMITTED = "Activities Permitted";
	private static final String MENTALSTATUS = "Mental Status";
	private static final String PROGNOSIS485 = "Prognosis";
	private static final String REHABPOTENTIAL = "Rehab. Potential";
	private static final String DISCIPLINEPLANS = "DC Plans";
	private static final String VSOC = "Date of Verbal Start of Care Orders";
	private static final String SAFETYMEASURES = "Safety Measures";
	
	/**
	 * Order rows alternate between these two backgrounds, and the table header always uses
	 * ALT_COLOR.
	 */
	private final static String BG_COLOR = "#FFFFFF";
	private final static String ALT_COLOR = "#FFFFC6";
	
	/**
	 * When true, orders that are not wound care orders are skipped and the red highlighting is
	 * turned off. It stays false when the one-argument constructor is used.
	 */
	private boolean _showWoundCareOrdersOnly = false;
	
	public OrderHistoryReportPresenter(final PCState pcstate)
	{
		super(pcstate);
	}
	
    public OrderHistoryReportPresenter(final PCState pcstate, boolean showWoundCareOrdersOnly)
    {
        super(pcstate);
        _showWoundCareOrdersOnly = showWoundCareOrdersOnly;
    }
	
	@Override
	public void onCreated(IBaseView task) {
		super.onCreated(task);
		
		showReport();
	}

	private void showReport()
	{
		final HtmlPage nextPage;
	
		// The first time, a new summary page is started. After that, the page the presenter
		// already holds is shown again, so the user keeps their place in the drill-down.
		if(this.getCurrentPage() == null)
		{
			nextPage = new OrderHistoryReportHtmlPage(_pcstate);
			start(nextPage);
		}
		else
		{
			goToCurrentPage();
		}
		
	}

	public class OrderHistoryReportHtmlPage extends HtmlPage
	{
		/**
		 * This shadows the presenter's own _pcstate and is set from the constructor argument.
		 */
		private PCState _pcstate = null;
		
		public OrderHistoryReportHtmlPage(final PCState pcstate)
		{
			_pcstate = pcstate;
		}
		
		@Override
		public String buildContent(String selectedItem) {
			
            // Loads every order for the episode and service line. WoundHelper then looks up the
            // wounds for each order by its process id.
            final OrderHistoryJoinOrderTypesQuery query = new OrderHistoryJoinOrderTypesQuery(_db);
            
			final List<OrderHistoryJoinOrderTypes> orders = query
				.loadByOrderHistoryJoinOrderTypesEpiidAndServiceLineTypeId(
				        _pcstate.Episode.getEpiID(), 
				        _pcstate.Episode.getServiceLineTypeID()
				        );
            
            WoundHelper woundHelper = new WoundHelper(_db, _pcstate);

			return buildOrderHistoryReport(orders, woundHelper);
		}


		@Override
		public IHtmlPage loadChildPage(String pageName) {
			IHtmlPage page = null;
			
			// The process id is the text after "order", so "order42" gives 42. Integer.parseInt
			// throws NumberFormatException if that text is not an integer.
			if(pageName.startsWith(LINK_ORDER))
				page = new OrderHistoryReportOrderDetailHtmlPage(_pcstate, 
						Integer.parseInt(pageName.substring(LINK_ORDER.length(),pageName.length())));
			else if (pageName.equals(LINK_EXPANDALL))
				page = new OrderHistoryReportOrderDetailHtmlPage(_pcstate, -1);
			else
				page = super.loadChildPage(pageName);
			
			return page;
		}

		
		private String buildOrderHistoryReport(List<OrderHistoryJoinOrderTypes> orders, WoundHelper woundHelper)
		{
			String typeText;
			
			final StringBuilder sb = new StringBuilder();
			boolean hasRecords = false;
			typeText = _showWoundCareOrdersOnly ? WOUND_CARE_REPORT_NAME : REPORT_NAME;
			sb.append(buildPageTitle(typeText,_pcstate.Patient.getPatientName()));
		
			// A null or empty list skips the table, so hasRecords stays false and the page shows
			// the no-information message.
			if(orders != null && orders.size() > 0)
			{
			    if (!_showWoundCareOrdersOnly)
			    {
    				sb.append("<div class=\"info\"><font color=#ff0000>Orders in red denote wound care orders.</font></div><br>");
    				sb.append("<div>");
			    }
				sb.append("<TABLE class=\"tablestyle\">");			
				sb.append("<TABLE WIDTH='100%'><TR>");
				sb.append(String.format("<TR BGCOLOR=%s><TH WIDTH='33%%'>Date<TH WIDTH='33%%'>Type</TH><TH WIDTH='33%%'>Associated Wounds</TH></TR>", ALT_COLOR));
				boolean alternateColor = false;
	
				// Each order gets one main row. If it has wounds, the first wound's text goes on
				// the main row and each further wound gets a continuation row with empty date and
				// type cells. For example, three wounds give one getRow and two getWoundRow, all
				// in the same color, because alternateColor flips only once per order.
				for(OrderHistoryJoinOrderTypes row : orders)
				{				
				    boolean woundCareOrder = Utilities.toBoolean(row.getWoundCareOrder());
				    // Skipped orders neither flip the row color nor set hasRecords.
				    if (_showWoundCareOrdersOnly && !woundCareOrder) 
				        continue;
				    
				    // An order counts as approved only when dateapproved is non-null. Otherwise
				    // getRow adds " - UNAPPROVED" after the type.
				    boolean approved = (row.getdateapproved() != null);
                    HDateTime orderDate = row.getOrderDate();

                    // The formatter is chosen per order, so orders with and without a time of day
                    // can appear in the same table.
                    HSimpleDateFormat f = getDateFormatter(orderDate);
                    List<IWound> woundsForOrder = woundHelper.getAssociatedWoundsForOrder(row.getProcessID());
                    if (!woundsForOrder.isEmpty()) {
                        int count = 1;
                        for (IWound wound : woundsForOrder) {
                            String woundText = woundHelper.getWoundDescription(wound);
                            if(count > 1)
                            {
                                sb.append(getWoundRow(alternateColor, woundText));
                            }
                            else {
                                sb.append(
                                        getRow(f.format(orderDate),
                                               row.getOT_Description(), 
                                               row.getProcessID(), 
                                               woundCareOrder, 
                                               alternateColor,
                                               approved,
                                               woundText) 
                                         );
                            }
                            count++;
                        }
                    } else {
                        sb.append(
                                getRow(f.format(orderDate),
                                       row.getOT_Description(), 
                                       row.getProcessID(), 
                                       woundCareOrder, 
                                       alternateColor,
                                       approved,
                                       "")
                                 );
                    }
                    alternateColor = !alternateColor;
                    hasRecords = true;
				}
				sb.append("</TABLE></div>");

				sb.append("<BR>");
				sb.append(String.format("<a class=\"largefont\" href=\"%s\"><font color=\"red\">View All</font></a>", LINK_EXPANDALL));
			}
			
			// hasRecords can be false even when orders is non-empty, because the wound-care filter
			// may remove every row. In that case all the markup built so far, title included, is
			// thrown away and only the message is returned.
			if(hasRecords == false)
			{
				if(_showWoundCareOrdersOnly)
					typeText = WOUND_CARE_REPORT_NAME;
				else
					typeText = REPORT_NAME;
				
				return String.format("<I>No %s information found for this patient</I>",typeText);
			}

			return sb.toString();

		}
		
	      private HSimpleDateFormat getDateFormatter(HDateTime date) {
	            // Only an exact midnight timestamp is shown as a date alone. For example, 14:30:00
	            // shows the date and time, while 00:00:00 shows just the date. The date must be
	            // non-null.
	            if (date.getSeconds() != 0 || date.getMinutes() != 0 || date.getHours() != 0)
	            {
	                return HDateTime.DateFormat_MMDDYYYY_HHMM_AMPM;
	            } else {
	                return HDateTime.DateFormat_MMDDYYYY;
	            }
	        }
	      
	      /**
	       * The date cell links to "order" plus the process id (for example "order42"), which the
	       * page's loadChildPage resolves. In mixed mode both the date and the type of a wound
	       * care order are red ("#FF0000"); otherwise they use "#0". Only the order type is passed
	       * through htmlSafe.
	       */
	      private String getRow(String date, String orderType, int processId, boolean woundCareOrder, boolean alternateColor, boolean approved, String description) {
	          return String.format(
	                  "<TR BGCOLOR=%s>"
	                  + "<TD><A CLASS=\"infotitle\" HREF=\"%s%d\"><FONT COLOR=%s>%s</FONT></A></TD>"
	                  + "<TD><FONT COLOR=\"%s\">%s</FONT>%s</TD>"
	                  + "<TD>%s</TD>"
	                  + "</TR>", 
	                  alternateColor ? ALT_COLOR : BG_COLOR, 
                          LINK_ORDER,
                          processId,
                          (_showWoundCareOrdersOnly || !woundCareOrder) ? "#0" : "#FF0000",
                          date,
                          ! _showWoundCareOrdersOnly && woundCareOrder ? "#FF0000" : "#0",
                          Utilities.htmlSafe(orderType),
                          approved ? "" : " - UNAPPROVED",
                          description);
	      }
	      /**
	       * Continuation row for an order's second and later wounds, sharing the order's
	       * background color.
	       */
	      private String getWoundRow(boolean alternateColor, String description) {
              return String.format(
                          "<TR BGCOLOR=%s><TD></TD><TD></TD><TD>%s</TD></TR>", 
                          alternateColor ? ALT_COLOR : BG_COLOR, 
                                  description);
          }
		
	}
	
	/**
	 * Detail page for one order, or for every order in the episode when the process id is -1.
	 */
	public class OrderHistoryReportOrderDetailHtmlPage extends HtmlPage
	{
		private PCState _pcstate = null;
		private int _processId = 0;

		public OrderHistoryReportOrderDetailHtmlPage(final PCState pcstate, int processId)
		{
			_pcstate = pcstate;
			_processId = processId;
		}
		
		@Override
		public String buildContent(String selectedItem) {
			final OrderHistoryJoinOrderTypesQuery query = new OrderHistoryJoinOrderTypesQuery(_db);
			
			// With -1, every order for the episode and service line is loaded. Otherwise the query
			// is narrowed to the single process id.
			final List<OrderHistoryJoinOrderTypes> orders = _processId == -1
			 ? query	.loadByOrderHistoryJoinOrderTypesEpiidAndServiceLineTypeId(
                        _pcstate.Episode.getEpiID(), 
                        _pcstate.Episode.getServiceLineTypeID()
                        )
        	 : query.loadByOrderHistoryJoinOrderTypesEpiidProcessIdAndServiceLineTypeId(
                        _pcstate.Episode.getEpiID(),
                        _processId,
                        _pcstate.Episode.getServiceLineTypeID()
                        ); 
			return buildOrderHistoryDetailReport(orders);
		}
		
		@Override
		public IHtmlPage loadChildPage(String pageName) {
			IHtmlPage page = null;

			// The POC item page receives this page's process id and the full link name, for
			// example "poc_vsoc_42".
			if(pageName.startsWith(POC_PREFIX)) {
				page = new OrderHistoryReportPOCItemDetailHtmlPage(_pcstate, _processId, pageName);
			}
			else {
				page = super.loadChildPage(pageName);
			}

			return page;
		}

	
		private String buildOrderHistoryDetailReport(List<OrderHistoryJoinOrderTypes> orders)
		{
			String title; 
			final StringBuilder sb = new StringBuilder();
			String orderDate;
			String signedDate;
			boolean physicianApproved;
			boolean physicianSigned;
			
			title = REPORT_NAME;
			sb.append(buildPageTitle(title,_pcstate.Patient.getPatientName()));
			
			// With process id 0, the page holds only its title.
			if(_processId != 0 && orders != null)
			{
				for(OrderHistoryJoinOrderTypes row : orders)
				{
				    boolean woundCareOrder = Utilities.toBoolean(row.getWoundCareOrder());
                    if (_showWoundCareOrdersOnly && !woundCareOrder) 
                        continue;
                    
				    // A case-insensitive exact match on the order type description.
				    boolean is485Or485HospicePOC = (row.getOT_Description().compareToIgnoreCase(ORDER_TYPE_DESC_485ORDERS) == 0 || row.getOT_Description().compareToIgnoreCase(ORDER_TYPE_DESC_HOSPICEPLANOFCARE) == 0);
				    // Plan-of-care orders show a date alone, and all other orders show date and
				    // time.
				    orderDate = is485Or485HospicePOC ? HDateTime.DateFormat_MDYYYY.format(row.getOrderDate()) : HDateTime.DateFormat_MDYYYY_HM_AMPM.format(row.getOrderDate());
					signedDate = HDateTime.DateFormat_MDYYYY.format(row.getPhysicianSignedDate());
					// Approval needs a non-null date that also formats to non-empty text.
					physicianApproved = (row.getdateapproved() != null && HDateTime.DateFormat_MDYYYY_HM_AMPM.format(row.getdateapproved()).length() != 0);
					physicianSigned = (row.getPhysicianSignedDate() != null);
					
					sb.append(String.format("<div class='infotitleStrong'>%s</div>",String.format("%s<br>%s<br>%s<br>",Utilities.htmlSafe(row.getOT_Description()),orderDate, physicianApproved ? "" : "UNAPPROVED ")));
					
					sb.append(String.format("<a class='info'>AUTHOR OF ORDER: %s</a><br><br>", Utilities.htmlSafe(row.getAuthorOfOrder())));
					
					if(is485Or485HospicePOC) // insert POC order links...
						sb.append(getPOCItems(row.getProcessID()));
					
					final boolean sendToPhysician = Utilities.toBoolean(row.getsendtophysician());
					
					// The pending notice needs an approved, unsigned order marked to send to the
					// physician that is not a CTI. An order that is both approved and signed shows
					// its signed date instead. Every other case adds nothing here.
					if(physicianApproved && !physicianSigned && sendToPhysician && row.getOT_Description().compareToIgnoreCase(ORDER_TYPE_DESC_CTI) != 0)
						sb.append(String.format("<a class='info'>PENDING PHYSICIAN SIGNATURE</a><br><br>"));
					else if(physicianApproved && physicianSigned)
						sb.append(String.format("<a class='info'>SIGNED: %s</a><br><br>", signedDate));
					
					sb.append(String.format("<a class='info'>%s</a><br>", Utilities.htmlSafe(row.getOH_Description())));
					sb.append(String.format("<b>Send to Physician</b> %s<br>", Utilities.convertFlagToYesNo(row.getsendtophysician().toString())));
					sb.append(String.format("<b>Read to Physician</b> %s<br>", Utilities.convertFlagToYesNo(row.getreadtophysician())));
					
					// The Send to Facility line appears only for hospice episodes.
					if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID)
					    sb.append(String.format("<b>Send to Facility</b> %s<br>", Utilities.convertFlagToYesNo(row.getSendToFacility().toString())));
					    
					// The verbal order line appears whenever the flag is non-null, but its date is
					// added only when the flag is true.
					if(row.getVerbalOrder() != null) {
						sb.append(String.format("<br><a class='info'>VERBAL ORDER: %s</a><br>", 
								Utilities.htmlSafe(Utilities.toDisplayText(row.getVerbalOrder()).toUpperCase())));
						
						if(Utilities.toBoolean(row.getVerbalOrder()))
							sb.append(String.format("<a class='info'>VERBAL ORDER DATE: %s</a><br>", 
									Utilities.htmlSafe(HDateTime.DateFormat_MMDDYYYY_HHMM_AMPM.format(row.getVerbalOrderDate()))));
					}
					sb.append("<br></div>");
				
					// In "all" mode a horizontal rule separates each order from the next.
					if(_processId == -1) // selecting all, so add divider for each...
						sb.append("<hr>");
				}
			}
			
			return sb.toString();
		}
		
		/**
		 * Links to each plan-of-care item for the given process id. Hospice episodes skip
		 * prognosis, rehab potential and DC plans, so they list six items where other episodes
		 * list nine.
		 */
		private String getPOCItems(Integer processId) {
			StringBuilder sb = new StringBuilder();
			boolean hospice = _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID;

			sb.append("POC Development:<br>");
			sb.append("<UL>");
			sb.append(String.format("<LI><a class=\"smallfont\" href=\"%s%s%d\">%s</a><br>", POC_PREFIX, LINK_NUTRITIONAL, processId, NUTRITIONAL));
			sb.append(String.format("<LI><a class=\"smallfont\" href=\"%s%s%d\">%s</a><br>", POC_PREFIX,LINK_FUNCTIONALLIMITATIONS, processId, FUNCTIONALLIMITATIONS));
			sb.append(String.format("<LI><a class=\"smallfont\" href=\"%s%s%d\">%s</a><br>", POC_PREFIX,LINK_ACTIVITIESPERMITTED, processId, ACTIVITIESPERMITTED));
			sb.append(String.format("<LI><a class=\"smallfont\" href=\"%s%s%d\">%s</a><br>", POC_PREFIX,LINK_MENTALSTATUS, processId, MENTALSTATUS));	
			
			if(!hospice) { 
				sb.append(String.format("<LI><a class=\"smallfont\" href=\"%s%s%d\">%s</a><br>", POC_PREFIX,LINK_PROGNOSIS, processId, PROGNOSIS485));
				sb.append(String.format("<LI><a class=\"smallfont\" href=\"%s%s%d\">%s</a><br>", POC_PREFIX,LINK_REHABPOTENTIAL, processId, "Rehab Potential"));
				sb.append(String.format("<LI><a class=\"smallfont\" href=\"%s%s%d\">%s</a><br>", POC_PREFIX,LINK_DCPLANS, processId, DISCIPLINEPLANS));
			}					
			sb.append(String.format("<LI><a class=\"smallfont\" href=\"%s%s%d\">%s</a><br>", POC_PREFIX,LINK_VSOC, processId, VSOC));
			sb.append(String.format("<LI><a class=\"smallfont\" href=\"%s%s%d\">%s</a><br><br>", POC_PREFIX,LINK_SAFETYMEASURE, processId, SAFETYMEASURES));
			sb.append("</UL>");
			
			return sb.toString();
		}
	}
	
	/**
	 * Shows a single plan-of-care field of one order, chosen by the link name stored in _url.
	 */
	public class OrderHistoryReportPOCItemDetailHtmlPage extends HtmlPage
	{
		private PCState _pcstate = null;
		private int _processId = 0;
		private String _url = null;
		
		public OrderHistoryReportPOCItemDetailHtmlPage(final PCState pcstate, int processId, String url)
		{
			_pcstate = pcstate;
			_processId = processId;
			_url = url;
		}
		
		@Override
		public String buildContent(String selectedItem) {
			// Keeps the text after the underscore that follows the item name, so
			// "poc_mentalstatus_42" becomes "42". Starting the search at index 4 skips the
			// underscore in "poc_". The resulting string is the process id passed to the query.
			selectedItem = selectedItem.substring(selectedItem.indexOf("_", 4) + 1, selectedItem.length());

			final OrderHistoryJoinOrderTypesQuery query = new OrderHistoryJoinOrderTypesQuery(_db);
			// The query uses the id parsed from the link, not _processId, so even when the detail
			// page was opened in "all" mode (-1) this page shows only the linked order.
			final List<OrderHistoryJoinOrderTypes> orders = query.loadByOrderHistoryJoinOrderTypesEpiidProcessIdAndServiceLineTypeId(
                    _pcstate.Episode.getEpiID(),
                    selectedItem,
                    _pcstate.Episode.getServiceLineTypeID()
                    );
			return buildOrderHistoryPOCItemDetailReport(orders);
		}

		private String buildOrderHistoryPOCItemDetailReport(List<OrderHistoryJoinOrderTypes> orders)
		{
			final StringBuilder sb = new StringBuilder();
			final String title = REPORT_NAME;
			sb.append(buildPageTitle(title,_pcstate.Patient.getPatientName()));
			String itemTitle = null;
			String itemContent = null;
			
			// A process id of 0, a null list or an empty result gives only the "No information
			// found" line under the title.
			if(_processId != 0 && orders != null && orders.size() > 0)
			{
				// For each row the item is chosen again from _url, comparing the text that follows
				// the prefix against each item link in turn.
				for(OrderHistoryJoinOrderTypes row : orders)
				{
					// the item link follows the "poc_" prefix
					if(_url.startsWith(LINK_NUTRITIONAL, 4)) {
						itemTitle = NUTRITIONAL;
						itemContent = row.getnutritionalreq();
					} else if(_url.startsWith(LINK_FUNCTIONALLIMITATIONS, 4)) {
						itemTitle = FUNCTIONALLIMITATIONS;
						itemContent = row.getfunctionallimitations();
					} else if(_url.startsWith(LINK_ACTIVITIESPERMITTED, 4)) {
						itemTitle = ACTIVITIESPERMITTED;
						itemContent = row.getactivitiespermitted();
					} else if(_url.startsWith(LINK_MENTALSTATUS, 4)) {
						itemTitle = MENTALSTATUS;
						itemContent = row.getmentalstatus();
					} else if(_url.startsWith(LINK_PROGNOSIS, 4)) {
						itemTitle = PROGNOSIS485;
						itemContent = row.getprognosis();
					} else if(_url.startsWith(LINK_REHABPOTENTIAL, 4)) {
						itemTitle = REHABPOTENTIAL;
						itemContent = row.getrehabpotential();
					} else if(_url.startsWith(LINK_DCPLANS, 4)) {
						itemTitle = DISCIPLINEPLANS;
						itemContent = row.getdcplans();
					} else if(_url.startsWith(LINK_VSOC, 4)) {
						itemTitle = VSOC;
						// The VSOC item is a date, so it is formatted date-only rather than passed
						// through htmlSafe.
						itemContent = HDateTime.DateFormat_MDYYYY.format(row.getvsocdate());
					} else if(_url.startsWith(LINK_SAFETYMEASURE, 4)) {
						itemTitle = SAFETYMEASURES;
						itemContent = row.getsafetymeasures();
					}
					
					// Here the order type check is a case-sensitive prefix test on the escaped
					// description, whereas the detail page uses a case-insensitive exact match.
					final String orderType = Utilities.htmlSafe(row.getOT_Description());
					sb.append(String.format("<div class='infotitleStrong'>%s</div>",String.format("%s<br>%s<br><br>",
							orderType, !orderType.startsWith(ORDER_TYPE_DESC_485ORDERS) && !orderType.startsWith(ORDER_TYPE_DESC_HOSPICEPLANOFCARE) ? HDateTime.DateFormat_MDYYYY_HM_AMPM.format(row.getOrderDate()) : HDateTime.DateFormat_MDYYYY.format(row.getOrderDate())))); 
					
					sb.append(String.format("<a class='info'><b>%s</b></a><br>", itemTitle));
					
					// Null or empty content shows "N/A".
					if(itemContent != null && itemContent.length() > 0)
						sb.append(Utilities.htmlSafe(itemContent));
					else
						sb.append("N/A");
					
					sb.append("</div>");
				}
			}
			else		
			{
				sb.append("<I>No information found</I>");
			}
			
			return sb.toString();
		}
	}
}
