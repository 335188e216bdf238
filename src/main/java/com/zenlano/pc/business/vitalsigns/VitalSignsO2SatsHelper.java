/*
 * Collects an oxygen saturation value and a list of characteristic ids, validates them, and stores
 * them as one XML reading string through VitalSignReadingsQuery. saveToDb deletes the old reading
 * and builds a base record with the inherited getBaseReading. It then writes the fields into that
 * record's reading string. getReadingValue and getCharIds parse the same string back. Validation
 * and characteristic loading both depend on the inherited shouldShowCharacteristics, so the
 * characteristic list is required only when it returns true.
 */
package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.db.query.O2SatCharacteristicsQuery;
import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.O2SatCharacteristics;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VitalSignsO2SatsHelper
        extends VitalSignsBaseHelper
{
    /**
     * Set by the caller before validateData or saveToDb; it may stay null when
     * _instrumentMaxExceeded is true.
     */
    public Double _O2Sats = null;
    /**
     * Chosen characteristic ids, written out in list order as charid elements.
     */
    public List<Integer> _characteristicIDs = null;

    public VitalSignsO2SatsHelper(IDatabase db, PCState pcState)
    {
        super(db, pcState, VitalSigns.O2SAT.TypeCode);
    }

    /**
     * Returns null rather than an empty list when characteristics are hidden, so callers must
     * check for null; otherwise the query result is sorted in place with
     * O2SatCharacteristicsComparator.
     */
    public List<O2SatCharacteristics> loadO2SatsCharacteristics()
    {
        if(shouldShowCharacteristics())
        {
            List<O2SatCharacteristics> o2SatCharacteristics = new O2SatCharacteristicsQuery(_db).getCharacteristics();
            Collections.sort(o2SatCharacteristics, new O2SatCharacteristicsComparator());
            return o2SatCharacteristics;
        }
        return null;
    }

    /**
     * Returns the first failing message, or null when the data may be saved; the reading check
     * runs before the characteristic check.
     */
    public String validateData()
    {
        if (!_instrumentMaxExceeded && _O2Sats == null)
        {
            return "You must enter an oxygen saturation reading.";
        }
        if (this.shouldShowCharacteristics())
        {
            if (_characteristicIDs == null || _characteristicIDs.size() == 0)
            {
                return "You must choose at least one oxygen saturation characteristic.";
            }
        }
        return null;
    }

    @Override
    public void saveToDb(Integer csvId, Character active,
                         HDateTime visittime,
                         VitalSignReadings vscLW)
    {
        // The old reading is deleted before the new base record is built and saved.
        doDeleteOldReading(vscLW);
        VitalSignReadings o2SatVsc = getBaseReading(csvId, active, visittime);

        // For ids [3, 5] this builds "<charid>3</charid><charid>5</charid>"; a null list leaves it
        // empty, so the stored string still carries an empty charids element.
        StringBuffer xmlCharIDsSB = new StringBuffer();
        if(_characteristicIDs != null)
        {
            for(int i = 0; i < _characteristicIDs.size(); i++)
            {
                xmlCharIDsSB.append("<charid>" + String.valueOf(_characteristicIDs.get(i)) + "</charid>");
            }
        }

        String readingXMLStructure = "<reading><value>%1$s</value>%2$s</reading>";
        // With _O2Sats 97.0 and ids [3, 5] the result is
        // "<reading><value>97.0</value><charids><charid>3</charid><charid>5</charid></charids></reading>";
        // a null _O2Sats becomes the text "null" through string concatenation.
        o2SatVsc.setreading(String.format(readingXMLStructure,
                _O2Sats + "",
                "<charids>" + xmlCharIDsSB + "</charids>"));

        VitalSignReadingsQuery.saveLW(_db, o2SatVsc);
    }

    @Override
    public String getReadingValue(VitalSignReadings vsc)
            throws ParserConfigurationException, IOException, SAXException
    {
        return getXmlValue(vsc, "value");
    }

    /**
     * Reads the charid elements of the stored reading back as integers in document order; a
     * reading with no charid elements yields an empty list.
     */
    public List<Integer> getCharIds(VitalSignReadings vsc)
            throws ParserConfigurationException, IOException, SAXException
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
            // Reached when the parser does not support the DOCTYPE feature; entity references are
            // then left unexpanded instead.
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
            // Each charid must hold a text child, because item(0) of an empty element is null.
            Node data = list.item(ii).getChildNodes().item(0);
            charIds.add(Utilities.parseInt(data.getNodeValue()));
            ii++;
        }

        return charIds;
    }
}
