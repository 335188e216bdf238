/*
 * Collects a pulse value, a type id and characteristic ids, validates them, and stores them as one
 * XML reading string. saveToDb runs the delete of the old reading and the save of the new one
 * inside one database transaction. getReadingValue, getTypeId and getCharIds parse that same
 * string back. The type is required in every case, while the characteristic list is required only
 * when the inherited shouldShowCharacteristics returns true.
 */
package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.db.query.PulseCharacteristicsQuery;
import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.PulseCharacteristics;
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

public class VitalSignsPulseHelper extends VitalSignsBaseHelper
{
    /**
     * Beats value; may stay null when _instrumentMaxExceeded is true.
     */
    public Integer _pulse = null;
    /**
     * Type id written as the typeid element; validateData rejects null.
     */
    public Integer _type = null;
    /**
     * Chosen characteristic ids, written in list order as charid elements.
     */
    public List<Integer> _characteristics = null;

    public VitalSignsPulseHelper(IDatabase db, PCState pcState)
    {
        super(db, pcState, VitalSigns.PULSE.TypeCode);
    }

    /**
     * Returns null when characteristics are hidden and otherwise the query result in the order the
     * query gives, unsorted.
     */
    public List<PulseCharacteristics> loadPulseCharacteristics()
    {
        if(shouldShowCharacteristics())
        {
            return new PulseCharacteristicsQuery(_db).getCharacteristics();
        }
        return null;
    }

    /**
     * Checks run in a fixed order (reading, then type, then characteristics), and the first
     * failure's message is returned; null means the data may be saved.
     */
    public String validateData()
    {
        if (!_instrumentMaxExceeded && _pulse == null)
        {
            return "You must enter a pulse reading.";
        }
        if (_type == null)
        {
            return "You must choose a value for type.";
        }
        if (shouldShowCharacteristics())
        {
            if (_characteristics == null || _characteristics.size() == 0)
            {
                return "You must choose a pulse characteristic.";
            }
        }
        return null;
    }

    @Override
    public void saveToDb(Integer csvId, Character active,
                         HDateTime visittime,
                         VitalSignReadings vscLW)
    {
        // The transaction opens before the delete, so the delete and the new row are committed
        // together at commitTransaction.
        _db.beginTransaction();

        doDeleteOldReading(vscLW);

        VitalSignReadings pulseVSC = getBaseReading(csvId, active, visittime);

        // For ids [4, 9] this builds "<charid>4</charid><charid>9</charid>"; a null list leaves an
        // empty charids element.
        StringBuffer xmlCharIDsSB = new StringBuffer();
        if(_characteristics != null)
        {
            for(int i = 0; i < _characteristics.size(); i++)
            {
                xmlCharIDsSB.append("<charid>" + String.valueOf(_characteristics.get(i)) + "</charid>");
            }
        }

        String readingXMLStructure = "<reading><value>%1$s</value>%2$s</reading>";
        // With _pulse 72, _type 2 and ids [4] the stored string is
        // "<reading><value>72</value><typeid>2</typeid><charids><charid>4</charid></charids></reading>";
        // a null field becomes the text "null".
        pulseVSC.setreading(String.format(readingXMLStructure,
                _pulse + "",
                "<typeid>"+_type+"</typeid>" +
                "<charids>" + xmlCharIDsSB + "</charids>"));

        VitalSignReadingsQuery.saveLW(_db,pulseVSC);

        _db.commitTransaction();
    }

    @Override
    public String getReadingValue(VitalSignReadings vsc) throws ParserConfigurationException, IOException, SAXException
    {
        return getXmlValue(vsc, "value");
    }

    /**
     * Reads the typeid text that saveToDb wrote and converts it with Utilities.parseInt.
     */
    public Integer getTypeId(VitalSignReadings vsc) throws ParserConfigurationException, IOException, SAXException
    {
        return Utilities.parseInt(getXmlValue(vsc,"typeid"));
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
