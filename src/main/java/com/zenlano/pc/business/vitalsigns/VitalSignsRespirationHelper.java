/*
 * Collects a respiration count and characteristic ids, validates them, and stores them as one XML
 * reading string through VitalSignReadingsQuery. saveToDb deletes the old reading, builds a base
 * record with the inherited getBaseReading, and writes the value and ids into its reading string.
 * getReadingValue and getCharIds parse that string back. The characteristic list is required only
 * when the inherited shouldShowCharacteristics returns true.
 */
package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.db.query.RespCharacteristicsQuery;
import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.RespCharacteristics;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VitalSignsRespirationHelper extends VitalSignsBaseHelper
{
    /**
     * Breaths value; may stay null when _instrumentMaxExceeded is true.
     */
    public Integer _respirations = null;
    /**
     * Chosen characteristic ids, written in list order as charid elements.
     */
    public List<Integer> _characteristics = null;

    public VitalSignsRespirationHelper(IDatabase db, PCState pcState)
    {
        super(db, pcState, VitalSigns.RESPIRATIONS.TypeCode);
    }

    /**
     * Loads through getActiveCharacteristics and returns null, not an empty list, when
     * characteristics are hidden.
     */
    public List<RespCharacteristics> loadRespirationCharacteristics()
    {
        if(shouldShowCharacteristics())
        {
            return new RespCharacteristicsQuery(_db).getActiveCharacteristics();
        }
        return null;
    }

    /**
     * Returns the reading message first, then the characteristic message, or null when the data
     * may be saved.
     */
    public String validateData()
    {
        if (!_instrumentMaxExceeded && _respirations == null)
        {
            return "You must enter a respiration reading.";
        }
        // The characteristic check applies only while characteristics are shown.
        if(shouldShowCharacteristics() && Utilities.isNullOrEmpty(_characteristics))
            {
                return "You must choose at least one respiration characteristic.";
            }
        return null;
    }

    @Override
    public void saveToDb(Integer csvId, Character active,
                                       HDateTime visittime,
                                       VitalSignReadings vscLW)
    {
        // The old reading is removed before the replacement is built and saved.
        doDeleteOldReading(vscLW);
        VitalSignReadings respVSC = getBaseReading(csvId, active, visittime);

        // For ids [2, 7] this builds "<charid>2</charid><charid>7</charid>"; a null list leaves an
        // empty charids element.
        StringBuilder charId = new StringBuilder();
        if (_characteristics != null)
        {
            for(int cnt =0; cnt < _characteristics.size(); cnt++)
            {
                charId.append("<charid>" + String.valueOf(_characteristics.get(cnt)) + "</charid>");
            }
        }

        String readingXMLStructure = "<reading><value>%1$s</value>%2$s</reading>";
        // With _respirations 16 and ids [2] the result is
        // "<reading><value>16</value><charids><charid>2</charid></charids></reading>"; a null
        // count becomes the text "null".
        respVSC.setreading(String.format(readingXMLStructure,
                _respirations + "",
                "<charids>" + charId + "</charids>"));

        VitalSignReadingsQuery.saveLW(_db,respVSC);
    }

    @Override
    public String getReadingValue(VitalSignReadings vsc) throws ParserConfigurationException, IOException, SAXException
    {
        return getXmlValue(vsc, "value");
    }

    /**
     * Reads the charid elements back as integers in document order; none present gives an empty
     * list.
     */
    public List<Integer> getCharIds(VitalSignReadings vsc) throws ParserConfigurationException, IOException, SAXException
    {
        List<Integer> charIds = new ArrayList<Integer>();

        String xml = vsc.getreading();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations so stored readings cannot pull in external entities
        try
        {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e)
        {
            // Used when the parser does not support the DOCTYPE feature; entity references are
            // then left unexpanded.
            factory.setExpandEntityReferences(false);
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        // getBytes encodes with the platform default charset.
        InputStream is = new ByteArrayInputStream(xml.getBytes());
        Document xmlDocument = builder.parse(is);

        NodeList list = xmlDocument.getElementsByTagName("charid");

        Integer ii = 0;
        // NodeList.item returns null past the last index, which ends the loop.
        while (list.item(ii) != null)
        {
            // Each charid must hold a text child, since item(0) of an empty element is null.
            Node data = list.item(ii).getChildNodes().item(0);
            charIds.add(Utilities.parseInt(data.getNodeValue()));
            ii++;
        }

        return charIds;
    }

}
