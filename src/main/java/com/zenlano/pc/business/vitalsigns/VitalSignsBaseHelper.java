/*
 * Loads, for one vital-sign type code, the readings of the current visit and encounter, keeps the
 * latest value, time, height and reading record, and builds, saves, deletes and range-checks
 * readings that are stored as small XML blobs. The constructor runs its lookups in a fixed order,
 * and later getters return those cached results instead of querying again. getXmlValue reads one
 * tag from a reading's XML and gives "<max>" in place of the value when the instrument maximum was
 * exceeded. getVSPMinMaxByReadingTypeId picks the episode's lower and upper parameter for a type,
 * with -1 meaning no bound, and feeds alert building, isWithinVSP and updateWithVSP. checkSanity
 * instead tests a value against the min and max reading configured on the vital sign type for the
 * service line.
 */
package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.db.query.TempTypesQuery;
import com.zenlano.android.pc.db.query.VitalSignAlertsQuery;
import com.zenlano.android.pc.db.query.VitalSignParametersQuery;
import com.zenlano.android.pc.db.query.VitalSignReadingHistoryQuery;
import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.android.pc.db.query.VitalSignTypesQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignAlertsPresenter;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.VSPIndex;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.TempTypes;
import com.zenlano.pc.interfaces.lw.VitalSignParameters;
import com.zenlano.pc.interfaces.lw.VitalSignReadingHistory;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VitalSignsBaseHelper {
	protected final PCState _pcstate;
    protected final IDatabase _db;
    public final String _typeCode;
    /**
     * Copied into each new reading by getBaseReading as 'Y' or 'N'; getXmlValue later turns a 'Y'
     * reading's value into "<max>".
     */
    public boolean _instrumentMaxExceeded = false;
    /**
     * Formatted into the value element by saveToDb with %s, so a null here is written as the text
     * null.
     */
    public Number _value = null;
    /**
     * Held only for callers through getRowID and setVitalSignRowId; no method shown here reads it
     * for its own work.
     */
    private int vsrRowId;
    
    /**
     * %1$s receives the reading value and %2$s any extra child elements placed after it; saveToDb
     * passes an empty string for the second, giving for example
     * "<reading><value>98.6</value></reading>".
     */
    public static final String _xmlLayout = "<reading><value>%1$s</value>%2$s</reading>";
    public static final String VITAL_SIGNS_ACTION_KEY = "action";
    public static final String VITAL_SIGNS_CODE_KEY = "vitalSignCode";
    public static final String VITAL_SIGNS_POSITION_KEY = "vitalSignsPosition";
    
    /**
     * An empty string in these text caches means "not loaded yet"; the getters query only while
     * the cache is empty, so "--" counts as loaded and is never looked up again.
     */
    private String mLatestReadingValue = "";
    private String mLatestReadingTime = "";
    private String mLatestHeightValueInInches = "";
    private VitalSignReadings mLatestVitalSignReading = null;
    private List<TempTypes> mTempTypes;
    private VitalSignTypes mVitalSignsType;
    private List<VitalSignTypes> mVitalSignTypes;
    private boolean mVitalSignRequired;
    
    
    /**
     * Query objects created once in the constructor and shared by the lookup methods below.
     */
    VitalSignReadingsQuery _vsrq;
    VitalSignReadingHistoryQuery _vsrhq;
    VitalSignTypesQuery _vst;
    
    /**
     * Numeric id of _typeCode, looked up once in the constructor.
     */
    public final Integer _typeCodeId;
    
    
    public enum VitalSignValidationLevel
    {
    	CRITICAL('C'),
    	NONCRITICAL('N'),
    	NONCRITICAL_WARNING('W');
    	// Add future validation levels before this note
//    	"C"	Critical (Hard) error
//    	"N"	Non-critical error
//    	"W"	Warning only
    	
    	public final Character _code;
    	
    	private VitalSignValidationLevel(Character code)
    	{
    		_code = code;
    	}
    }
    
    /**
     * The order of the steps below matters: the query objects must exist before the cached values
     * are loaded, mLatestVitalSignReading must be set before getLatestSubValueReading is used, and
     * mTempTypes must be loaded before any temperature description lookup.
     */
    public VitalSignsBaseHelper(IDatabase db, PCState pcState, String typeCode) {
        _db = db;
        _typeCode = typeCode;
        _pcstate = pcState;
        
        _vsrq = new VitalSignReadingsQuery(db);
        _vsrhq = new VitalSignReadingHistoryQuery(_db);
        
        _vst = new VitalSignTypesQuery(_db);
        _typeCodeId = _vst.getTypeCodeId(_typeCode);
        // The field still holds "" from its initializer at this point, so getLatestReadingValue
        // queries the database instead of returning the cache; the result is stored here as the
        // cache.
        mLatestReadingValue = getDefaultLatestReadingValue(); //THIS MUST ONLY BE SET ONCE.
        // getLatestReadingTimeByVitalSignCode does not write the field itself, so this assignment
        // is what caches the time, including the "--" returned when there are no readings.
        mLatestReadingTime = getLatestReadingTimeByVitalSignCode(); //THIS MUST ONLY BE SET ONCE.
        // Stores whatever getLatestHeightReading returns, which is "--" when no height exists and
        // null when parsing fails.
        mLatestHeightValueInInches = getLatestHeightReading(); //THIS MUST ONLY BE SET ONCE.
        mLatestVitalSignReading = getLatestVitalSignReading();        	
        mTempTypes = getTemperatureTypes();
        mVitalSignsType = _vst.getByServiceLineTypeAndVitalSignCode(pcState.Episode.getServiceLineTypeID(), _typeCode);
        mVitalSignTypes = _vst.getVitalSignTypesByServiceLineType(pcState.Episode.getServiceLineTypeID());
        // When the type is not configured for the episode's service line, mVitalSignRequired keeps
        // its default of false.
        if(mVitalSignsType != null){
        	mVitalSignRequired = mVitalSignsType.getFieldRequired() == 'Y';
        }
    }
    
    public int getRowID() {
    	return vsrRowId;
    }
    
    public void setVitalSignRowId(int id) {
    	vsrRowId = id;
    }
    
    /**
     * Returns false only while in a visit whose discipline code equals the HHA code; outside a
     * visit the characteristics are always shown.
     */
    public boolean shouldShowCharacteristics() {
    	if(_pcstate.isInVisit()) {
    		return !DisciplineCodes.HHA.Code.equals(_pcstate.Visit.getDisciplineCode());
    	}
    	return true;
    }
    
    /**
     * Combines the display name, the reading's parsed value and the episode's lower and upper
     * parameter for the type into one alert object. The bounds come from
     * getVSPMinMaxByReadingTypeId, so either can be -1 when no parameter applies. XML parse errors
     * from reading the value are passed on to the caller.
     */
    public VitalSignAlertsPresenter.VitalSignAlert getVitalSignAlert(VitalSignReadings vsr, VitalSignTypes vst) 
    	throws ParserConfigurationException, IOException, SAXException {
    		double[] minmaxvals = getVSPMinMaxByReadingTypeId(vst.getVitalSignTypeId(), 
            _pcstate.Episode.getEpiID(), vsr);
            
    		VitalSignAlertsPresenter.VitalSignAlert alert = new VitalSignAlertsPresenter.VitalSignAlert();
            alert._displayName = vst.getDisplayName();
            alert._enteredValue = Utilities.parseDouble(getReadingValue(vsr));
            alert._vspMax = minmaxvals[1];
            alert._vspMin = minmaxvals[0];
            alert._reading = vsr;
            
            return alert;
    }
    
    /**
     * Clears the reading's link to its alert and saves it; the LW state is not changed here, so
     * saveLW acts on whatever state the caller left on the reading.
     */
    public void removeAlertReference(VitalSignReadings vsr) {
    	vsr.setalertid(0);
    	VitalSignReadingsQuery.saveLW(_db, vsr);
    }
    
    /**
     * Wraps getLatestReadingValue for the constructor: it returns null when the type code is null
     * or empty, and also when parsing fails, since the exceptions are printed rather than
     * rethrown.
     */
    public String getDefaultLatestReadingValue() {     
        try {
            if (!Utilities.isNullOrEmpty(_typeCode))
            {
            	return getLatestReadingValue(_typeCode);
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    public String getVitalSignTypeCode(){
        return _typeCode;
    }   
    
    public String getVitalSignDescription(){
        return _typeCode;
    }
    
    /**
     * Maps a vital sign type id to the episode's stored lower and upper parameter. It returns
     * {min, max}, where -1 stands for "no bound": this happens when the episode has no parameter
     * row, when the type is not in the chain below, or when the chosen getter returns null. For
     * example, an episode with pulse bounds 60 and 100 gives {60.0, 100.0} for the pulse type id.
     * Weight, girth and blood sugar parse the reading's XML to choose between two sets of bounds,
     * so vsr must be non-null for those types.
     */
    public double[] getVSPMinMaxByReadingTypeId(int readingTypeId, int epiid, VitalSignReadings vsr) { 
        Number nMin = -1d;
        Number nMax = -1d;
    	VitalSignParametersQuery vitalSignParametersQuery = new VitalSignParametersQuery(_db);
    	VitalSignParameters vitalSignsParameters = vitalSignParametersQuery.loadByVitalSignsEpiid(epiid);
    	
    	if( vitalSignsParameters != null ) {
    		if( readingTypeId == VitalSigns.TEMP.TypeId) {
    			nMin = vitalSignsParameters.getTempLower();
    			nMax = vitalSignsParameters.getTempUpper();
    		}	else if( readingTypeId == VitalSigns.PULSE.TypeId ) {
    			nMin = vitalSignsParameters.getPulseLower();
    			nMax = vitalSignsParameters.getPulseUpper();
    		}	else if( readingTypeId == VitalSigns.RESPIRATIONS.TypeId) {
    			nMin = vitalSignsParameters.getRespLower();
    			nMax = vitalSignsParameters.getRespUpper();
    		}	else if( readingTypeId == VitalSigns.WEIGHT.TypeId ) {
    			// The kilogram bounds are used only when the reading's first uom element reads
    			// exactly "KG"; any other unit, or XML that fails to parse, selects the other
    			// weight bounds.
    			boolean storedInKG = false;
    			Document weightDocument = loadReadingDocument(vsr.getreading());
    			if( weightDocument != null ) {
    			    // Expects the parsed reading to contain a uom element with a text child.
    			    String unitOfMeasure = weightDocument.getDocumentElement().getElementsByTagName("uom").item(0)
    			            .getChildNodes().item(0).getNodeValue();
    			    storedInKG = unitOfMeasure.equals("KG");
    			}

    			if( storedInKG ) {
    				nMin = vitalSignsParameters.getWeightKGLower();
    				nMax = vitalSignsParameters.getWeightKGUpper();
    			} else {
    				nMin = vitalSignsParameters.getWeightLower();
    				nMax = vitalSignsParameters.getWeightUpper();
    			}
    		} else if( readingTypeId == VitalSigns.GIRTH.TypeId ) {
      			// Same choice as for weight: exactly "CM" in the first uom element selects the
      			// centimetre bounds, anything else selects the other girth bounds.
      			boolean storedInCM = false;
      			Document girthDocument = loadReadingDocument(vsr.getreading());
      			if( girthDocument != null ) {
      			    String unitOfMeasure = girthDocument.getDocumentElement().getElementsByTagName("uom").item(0)
      			            .getChildNodes().item(0).getNodeValue();
      			    storedInCM = unitOfMeasure.equals("CM");
      			}

      			if( storedInCM ) {
      				nMin = vitalSignsParameters.getGirthCMLower();
      				nMax = vitalSignsParameters.getGirthCMUpper();
      			} else {
      				nMin = vitalSignsParameters.getGirthLower();
      				nMax = vitalSignsParameters.getGirthUpper();
      			}
    		} else if( readingTypeId == VitalSigns.O2SAT.TypeId ) {
    			nMin = vitalSignsParameters.getO2SatLower();
    			nMax = vitalSignsParameters.getO2SatUpper();
    		} else if( readingTypeId == VitalSigns.PROTH.TypeId ) {
    			nMin = vitalSignsParameters.getPTLevelLower();
    			nMax = vitalSignsParameters.getPTLevelUpper();
    		} else if( readingTypeId == VitalSigns.INR.TypeId ) {
    			nMin = vitalSignsParameters.getINRLevelLower();
    			nMax = vitalSignsParameters.getINRLevelUpper();
    		} else if( readingTypeId == VitalSigns.PAIN.TypeId ) {
    			nMin = vitalSignsParameters.getPainLower();
    			nMax = vitalSignsParameters.getPainUpper();
    		} else if( readingTypeId == VitalSigns.BPSYSTOLIC.TypeId ) {
    			nMin = vitalSignsParameters.getSystolicBPLower();
    			nMax = vitalSignsParameters.getSystolicBPUpper();
    		} else if( readingTypeId == VitalSigns.BPDIASTOLIC.TypeId ) {
    			nMin = vitalSignsParameters.getDiastolicBPLower();
    			nMax = vitalSignsParameters.getDiastolicBPUpper();
    		} else if( readingTypeId == VitalSigns.BLOODSUGAR.TypeId) {
				// Here the deciding element is type, not uom: the value "F" selects the FBS bounds
				// and any other value, or unparseable XML, selects the RBS bounds.
				boolean storedInFBS = false;
				Document blood_sugarDocument = loadReadingDocument(vsr.getreading());
				if( blood_sugarDocument != null ) {
				    String unitOfMeasure = blood_sugarDocument.getDocumentElement().getElementsByTagName("type").item(0)
				            .getChildNodes().item(0).getNodeValue();
				    storedInFBS = unitOfMeasure.equals("F");
				}
				
				if( storedInFBS ) {
					nMin = vitalSignsParameters.getFBSLower();
					nMax = vitalSignsParameters.getFBSUpper();
				} else {
					nMin = vitalSignsParameters.getRBSLower();
					nMax = vitalSignsParameters.getRBSUpper();
				}
		} else if( readingTypeId == VitalSigns.PALLIATIVE.TypeId) {
				nMin = vitalSignsParameters.getPPSLower();
				nMax = vitalSignsParameters.getPPSUpper();
    		} else if( readingTypeId == VitalSigns.BODYMASSINDEX.TypeId ) {
    			nMin = vitalSignsParameters.getBMILower();
    			nMax = vitalSignsParameters.getBMIUpper();
    		} else if( readingTypeId == VitalSigns.KARNOFSKY.TypeId ) {
    			nMin = vitalSignsParameters.getKarnofskyLower();
    			nMax = vitalSignsParameters.getKarnofskyUpper();
    		} else if( readingTypeId == VitalSigns.FAST.TypeId ) {
    			nMin = vitalSignsParameters.getFASTLower();
    			nMax = vitalSignsParameters.getFASTUpper();
    		} else if( readingTypeId == VitalSigns.NYHA.TypeId ){
    			nMin = vitalSignsParameters.getNYHALower();
    			nMax = vitalSignsParameters.getNYHAUpper();
    		} else if( readingTypeId == VitalSigns.MIDUPPERARM.TypeId ) {
    			nMin = vitalSignsParameters.getMUACLower();
    			nMax = vitalSignsParameters.getMUACUpper();
    		} else if( readingTypeId == VitalSigns.ANKLE.TypeId ) {
    			nMin = vitalSignsParameters.getAnkleLower();
    			nMax = vitalSignsParameters.getAnkleUpper();
    		} else if( readingTypeId == VitalSigns.THIGH.TypeId ) {
    			nMin = vitalSignsParameters.getThighLower();
    			nMax = vitalSignsParameters.getThighUpper();
    		} else if( readingTypeId == VitalSigns.CALF.TypeId ) {
    			nMin = vitalSignsParameters.getCalfLower();
    			nMax = vitalSignsParameters.getCalfUpper();
    		} else if( readingTypeId == VitalSigns.INSTEP.TypeId ) {
    			nMin = vitalSignsParameters.getInstepLower();
    			nMax = vitalSignsParameters.getInstepUpper();
    		} else if( readingTypeId == VitalSigns.HEADCIRC.TypeId ) {
    			nMin = vitalSignsParameters.getHeadCircumferenceLower();
    			nMax = vitalSignsParameters.getHeadCircumferenceUpper();    			
    		} else	{
    			//there is a problem here.  missing vital sign ....
				nMin = -1d;
				nMax = -1d;
			}
    	}
    	
    	// Turns bounds that are missing (null) into -1, so callers always receive two plain
    	// doubles.
    	return new double[]{
    			nMin == null ? -1 : nMin.doubleValue(), 
    			nMax == null ? -1 : nMax.doubleValue()};
    }
    
    /** Vital Sign Parameters are valid ONLY if their value is GREATER THAN OR EQUAL TO ZERO
    	 * @param vspValue
    	 * @return True if the value is valid, else false.
    	 */
    	public static boolean isVitalSignParameterValid(Number vspValue)
    	{
    		// For example, -1 (the "no bound" marker) is invalid, while 0 and 37.5 are valid.
    		return vspValue != null && vspValue.doubleValue() >= 0;
    	}
    
    /** Creates a parser factory that refuses DOCTYPE declarations where the platform supports it. */
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser; keep its defaults
        }
        return documentBuilderFactory;
    }
    
    /**
     * Parses a reading blob from a string reader. Errors are logged and null is returned, which
     * makes the unit checks above fall back to their default branch.
     */
    private Document loadReadingDocument(String xmlBlob) {
	      Document document = null;
        
	      DocumentBuilderFactory documentBuilderFactory =
	        newDocumentBuilderFactory();
	      
	      try {
	        DocumentBuilder documentBuilder =
	          documentBuilderFactory.newDocumentBuilder();
	        InputSource inputSource = new InputSource();
	        inputSource.setCharacterStream(new StringReader(xmlBlob));
	        document = documentBuilder.parse(inputSource);
	      } catch(ParserConfigurationException pce) {
	          Logger.error("VitalSignsBaseHelper", pce);
	      } catch(SAXException se) {
	          Logger.error("VitalSignsBaseHelper", se);
	      } catch(IOException ie) {
	          Logger.error("VitalSignsBaseHelper", ie);
        }

	      return document;
    }

    /**
     * Deletes the replaced reading, and its alert if nothing else uses it, before inserting the
     * new one. The new reading starts with alert id 0 and parameter bounds -1 from getBaseReading,
     * and its XML holds only the value element.
     */
    public void saveToDb(Integer alertId, Character visitStatus, HDateTime vsrdate, VitalSignReadings oldReadingLW) {
        doDeleteOldReading(oldReadingLW);
        VitalSignReadings _vsr = getBaseReading(alertId, visitStatus, vsrdate);
        String xml = String.format(_xmlLayout, _value, "");
        
        _vsr.setreading(xml);
        
        VitalSignReadingsQuery.saveLW(_db, _vsr);
    }

    /**
     * Acts only when the old reading points to a non-zero alert, and removes that alert only if
     * isAlertOrphaned reports that no other reading still uses it.
     */
    protected void deleteAlertIfNeccessary(VitalSignReadings oldReading){
        //delete the alert if the reading is nudged
        if(oldReading.getalertid() != null && oldReading.getalertid() != 0){
            //if the alert is not the parent of any other vitalsignreadings then it should be deleted
            VitalSignReadingsQuery vsrq = new VitalSignReadingsQuery(_db);
            if(vsrq.isAlertOrphaned(oldReading)){
                VitalSignAlertsQuery vsaq = new VitalSignAlertsQuery(_db);
                vsaq.deleteAlert(oldReading.getalertid());
            }
        }
    }

    public String getReadingValue(VitalSignReadings vsr) 
    		throws ParserConfigurationException, IOException, SAXException{
        return getXmlValue(vsr, "value");        		
    }
    
    /**
     * Builds the text shown for a history row. The order of checks is: "<max>" when the
     * instrument-max flag is set; for the FAST type, the reading, or the sub reading when the
     * reading is null; for every other type, the reading. "--" is returned when none of these
     * yields a value. The list argument is not read.
     */
    public String getHistoricalReadingValue(VitalSignReadingHistory vsrh, List<VitalSignReadingHistory> vsfArrayList){
        String readingValue = "--";

        if(Utilities.toBoolean(vsrh.getInstrumentMax()))
        {
            readingValue = VitalSignsBaseHelper.READING_VALUE_MAX;
        }
        else
        {
            if(vsrh.gettypeid() == VitalSigns.FAST.TypeId)
            {
                if(vsrh.getreading() != null){
                	readingValue = vsrh.getreading().toString();
                }
                else
                {
                	if( vsrh.getSubReading() != null ) {
                		readingValue = vsrh.getSubReading();
                	}
                }
                
            }
            else
            {
            	if( vsrh.getreading() != null ) {
                    readingValue = vsrh.getreading().toString();
            	}
            }

        }

        return readingValue;
    }

    /**
     * Returns the text of the first value element in the blob. Unlike getXmlValue, it ignores the
     * instrument-max flag and does not catch a missing element.
     */
    protected String getReadingValueFromXml(String xml)     		
    		throws ParserConfigurationException, IOException, SAXException{
        String strValue = null;

        DocumentBuilderFactory dbf = newDocumentBuilderFactory();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document readingDoc = db.parse(new ByteArrayInputStream(xml.getBytes()));
        strValue = readingDoc.getElementsByTagName("value").item(0).getChildNodes().item(0).getNodeValue();

        return strValue;
    }

    protected VitalSignReadings getBaseReading(Integer alertId, Character visitStatus, HDateTime vsrdate){
		// Encounter readings are stored with CSV id -1 instead of the visit's CSV id.
		int CSVID = _pcstate.Encounter.isEncounter() ? -1 : _pcstate.Visit.getCsvID();

        // Alert id 0 and parameter bounds of -1 are the starting values for a new reading;
        // updateWithVSP can later replace the bounds with the episode's real ones.
        VitalSignReadings _vsr = new VitalSignReadings();

        _vsr.setalertid(0);
        _vsr.setcsvid(CSVID);
        _vsr.setencounterid(_pcstate.Encounter.getEncounterID());
        _vsr.setinstrumentmaxexceeded(_instrumentMaxExceeded ? 'Y' : 'N');
        _vsr.setLWState(LWBase.LWStates.NEW);
        // A missing reading time defaults to the current time.
        if(vsrdate != null){
            _vsr.settimeofreading(vsrdate);
        }
        else
        {
            _vsr.settimeofreading(new HDateTime());
        }
        _vsr.setvisitstatus(visitStatus);
        _vsr.setvitalsigncode(_typeCode);
        _vsr.setvspmin(-1.0d);
        _vsr.setvspmax(-1.0d);

        return _vsr;
    }

    
    
    /**
     * Saves the old reading in the DELETED state first and runs the alert cleanup only afterwards;
     * a null old reading means nothing is replaced.
     */
    public void doDeleteOldReading(VitalSignReadings oldReading) {
        //if a replacement is provided then delete the entry in the vitalsignreadings table for replacement
        
        if(oldReading != null){
            //Save direct
            oldReading.setLWState(LWBase.LWStates.DELETED);
            VitalSignReadingsQuery.saveLW(_db, oldReading);
            
            deleteAlertIfNeccessary(oldReading);
        }
    }

    private static final String READING_VALUE_BLANK = "--";
    public static final String READING_VALUE_MAX = "<max>";
    public static final String VALUE_XML_TAG = "value";

    /**
     * Reads the text of the first element named xmlTagName from a reading's XML. For the value tag
     * on a reading flagged as instrument-max-exceeded, it returns "<max>" without parsing. Any
     * other tag is always parsed, even on flagged readings. For example, with
     * "<reading><value>72</value></reading>" it returns "72" for value and "" for uom. Parse
     * errors are thrown to the caller.
     */
    public static String getXmlValue(VitalSignReadings vsr, String xmlTagName) throws ParserConfigurationException, SAXException,
            IOException {
    	String value = "";
      // The two branches together cover every case: parsing happens unless the tag is value and
      // the flag is set.
      if((xmlTagName.equals("value") && !Utilities.toBoolean(vsr.getinstrumentmaxexceeded())) ||
          (!xmlTagName.equals("value"))) {
        DocumentBuilderFactory dbf = newDocumentBuilderFactory();
        DocumentBuilder db = dbf.newDocumentBuilder();
        String readingXmlToParse = vsr.getreading();
        byte[] bytes = readingXmlToParse.getBytes();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        Document parsedXmlTagValue = db.parse(in);
        NodeList nodeList = parsedXmlTagValue.getElementsByTagName(xmlTagName);
        String strValue = "";
            
        try {
          // A missing element or an element with no child makes item(0) return null, and the
          // resulting exception is caught so that the value stays "".
          strValue = nodeList.item(0).getChildNodes().item(0).getNodeValue();
          if(strValue != null) {
            value = strValue;
          }
        } catch(NullPointerException e) {
        	// missing tag or empty element leaves the value blank
        }
      } else if(xmlTagName.equals("value") &&
          Utilities.toBoolean(vsr.getinstrumentmaxexceeded())) {
        value = READING_VALUE_MAX;
      }

      return value;
    }

    /**
     * Returns the cached value once it is non-empty. Otherwise it takes the last reading of each
     * list as the latest. For blood pressure, systolic 120 and diastolic 80 give "120 / 80", and a
     * missing diastolic gives "120 / ?". With no readings the result is "--", and that text is
     * then cached as well.
     */
    public String getLatestReadingValue(String visitSignsTypeCode) throws ParserConfigurationException, SAXException,
            IOException {
        if (!Utilities.isNullOrEmpty(mLatestReadingValue)) {
            return mLatestReadingValue;
        }
        else {
            String readingValue = "--";
    
            if (visitSignsTypeCode.equals(VitalSigns.BLOODPRESSURE.TypeCode)) {
                List<VitalSignReadings> systolicList = getByVitalSignCode(VitalSigns.BPSYSTOLIC.TypeCode);
                List<VitalSignReadings> diastolicList = getByVitalSignCode(VitalSigns.BPDIASTOLIC.TypeCode);
                String systolicValue = null;
                String diastolicValue = null;
                
                if (systolicList.size() > 0) {
                    systolicValue = getXmlValue(systolicList.get(systolicList.size() - 1), VitalSignsBaseHelper.VALUE_XML_TAG);
                    readingValue = systolicValue;
                    // A systolic reading over the instrument maximum is shown alone as "<max>",
                    // with no diastolic part.
                    if(!systolicValue.equals("<max>")){
                        if (diastolicList.size() > 0) {
                            diastolicValue = getXmlValue(diastolicList.get(diastolicList.size() - 1), VitalSignsBaseHelper.VALUE_XML_TAG);
                            readingValue += " / " + diastolicValue;
                        } else {
                            readingValue += " / ?";
                            Logger.warning(this.getClass().getSimpleName(), "Diastolic Reading is missing! Systolic Reading: " + readingValue);
                        }
                    }
                }
            } else {
                List<VitalSignReadings> readingsList = getByVitalSignCode(visitSignsTypeCode);
                
                if (readingsList.size() > 0) {
                    readingValue = getXmlValue(readingsList.get(readingsList.size() - 1), VitalSignsBaseHelper.VALUE_XML_TAG);
                }
            }
    
            mLatestReadingValue = readingValue;
            
            return mLatestReadingValue;
        }
    }

    /**
     * Returns null when the visit and encounter have no reading of this type; a null result is not
     * cached, so the next call queries again.
     */
    private VitalSignReadings getLatestVitalSignReading() {
    	if( mLatestVitalSignReading != null ) {
    		return mLatestVitalSignReading;
    	}
    	
        List<VitalSignReadings> readingsList = getByVitalSignCode(_typeCode);
        if (readingsList.size() > 0) {
          mLatestVitalSignReading = readingsList.get(readingsList.size()-1);
        }

        return mLatestVitalSignReading;
    }
    
    /**
     * Formats the last reading's time as month, day, year, hour and minute with AM/PM, then passes
     * it through Utilities.htmlSafe. It returns "--" when there are no readings.
     */
    public String getLatestReadingTimeByVitalSignCode(){
    	if (!Utilities.isNullOrEmpty(mLatestReadingTime)) {
          return mLatestReadingTime;
      }else{
		List<VitalSignReadings> readingList = getByVitalSignCode(_typeCode);
		
		if (readingList.isEmpty() == false){
			String latestReadingTime = HDateTime.DateFormat_MDY_HM_AMPM.format(readingList.get(readingList.size()-1).gettimeofreading());
			return Utilities.htmlSafe(latestReadingTime);
		}
      }
    	
    	return "--";
	}

    /**
     * Returns null if parsing the height reading fails, because the exceptions are printed and not
     * rethrown.
     */
    public String getLatestHeightReading(){
		String h = null;

    	try {
            h = getLatestHeightReadingInInches();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return h;
    }

    /**
     * The result is cached only when a height reading exists; the "--" for no readings is returned
     * without being stored here.
     */
    private String getLatestHeightReadingInInches() throws ParserConfigurationException, SAXException, IOException {
        if (!Utilities.isNullOrEmpty(mLatestHeightValueInInches)) {
            return mLatestHeightValueInInches;
        }
        
        String readingValue = "--";
        List<VitalSignReadings> heightList = getByVitalSignCode(VitalSigns.HEIGHT.TypeCode);

        if (heightList.isEmpty() == false) {
        	readingValue = getXmlValue(heightList.get(heightList.size()-1), VitalSignsBaseHelper.VALUE_XML_TAG);
        	mLatestHeightValueInInches = readingValue;
        }

        return readingValue;
    }
    
    
    /**
     * Reads a sub-element such as a unit or type from the cached latest reading. It returns "--"
     * when there is no latest reading and null when parsing fails.
     */
    public String getLatestSubValueReading(String readingSubTag) {
    	try {
			return getLatestSubValueReadingByTag(readingSubTag);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return null;
    }

    /**
     * Treats the sub tag's text as a temperature type id. Text that is not a number, such as "--"
     * or "", returns "--". A parse error leaves the id at 0, which is still looked up in the
     * cached temperature types.
     */
    public String getTemperatureMeasureType(String tempMeasureType) {
    	int typeTempMeasureType = 0;
    	
    	try {
    		typeTempMeasureType = Integer.parseInt(getLatestSubValueReadingByTag(tempMeasureType));    			
		} catch(NumberFormatException ne ) {
			return "--";
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
    	
    	return getTemperatureMeasureType(typeTempMeasureType);
    }
    
    /**
     * Returns "--" for null or non-numeric input, otherwise the matching description, or "" when
     * no temperature type has that id.
     */
    public String getTemperatureMeasureTypeByTempTypeId( String typeTempMeasureType) {
    	if (typeTempMeasureType == null ) {
    		return "--";
    	}

    	int  type = 0;
    	try {
    		type = Integer.parseInt(typeTempMeasureType);    			
		} catch(NumberFormatException ne ) {
			return "--";
		}
		
    	return getTemperatureMeasureType(type);
    }    
    
    /**
     * Relies on mLatestVitalSignReading having been loaded by the constructor; it does not query
     * when the reading is missing.
     */
    private String getLatestSubValueReadingByTag(String readingSubTag) throws ParserConfigurationException, SAXException, IOException {
    	if (mLatestVitalSignReading == null) {
    		return "--";
    	}
    	
    	return getXmlValue(mLatestVitalSignReading, readingSubTag);
    }
    
    /**
     * Filters by the current visit's CSV id, the current encounter id and the code. Callers in
     * this class treat the last element of the returned list as the latest reading.
     */
    public List<VitalSignReadings> getByVitalSignCode(String vsName) {
        return _vsrq.getByCsvAndVitalSignCode(_pcstate.Visit.getCsvID(), _pcstate.Encounter.getEncounterID(), vsName);
    }
    
    /**
     * Same filter as getByVitalSignCode, but passes "DESC" to the query as the sort order.
     */
    public List<VitalSignReadings> getByVitalSignCodeDashboard(String vsName) {
        return _vsrq.getByCsvAndVitalSignCode(_pcstate.Visit.getCsvID(), _pcstate.Encounter.getEncounterID(), vsName, "DESC");
    }
    
    /**
     * Loads history across the whole episode rather than only the current visit.
     */
    public List<VitalSignReadingHistory> getHistoryByVitalSignCodeId(int vitalSignCodeId){
        return _vsrhq.loadVitalsByEpiidAndVitalTypeId(_pcstate.Episode.getEpiID(), vitalSignCodeId);
    }

	/**
	 * A reading passes unless at least one bound is 0 or more and the value falls outside it. Each
	 * bound is checked only when it is valid: with min 60 and max 100, a value of 110 fails; with
	 * min -1 and max 100, a value of 20 passes. FAST readings and blank reading blobs always pass.
	 * A reading over the instrument maximum, or one whose value does not parse to a number, fails.
	 */
	public boolean isWithinVSP(VitalSignTypes vst, 
	    	                   VitalSignReadings vsr, 
	    	                   int epiid) throws Exception {
		boolean isValid = true;
	    double[] minmaxvals = getVSPMinMaxByReadingTypeId(vst.getVitalSignTypeId(),
	                                                       epiid, vsr);
		double nMin = minmaxvals[0];
		double nMax = minmaxvals[1];
		// Check for values greater than or equal to zero because those are considered valid.
        if (isVitalSignParameterValid(nMin) || isVitalSignParameterValid(nMax) )
		{
		    if (!vst.getVitalSignCode().equals(VitalSigns.FAST.TypeCode)) {
		        if (vsr.getreading().trim().length() > 0) {
		            String readingValue = getXmlValue(vsr, VALUE_XML_TAG);
		            if (Utilities.toBoolean(vsr.getinstrumentmaxexceeded())){
		               return false;
		            }
		            Double value = Utilities.parseDouble(readingValue);
		            if (value == null || (isVitalSignParameterValid(nMin) && value < nMin)
		            						|| (isVitalSignParameterValid(nMax) && value > nMax)) {
		                isValid = false;
		            }
		        }
		    }        		
		}
		
		return isValid;
	}    

	/**
	 * Writes the episode's current bounds (either may be -1) onto the reading, marks it CHANGED so
	 * that saveLW updates it, and saves.
	 */
	public void updateWithVSP(VitalSignTypes vst, 
	    	                   VitalSignReadings vsr, 
	    	                   int epiid) {
		
		double[] minmaxvals = getVSPMinMaxByReadingTypeId(vst.getVitalSignTypeId(),
		           epiid, vsr);
		
		Double nMin = minmaxvals[0];
		Double nMax = minmaxvals[1];		        
		
		vsr.setvspmin(nMin);
		vsr.setvspmax(nMax);
		vsr.setLWState(LWBase.LWStates.CHANGED);

		VitalSignReadingsQuery.saveLW(_db, vsr);
	}    
	
    /**
     * Looks up the type's min and max reading for the given service line; a range applies only
     * when at least one of them is non-zero. A value of 0 is treated as absent and always passes,
     * as does a type that is not configured. For example, with min 90 and max 110, a value of 120
     * returns false and a value of 100 returns true.
     */
    public boolean checkSanity(int serviceLineTypeId, Number value) {
        // check if value is within acceptable range
        VitalSignTypesQuery vital = new VitalSignTypesQuery(_db);
        VitalSignTypes vitalsign = vital.getByServiceLineTypeAndVitalSignCode(serviceLineTypeId, this._typeCode);
        if (value != null && value.doubleValue() == 0d) {
            value = null; // never allow blank / 0 values to be sent here
        }
        if (vitalsign != null) {
            if (vitalsign.getMinReading().doubleValue() != 0d || vitalsign.getMaxReading().doubleValue() != 0d) {
                if (value != null) { 
                    if (value.doubleValue() < vitalsign.getMinReading().doubleValue() || value.doubleValue() > vitalsign.getMaxReading().doubleValue() ) {
                        return false;
                    }
                }
            }
        } 
        return true;
    }
    
    /** Static version of the sanity check, looking the vital sign up by its parameter index.
     * 
     * @param index
     * @param value
     * @return True if the value is within the vital sign's allowed range or no range applies.
     */
    public static boolean checkSanity(
    		final IDatabase db, 
    		final PCState state,
    		final VSPIndex index, 
    		final Double value)
    {
        // Builds a full helper only to reach the instance check, so every constructor query runs
        // on each call. When the type is not configured for the service line, a warning is logged
        // and true is returned.
        int serviceLineTypeId = state.Episode.getServiceLineTypeID();
        final VitalSignTypes vitalsign = new VitalSignTypesQuery(db)
	        .getByServiceLineTypeAndVitalSignType(
	    	        serviceLineTypeId, 
	    	        index._vitalSignTypeId);
        
        if (vitalsign == null ) {
            Logger.warning("VSP", "Ingoring missing vital sign '" + index._displayString + "'");
        	return true;
        }
            
        VitalSignsBaseHelper helper = new VitalSignsBaseHelper(db, state, vitalsign.getVitalSignCode());
        
        return helper.checkSanity(serviceLineTypeId, value);
    }
    
    
    /**
     * Computes weight divided by height squared: 70 kg and 1.75 m give 70 / 3.0625, about 22.86.
     * With double arithmetic, a height of zero gives Infinity or NaN.
     */
    public Double calculateBMI(Double heightInMeters, Double weightInKg) {
    	return weightInKg / (heightInMeters * heightInMeters);
    }
    
    /**
     * Linear search of the temperature types cached by the constructor; it returns "" when no type
     * has the id.
     */
    public String getTemperatureMeasureType(int typeTempMeasureType) { 
    	for( TempTypes entity : mTempTypes) {
    		if( entity.getTempTypeID().intValue() == typeTempMeasureType ) {
    			return entity.getDescription();
    		}
    	}
    	
    	return "";
    }
    
    /**
     * Runs a fresh query on each call; the constructor keeps one result in mTempTypes.
     */
    public List<TempTypes> getTemperatureTypes() {
        TempTypesQuery temp = new TempTypesQuery(_db);
        return temp.getTempTypes();
    }
    
    public boolean isVitalSignTypesRequired(){
    	return mVitalSignRequired;
    }
    
    /**
     * Uses the first type with a matching code in the service line's list, which the constructor
     * cached; an unknown code returns false.
     */
    public boolean isVitalSignTypesRequired(String vitalSignCode){
    	for(VitalSignTypes vst : mVitalSignTypes){
    		if(vst.getVitalSignCode().equals(vitalSignCode)){
    			return vst.getFieldRequired() == 'Y';
    		}
    	}
    	return false;
    }
    
    public String getVitalSignUOM(){
		return "";
    }
}
