/*
 * Stores a blood sugar reading with its type and free-text notes as a small XML document, and
 * reads the type and notes back. saveToDb first removes the given reading through
 * doDeleteOldReading. It then builds a reading/value/type/notes DOM, serializes it to a string
 * without an XML declaration or indentation, and saves it. getBaseReading receives the first
 * argument as is, and nothing else here uses it. getBloodSugarType and getBloodSugarNotes pull
 * single elements out of a stored reading via getXmlValue.
 */
package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VitalSignsBloodSugarHelper  extends VitalSignsBaseHelper {

	public Integer _bloodSugar = null;
	public String _type = null;
	public String _notes = null;
	
	public VitalSignsBloodSugarHelper(IDatabase db, PCState state){
		super(db, state, VitalSigns.BLOODSUGAR.TypeCode);
	}
	
	@Override
	public void saveToDb(Integer vitalSignReadingsId_notUsed, Character readingType, HDateTime readingTime, VitalSignReadings vitalSignReading) {
	
		// delete the old record
		doDeleteOldReading(vitalSignReading);
		
		// save the current reading
		VitalSignReadings newReading = getBaseReading(vitalSignReadingsId_notUsed, readingType, readingTime);
		
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	
			// root elements
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("reading");
			doc.appendChild(rootElement);
	
			// value element
			Element value = doc.createElement("value");
			rootElement.appendChild(value);
			// String.valueOf turns a null _bloodSugar into the text "null" rather than failing.
			value.appendChild(doc.createTextNode(String.valueOf(_bloodSugar)));
	
			// type element
			Element type = doc.createElement("type");
			rootElement.appendChild(type);
			type.appendChild(doc.createTextNode(_type));
	
			// notes element
			Element notes = doc.createElement("notes");
			rootElement.appendChild(notes);
			// Null or empty notes become an empty text node, so the notes element is written on
			// every save.
			notes.appendChild(doc.createTextNode(Utilities.isNullOrEmpty(_notes) ? "" : _notes));
	
			// Write the content into a string
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			// Leaving out the declaration keeps the stored string starting with "<reading>", the
			// same shape the string-formatted helpers write.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); 
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(doc);
			// The serializer escapes characters such as < and & in the type and notes text, so
			// free-text notes cannot break the stored XML.
			transformer.transform(source, result);
			
			newReading.setreading(sw.toString());
			VitalSignReadingsQuery.saveLW(_db, newReading);
			
		} catch (ParserConfigurationException pce) {
			// Errors are only logged, and saveToDb returns normally. By this point
			// doDeleteOldReading has already run and no new reading has been saved.
			Logger.error("VitalSignsBloodSugarHelper", "XML Parser Configuration Error!");
		} catch (TransformerConfigurationException tce) {
			Logger.error("VitalSignsBloodSugarHelper", "XML Transformer Configuration Error!");
		} catch (TransformerException tfe) {
			Logger.error("VitalSignsBloodSugarHelper", tfe);
		}
	}
	
	public String getBloodSugarType(VitalSignReadings reading) throws Exception {
		return getXmlValue(reading, "type");
	}

	/**
	 * Returns the notes element's text. Notes that were null or empty were saved as empty text.
	 */
	public String getBloodSugarNotes(VitalSignReadings reading) throws Exception {
		return getXmlValue(reading, "notes");
	}
}
